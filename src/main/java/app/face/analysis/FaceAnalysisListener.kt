/*
 * Defines how face analysis results reach their consumer. Each analyzed frame yields a pixel-space
 * FaceData, a raw-model FaceData and the frame bytes. A frame without exactly one face yields a
 * count error instead.
 */
package app.face.analysis

import android.graphics.RectF
import android.util.Size
import android.util.SizeF

internal interface FaceAnalysisListener {
    /**
     * The trailing vars start as null and can be filled later by consumers.
     */
    class FaceData(
        val analyzedSize: Size,
        val faceCount: Int,
        val boundingBox: RectF,
        val position: Float,
        val scale: Float,
        val score: Float,
        val noseScore: Float,
        val eyeScores: Float,
        val mouthScore: Float,
        val blinkScore: Float?,
        val heyScore: Float?,
        val headPaaatch: Float?,
        val headRoffl: Float?,
        val faceYawScore: Float?,
        val faceReadiness: Float?,
        val faceTimestamp: Long?,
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
