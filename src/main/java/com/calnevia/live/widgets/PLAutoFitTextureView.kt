/*
 * The camera preview's texture view: once given the preview's aspect ratio, it measures itself to
 * fill its parent's height or width at that ratio, so the preview is not stretched.
 */
package com.calnevia.live.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class PLAutoFitTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs) {

    private var ratioWidth = 0
    private var ratioHeight = 0

    fun setAspectRatio(width: Int, height: Int) {
        require(width > 0 && height > 0) { "Size cannot be negative or zero" }
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else if (width < height * ratioWidth / ratioHeight) {
            // Fills the height and lets the sides fall off, like the analysed frame on screen.
            setMeasuredDimension(height * ratioWidth / ratioHeight, height)
        } else {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth)
        }
    }
}
