/*
 * Reads device build identifiers once when the object is first used, with empty strings in place
 * of null values.
 */
package app.storage

import android.os.Build

object DeviceInfo {
    val instance: DeviceInfo
        get() = this
    val brand: String = Build.BRAND ?: ""
    val manufacturer: String = Build.MANUFACTURER ?: ""
    val model: String = Build.MODEL ?: ""
    val device: String = Build.DEVICE ?: ""
    val display: String = Build.DISPLAY
    val osVersion: String = Build.VERSION.SDK_INT.toString()
}
