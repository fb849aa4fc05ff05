/*
 * Cancels an upload-and-analyze run by posting, after 1 ms, a step that clears the access token,
 * marks the task cancelled and cancels its pending request. Unlike UploadCancelHandler, the token
 * is cleared first; exceptions are printed.
 */
package a.a.a.a.upload.flow

import api.client.SessionStore
import app.callback.Cancellable
import app.clock.log.LogManager
import app.util.DelayScheduler

internal class UploadAnalyzeCancelHandler(private val task: MediaUploader.UploadTask) : Cancellable {
    override fun cancel() {
        LogManager.log("OzLivenessSDK","cancel uploadMediaAndAnalyze")

        DelayScheduler.schedule(1) {
            try {
                SessionStore.instance.accessToken = null
                task.setCancelled(true)
                task.getCancellable()?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
