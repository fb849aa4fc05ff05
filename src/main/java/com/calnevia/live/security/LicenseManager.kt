/*
 * Loads a signed license from a file path or a raw resource. It checks the decoded payload for
 * required fields, expiry and signature, then keeps that payload for feature queries. init does
 * the loading on a background thread, picks the first source that reads successfully, stores its
 * payload and reports through the callback and a configs-changed flag. The feature getters and
 * getLicensePayload throw until init has stored a payload, so init must finish before they are
 * called.
 */
package com.calnevia.live.security

import android.content.Context
import android.util.Base64
import app.callback.ResultCallback
import app.callback.SdkState
import app.callback.error.OzException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.calnevia.live.security.exception.LicenseException
import com.calnevia.live.security.model.GetABTestingConfigurationResponse
import com.calnevia.live.security.model.License
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource
import java.io.File
import java.util.concurrent.Executors
import kotlin.io.readBytes
import kotlin.text.Charsets

object LicenseManager {
  
  private val gson = Gson()
  
  var configs: GetABTestingConfigurationResponse? = null
    private set
  
  /**
   * Set only by init after a successful read; while it is null, checkFeaturesIsInitialized throws
   * a LicenseException.
   */
  private var licensePayload: LicensePayload? = null
  
  private fun checkFeaturesIsInitialized() {
    if (licensePayload == null) {
      throw LicenseException("License is not initialized. Call 'OzLivenessSDK.init before using SDK")
    }
  }
  
  /**
   * Returns a failure instead of throwing: a JSON parse error, a LicenseException or any other
   * throwable all end up as a failed Result holding a LicenseException.
   */
  private fun readLicense(
    context: Context,
    licenseSource: LicenseSource
  ): Result<Pair<License, LicensePayload>> {
    return try {
      val licenseRawJson = when (licenseSource) {
        is LicenseSource.LicenseAssetId -> {
          
          // A resource id of 0 gives null resources and so null JSON text, which makes the parsing
          // below fail inside the try.
          val resent = SdkState.context.resources.takeIf { licenseSource.id != 0 }
          resent?.openRawResource(licenseSource.id)?.readBytes()?.toString(Charsets.UTF_8)
        }
        
        is LicenseSource.LicenseFilePath -> {
          // An empty file also gives null text and fails the same way as a zero resource id.
          File(licenseSource.path).readBytes().takeIf {
            it.isNotEmpty()
          }?.toString(Charsets.UTF_8)
        }
      }
      val license = gson.fromJson(licenseRawJson, License::class.java)
      val payloadJson = Base64.decode(license.payloadB64, Base64.NO_WRAP).toString(Charsets.UTF_8)
      val payload = gson.fromJson(payloadJson, LicensePayload::class.java)
      
      // A missing features, expiry or app id field rejects the license before the time and
      // signature checks run.
      val licenseFeatures = payload.features ?: throw LicenseException("Bad license format")
      val licenseExpires = payload.expires ?: throw LicenseException("Bad license format")
      val licenseAppIds = payload.appIds ?: throw LicenseException("Bad license format")
      
      // expires is in seconds and the clock is in milliseconds. For example, expires 1000 and a
      // clock of 1,500,000 ms give 500,000, which is positive, so the license counts as expired.
      val timeStamp = System.currentTimeMillis() - (licenseExpires * 1000)
      if (timeStamp > 0) {
        throw LicenseException("License is expired")
      }
      
      if (!CryptoModule.isLicenseValid(license)) {
        throw LicenseException("Corrupted license")
      }
      
      Result.success(Pair(first = license, second = payload))
    } catch (e: Throwable) {
      when (e) {
        is JsonSyntaxException -> Result.failure(LicenseException(e.message ?: "can't parse a license"))
        is LicenseException -> Result.failure(e)
        else -> Result.failure(LicenseException(e.message ?: "can't fetch a license"))
      }
    }
  }
  
  internal fun getLicensePayload(): LicensePayload? {
    checkFeaturesIsInitialized()
    return licensePayload
  }
  
  internal fun init(
    context: Context,
    licenseSources: List<LicenseSource>,
    callback: ResultCallback<LicensePayload>?,
    onConfigsUpdated: (
      isUpdated: Boolean
    ) -> Unit,
  ) {
    // A new single-thread executor is made on each call, so init returns at once and the callback
    // runs on that worker thread.
    val executor = Executors.newSingleThreadExecutor()
    executor.execute {
      try {
        // File-based licenses are tried before bundled resources
        val licenses = licenseSources.sortedWith { licenseSource1, licenseSource2 ->
          (licenseSource1 is LicenseSource.LicenseAssetId).compareTo(
            licenseSource2 is LicenseSource.LicenseAssetId,
          )
        }.filter { licenseSource ->
          licenseSource !is LicenseSource.LicenseFilePath || File(licenseSource.path).exists()
        }
        
        // The list is empty when no given file exists and no resource source was passed.
        if (licenses.isEmpty()) {
          throw LicenseException("App must have a license")
        }
        
        val readLicenses = licenses.map { licenseSource ->
          licenseSource to readLicense(context, licenseSource)
        }
        // When every source failed, the error lists each source with its message, using extMessage
        // when the error is a LicenseException.
        if (readLicenses.none { it.second.isSuccess }) {
          throw LicenseException(
            readLicenses.joinToString { (licenseSource, result) ->
              "\n$licenseSource - ${(result.exceptionOrNull() as? LicenseException)?.extMessage ?: result.exceptionOrNull()?.message}"
            },
          )
        }
        // Because of the sort above, a readable file source wins over a resource.
        val payload = readLicenses.firstOrNull { it.second.isSuccess }?.second?.getOrNull() ?: throw LicenseException("App must have a license")
        
        // The old configs are captured before the overwrite, so the flag is true when the new
        // configs differ from the old ones by equals, including on the first init when the new
        // ones are non-null.
        val oldFeatures = licensePayload?.configs
        licensePayload = payload.second
        
        val newFeatures = payload.second.configs
        configs = newFeatures
        onConfigsUpdated(newFeatures != oldFeatures)
        callback?.onSuccess(payload.second)
      } catch (e: Throwable) {
        // Without a callback, the error is rethrown on the worker thread and not to the caller of
        // init.
        if (callback != null)
          callback.onCancelHandle(OzException(e.message))
        else
          throw e
      }
    }
  }
  
  fun isLivenessEnabled(): Boolean {
    checkFeaturesIsInitialized()
    // A missing features object counts as disabled.
    return licensePayload?.features?.liveness == true
  }
  
  fun isLogoVisible(): Boolean {
    checkFeaturesIsInitialized()
    return licensePayload?.features?.watermark == true
  }
  
  fun isOnDeviceLivenessEnabled(): Boolean {
    checkFeaturesIsInitialized()
    return licensePayload?.features?.onDeviceLiveness == true
  }
}
