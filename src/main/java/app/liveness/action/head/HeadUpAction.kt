/*
 * Implements the head-up step by comparing mouthScore with a baseline captured while status is
 * PREPARING. Each preparing frame overwrites the baseline, and no action-specific hints are
 * passed, so readiness uses only the base rules.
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
* 抬头
* */
class HeadUpAction(listener: ActionListener, parameters: ActionParams) :
    LivenessAction(listener, parameters) {

    // 准备阶段记录的基准值
    private var baseHeight = 0f

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData,
        statusesFromDescedants: List<Hint?>
    ) {
        if (status == ActionStatus.PREPARING) {
            baseHeight = faceData.mouthScore
        }
        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, listOf())
    }

    override val startHintResId = R.string.action_head_up_go
    override val actionDescriptor = CaptureType.VideoSelfieHigh
    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        // The ratio is inverted compared with HeadDownAction: the step passes when mouthScore
        // falls below the baseline divided by 1.35; for example, a baseline of 54 needs a score
        // under 40.
        return (baseHeight / faceData.mouthScore) > 1.35
    }

}
