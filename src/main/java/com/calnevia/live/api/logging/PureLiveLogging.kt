/*
 * The SDK's logging switches as the caller sets them: lines to logcat, lines to the log file, and
 * an observer of the journal.
 */
package com.calnevia.live.api.logging

data class PureLiveLogging(
    val allowDefaultLogging: Boolean = true,
    val allowFileLogging: Boolean = true,
    val journalObserver: JournalObserver? = null
)
