/*
 * Maps a failed license download to one FeedbackMessage for onLicenseDownloadError, using the same
 * order as the configuration handler: exact "401" or "403" message, timeout, other I/O error, then
 * server failure.
 */
package com.fenvabex.mfl.face.pureLive.remote

import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.model.FeedbackMessage
import rx.functions.Action1
import java.io.IOException
import java.net.SocketTimeoutException

class LicenseDownloadErrorHandler(val apiConfigHandler: SDK.APIConfigHandler) :
    Action1<Throwable> {
    override fun call(e: Throwable) {
        if (e.message == "401" || e.message == "403") {
            apiConfigHandler.onLicenseDownloadError(FeedbackMessage.INVALID_TOKEN)
        } else if (e is SocketTimeoutException) {
            // Tested before IOException because a socket timeout is also an IOException.
            apiConfigHandler.onLicenseDownloadError(FeedbackMessage.SERVER_TIMEOUT)
        } else if (e is IOException) {
            apiConfigHandler.onLicenseDownloadError(FeedbackMessage.NETWORK_FAILURE)
        } else {
            apiConfigHandler.onLicenseDownloadError(FeedbackMessage.SERVER_FAILURE)
        }
    }
}
