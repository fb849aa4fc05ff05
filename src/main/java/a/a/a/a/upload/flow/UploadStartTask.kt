/*
 * Clears the items listener's status text when an upload begins.
 */
package a.a.a.a.upload.flow

internal class UploadStartTask(private val task: MediaUploader.UploadTask) : () -> Unit {
    override fun invoke() {
        task.getItemsListener()?.onStatusChanged(null)
    }
}
