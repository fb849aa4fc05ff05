/*
 * Adds a device-x-info header to each outgoing OkHttp request. The header holds a hand-built JSON
 * object with the device name, platform, optional bundle ID and SDK version. It also adds
 * authentication headers from the SDK's primary API config.
 */
package com.fenvabex.mfl.face.pureLive.remote.datasource

import android.os.Build
import com.fenvabex.mfl.face.SDK
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class DeviceInfoInterceptor : Interceptor {

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        val lowerCaseModel = model.lowercase(Locale.ROOT)
        val lowerCaseManufacturer = manufacturer.lowercase(Locale.ROOT)
        // Avoids repeating the maker, ignoring case: manufacturer "Acme" with model "acme X1"
        // gives "acme X1", while model "X1" gives "Acme X1".
        return if (lowerCaseModel.startsWith(lowerCaseManufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Rendered as major.minor.patch, for example "EFR MobileSDK 2.1.0".
        val tool = "EFR MobileSDK " + "${SDK.getInstance().getVersion().major.toString()}.${SDK.getInstance().getVersion().minor.toInt()}.${SDK.getInstance().getVersion().patch.toInt()}"
        val deviceInfo = StringBuilder().apply {
            append("{\"Device\": ")
            append('"')
            append(getDeviceName())
            append('"')
            append(",\"DeviceType\": \"Android\"")
            // BundleID is written only when both the API settings and appBundleId are non-null.
            SDK.getInstance().getApiSettings()?.let { apiSettings ->
                apiSettings.appBundleId?.let { bundleValue ->
                    append(",\"BundleID\": \"$bundleValue\"")
                }
            }
            append(",\"Tool\": \"$tool\"")
            append("}")
        }.toString()

        val req = chain.request().newBuilder().apply {
            addHeader("device-x-info", deviceInfo)
            SDK.getInstance().getApiSettings()?.let { apiSettings ->
                apiSettings.getPrimaryConfig()?.let { config ->
                    if (config.isHeaderAvailable()) {
                        config.apiHeaders?.let { headers ->
                            for (header in headers) {
                                addHeader(header.key, header.value)
                            }
                        }
                    } else {
                        addHeader("Authorization", "Bearer ${SDK.getInstance().getToken()}")
                    }
                }
            }
        }.build()
        return chain.proceed(req)
    }
}
