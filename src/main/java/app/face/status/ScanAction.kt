/*
 * Implements the scan step, which passes on elapsed time alone and ignores both face data and
 * hints.
 */
package app.face.status

import app.face.analysis.FaceAnalysisListener
import app.action.CaptureType
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.Hint
import app.util.DelayScheduler
import com.calnevia.live.R

/*
* 扫描：开始录制3600毫秒后通过
* */
class ScanAction(listener: ActionListener, parameters: ActionParams) :
    LivenessAction(listener, parameters) {

    override val startHintResId = R.string.common_null_text
    override val actionDescriptor = CaptureType.VideoSelfieScan

    /**
     * Only the scheduled task sets this, and nothing here resets it, so it stays true afterwards.
     */
    private var timeUp = false
    override fun startRecording(
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData
    ) {
        super.startRecording(faceData, pureFaceData)
        // After the base recording setup, reports the 3600 ms countdown to the listener and then
        // schedules the matching timer.
        listener.onTimeUpdated(3600)
        DelayScheduler.schedule(3600) {
            timeUp = true
        }
    }

    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        return timeUp
    }

}
