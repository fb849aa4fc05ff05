/*
 * The body that sends a batch of journal events to the server.
 */
package com.calnevia.live.api.model

import app.clock.log.AnalyticsEvent

data class EventSessionsRequest(val events: List<AnalyticsEvent>)
