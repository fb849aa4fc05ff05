/*
 * The image conversions of the frame pipeline, in plain Kotlin: semi-planar YUV 4:2:0 to ARGB
 * pixels, quarter turns of a pixel array, and the analyzer model's input (RGB bytes, one per
 * channel, row by row).
 */
package com.calnevia.live.media

import android.graphics.Bitmap

object YuvToRgb {
    /**
     * Converts width x height luma bytes followed by interleaved chroma (V first when uvSwapped)
     * into ARGB pixels, with the BT.601 full-range formulas.
     */
    fun apply(yuv: ByteArray, width: Int, height: Int, uvSwapped: Boolean, out: IntArray = IntArray(width * height)): IntArray {
        val chroma = width * height
        for (y in 0 until height) {
            val chromaRow = chroma + (y shr 1) * width
            for (x in 0 until width) {
                val lum = yuv[y * width + x].toInt() and 0xff
                val pair = chromaRow + (x and 1.inv())
                val first = (yuv[pair].toInt() and 0xff) - 128
                val second = (yuv[pair + 1].toInt() and 0xff) - 128
                val v = if (uvSwapped) first else second
                val u = if (uvSwapped) second else first
                val r = (lum + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (lum - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255)
                val b = (lum + 1.772f * u).toInt().coerceIn(0, 255)
                out[y * width + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return out
    }
}

/** Turns width x height pixels a quarter clockwise; the result is height wide and width high. */
object Rotate90 {
    fun apply(src: IntArray, width: Int, height: Int): IntArray {
        val dst = IntArray(src.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                dst[x * height + (height - 1 - y)] = src[y * width + x]
            }
        }
        return dst
    }
}

/** Turns width x height pixels a quarter anticlockwise; the result is height wide and width high. */
object Rotate270 {
    fun apply(src: IntArray, width: Int, height: Int): IntArray {
        val dst = IntArray(src.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                dst[(width - 1 - x) * height + y] = src[y * width + x]
            }
        }
        return dst
    }
}

/** The model's input for a bitmap: its pixels' red, green and blue bytes in row order. */
object TFLitenize {
    fun apply(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val out = ByteArray(pixels.size * 3)
        pixels.forEachIndexed { i, pixel ->
            out[i * 3] = (pixel shr 16).toByte()
            out[i * 3 + 1] = (pixel shr 8).toByte()
            out[i * 3 + 2] = pixel.toByte()
        }
        return out
    }
}
