/*
 * The reply to creating a folder with a media file: the new folder's id and its media.
 */
package com.calnevia.live.api.model

import com.google.gson.annotations.SerializedName

data class FoldersResponse(
    @SerializedName("folder_id") val folderId: String? = null,
    @SerializedName("media") val media: List<Media> = emptyList()
)
