/*
 * Runs the zoom-out liveness step, the mirror of zoom-in: the oval starts at the big relative size
 * and shrinks to the small size once recording starts. The step passes when the face is no more
 * than slightly wider than the smaller oval. Each frame gets its pass margin and face-width ratio
 * written into the FaceData before the base LivenessAction handles it.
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

internal class ZoomOutStatus(
    listener: ActionListener,
    actionParams: ActionParams
) : LivenessAction(listener, actionParams) {
    override val actionDescriptor = CaptureType.VideoSelfieZoomOut
    override val faceSizeScale = 0.5f
    override val startHintResId = R.string.action_zoom_out_go
    override val ovalWidthRatio: Float
        get() = ovalScaleFactor

    private val zoomOutThreshold = 0.07f
    /**
     * Current oval width relative to the frame. ovalWidthRatio reads this value, so animator
     * updates reach isStatusValid.
     */
    private var ovalScaleFactor: Float

    init {
        val actionConfig = SdkState.getRelativeOvalSizes(shouldRecordVideo())
        ovalScaleFactor = actionConfig?.big ?: 0.55f
    }

    override fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceData,
        pureFaceData: FaceData,
        statusesFromDescedants: List<Hint?>
    ) {
        // Fills the values only if they are still empty. rightEyeScore gets the margin 0.5 × 0.07
        // = 0.035, and leftEyeScore gets 0.79 × face width / frame width, e.g. 0.79 × 240 / 400 =
        // 0.474.
        if (faceData.rightEyeScore == null) {
            faceData.rightEyeScore = faceSizeScale * zoomOutThreshold

            val face_lt_oval_offset = 0.79f
            faceData.leftEyeScore = face_lt_oval_offset * faceData.boundingBox.width() / analyzedSize.width
        }
        super.onFaceAnalyzed(analyzedSize, faceData, pureFaceData, statusesFromDescedants)
    }

    override fun startRecording(
        faceData: FaceData,
        pureFaceData: FaceData
    ) {
        super.startRecording(faceData, pureFaceData)

        val actionConfig = SdkState.getRelativeOvalSizes(shouldRecordVideo())
        val k = actionConfig?.small ?: 0.32f
        // Shrinks the oval from big (0.55 by default) to small (0.32 by default) over 100 ms, and
        // reports each value through onProgress.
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
        // Always false for 1.5 s after startTime. After that, with an oval of 0.32, a 160 px face
        // in a 400 px frame gives 0.316 − 0.32 ≤ 0.035, which passes. A 240 px face gives 0.154,
        // which fails.
        if (SystemClock.elapsedRealtime() - startTimeMs > eps_time) {
            return faceData.boundingBox.width() * 0.79f / faceData.analyzedSize.width - ovalWidthRatio <= zoomOutThreshold * faceSizeScale
        }
        return false
    }
}
