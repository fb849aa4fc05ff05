/*
 * View and geometry helpers of the capture screen: a group's child views, and the face box mapped
 * from the analysed frame onto the screen.
 */
package app.util

import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import android.view.View
import android.view.ViewGroup

fun ViewGroup.childViews(): List<View> = (0 until childCount).map { getChildAt(it) }

/**
 * Maps a box in the pixels of a frame of the given size into the area of target, scaling each axis
 * by the area's size over the frame's. target is left as it is.
 */
fun RectF.toRect(frame: Size, target: Rect): Rect {
    val scaleX = target.width().toFloat() / frame.width
    val scaleY = target.height().toFloat() / frame.height
    return Rect(
        (target.left + left * scaleX).toInt(),
        (target.top + top * scaleY).toInt(),
        (target.left + right * scaleX).toInt(),
        (target.top + bottom * scaleY).toInt()
    )
}

/**
 * Mirrors the box across the vertical line x = centerX, as the front camera's preview shows the
 * frame mirrored.
 */
fun Rect.scale(centerX: Int): Rect {
    val mirroredLeft = 2 * centerX - right
    val mirroredRight = 2 * centerX - left
    left = mirroredLeft
    right = mirroredRight
    return this
}
