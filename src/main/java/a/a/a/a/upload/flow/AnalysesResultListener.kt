/*
 * Forwards a list of analysis results straight to MediaUploader.onResults on the calling thread,
 * without the status update or posting that AnalysesListener does. Failures go to
 * MediaUploader.reportError.
 */
package a.a.a.a.upload.flow

import app.callback.ResultCallback
import app.callback.error.OzException
import com.calnevia.live.api.model.AnalysesResponse

internal class AnalysesResultListener(private val task: MediaUploader.UploadTask) : ResultCallback<Any> {

    override fun onStatusChanged(status: String?) { }

    override fun onSuccess(result: Any) {
        val analyseResponses = result as List<AnalysesResponse>
        MediaUploader.onResults(MediaUploader.instance, task, analyseResponses)
    }

    override fun onCancelHandle(e: OzException) {
        MediaUploader.reportError(MediaUploader.instance, task, e)
    }
}
