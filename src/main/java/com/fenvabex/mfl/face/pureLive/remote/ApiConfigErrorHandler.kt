/*
 * Maps a failed configuration request to one FeedbackMessage and passes it to
 * onAPIConfigurationError, so callers see a category rather than the exception.
 */
package com.fenvabex.mfl.face.pureLive.remote

import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.model.FeedbackMessage
import rx.functions.Action1
import java.io.IOException
import java.net.SocketTimeoutException

class ApiConfigErrorHandler(val apiConfigHandler: SDK.APIConfigHandler) :
    Action1<Throwable> {
    override fun call(e: Throwable) {
        // The status code must be the entire exception message; "HTTP 401" falls through to the
        // type checks.
        if (e.message == "401" || e.message == "403") {
            apiConfigHandler.onAPIConfigurationError(FeedbackMessage.INVALID_TOKEN)
        } else if (e is SocketTimeoutException) {
            apiConfigHandler.onAPIConfigurationError(FeedbackMessage.SERVER_TIMEOUT)
        } else if (e is IOException) {
            apiConfigHandler.onAPIConfigurationError(FeedbackMessage.NETWORK_FAILURE)
        } else {
            apiConfigHandler.onAPIConfigurationError(FeedbackMessage.SERVER_FAILURE)
        }
    }
}
