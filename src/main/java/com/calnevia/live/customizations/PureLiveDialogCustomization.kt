/*
 * The theme of the screen's alert dialog, a style resource; the SDK's dialog theme by default.
 */
package com.calnevia.live.customizations

import androidx.annotation.StyleRes
import com.calnevia.live.R

data class PureLiveDialogCustomization(
    @StyleRes val style: Int = R.style.Sdk_Dialog_Theme
)
