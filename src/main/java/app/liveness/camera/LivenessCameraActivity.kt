/*
 * Helpers for picking camera frame-rate ranges: a range filter, a mapper from an entry to its
 * range list, and a comparator sorting Int keys largest first.
 */
package app.liveness.camera

import android.util.Range

// Keeps FPS ranges whose upper bound is at most 30 and lower bound at most 20.
internal object FpsRangeFilter : (Range<Int>) -> Boolean {
    override fun invoke(range: Range<Int>) = range.upper <= 30 && range.lower <= 20
}

internal val EntryValueMapper: (Map.Entry<Int, List<Range<Int>>>) -> List<Range<Int>> = { it.value }

internal class DescendingKeyComparator : Comparator<Map.Entry<Int, *>> {

    override fun compare(o1: Map.Entry<Int, *>, o2: Map.Entry<Int, *>): Int =
        compareValues(o2.key, o1.key)
}
