/*
 * The JSON part that goes with every folder and media upload: the folder's name, its meta data
 * (under the key "folder:meta_data", where upload meta entries are merged in) and the tags of each
 * uploaded media by its form name.
 */
package com.calnevia.live.api.model

import com.google.gson.annotations.SerializedName

data class Payload(
    val folder: String?,
    @SerializedName("folder:meta_data") val meta_data: MetaData?,
    val media: Map<String, List<String>>?
) {
    data class MetaData(
        @SerializedName("phone_info") val phoneInfo: PhoneInfo?,
        val location: String?,
        val comment: String?
    ) {
        data class PhoneInfo(
            val manufacturer: String,
            val device: String,
            val model: String,
            val display: String,
            @SerializedName("sdk_version") val sdkVersion: String,
            @SerializedName("os_version") val osVersion: String
        )
    }
}
