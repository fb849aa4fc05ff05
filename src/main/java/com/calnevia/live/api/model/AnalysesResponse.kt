/*
 * One analysis of a folder as the server reports it: its type, its resolution (PROCESSING until
 * it has a verdict), the media it read, and an error when it failed.
 */
package com.calnevia.live.api.model

import com.google.gson.annotations.SerializedName

data class AnalysesResponse(
    @SerializedName("analyse_id") val analyseId: String? = null,
    @SerializedName("folder_id") val folderId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("resolution") val resolution: String? = null,
    @SerializedName("source_media") val sourceMedia: List<String>? = null,
    @SerializedName("confidence_score") val confidenceScore: Float? = null,
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("error_message") val errorMessage: String? = null,
    @SerializedName("error_details") val errorDetails: String? = null
)
