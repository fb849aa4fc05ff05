/*
 * Implements the smile step using eyeScore: a frame above 0.2 is tagged SmilingStatus, which
 * blocks readiness and selects a don't-smile hint, so the user starts with a neutral face.
 * Validity then compares each frame with the lowest score seen so far.
 */
package app.face.status

import android.util.Size
import app.face.analysis.FaceAnalysisListener
import app.action.CaptureType
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.Hint
import com.calnevia.live.R

/*
* 微笑：数值比最低值高出0.4时通过
* */
class SmileAction(listener: ActionListener, parameters: ActionParams) :
    LivenessAction(listener, parameters) {

    override val startHintResId = R.string.action_smile_go
    override val actionDescriptor = CaptureType.VideoSelfieSmile

    /**
     * Starts at 1f so that the first checked frame normally lowers it; after that it only ever
     * decreases.
     */
    private var minSmile = 1f

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData,
        statusesFromDescedants: List<Hint?>
    ) {
        super.onFaceAnalyzed(
            analyzedSize, faceData, pureFaceData,
            listOf(
                if (faceData.eyeScore > 0.2) SmilingStatus
                else null
            )
        )
    }

    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        if (faceData.eyeScore < minSmile) {
            minSmile = faceData.eyeScore
        }
        // For example, if the lowest score seen is 0.1, a score of 0.6 passes and a score of 0.45
        // does not.
        return faceData.eyeScore >= minSmile + 0.4
    }

    override fun isReadyToStart(statuses: List<Hint>): Boolean {
        return super.isReadyToStart(statuses) && !statuses.contains(
            SmilingStatus
        )
    }

    override fun getExtraHintResId(statuses: List<Hint>): Int? {
        if (statuses.contains(SmilingStatus)) {
            return R.string.action_hint_dont_smile
        }
        return null
    }

    /**
     * A marker object, so the contains() checks above match this one instance.
     */
    object SmilingStatus : Hint
}
