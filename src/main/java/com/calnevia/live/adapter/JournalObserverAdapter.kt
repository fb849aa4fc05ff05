/*
 * Forwards each PureLive journal event string unchanged to the wrapped library update listener.
 */
package com.calnevia.live.adapter

import app.clock.log.UpdateListener
import com.calnevia.live.api.logging.JournalObserver

class JournalObserverAdapter internal constructor(
    private val observer: UpdateListener
) : JournalObserver {
    override fun update(event: String) {
        observer.update(event)
    }
}
