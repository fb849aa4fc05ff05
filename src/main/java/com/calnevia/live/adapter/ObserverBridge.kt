/*
 * Forwards each library log update string unchanged to the wrapped PureLive JournalObserver.
 */
package com.calnevia.live.adapter

import app.clock.log.UpdateListener
import com.calnevia.live.api.logging.JournalObserver

class ObserverBridge internal constructor(
    private val journalObserver: JournalObserver
) : UpdateListener {
    override fun update(event: String) {
        journalObserver.update(event)
    }
}
