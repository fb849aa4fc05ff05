/*
 * Holds shared image-processing objects: one RenderScript context, built lazily from the SDK's
 * application context, and script instances created from it on first use, so each is made once and
 * reused. Every call to workerThreadStarter starts a new thread running ImageProcessingLoop.
 */
package app.liveness.image

import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import app.callback.SdkState
import com.calnevia.live.media.ScriptC_Rotate270
import com.calnevia.live.media.ScriptC_Rotate90
import com.calnevia.live.media.ScriptC_TFLitenize
import kotlin.concurrent.thread

internal class ImageProcessor {
    companion object {
        val workerThreadStarter: () -> Unit = {
            thread { ImageProcessingLoop().invoke() }
        }

        private val renderScript: RenderScript by lazy {
            RenderScript.create(SdkState.getContext().applicationContext)
        }

        val rotate90Script by lazy { ScriptC_Rotate90(renderScript) }

        val rotate270Script by lazy { ScriptC_Rotate270(renderScript) }

        val yuvToRgbScript: ScriptIntrinsicYuvToRGB by lazy {
            renderScript.let { script -> ScriptIntrinsicYuvToRGB.create(script, Element.U8_4(script)) }
        }

        val tfLiteScript by lazy { ScriptC_TFLitenize(renderScript) }

        /**
         * Halves by integer division and yields null unless the result is positive: 5 gives 2,
         * while 1 and -4 give null.
         */
        val halfPositiveMapper = { number: Number ->
            (number.toInt() / 2).takeIf { it > 0 }
        }
    }
}
