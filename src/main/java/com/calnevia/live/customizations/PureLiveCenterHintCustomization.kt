/*
 * Optional text styling for the center hint; every field defaults to null.
 */
package com.calnevia.live.customizations

import android.graphics.Typeface

data class PureLiveCenterHintCustomization(
    val textSize: Float? = null,
    val typeface: Typeface? = null,
    val textColor: Int? = null,
    val letterSpacing: Float? = null,
)
