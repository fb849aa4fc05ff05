/*
 * Defines how face analysis results reach their consumer. Each analyzed frame yields a pixel-space
 * FaceData, a raw-model FaceData and the frame bytes. A frame without exactly one face yields a
 * count error instead.
 */
package app.face.analysis

import android.graphics.RectF
import android.util.Size
import android.util.SizeF

interface FaceAnalysisListener {
    /**
     * The trailing vars start as null and can be filled later by consumers.
     */
    class FaceData(
        val analyzedSize: Size,
        val rotation: Int,
        val boundingBox: RectF,
        val landmarkX: Float,
        val landmarkY: Float,
        val faceScore: Float,
        val noseScore: Float,
        val eyeScore: Float,
        val mouthScore: Float,
        val blinkScore: Float?,
        val mouthOpenScore: Float?,
        val headPitch: Float?,
        val headRoll: Float?,
        val headYaw: Float?,
        val leftEyeOpen: Float?,
        val timestamp: Long?,
        var scaledSize: SizeF? = null,
        var smileScore: Float? = null,
        var leftEyeScore: Float? = null,
        var rightEyeScore: Float? = null
    )

    fun onAnalyzed(
        analyzedFace: FaceData,
        originalFace: FaceData,
        frameData: ByteArray
    )

    fun onFaceCountError(
        faceCount: Int,
        originalFaceScore: ByteArray
    )
}
