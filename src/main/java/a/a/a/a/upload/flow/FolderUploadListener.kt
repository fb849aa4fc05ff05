/*
 * Handles the response that creates a folder. It posts a done status for the item and records the
 * folder id on the task for later calls such as listing analyses. It then passes the first media
 * id on to MediaUploader.uploadFile; failures go to reportError.
 */
package a.a.a.a.upload.flow

import app.callback.ResultCallback
import app.action.CaptureItem
import app.callback.error.OzException
import app.clock.log.LogManager
import app.util.DelayScheduler
import com.calnevia.live.api.model.FoldersResponse

internal class FolderUploadListener(
    private val task: MediaUploader.UploadTask,
    private val item: CaptureItem,
    private val isMain: Boolean,
    private val meta: Map<String, String>
) : ResultCallback<Any> {

    override fun onStatusChanged(status: String?) { }

    override fun onSuccess(result: Any) {
        val folderResponse = result as FoldersResponse
        DelayScheduler.schedule {
            task.getItemsListener()?.onStatusChanged(
                MediaUploader.statusText(MediaUploader.instance, item, task,
                MediaUploader.Status.UPLOAD_STATUS_DONE))
        }

        // folderId must be present or the !! throws. Only the first media entry is read, and an
        // empty media list throws.
        val folderId = folderResponse.folderId!!
        val mediaId = folderResponse.media[0].mediaId
        task.setFolderId(folderId)

        // A missing media id is passed on as an empty string.
        MediaUploader.uploadFile(MediaUploader.instance, task, mediaId ?: "", item, isMain, meta)
        LogManager.log("OzLivenessSDK","Successful upload. Folder id: $folderId")
        LogManager.log("OzLivenessSDK","Successful upload. Media id: $mediaId")
    }

    override fun onCancelHandle(e: OzException) {
        MediaUploader.reportError(MediaUploader.instance, task, e)
    }
}
