/*
 * The colour of the SDK version text; a translucent white by default, and a transparent colour
 * hides it.
 */
package com.calnevia.live.customizations

import android.graphics.Color
import androidx.annotation.ColorInt

data class PureLiveVersionTextCustomization(
    @ColorInt val textColor: Int = Color.argb(100, 255, 255, 255)
)
