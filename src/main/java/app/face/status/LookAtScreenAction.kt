/*
 * Defines the look-at-screen liveness step, whose validity is simply the base readiness check on
 * the current hints. Its oval ratio and its quality thresholds come from SdkState
 * when set, and otherwise fall back to a fixed or inherited default.
 */
package app.face.status

import app.face.analysis.FaceAnalysisListener
import app.callback.SdkState
import app.action.CaptureType
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.Hint
import com.calnevia.live.R

class LookAtScreenAction(
    listener: ActionListener,
    parameters: ActionParams
) : LivenessAction(listener, parameters) {

    override val isLookAtScreen = true

    override val startHintResId = R.string.look_at_screen

    override val actionDescriptor = CaptureType.Blank

    /**
     * If either the size set or its blank entry is null, the ratio is 0.45f.
     */
    override val ovalWidthRatio =
        SdkState.getRelativeOvalSizes(shouldRecordVideo())?.blank ?: 0.45f

    override val faceSizeScale = 0.5f

    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        // Face data is ignored here, and no action-specific hints are tested.
        return isReadyToStart(statuses)
    }

    override val qualityThreshold =
        SdkState.selfieMaskThreshold ?: super.qualityThreshold

    override val targetQuality =
        SdkState.selfieGlassesThreshold ?: super.targetQuality

}
