/*
 * Begins an upload-only run. Without network it fails the task with a device-type
 * NoInternetException and stops. Otherwise it calls MediaUploader.startUpload with false, where
 * UploadMediaAndAnalyzeTask passes true.
 */
package a.a.a.a.upload.flow

import app.callback.error.OzException
import app.callback.error.NoInternetException
import app.util.FileHashes

internal class UploadMediaTask(
    private val task: MediaUploader.UploadTask,
    private val meta: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        if (!FileHashes.hasNetwork(MediaUploader.context)) {
            MediaUploader.reportError(MediaUploader.instance, task, OzException(cause = NoInternetException(), type =
            OzException.ErrorType.DEVICE))
            return
        }

        MediaUploader.startUpload(MediaUploader.instance, task, false, meta)
    }
}
