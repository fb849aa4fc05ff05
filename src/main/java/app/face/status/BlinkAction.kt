/*
 * Implements the blink step: a frame is tagged EyesNotOpenStatus when both landmarkX and landmarkY
 * are under 0.3, and the same test decides validity. The tag blocks readiness to start and selects
 * an open-eyes-wide hint, so the user must begin with open eyes and then close them.
 */
package app.face.status

import android.util.Size
import app.face.analysis.FaceAnalysisListener
import app.action.CaptureType
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.Hint
import com.calnevia.live.R
import kotlin.math.max

/*
* 眨眼：两眼数值均低于0.3时通过
* */
class BlinkAction(listener: ActionListener, parameters: ActionParams) :
    LivenessAction(listener, parameters) {

    override val startHintResId = R.string.action_blink_go
    override val actionDescriptor = CaptureType.VideoSelfieEyes

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData,
        statusesFromDescedants: List<Hint?>
    ) {
        // Taking the max means both values must be under 0.3; for example, 0.25 and 0.4 give 0.4,
        // so the frame is not tagged and null is passed instead.
        super.onFaceAnalyzed(
            analyzedSize, faceData, pureFaceData,
            listOf(
                if (max(faceData.landmarkX, faceData.landmarkY) < 0.3)
                    EyesNotOpenStatus
                else null
            )
        )
    }

    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        return max(faceData.landmarkX, faceData.landmarkY) < 0.3
    }

    /**
     * Requires base readiness and open eyes, so a blink already under way cannot start the action.
     */
    override fun isReadyToStart(statuses: List<Hint>): Boolean {
        return super.isReadyToStart(statuses) && !statuses.contains(
            EyesNotOpenStatus
        )
    }

    /**
     * Only this action's own status maps to an extra hint; every other list yields null.
     */
    override fun getExtraHintResId(statuses: List<Hint>): Int? {
        if (statuses.contains(EyesNotOpenStatus)) {
            return R.string.action_hint_open_eyes_wide
        }
        return null
    }

    /**
     * A singleton marker, so contains() matches this one object.
     */
    object EyesNotOpenStatus : Hint
}
