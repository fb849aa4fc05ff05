/*
 * Converts a YUV_420_888 camera Image into one semi-planar array: the luma plane, then interleaved
 * chroma, noting whether V or U comes first. Conversion runs once, on first read of bytes or
 * uvSwapped, into an array from a ByteArrayCache, so same-sized images sharing a cache overwrite
 * each other's bytes. copyPlanes writes the array back into another Image's planes.
 */
package app.liveness.image

import android.graphics.ImageFormat
import android.media.Image
import com.calnevia.live.media.copyPlaneTo
import com.calnevia.live.media.extractTo

internal class YuvImage(private val image: Image, private val reusable: ByteArrayCache) {

    // Semi-planar bytes of the image and whether V precedes U in them.
    private val converted by lazy(LazyThreadSafetyMode.NONE) {
        if (image.format != ImageFormat.YUV_420_888) {
            throw IllegalArgumentException("Illegal image format: ${image.format}")
        }
        val cropRect = image.cropRect
        val width = cropRect.width()
        val height = cropRect.height()
        val planes = image.planes
        val ySize = width * height
        // Sized for 4:2:0 at crop size: 640x480 needs 307200 luma plus 153600 chroma bytes.
        val data = reusable.acquire(ySize * 3 / 2)
        val needsCrop = !(cropRect.left == 0 && cropRect.top == 0 && width == image.width &&
                height == image.height)
        // Fast paths need unpadded rows and both chroma planes at pixel stride 2;
        // checkInterleavedPlanes then confirms the two chroma buffers overlap.
        val isInterleaved = planes[0].rowStride == width && planes[0].pixelStride == 1 &&
                planes[1].rowStride == width && planes[1].pixelStride == 2 &&
                planes[2].rowStride == width && planes[2].pixelStride == 2
        when {
            !needsCrop && isInterleaved && checkInterleavedPlanes(planes[2], planes[1]) -> {
                // V and U share one buffer with V first: copy the chroma bytes in two batches.
                planes[0].buffer.get(data, 0, ySize)
                // Only the first V byte comes from plane 2; plane 1's buffer starts one byte later
                // in the same memory, so reading ySize/2 - 1 bytes from it adds U,V,U,... For 4x2
                // that is 1 + 3 chroma bytes.
                planes[2].buffer.get(data, ySize, 1)
                planes[1].buffer.get(data, ySize + 1, ySize / 2 - 1)
                data to true
            }
            !needsCrop && isInterleaved && checkInterleavedPlanes(planes[1], planes[2]) -> {
                // U and V share one buffer with U first.
                planes[0].buffer.get(data, 0, ySize)
                planes[1].buffer.get(data, ySize, 1)
                planes[2].buffer.get(data, ySize + 1, ySize / 2 - 1)
                data to false
            }
            else -> {
                // Copy plane by plane, cropping as needed.
                planes[0].extractTo(data, 0, 1, 0, cropRect)
                // V starts at ySize and U one byte later, so this layout always has V first.
                planes[1].extractTo(data, ySize + 1, 2, 1, cropRect)
                planes[2].extractTo(data, ySize, 2, 1, cropRect)
                data to true
            }
        }
    }

    // true when V precedes U in [bytes]
    val uvSwapped: Boolean get() = converted.second

    val bytes: ByteArray get() = converted.first

    val width: Int get() = image.cropRect.width()

    val height: Int get() = image.cropRect.height()

    val timestampMicros: Long get() = image.timestamp / 1000

    fun copyPlanes(target: Image) {
        // Copy to the target image plane by plane
        val bytes = bytes
        val width = width
        val height = height
        copyPlaneTo(bytes, 0, width, 1, target.planes[0], width, height)
        val offset = width * height
        // Picks U's and V's offsets for target planes 1 and 2 from uvSwapped, reading each at
        // pixel stride 2.
        if (uvSwapped) {
            copyPlaneTo(bytes, offset + 1, width, 2, target.planes[1], width / 2, height / 2)
            copyPlaneTo(bytes, offset, width, 2, target.planes[2], width / 2, height / 2)
        } else {
            copyPlaneTo(bytes, offset, width, 2, target.planes[1], width / 2, height / 2)
            copyPlaneTo(bytes, offset + 1, width, 2, target.planes[2], width / 2, height / 2)
        }
    }

    private fun checkInterleavedPlanes(
        plane1: Image.Plane,
        plane2: Image.Plane
    ): Boolean {
        // Checks whether byte 1 of plane1's buffer is byte 0 of plane2's buffer:
        // the values must match and a change through plane1 must show through plane2.
        // The original byte is restored afterwards.
        var checked = false
        // Inverting the byte, e.g. 0x0F to 0xF0, always yields a different value, so a match can
        // only come through shared memory.
        return plane1.buffer[1] == plane2.buffer[0] &&
            (plane1.buffer[1].let { oldValue ->
                val newValue = oldValue.toInt().inv().toByte()
                try {
                    plane1.buffer.put(1, newValue)
                    checked = plane2.buffer[0] == newValue
                } catch (ignored: Exception) {
                    // Treated as if buffers haven't been backed by same array.
                } finally {
                    try {
                        plane1.buffer.put(1, oldValue)
                    } catch (ignored: Exception) {
                    }
                }
                checked
            })
    }

    internal class ByteArrayCache {

        private var array: ByteArray? = null

        fun acquire(size: Int): ByteArray {
            // Reuses the held array only on an exact size match; otherwise allocates one and keeps
            // it instead.
            return array.takeIf { it?.size == size } ?: size.let { ByteArray(it) }
                .also { array = it }
        }
    }
}
