/*
 * Handles a list of analysis results. It posts a processing status to the task's items listener,
 * logs each analysis, and then posts the results to MediaUploader.onResults; failures go to
 * MediaUploader.reportError.
 */
package a.a.a.a.upload.flow

import app.callback.ResultCallback
import app.callback.error.OzException
import app.clock.log.LogManager
import app.util.DelayScheduler
import com.calnevia.live.api.model.AnalysesResponse

internal class AnalysesListener(
    private val task: MediaUploader.UploadTask
) : ResultCallback<Any> {

    override fun onStatusChanged(status: String?) { }

    override fun onSuccess(result: Any) {
        val analyseResponses = result as List<AnalysesResponse>
        DelayScheduler.schedule {
            task.getItemsListener()?.onStatusChanged(
                MediaUploader.context.resources.getString(MediaUploader.Status.ANALYSE_STATUS_PROCESSING.resId())
            )
        }
        for (r in analyseResponses) {
            LogManager.log("OzLivenessSDK","Analysis ${r.analyseId} ${r.type} ${r.resolution}")
        }
        // onResults is posted to DelayScheduler rather than called directly, so it runs there
        // after the status post.
        DelayScheduler.schedule { MediaUploader.onResults(MediaUploader.instance, task, analyseResponses) }
    }

    override fun onCancelHandle(e: OzException) {
        MediaUploader.reportError(MediaUploader.instance, task, e)
    }
}
