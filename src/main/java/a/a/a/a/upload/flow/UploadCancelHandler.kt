/*
 * Cancels an upload by posting, after 1 ms, a step that marks the task cancelled, cancels its
 * pending request and clears the access token. Any exception in that step is printed, not thrown.
 */
package a.a.a.a.upload.flow

import api.client.SessionStore
import app.callback.Cancellable
import app.clock.log.LogManager
import app.util.DelayScheduler

internal class UploadCancelHandler(private val task: MediaUploader.UploadTask) : Cancellable {
    override fun cancel() {
        LogManager.log("OzLivenessSDK", "cancel uploadMedia")

        DelayScheduler.schedule(1) {
            try {
                task.setCancelled(true)
                task.getCancellable()?.cancel()
                SessionStore.instance.accessToken = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
