/*
 * Handles the response to adding media to a folder the task already holds. It posts a done status
 * for the item, logs the task's folder id, and passes the first media id to
 * MediaUploader.uploadFile; failures go to reportError.
 */
package a.a.a.a.upload.flow

import app.callback.ResultCallback
import app.action.CaptureItem
import app.callback.error.OzException
import app.clock.log.LogManager
import app.util.DelayScheduler
import com.calnevia.live.api.model.Media

internal class MediaUploadListener(
    private val task: MediaUploader.UploadTask,
    private val item: CaptureItem,
    private val isMain: Boolean,
    private val meta: Map<String, String>
) : ResultCallback<Any> {

    override fun onStatusChanged(status: String?) { }

    override fun onSuccess(result: Any) {
        val mediaResponse = result as List<Media>
        DelayScheduler.schedule {
            task.getItemsListener()?.onStatusChanged(
                MediaUploader.statusText(MediaUploader.instance, item, task,
                MediaUploader.Status.UPLOAD_STATUS_DONE))
        }

        // Unlike FolderUploadListener, a missing media id throws here instead of becoming an empty
        // string. An empty response list also throws.
        val mediaId = mediaResponse[0].mediaId!!
        LogManager.log("OzLivenessSDK","Successful upload. Folder id: ${task.getFolderId()}")
        LogManager.log("OzLivenessSDK","Successful upload. Media id: $mediaId")
        MediaUploader.uploadFile(MediaUploader.instance, task, mediaId, item, isMain, meta)
    }

    override fun onCancelHandle(e: OzException) {
        MediaUploader.reportError(MediaUploader.instance, task, e)
    }
}
