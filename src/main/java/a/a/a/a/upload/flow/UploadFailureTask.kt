/*
 * Delivers an upload failure. The items listener and then the result listener each get a cleared
 * status followed by onCancelHandle with the error, and a missing listener is skipped.
 */
package a.a.a.a.upload.flow

import app.callback.error.OzException

internal class UploadFailureTask(
    private val task: MediaUploader.UploadTask,
    private val error: OzException
) : () -> Unit {
    override fun invoke() {
        task.getItemsListener()?.onStatusChanged(null)
        task.getItemsListener()?.onCancelHandle(error)
        task.getResultListener()?.onStatusChanged(null)
        task.getResultListener()?.onCancelHandle(error)
    }
}
