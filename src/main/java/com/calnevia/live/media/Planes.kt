/*
 * Copies between a camera Image's planes (each with its own row and pixel stride) and one packed
 * semi-planar byte array: the luma bytes, then the two chroma planes interleaved.
 */
package com.calnevia.live.media

import android.graphics.Rect
import android.media.Image

/**
 * Writes width x height samples from src (starting at srcOffset, rows srcRowStride bytes apart,
 * samples srcPixelStride bytes apart) into the plane, honouring the plane's own strides.
 */
fun copyPlaneTo(
    src: ByteArray,
    srcOffset: Int,
    srcRowStride: Int,
    srcPixelStride: Int,
    plane: Image.Plane,
    width: Int,
    height: Int
) {
    val buffer = plane.buffer
    for (row in 0 until height) {
        for (col in 0 until width) {
            buffer.put(row * plane.rowStride + col * plane.pixelStride, src[srcOffset + row * srcRowStride + col * srcPixelStride])
        }
    }
}

/**
 * Reads the crop area of the plane into dst, starting at dstOffset with dstPixelStride bytes
 * between samples. shift is the plane's subsampling (0 for luma, 1 for 4:2:0 chroma): the crop is
 * halved for it, and dst rows are the crop's width apart.
 */
fun Image.Plane.extractTo(dst: ByteArray, dstOffset: Int, dstPixelStride: Int, shift: Int, crop: Rect) {
    val width = crop.width() shr shift
    val height = crop.height() shr shift
    val left = crop.left shr shift
    val top = crop.top shr shift
    val dstRowStride = width * dstPixelStride
    for (row in 0 until height) {
        val srcRow = (top + row) * rowStride
        for (col in 0 until width) {
            dst[dstOffset + row * dstRowStride + col * dstPixelStride] = buffer.get(srcRow + (left + col) * pixelStride)
        }
    }
}
