/*
 * Where a licence is read from: a raw resource of the app, or a file on the device.
 */
package com.calnevia.live.security.model

sealed class LicenseSource {
    data class LicenseAssetId(val id: Int) : LicenseSource()

    data class LicenseFilePath(val path: String) : LicenseSource()
}
