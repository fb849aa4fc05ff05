/*
 * Implements the left-turn step: a faceScore above 30 both tags a frame HeadTurnedStatus and makes
 * the action valid. The tag blocks readiness to start and selects a don't-turn hint, so the user
 * must face forward first and then turn.
 */
package app.liveness.action.head

import android.util.Size
import app.face.analysis.FaceAnalysisListener
import app.action.CaptureType
import app.face.status.LivenessAction
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.Hint
import com.calnevia.live.R

/*
* 左转头部
* */
class HeadLeftAction(listener: ActionListener, parameters: ActionParams) :
    LivenessAction(listener, parameters) {
    override val startHintResId = R.string.action_head_left_go
    override val actionDescriptor = CaptureType.VideoSelfieLeft

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData,
        statusesFromDescedants: List<Hint?>
    ) {
        // For example, a faceScore of 35 tags the frame, while exactly 30 does not, because the
        // comparison is strict.
        super.onFaceAnalyzed(
            analyzedSize, faceData, pureFaceData,
            listOf(
                if (faceData.faceScore > 30f) HeadTurnedStatus
                else null
            )
        )
    }

    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        // Uses the same strict threshold as the tagging, so a frame that counts as valid would
        // also block readiness.
        return (faceData.faceScore > 30f)
    }

    override fun isReadyToStart(statuses: List<Hint>): Boolean {
        return super.isReadyToStart(statuses) && !statuses.contains(
            HeadTurnedStatus
        )
    }

    override fun getExtraHintResId(statuses: List<Hint>): Int? {
        if (statuses.contains(HeadTurnedStatus)) {
            return R.string.action_hint_dont_left_or_right_head
        }
        return null
    }

    /**
     * A type distinct from HeadRightAction's object of the same name, so contains() in one action
     * never matches the other's hint.
     */
    object HeadTurnedStatus : Hint
}
