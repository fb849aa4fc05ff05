/*
 * The capture screen's face frame over the camera preview: an oval (or rounded rectangle, as the
 * frame customization says) whose width follows the current action, stroked in the "out of frame"
 * colour until the session reports the face fitted, with the screen around it dimmed. trigger
 * lights the screen up for a moment when the face is too dark; startScan sweeps a line down the
 * frame for the scan action's duration and shows its hint meanwhile. With debugVisualization on,
 * the detected face box is drawn too.
 */
package com.calnevia.live.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.callback.LivenessSdk
import app.oz.customization.FaceFrameCustomization

class PLOvalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface FlashListener {
        fun on()
        fun off()
    }

    var flashListener: FlashListener? = null

    var debugVisualization: Boolean = false
        set(value) {
            field = value
            postInvalidate()
        }

    private var relativeWidth = 0.55f
    private var faceFitted = false
    private var faceRect: Rect? = null
    private var flashing = false
    private var scanStart = 0L
    private var scanDuration = 0L

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val shadePaint = Paint().apply { color = Color.argb(150, 0, 0, 0) }
    private val flashPaint = Paint().apply { color = Color.WHITE }
    private val debugPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.YELLOW
        strokeWidth = 3f
    }
    private val frameBounds = RectF()
    private val framePath = Path()

    fun setFaceRect(rect: Rect) {
        faceRect = rect
        if (debugVisualization) postInvalidate()
    }

    fun setFaceFitted(fitted: Boolean) {
        if (faceFitted != fitted) {
            faceFitted = fitted
            postInvalidate()
        }
    }

    /** The frame's width as a fraction of the view's width. */
    fun setRelativeWidth(width: Float) {
        relativeWidth = width
        postInvalidate()
    }

    /** Lights the screen around the frame for FLASH_MS, with the window at full brightness. */
    fun trigger() {
        flashing = true
        flashListener?.on()
        postInvalidate()
        postDelayed({
            flashing = false
            flashListener?.off()
            invalidate()
        }, FLASH_MS)
    }

    fun startScan(durationMs: Long, hint: TextView) {
        scanStart = SystemClock.elapsedRealtime()
        scanDuration = durationMs
        hint.post { hint.visibility = VISIBLE }
        postInvalidate()
    }

    fun stopScan(hint: TextView) {
        scanDuration = 0
        hint.post { hint.visibility = INVISIBLE }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val frame: FaceFrameCustomization = LivenessSdk.config.customization.frameCustomization
        // A 3:4 frame centred in the view, as wide as the current action asks.
        val frameWidth = width * relativeWidth
        val frameHeight = frameWidth * 4 / 3
        frameBounds.set(
            (width - frameWidth) / 2, (height - frameHeight) / 2,
            (width + frameWidth) / 2, (height + frameHeight) / 2
        )
        framePath.reset()
        framePath.fillType = Path.FillType.EVEN_ODD
        framePath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        if (frame.geometryType == FaceFrameCustomization.GeometryType.RECTANGLE) {
            framePath.addRoundRect(frameBounds, frame.cornerRadius, frame.cornerRadius, Path.Direction.CW)
        } else {
            framePath.addOval(frameBounds, Path.Direction.CW)
        }
        canvas.drawPath(framePath, if (flashing) flashPaint else shadePaint)

        framePaint.strokeWidth = frame.strokeWidth
        framePaint.color = if (faceFitted) frame.strokeColorFaceInFrame else frame.strokeColorFaceOutOfFrame
        if (frame.geometryType == FaceFrameCustomization.GeometryType.RECTANGLE) {
            canvas.drawRoundRect(frameBounds, frame.cornerRadius, frame.cornerRadius, framePaint)
        } else {
            canvas.drawOval(frameBounds, framePaint)
        }

        if (scanDuration > 0) {
            val progress = (SystemClock.elapsedRealtime() - scanStart).toFloat() / scanDuration
            if (progress < 1f) {
                val y = frameBounds.top + frameBounds.height() * progress
                canvas.drawLine(frameBounds.left, y, frameBounds.right, y, framePaint)
                postInvalidateOnAnimation()
            }
        }

        if (debugVisualization) faceRect?.let { canvas.drawRect(it, debugPaint) }
    }

    private companion object {
        const val FLASH_MS = 1500L
    }
}
