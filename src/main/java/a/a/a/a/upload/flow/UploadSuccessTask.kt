/*
 * Finishes a successful upload: it clears the stored access token, then hands the uploaded items
 * to the task's items listener.
 */
package a.a.a.a.upload.flow

import api.client.SessionStore
import app.action.UploadItem

internal class UploadSuccessTask(
    private val task: MediaUploader.UploadTask,
    private val items: List<UploadItem>
) : () -> Unit {
    override fun invoke() {
        SessionStore.instance.accessToken = null

        task.getItemsListener()?.onSuccess(items)
    }
}
