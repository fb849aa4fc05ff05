/*
 * Begins an upload-and-analyze run. Without network it fails the task with a device-type
 * NoInternetException and returns. Otherwise it calls MediaUploader.startUpload with true, the
 * flag that UploadMediaTask passes as false.
 */
package a.a.a.a.upload.flow

import com.liveness.sdk.core.callback.error.LivenessException
import app.callback.error.NoInternetException
import com.liveness.sdk.core.util.FileHashes

internal class UploadMediaAndAnalyzeTask(
    private val task: MediaUploader.UploadTask,
    private val meta: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        if (!FileHashes.hasNetwork(MediaUploader.context)) {
            MediaUploader.reportError(MediaUploader.instance, task, LivenessException(cause = NoInternetException(), type =
            LivenessException.ErrorType.DEVICE))
            return
        }

        MediaUploader.startUpload(MediaUploader.instance, task, true, meta)
    }
}
