/*
 * Runs the zoom-in liveness step: the guide oval starts at the small relative size and grows to
 * the big size once recording starts, and the step passes when the face fills the larger oval.
 * Each frame gets its pass margin and face-width ratio written into the FaceData before the base
 * LivenessAction handles it, and isStatusValid decides when the step is done.
 */
package app.face.zoom

import android.animation.ValueAnimator
import android.os.SystemClock
import android.util.Size
import app.action.CaptureType
import app.callback.SdkState
import app.face.analysis.FaceAnalysisListener.FaceData
import app.face.status.LivenessAction
import app.face.status.LivenessAction.ActionListener
import app.face.status.LivenessAction.ActionParams
import app.face.status.LivenessAction.Hint
import com.calnevia.live.R

internal class ZoomInStatus(
    listener: ActionListener,
    actionParams: ActionParams
) : LivenessAction(listener, actionParams) {
    override val actionDescriptor = CaptureType.VideoSelfieZoomIn
    override val faceSizeScale = 0.5f
    override val startHintResId = R.string.action_zoom_in_go
    override val ovalWidthRatio: Float
        get() = ovalScaleFactor

    private val zoomInThreshold = 0.07f
    /**
     * Current oval width relative to the frame. ovalWidthRatio reads this value, so isStatusValid
     * sees each step of the animation.
     */
    private var ovalScaleFactor: Float

    init {
        val actionConfig = SdkState.getRelativeOvalSizes(actionParams.recordVideo)
        ovalScaleFactor = actionConfig?.small ?: 0.32f
    }

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceData,
        pureFaceData: FaceData,
        statusesFromDescedants: List<Hint?>
    ) {
        // Fills the values only if they are still empty. rightEyeScore gets the pass margin 0.5 ×
        // 0.07 = 0.035, and leftEyeScore gets the face-width ratio, e.g. 0.79 × 200 / 400 = 0.395.
        if (faceData.rightEyeScore == null) {
            faceData.rightEyeScore = faceSizeScale * zoomInThreshold

            val face_gt_oval_offset = 0.79f
            faceData.leftEyeScore = face_gt_oval_offset * faceData.boundingBox.width() / analyzedSize.width
        }

        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, statusesFromDescedants)
    }

    override fun startRecording(
        faceData: FaceData,
        pureFaceData: FaceData
    ) {
        super.startRecording(faceData, pureFaceData)

        val actionConfig = SdkState.getRelativeOvalSizes(shouldRecordVideo())
        val k = actionConfig?.big ?: 0.55f
        // Grows the oval from its current size (small, 0.32 by default) to big (0.55 by default)
        // over 100 ms, and reports each value through onProgress.
        val animator = ValueAnimator.ofFloat(ovalScaleFactor, k)
        animator.duration = 100L
        animator.addUpdateListener { animation ->
            ovalScaleFactor = animation.animatedValue as Float
            listener.onProgress(ovalScaleFactor)
        }
        animator.start()
    }
    override fun isStatusValid(
        faceData: FaceData,
        statuses: List<Hint>
    ): Boolean {
        val eps_time = 1500L
        // Never passes in the first 1.5 s after startTime. After that, with an oval of 0.55, a 300
        // px face in a 400 px frame gives 0.55 − 0.5925 ≤ 0.035, which passes. A 200 px face gives
        // 0.155, which fails.
        if (SystemClock.elapsedRealtime() - startTimeMs > eps_time) {
            return ovalWidthRatio - (faceData.boundingBox.width() * 0.79f / faceData.analyzedSize.width) <= zoomInThreshold * faceSizeScale
        }
        return false
    }
}
