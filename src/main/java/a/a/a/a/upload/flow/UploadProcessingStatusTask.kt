/*
 * Shows the processing status text for one capture item on the task's items listener, using the
 * text built by MediaUploader.statusText.
 */
package a.a.a.a.upload.flow

import app.action.CaptureItem

internal class UploadProcessingStatusTask(
    private val task: MediaUploader.UploadTask,
    private val item: CaptureItem
) : () -> Unit {
    override fun invoke() {
        task.getItemsListener()?.onStatusChanged(
            MediaUploader.statusText(MediaUploader.instance, item, task,
            MediaUploader.Status.UPLOAD_STATUS_PROCESSING))
    }
}
