/*
 * The A/B configuration the server (or a licence) gives the SDK, under the JSON keys that
 * AbConfigManager names when it logs the values it applied. Every field is optional.
 */
package com.calnevia.live.security.model

import com.google.gson.annotations.SerializedName

data class GetABTestingConfigurationResponse(
    @SerializedName("relative_oval_sizes_16_9") val relativeOvalSizes169: RelativeOvalSizes? = null,
    @SerializedName("relative_oval_sizes_4_3") val relativeOvalSizes43: RelativeOvalSizes? = null,
    @SerializedName("attempts_count") val attemptsCount: AttemptsCount? = null,
    @SerializedName("log_level") val logLevel: String? = null,
    @SerializedName("record_settings") val recordSettings: RecordSettings? = null,
    @SerializedName("short_action_duration") val shortActionDuration: Int? = null,
    @SerializedName("save_failed_action_video") val saveFailedActionVideo: Boolean? = null,
    @SerializedName("disable_mediarecorder") val disallowMultipleOutputs: Boolean? = null,
    @SerializedName("selfie_mask_threshold") val selfieMaskThreshold: Float? = null,
    @SerializedName("selfie_glasses_threshold") val selfieGlassesThreshold: Float? = null
) {
    /** Oval widths relative to the screen: for most actions, the look-at-screen action and the zooms. */
    data class RelativeOvalSizes(
        val default: Float? = null,
        val blank: Float? = null,
        val small: Float? = null,
        val big: Float? = null
    )

    data class AttemptsCount(val single: Int? = null, val common: Int? = null)

    data class RecordSettings(val bitrate: Int? = null, val resolution: Resolution? = null) {
        data class Resolution(val width: Int, val height: Int)
    }
}
