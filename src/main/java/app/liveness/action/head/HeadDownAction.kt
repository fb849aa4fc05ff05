/*
 * Implements the head-down step by comparing mouthScore with a baseline captured while status is
 * PREPARING. Each frame in that phase overwrites the baseline, so it holds the value from the last
 * preparing frame.
 */
package app.liveness.action.head

import android.util.Size
import app.face.analysis.FaceAnalysisListener
import app.action.CaptureType
import app.face.status.LivenessAction
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.ActionStatus
import app.face.status.LivenessAction.Hint
import com.calnevia.live.R

/*
* 低头
* */
class HeadDownAction(listener: ActionListener, parameters: ActionParams) :
    LivenessAction(listener, parameters) {

    // 准备阶段记录的基准值
    private var baseMouseLen = 0f

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData,
        statusesFromDescedants: List<Hint?>
    ) {
        if (status == ActionStatus.PREPARING) {
            baseMouseLen = faceData.mouthScore
        }
        // No action-specific hints are passed, so readiness uses only the base rules.
        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, listOf())
    }

    override val startHintResId = R.string.action_head_down_go
    override val actionDescriptor = CaptureType.VideoSelfieDown
    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        // Passes once mouthScore exceeds 1.2 times the baseline; for example, a baseline of 50
        // needs more than 60.
        return (faceData.mouthScore / baseMouseLen) > 1.2
    }

}
