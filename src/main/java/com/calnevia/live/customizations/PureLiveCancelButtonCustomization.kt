/*
 * The cancel button's image, a drawable resource; the SDK's close icon by default.
 */
package com.calnevia.live.customizations

import androidx.annotation.DrawableRes
import com.calnevia.live.R

data class PureLiveCancelButtonCustomization(
    @DrawableRes val customImage: Int = R.drawable.ib_close_action_button
)
