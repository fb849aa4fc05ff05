/*
 * Bridges LicenseHelper's expiry-check callbacks to SDK.SDKLicenseHandler: success passes the file
 * path through, expiry asks for a new download, and a read error becomes a validation error.
 */
package com.fenvabex.mfl.face.pureLive.remote

import com.fenvabex.mfl.face.SDK

class LicenseHandlerAdapter(private val handler: SDK.SDKLicenseHandler) : LicenseHelper.LicenseExpiryHandler {

    override fun onLicenseValidationSuccess(filePath: String) {
        handler.onLicenseValidationSuccess(filePath)
    }

    override fun onLicenseExpired() {
        handler.downloadLicenseFile()
    }

    override fun onLicenseReadError() {
        handler.onLicenseValidationError()
    }
}
