/*
 * Decides whether the current device needs special camera handling by matching its brand and model
 * against a fixed list, with an SDK-state override and a stored flag as further triggers. The one
 * method reads the device identity, builds a lookup key from it and returns a boolean, and the
 * object keeps no state between calls.
 */
package app.liveness.camera

import app.callback.SdkState
import app.storage.AppPreferences
import app.storage.DeviceInfo

object DeviceChecker {
    /**
     * Entries are compared case-insensitively on both brand and model, so their casing here need
     * not match what the device reports.
     */
    private val BLOCKED_DEVICES = setOf(
        Device("samsung", "SM-A217F"),
        Device("Meizu", "meizu C9"),
        Device("Meizu", "meizu C9 pro"),
        Device("OnePlus", null),
        Device("POCO", "M2010J19CG"),
        Device("samsung", "SM-A127F"),
        Device("Redmi", "M2010J19SG"),
        Device("Redmi", "M2010J19SY"),
        Device("HTC", "Wildfire E"),
        Device("Neffos", "Neffos C7s"),
        Device("INOI", "INOI 2 Lite 2021"),
        Device("Prestigio", "PMT4117_3G"),
        Device("BQru", "BQ-6030G"),
        Device("BQru", "BQ-6042L"),
        Device("TECNO", "TECNO BC2c"),
        Device("ZTE", "ZTE Blade L8"),
        Device("ZTE", "ZTE Blade V10 Vita RU"),
        Device("Xiaomi", "M2011K2G"),
        Device("Xiaomi", "M2012K11G"),
        Device("Xiaomi", "M2101K9G"),
        Device("samsung", "SM-F926B"),
        Device("Asus", "ASUS_I005DA")
    )
    
    private data class Device(val brand: String?, val model: String?)

    // True when the SDK state forces it, the current device is listed
    // (a null model matches every model of the brand), or the fatal-device flag is set.
    fun isSupported(): Boolean {
        // When the reported brand is empty, the manufacturer is used in its place.
        val brand = DeviceInfo.brand.takeIf { it.isNotEmpty() }
            ?: DeviceInfo.manufacturer
        val current = Device(brand, DeviceInfo.model)
        // When the SDK flag is set, neither the list nor the stored preference is consulted.
        return if (SdkState.isDisallowMultipleOutputs) {
            true
        } else {
            // For example, a device whose brand is oneplus matches the OnePlus entry whatever its
            // model, because that entry's model is null; the stored flag is read only when no
            // entry matches.
            BLOCKED_DEVICES.any { device ->
                device.brand.equals(current.brand, ignoreCase = true) &&
                (device.model == null || device.model.equals(current.model, ignoreCase = true))
            } || AppPreferences.getBoolean("com.ozforensics.liveness.sdk.KEY_FATAL_DEVICE")
        }
    }
}
