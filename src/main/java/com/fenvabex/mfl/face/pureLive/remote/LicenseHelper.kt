/*
 * Decides whether a stored license can be used. It looks for a fixed-name file in a private app
 * directory, parses it as a JSON License whose Base64 payload holds an expiry in seconds, and
 * reports the result through LicenseExpiryHandler. A missing file, or an expired one routed
 * through LicenseHandlerAdapter, makes the SDK handler download a new license.
 * createLicFilePathAndStore writes downloaded text to that same path so later checks find it.
 */
package com.fenvabex.mfl.face.pureLive.remote

import android.content.Context
import android.content.ContextWrapper
import android.util.Base64
import com.fenvabex.mfl.face.SDK
import com.google.gson.Gson
import com.calnevia.live.security.model.License
import com.calnevia.live.security.model.LicensePayload
import java.io.File
import java.io.InputStream

class LicenseHelper {

    val gson = Gson()

    //region main functional
    fun licenseFileHandler(context: Context, sdkLicenseHandler: SDK.SDKLicenseHandler) {
        // Only existence is checked here; content and expiry are validated afterwards.
        val licenseFileExist = checkLicenseFileExists(context)

        if (licenseFileExist) {
            verifyLicenseExpiryDate(context, LicenseHandlerAdapter(sdkLicenseHandler))
        } else {
            sdkLicenseHandler.downloadLicenseFile()
        }
    }


    //endregion

    //region support functions
    private fun checkLicenseFileExists(context: Context): Boolean {
        val licFile = File(getOutputDirectory(context), "forensics.license")
        return licFile.exists()
    }

    private fun getOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        val dir = ContextWrapper(appContext).getDir("lic", Context.MODE_PRIVATE)
        dir?.mkdirs()
        // Falls back to filesDir when the private "lic" directory could not be created, so callers
        // still get a directory to read and write.
        return if (dir != null && dir.exists()) dir else appContext.filesDir
    }

    private fun InputStream.toFile(path: String) {
        File(path).outputStream().use { this.copyTo(it) }
    }

    private fun verifyLicenseExpiryDate(context: Context, licenseExpiryHandler: LicenseExpiryHandler) {
        val fileAbsolutePath: File

        // Any read failure, such as a missing file or an I/O error, reports a read error and
        // returns before parsing.
        val fileContent = try {
            fileAbsolutePath = File(getOutputDirectory(context), "forensics.license")
            fileAbsolutePath.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (t: Throwable) {
            t.printStackTrace()
            licenseExpiryHandler.onLicenseReadError()
            return
        }

        try {
            // The file is a JSON License envelope; its payloadB64 field is decoded with
            // Base64.NO_WRAP and parsed again as LicensePayload.
            val license = gson.fromJson(
                String(fileContent.toByteArray(Charsets.UTF_8), Charsets.UTF_8),
                License::class.java
            )
            val payload = gson.fromJson(
                String(Base64.decode(license.payloadB64, Base64.NO_WRAP), Charsets.UTF_8),
                LicensePayload::class.java
            )
            val currentMillis = System.currentTimeMillis()
            val expire = payload.expires

            expire?.let {
                // expiry is stored in seconds
                val diff = currentMillis - it.toLong() * 1000L
                // Example: expires = 1000 becomes 1,000,000 ms; at currentMillis 999,999 diff is
                // -1, so the license is valid, and at exactly 1,000,000 (diff 0) it is still
                // valid.
                if (diff <= 0) {
                    licenseExpiryHandler.onLicenseValidationSuccess(fileAbsolutePath.absolutePath)
                } else {
                    licenseExpiryHandler.onLicenseExpired()
                }
                return
            }

            // A payload without expires is treated as unreadable, not as never expiring.
            licenseExpiryHandler.onLicenseReadError()
        } catch (t: Throwable) {
            // Failures in JSON parsing, Base64 decoding or field access on a null result end up
            // here as a read error.
            t.printStackTrace()
            licenseExpiryHandler.onLicenseReadError()
        }
    }

    /**
     * Writes the text as UTF-8 bytes over any existing license file and returns that file, or null
     * if writing throws.
     */
    fun createLicFilePathAndStore(context: Context, responseBody: String): File? {
        try {
            val bytes = responseBody.toByteArray(Charsets.UTF_8)
            val file = File(getOutputDirectory(context), "forensics.license")
            file.writeBytes(bytes)

            if (file.exists()) {
                return file
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    //endregion

    interface LicenseExpiryHandler {
        /**
         * Success carries the absolute path of the license file that was read.
         */
        fun onLicenseValidationSuccess(filePath: String)
        fun onLicenseExpired()
        fun onLicenseReadError()
    }
}
