/*
 * Sorts map entries with Int keys from largest to smallest, so key 7 comes before key 3.
 */
package com.calnevia.live.screens

import kotlin.comparisons.compareValues

// Orders map entries by key, descending
class DescendingKeyComparator<T> :
    Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val x = p0 as Map.Entry<Int, *>
        val y = p1 as Map.Entry<Int, *>
        return compareValues(y.key, x.key)
    }
}
