/*
 * The watermark logo that the capture screen shows when the licence asks for it. The SDK ships no
 * logo art, so this is a plain placeholder: one solid bar in the SDK's primary colour.
 */
package app.liveness.camera

import android.graphics.Bitmap
import app.callback.SdkState
import com.calnevia.live.R

internal object LogoBitmapSupplier {
    fun getInstance(): Bitmap =
        Bitmap.createBitmap(96, 32, Bitmap.Config.ARGB_8888).apply {
            eraseColor(SdkState.context.getColor(R.color.primary_color))
        }
}
