/*
 * Starts fetching the analyses for the task's folder on DelayScheduler, with
 * SessionReporter.onDone passed along to the post. With no network it fails the task with a
 * device-type NoInternetException instead.
 */
package a.a.a.a.upload.flow

import app.callback.LivenessSdk
import com.liveness.sdk.core.callback.error.LivenessException
import app.callback.error.NoInternetException
import com.liveness.sdk.core.util.DelayScheduler
import com.liveness.sdk.core.util.FileHashes

internal class AnalysesStartTask(private val task: MediaUploader.UploadTask) : () -> Unit {
    override fun invoke() {
        DelayScheduler.post({
            if (!FileHashes.hasNetwork(MediaUploader.context)) {
                MediaUploader.reportError(MediaUploader.instance, task, LivenessException(cause = NoInternetException(), type =
                LivenessException.ErrorType.DEVICE))
                return@post
            }

            // getFolderId must already be set, or the !! throws. A null handle from listAnalyses
            // leaves the task's stored handle unchanged; otherwise the handle is kept so a cancel
            // handler can stop it.
            task.setCancellable(
                LivenessSdk.service.listAnalyses(task.getFolderId()!!,
                    AnalysesResultListener(task)) ?: return@post)
        }, SessionReporter.onDone)
    }
}
