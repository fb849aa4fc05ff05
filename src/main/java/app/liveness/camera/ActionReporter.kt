/*
 * Builds a check-start analytics event from a session id, the action list and optional camera
 * info, then queues it with the log manager.
 */
package app.liveness.camera

import app.clock.log.AnalyticsEvent
import app.clock.log.LogManager

object ActionReporter {
    fun report(
        sessionId: String?,
        actions: List<String>,
        cameraInfo: AnalyticsEvent.LogInfo.VideoInfo?
    ) {
        // The details carry the actions, two fixed strings and the camera info, and every other
        // detail slot stays null.
        val event = AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.CHECK_START)
            .sessionId(sessionId)
            .details(
                AnalyticsEvent.EventDetails(
                    actions,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "podium",
                    listOf("podium_lite 0008"),
                    cameraInfo
                )
            )
            .build()
        LogManager.enqueue(event)
    }
}
