/*
 * One media file the server keeps in a folder, as the upload calls return it.
 */
package com.calnevia.live.api.model

import com.google.gson.annotations.SerializedName

data class Media(
    @SerializedName("media_id") val mediaId: String? = null,
    @SerializedName("folder_id") val folderId: String? = null
)
