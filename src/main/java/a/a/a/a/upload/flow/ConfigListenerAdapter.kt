/*
 * Adapts an untyped callback to a JsonElement listener for a configuration fetch and keeps
 * RetryScheduler.retryCount in step with it: a success resets the count to zero, and each failure
 * increments it, which lengthens the next back-off delay.
 */
package a.a.a.a.upload.flow

import com.google.gson.JsonElement
import app.callback.ResultCallback
import app.callback.error.OzException
import app.clock.log.LogManager

internal class ConfigListenerAdapter(val listener: ResultCallback<JsonElement>) : ResultCallback<Any> {
    override fun onStatusChanged(status: String?) { }

    override fun onSuccess(result: Any) {
        val element = result as JsonElement
        RetryScheduler.retryCount = 0
        listener.onSuccess(element)
    }

    override fun onCancelHandle(e: OzException) {
        RetryScheduler.retryCount++
        LogManager
            .log(
                "OzLivenessSDK",
                "error by retrieving ABTesting Configuration ${e.message}"
            )
        listener.onCancelHandle(e)
    }

}
