/*
 * Starts fetching the analyses for the task's folder on DelayScheduler, with
 * UnitIgnoreTask passed along to the post. With no network it fails the task with a
 * device-type NoInternetException instead.
 */
package a.a.a.a.upload.flow

import app.callback.LivenessSdk
import app.callback.error.OzException
import app.callback.error.NoInternetException
import app.util.DelayScheduler
import app.util.FileHashes

internal class AnalysesStartTask(private val task: MediaUploader.UploadTask) : () -> Unit {
    override fun invoke() {
        DelayScheduler.schedule({
            if (!FileHashes.hasNetwork(MediaUploader.context)) {
                MediaUploader.reportError(MediaUploader.instance, task, OzException(cause = NoInternetException(), type =
                OzException.ErrorType.DEVICE))
                return@schedule
            }

            // getFolderId must already be set, or the !! throws. A null handle from listAnalyses
            // leaves the task's stored handle unchanged; otherwise the handle is kept so a cancel
            // handler can stop it.
            task.setCancellable(
                LivenessSdk.service.listAnalyses(task.getFolderId()!!,
                    AnalysesResultListener(task)) ?: return@schedule)
        }, UnitIgnoreTask)
    }
}
