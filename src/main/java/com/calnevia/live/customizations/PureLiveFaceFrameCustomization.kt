/*
 * How the face frame is drawn: its shape, corner radius (for the rectangle), stroke width, and the
 * stroke colour while the face is out of the frame and once it fits. Oval, 8, 5, red and green by
 * default.
 */
package com.calnevia.live.customizations

import android.graphics.Color
import androidx.annotation.ColorInt

data class PureLiveFaceFrameCustomization(
    val geometryType: GeometryType = GeometryType.OVAL,
    val cornerRadius: Float = 8f,
    val strokeWidth: Float = 5f,
    @ColorInt val strokeColorFaceOutOfFrame: Int = Color.RED,
    @ColorInt val strokeColorFaceInFrame: Int = Color.GREEN
) {
    enum class GeometryType {
        OVAL, RECTANGLE
    }
}
