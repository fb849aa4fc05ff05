/*
 * Turns camera frames into face measurements with a TensorFlow Lite model. analyzeData copies a
 * frame into a reusable direct buffer and hands it to a shared single-thread executor.
 * runInference runs the lazily loaded model and converts its outputs into two FaceData objects,
 * one adjusted to pixels and one raw. Results or face-count errors go to the listener through
 * DelayScheduler. reset marks the starting point used by the best-yaw timing that runInference
 * keeps.
 */
package app.face.analysis

import android.graphics.RectF
import android.util.Size
import app.util.DelayScheduler
import app.callback.SdkState
import app.clock.log.LogManager
import app.face.analysis.FaceAnalysisListener.FaceData
import com.calnevia.live.analyzers.Analyzer
import com.calnevia.live.security.CryptoModule
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

internal class FaceAnalyzer(
    private val listener: FaceAnalysisListener
) : Analyzer<FaceAnalyzer.FrameData, Unit> {
    /**
     * width and height must match the model's input size, or the require in runInference throws.
     */
    class FrameData(
        val byteArray: ByteArray,
        val width: Int,
        val height: Int,
        val timestamp: Long
    )

    /**
     * Reads the encrypted asset, decrypts it with CryptoModule and copies the result into a direct
     * buffer for the Interpreter. Input tensor dimension 1 is taken as the height and dimension 2
     * as the width. On failure it logs and rethrows, so the lazy value stays unset and the next
     * access tries again.
     */
    private object ModelLoader : () -> Pair<Interpreter, Size> {
        override fun invoke(): Pair<Interpreter, Size> {
            val modelBuffer = SdkState.context.assets.open("podium_lite_0008_model.tflite.enc").use {
                it.readBytes()
            }

            val decrypted = CryptoModule.decrypt(modelBuffer)
            val buffer = ByteBuffer.allocateDirect(decrypted.size).apply {
                order(ByteOrder.nativeOrder())
                put(decrypted)
            }

            try {
                val tflite = Interpreter(buffer)

                val inputImgSize = tflite.getInputTensor(0).shape()
                val inputImgWidth = inputImgSize[2]
                val inputImgHeigth = inputImgSize[1]

                LogManager.log("FaceCheckKit", "tflite model loaded: ${inputImgWidth}×${inputImgHeigth}")
                return tflite to Size(inputImgWidth, inputImgHeigth)
            } catch (interpreterException: Exception) {
                LogManager.log("FaceCheckKit", "Error by loading tflite model")
                throw interpreterException
            }
        }
    }

    /**
     * A yaw output must be above this value, as well as above bestScore, to be recorded.
     */
    private var threshold: Float = 0.5f

    /**
     * Set while a frame is in flight. analyzeData sets it and the executor task clears it in
     * finally.
     */
    private val processing = AtomicBoolean(false)
    /**
     * Timestamp of the most recent inferred frame. reset copies it into lastResetTime.
     */
    private var currentTime = 0L

    private var bestScore = -1f
    private var lastResetTime = 0L

    /**
     * Time from the last reset to the frame with the best yaw output. It is -1 until such a frame
     * is found.
     */
    private var faceTimestamp = -1L as Long?
    private var inputBuffer: ByteBuffer? = null

    /**
     * Returns an empty string until the model is loaded, and never triggers loading itself.
     */
    override fun info(): String {
        return if (analyzerModel.isInitialized()) {
            analyzerModel.value.let { (_, inputSize) ->
                "custom face analyzer (${inputSize.width}×${inputSize.height})"
            }
        } else {
            ""
        }
    }

    override fun analyzeData(data: FrameData) {
        // Frames that arrive while an inference runs are dropped, not queued. This also keeps the
        // shared inputBuffer from being overwritten during a run.
        if (!processing.getAndSet(true)) {
            val analyzedWidth = data.width
            val analyzedHeight = data.height

            var byteBuffer = this.inputBuffer
            // clear only resets position and limit. The copy below overwrites the whole content.
            if (byteBuffer != null && byteBuffer.capacity() == data.byteArray.size) {
                byteBuffer.clear()
            } else {
                byteBuffer = ByteBuffer.allocateDirect(data.byteArray.size).apply {
                    order(ByteOrder.nativeOrder())
                }

                this.inputBuffer = byteBuffer
            }

            // A direct buffer has no backing array, so the frame is put into it and rewound for
            // the interpreter.
            byteBuffer.put(data.byteArray)
            byteBuffer.rewind()

            executor.execute {
                try {
                    // Inference runs on the executor thread. Only FaceCountException is caught, so
                    // other exceptions leave this task while finally still clears the flag.
                    val (rawFaceData, originalFaceScore) = runInference(byteBuffer, analyzedWidth, analyzedHeight, data.timestamp)

                    DelayScheduler.schedule {
                        listener.onAnalyzed(rawFaceData, originalFaceScore, data.byteArray)
                    }

                } catch (ex: FaceCountException) {
                    DelayScheduler.schedule {
                        listener.onFaceCountError(ex.faceCount, data.byteArray)
                    }
                } finally {
                    processing.set(false)
                }
            }
        }
    }

    private fun runInference(byteBuffer: ByteBuffer, analyzedWidth: Int, analyzedHeight: Int, imageTimestamp: Long): Pair<FaceData, FaceData> {
        // Reading the value here loads the model on the first frame.
        val (tflite, inputSize) = analyzerModel.value

        // For example, a 128×128 model input rejects a 160×120 frame with an
        // IllegalArgumentException.
        require((inputSize.height == analyzedHeight) && (inputSize.width == analyzedWidth)) {
            "Required image ${inputSize.width}×${inputSize.height}, got ${analyzedWidth}×${analyzedHeight}"
        }

        // prepare inputs
        val inputs = arrayOf(byteBuffer)

        // prepare outputs
        val boundingBoxOutput = floatArrayOf(0f, 0f, 0f, 0f)
        // Each output array is sized to its tensor shape. Outputs 0 and 1 are wrapped in an outer
        // array for the batch dimension.
        val scoreOutput       = Array(6) { floatArrayOf(0f, 0f) }
        val faceCountOutput   = intArrayOf(0)
        val mouthScoreOutput  = floatArrayOf(0f)
        val positionOutput    = floatArrayOf(0f)
        val blinkOutput       = floatArrayOf(0f)
        val heyOutput         = floatArrayOf(0f)
        val rollOutput        = floatArrayOf(0f)
        val pitchOutput       = floatArrayOf(0f)
        val eyeScoreOutput    = floatArrayOf(0f)
        val faceScoreOutput   = floatArrayOf(0f)
        val faceBlurOutput    = floatArrayOf(0f)
        val faceYawOutput     = floatArrayOf(0f)

        // The keys are output tensor indices, so each array must line up with the model's output
        // order.
        val outputs = mapOf<Int, Any>(
            0 to arrayOf(boundingBoxOutput),
            1 to arrayOf(scoreOutput),
            2 to faceCountOutput,
            3 to mouthScoreOutput,
            4 to positionOutput,
            5 to blinkOutput,
            6 to heyOutput,
            7 to rollOutput,
            8 to pitchOutput,
            9 to eyeScoreOutput,
            10 to faceScoreOutput,
            11 to faceBlurOutput,
            12 to faceYawOutput
        )

        // run inference
        tflite.runForMultipleInputsOutputs(inputs, outputs)

        // extract outputs
        if (faceCountOutput[0] != 1) {
            // Zero faces or several faces end the frame here, and analyzeData turns the exception
            // into onFaceCountError.
            throw FaceCountException(faceCountOutput[0])
        } else {
            // The box comes as normalized x1, y1, x2, y2. For example, x from 0.25 to 0.75 in a
            // 400 px frame gives a width of 200 px.
            val bbWidth = abs(boundingBoxOutput[2] - boundingBoxOutput[0]) * analyzedWidth
            val bbHeight = abs(boundingBoxOutput[3] - boundingBoxOutput[1]) * analyzedHeight

            // Scales the raw output by 80, e.g. 0.5 becomes 40. The raw FaceData keeps the
            // unscaled value.
            val faceScore: Float = faceScoreOutput[0] * 80
            val mouthScore: Float = faceBlurOutput[0] + 1.2f

            val noseScore: Float = 1.0f - positionOutput[0]
            // falls back to the pitch output when the roll output is negative
            val faceYawScore: Float = if (rollOutput[0] >= 0) rollOutput[0] else pitchOutput[0]

            // Simple calculations
            run {
                // Tracks the best yaw only after a reset, since lastResetTime stays 0 until reset
                // runs after a frame. For example, a reset at 1000 and a frame at 1800 with yaw
                // 0.7 give bestScore 0.7 and faceTimestamp 800.
                currentTime = imageTimestamp

                if (faceYawOutput[0] > bestScore && faceYawOutput[0] > threshold) {
                    if (lastResetTime > 0) {
                        bestScore = faceYawOutput[0]
                        faceTimestamp = imageTimestamp - lastResetTime
                    }
                }
            }

            // Moves the box up and widens it: the top rises by 20% of the height, the bottom by
            // 15%, and each side grows by 7.5% of the width. A 200×240 px box moves 48 px at the
            // top, 36 px at the bottom and 15 px on each side.
            val verticalOffset1 = 0.15f // relative to bb
            val verticalOffset2 = 0.20f // relative to bb
            val horizontalOffset = 0.075f * bbWidth // relative to bb

            // The first result is in pixels and keeps faceTimestamp only if it is above 0 and
            // below 5,000,000. The second keeps the normalized model outputs and drops
            // faceTimestamp values of 5,000 or more, which also turns -1 into null.
            return FaceData(
                analyzedSize = Size(analyzedWidth, analyzedHeight),
                rotation = faceCountOutput[0],
                boundingBox = RectF(
                    boundingBoxOutput[0] * analyzedWidth - horizontalOffset,
                    boundingBoxOutput[1] * analyzedHeight - verticalOffset2 * bbHeight,
                    boundingBoxOutput[2] * analyzedWidth + horizontalOffset,
                    boundingBoxOutput[3] * analyzedHeight - verticalOffset1 * bbHeight
                                                  ),
                landmarkX = noseScore,
                landmarkY = noseScore,
                faceScore = faceScore,
                noseScore = 0f,
                eyeScore = mouthScoreOutput[0],
                mouthScore = mouthScore,
                blinkScore = blinkOutput[0],
                mouthOpenScore = heyOutput[0],
                headPitch = pitchOutput[0],
                headRoll = eyeScoreOutput[0],
                headYaw = faceYawOutput[0],
                leftEyeOpen = faceYawScore,
                timestamp = faceTimestamp?.takeIf { it > 0 && it < 5e6 } // filter out too small and big values
                           ) to FaceData(
                analyzedSize = Size(analyzedWidth, analyzedHeight),
                rotation = faceCountOutput[0],
                boundingBox = RectF(
                    boundingBoxOutput[0],
                    boundingBoxOutput[1],
                    boundingBoxOutput[2],
                    boundingBoxOutput[3]
                                   ),
                landmarkX = positionOutput[0],
                landmarkY = positionOutput[0],
                faceScore = faceScoreOutput[0],
                noseScore = 0f,
                eyeScore = mouthScoreOutput[0],
                mouthScore = faceBlurOutput[0],
                blinkScore = blinkOutput[0],
                mouthOpenScore = heyOutput[0],
                headPitch = pitchOutput[0],
                headRoll = eyeScoreOutput[0],
                headYaw = faceYawOutput[0],
                leftEyeOpen = faceYawScore,
                timestamp = faceTimestamp?.takeIf { it < 5e3 } // filter out too big values
                           )
        }
    }

    /**
     * Starts a new timing window from the latest frame's timestamp. If no frame has been processed
     * yet, currentTime is 0 and best-yaw tracking stays off.
     */
    fun reset() {
        lastResetTime = currentTime
        faceTimestamp = -1L
        bestScore = -1f
    }

    /**
     * Carries the face count to the handler in analyzeData.
     */
    private class FaceCountException(val faceCount: Int) : Exception()

    companion object {
        /**
         * These live in the companion, so all analyzers share one model and one worker thread. The
         * default lazy mode is synchronized, so the model loads only once.
         */
        private val analyzerModel = lazy(ModelLoader)
        private val executor = Executors.newSingleThreadExecutor()

        /** The loaded model and its input size, which the frames must have; reading it loads the model. */
        val inputSize: Pair<Interpreter, Size>
            get() = analyzerModel.value
    }
}
