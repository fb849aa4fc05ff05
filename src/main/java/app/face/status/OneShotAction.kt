/*
 * Implements a quick look-at-screen step that passes when headRoll exceeds a threshold while base
 * readiness holds. The threshold starts at 0.90 and drops to 0.70 once more than maxDuration ms
 * have passed since startTime.
 */
package app.face.status

import android.os.SystemClock
import app.face.analysis.FaceAnalysisListener
import app.action.CaptureType
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.Hint
import com.calnevia.live.R

/*
* 目视设备
*
* */
class OneShotAction(listener: ActionListener, parameters: ActionParams) :
    LivenessAction(listener, parameters) {

    /**
     * Set when headRoll beats 0.70 within the first 3000 ms while ready; after the timeout, this
     * flag alone makes the step pass.
     */
    private var allPassed = false

    //超过该时长（毫秒）后改用较低阈值
    private val maxDuration = 3000

    private val baseAngleThreshold = 0.90f

    private val criticalAngleThreshold = 0.70f

    //当前阈值
    private var lowAngleThreshold = baseAngleThreshold


    override fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean {
        if (SystemClock.elapsedRealtime() - startTimeMs > maxDuration) {
            lowAngleThreshold = criticalAngleThreshold
            if (allPassed) return true
        } else if ((faceData.headRoll ?: 0f) > criticalAngleThreshold && isReadyToStart(statuses)) {
            allPassed = true
        }
        return ((faceData.headRoll ?: 0f) > lowAngleThreshold) && isReadyToStart(statuses)
    }

    override val startHintResId = R.string.look_at_screen
    override val actionDescriptor = CaptureType.VideoSelfieOneShot
    override val isQuickAction: Boolean
        get() = true

}
