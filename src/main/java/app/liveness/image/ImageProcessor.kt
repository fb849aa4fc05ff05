/*
 * Turns camera frames into the face analyzer's input: the YUV frame is converted to RGB, turned
 * upright by the sensor orientation, scaled to the analyzer's size and packed into the model's
 * input bytes. The conversions (Kotlin versions of the former RenderScript kernels, shared by all
 * processors) run on one worker thread, ImageProcessingLoop, which workerThreadStarter starts once
 * when the shared instance is first used; process waits for its frame's result.
 */
package app.liveness.image

import android.graphics.Bitmap
import android.util.Size
import com.calnevia.live.media.Rotate270
import com.calnevia.live.media.Rotate90
import com.calnevia.live.media.TFLitenize
import com.calnevia.live.media.YuvToRgb
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import kotlin.concurrent.thread

internal class ImageProcessor {

    /** Pixel buffer reused for frames of one size; dropped by close. */
    private var pixels: IntArray? = null

    @Volatile
    private var closed = false

    /**
     * The frame as an upright bitmap of the given size, and the model's input bytes for it. Throws
     * what the conversion threw, or IllegalStateException once closed.
     */
    fun process(image: YuvImage, size: Size, orientation: SensorOrientation): Pair<Bitmap, ByteArray> {
        check(!closed) { "ImageProcessor is closed" }
        instance
        val task = FutureTask { convert(image, size, orientation) }
        ImageProcessingLoop.jobs.put(task)
        return try {
            task.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }

    fun close() {
        closed = true
        pixels = null
    }

    private fun convert(image: YuvImage, size: Size, orientation: SensorOrientation): Pair<Bitmap, ByteArray> {
        var width = image.width
        var height = image.height
        val buffer = pixels?.takeIf { it.size == width * height } ?: IntArray(width * height).also { pixels = it }
        var argb = yuvToRgbScript.apply(image.bytes, width, height, image.uvSwapped, buffer)
        argb = when (orientation) {
            SensorOrientation.DEGREES_0 -> argb
            SensorOrientation.DEGREES_90 -> rotate90Script.apply(argb, width, height)
            SensorOrientation.DEGREES_180 -> rotate90Script.apply(rotate90Script.apply(argb, width, height), height, width)
            SensorOrientation.DEGREES_270 -> rotate270Script.apply(argb, width, height)
        }
        if (orientation == SensorOrientation.DEGREES_90 || orientation == SensorOrientation.DEGREES_270) {
            width = height.also { height = width }
        }
        val upright = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
        val scaled = Bitmap.createScaledBitmap(upright, size.width, size.height, true)
        return scaled to tfLiteScript.apply(scaled)
    }

    /** The camera sensor's orientation: how far its frames are turned from upright, clockwise. */
    enum class SensorOrientation(private val degrees: Int) {
        DEGREES_0(0),
        DEGREES_90(90),
        DEGREES_180(180),
        DEGREES_270(270);

        fun value(): Int = degrees
    }

    companion object {
        val workerThreadStarter: () -> Unit = {
            thread { ImageProcessingLoop().invoke() }
        }

        /** Created on first use, which also starts the conversion thread. */
        val instance: ImageProcessor by lazy {
            workerThreadStarter()
            ImageProcessor()
        }

        val rotate90Script = Rotate90

        val rotate270Script = Rotate270

        val yuvToRgbScript = YuvToRgb

        val tfLiteScript = TFLitenize

        /**
         * Halves by integer division and yields null unless the result is positive: 5 gives 2,
         * while 1 and -4 give null.
         */
        val halfPositiveMapper = { number: Number ->
            (number.toInt() / 2).takeIf { it > 0 }
        }
    }
}
