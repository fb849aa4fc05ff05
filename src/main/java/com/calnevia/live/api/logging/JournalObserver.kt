/*
 * Receives each journal line (one SDK event) as the SDK records it.
 */
package com.calnevia.live.api.logging

fun interface JournalObserver {
    fun update(event: String)
}
