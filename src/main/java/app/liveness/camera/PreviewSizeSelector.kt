/*
 * Chooses camera output sizes, preferring a configured resolution when the device supports it and
 * otherwise the best landscape 4:3 size no larger than 1280x960. It also reports whether sensor
 * and display rotation swap frame dimensions.
 */
package app.liveness.camera

import android.util.Size
import app.callback.SdkState
import app.clock.log.LogManager
import app.storage.DeviceInfo
import kotlin.math.abs

object PreviewSizeSelector {

    private val defaultRatio = Size(4, 3)

    fun pickVideoSize(sizes: Array<Size>?): Size {
        LogManager.log("OzLivenessSDK", "Device ${DeviceInfo.manufacturer} ${DeviceInfo.model} ${DeviceInfo.display}")
        LogManager.log("OzLivenessSDK", "Camera resolutions: ")
        sizes?.forEach { LogManager.log("OzLivenessSDK", "  $it") }
        // The configured resolution is used only if the device lists it exactly.
        SdkState.resolution?.let { resolution ->
            if (sizes?.contains(resolution) == true) {
                LogManager.log("OzLivenessSDK", "Video record resolution by ab configuration $resolution")
                return resolution
            }
        }
        LogManager.log("OzLivenessSDK", "Video record resolution by default algorithm")
        // Scaling 4:3 to width 1280 gives 1280x960 as the upper bound.
        val limit = defaultRatio.scaleToWidth(1280)
        // From 1920x1440, 1280x960, 1280x720 and 640x480, only 1280x960 and 640x480 pass, and the
        // widest, 1280x960, wins. With no match or null sizes, 640x480 is returned.
        return sizes
            ?.filter { it.orientedRatioEquals(defaultRatio) && it.width <= limit.width && it.height <= limit.height }
            ?.maxByOrNull { it.width }
            ?: defaultRatio.scaleToWidth(640)
    }

    fun pickClosestSize(sizes: Array<Size>?, width: Int, height: Int): Size {
        // For 800x600 the target is 480000, so 640x480 (off by 172800) beats 1280x960 (off by
        // 748800).
        val target = width * height
        val limit = defaultRatio.scaleToWidth(1280)
        return sizes
            ?.filter { it.orientedRatioEquals(defaultRatio) && it.width <= limit.width && it.height <= limit.height }
            ?.minByOrNull { abs(target - it.width * it.height) }
            ?: defaultRatio.scaleToWidth(640)
    }

    /** Whether the given sensor orientation reports the frame dimensions rotated. */
    fun isRotated(sensorOrientation: Int, surfaceRotation: Int): Boolean {
        // Surface rotations 0 and 2 are portrait-style, so a 90 or 270 sensor swaps width and
        // height.
        if ((surfaceRotation == 0 || surfaceRotation == 2) && (sensorOrientation == 90 || sensorOrientation == 270)) {
            return true
        } else if ((surfaceRotation == 1 || surfaceRotation == 3) && (sensorOrientation == 0 || sensorOrientation == 180)) {
            return true
        }
        return false
    }

    /**
     * Cross-multiplication compares ratios exactly, and a portrait 960x1280 does not match 4:3.
     */
    private fun Size.orientedRatioEquals(ratio: Size): Boolean = width * ratio.height == height * ratio.width

    /**
     * Integer division truncates the scaled height.
     */
    private fun Size.scaleToWidth(targetWidth: Int): Size = Size(targetWidth, height * targetWidth / width)
}
