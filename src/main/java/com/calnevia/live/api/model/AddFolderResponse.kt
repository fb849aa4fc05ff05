/*
 * The reply to creating an empty folder: the new folder's id.
 */
package com.calnevia.live.api.model

import com.google.gson.annotations.SerializedName

data class AddFolderResponse(@SerializedName("folder_id") val folderId: String? = null)
