/*
 * Holds the SDK's A/B configuration and copies it into the SdkState fields. fetchConfigs first
 * applies whatever is already on hand. It then starts a network request whose AbConfigCallback
 * saves the returned JSON to AppPreferences and applies it again. applyConfigJson picks one
 * configuration source, writes every SdkState field from it and logs a summary of the values it
 * found. Only one request handle is kept in callback: a new fetch cancels the old one, and a
 * finished request clears it.
 */
package app.callback

import android.util.Size
import app.callback.error.OzException
import app.clock.log.LogManager
import a.a.a.a.upload.flow.RetryScheduler
import app.storage.AppPreferences
import app.util.gson
import com.google.gson.JsonElement
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.model.GetABTestingConfigurationResponse

internal object AbConfigManager {

    /**
     * Handle of the request in flight. It is replaced on each fetch or retry and set to null once
     * a request succeeds or ends with "Not found".
     */
    private var callback: Cancellable? = null
    /**
     * Set by the first fetchConfigs call. After that, calls with isLogin false return at once.
     */
    private var initialized: Boolean = false

    fun fetchConfigs(isLogin: Boolean) {
        if (initialized && !isLogin) {
            return
        }
        initialized = true
        // Applying null first fills SdkState from the license or saved configuration, so values
        // are in place before the network answers.
        applyConfigJson(null)
        // Cancelling the previous request means only the newest callback writes results.
        callback?.cancel()
        callback = RetryScheduler.fetchConfig(true, AbConfigCallback())
    }

    private fun setCallback(callback: Cancellable?) {
        this.callback = callback
    }

    /**
     * Takes the first source that parses: the json argument, then LicenseManager.configs, then the
     * string saved in AppPreferences. Malformed JSON is skipped silently. Every SdkState field
     * below is always assigned, so a value missing from the chosen source resets the field to null
     * or false instead of keeping an older value.
     */
    fun applyConfigJson(json: String?) {
        var configs: GetABTestingConfigurationResponse? = null
        if (json != null) {
            try {
                configs = gson.fromJson(json, GetABTestingConfigurationResponse::class.java)
            } catch (_: Exception) {
            }
        }
        if (configs == null) {
            configs = LicenseManager.configs
        }
        if (configs == null) {
            val savedPairs: String? = AppPreferences.getString("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS")
            if (savedPairs != null) {
                try {
                    configs = gson.fromJson(savedPairs, GetABTestingConfigurationResponse::class.java)
                } catch (_: Exception) {
                }
            }
        }
        // Collects only the values that are present. It is used just for the log summary at the
        // end.
        val keyValuePairs: MutableList<Pair<String, Any>> = ArrayList()

        val ovalSizes169: GetABTestingConfigurationResponse.RelativeOvalSizes? = configs?.relativeOvalSizes169
        if (ovalSizes169 != null) {
            keyValuePairs.add("relative_oval_sizes_16_9" to ovalSizes169)
        }
        SdkState.relativeOvalSizes169 = ovalSizes169

        val ovalSizes43: GetABTestingConfigurationResponse.RelativeOvalSizes? = configs?.relativeOvalSizes43
        if (ovalSizes43 != null) {
            keyValuePairs.add("relative_oval_sizes_4_3" to ovalSizes43)
        }
        SdkState.relativeOvalSizes43 = ovalSizes43

        val attempts: GetABTestingConfigurationResponse.AttemptsCount? = configs?.attemptsCount
        if (attempts != null) {
            keyValuePairs.add("attempts_count" to attempts)
        }
        SdkState.attemptsCount = attempts

        val logLevelText: String? = configs?.logLevel
        var logLevel: SdkState.LogLevel? = null
        if (logLevelText != null) {
            // Uppercasing makes the match case-insensitive, so "debug" gives DEBUG. Text that
            // names no LogLevel gives null.
            logLevel = try {
                SdkState.LogLevel.valueOf(logLevelText.uppercase())
            } catch (_: Throwable) {
                null
            }
        }
        if (logLevel != null) {
            keyValuePairs.add("log_level" to logLevel)
        }
        SdkState.logLevel = logLevel

        val recordSettings: GetABTestingConfigurationResponse.RecordSettings? = configs?.recordSettings
        val bitrateValue: Int? = recordSettings?.bitrate
        if (bitrateValue != null) {
            keyValuePairs.add("bitrate" to bitrateValue)
        }
        SdkState.setBitrate(bitrateValue)

        val resolution: GetABTestingConfigurationResponse.RecordSettings.Resolution? = recordSettings?.resolution
        var size: Size? = null
        val resolutionText: String = "resolution"
        if (resolution != null) {
            // A zero or negative dimension leaves resolution null and keeps it out of the summary.
            if (resolution.width <= 0 || resolution.height <= 0) {
                // size stays null
            } else {
                keyValuePairs.add(resolutionText to resolution)
                // Orientation is normalised: both 720x1280 and 1280x720 become Size(1280, 720),
                // with the longer side as width.
                val width: Int = Math.max(resolution.width, resolution.height)
                val height: Int = Math.min(resolution.width, resolution.height)
                size = Size(width, height)
            }
        }
        SdkState.resolution = size

        val shortActionDuration: Int? = configs?.shortActionDuration
        if (shortActionDuration != null) {
            keyValuePairs.add("short_action_duration" to shortActionDuration)
        }
        SdkState.shortActionDuration = shortActionDuration

        val saveVideo: Boolean? = configs?.saveFailedActionVideo
        if (saveVideo != null) {
            keyValuePairs.add("save_failed_action_video" to saveVideo)
        }
        // Both boolean flags default to false when the configuration leaves them out.
        SdkState.isSaveFailedActionVideo = saveVideo ?: false

        val disableMediaRecorder: Boolean? = configs?.disallowMultipleOutputs
        if (disableMediaRecorder != null) {
            keyValuePairs.add("disable_mediarecorder" to disableMediaRecorder)
        }
        SdkState.isDisallowMultipleOutputs = disableMediaRecorder ?: false

        val selfieMaskThreshold: Float? = configs?.selfieMaskThreshold
        if (selfieMaskThreshold != null) {
            keyValuePairs.add("selfie_mask_threshold" to selfieMaskThreshold)
        }
        SdkState.selfieMaskThreshold = selfieMaskThreshold

        val selfieGlassesThreshold: Float? = configs?.selfieGlassesThreshold
        if (selfieGlassesThreshold != null) {
            keyValuePairs.add("selfie_glasses_threshold" to selfieGlassesThreshold)
        }
        SdkState.selfieGlassesThreshold = selfieGlassesThreshold

        val summary: StringBuilder = StringBuilder("SDK uses ab-configs: \n")
        for (item in keyValuePairs) {
            summary.append(item.first)
            summary.append(": ")
            val value: Any? = item.second
            // Plain values are printed as-is, config objects as JSON
            val stringValue: String =
                if (value is Number || value is Boolean || value is SdkState.LogLevel) value.toString() else gson.toJson(value)
            summary.append(stringValue)
            summary.append("\n")
        }
        // Writes one "key: value" line per value that was present.
        LogManager.log("AcmeVerifySDK", summary.toString())
    }

    /**
     * Receives the result of RetryScheduler.fetchConfig. It either stores and applies the
     * configuration, or retries or clears it on failure.
     */
    internal class AbConfigCallback : ResultCallback<JsonElement> {
        override fun onSuccess(result: JsonElement) {
            // The request is done, so fetchConfigs has nothing left to cancel.
            setCallback(null)
            val configText: String = gson.toJson(result)
            LogManager.log("AcmeVerifySDK", configText)
            // Saving the JSON lets a later applyConfigJson(null) fall back to it when no license
            // configuration exists.
            AppPreferences.putStrings("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS" to configText)
            applyConfigJson(configText)
        }

        override fun onStatusChanged(status: String) {
        }

        override fun onCancelHandle(exception: OzException) {
            // Only an exception message exactly equal to "Not found" counts as a missing
            // configuration.
            val notFound: Boolean = (exception.message == "Not found")
            setCallback(
                if (notFound) {
                    null
                } else {
                    // Any other error starts another request with false as the first argument. Its
                    // handle is stored so fetchConfigs can still cancel it.
                    RetryScheduler.fetchConfig(false, this)
                }
            )
            if (notFound) {
                val clearKey: String? = null
                // Writes null under the saved key, then reapplies with no JSON, so SdkState falls
                // back to LicenseManager.configs or to whatever the preferences now return.
                AppPreferences.putStrings("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS" to clearKey)
                applyConfigJson(clearKey)
            }
        }
    }
}
