/*
 * Records one media file's name, pass flag and source set; passed defaults to false when omitted.
 */
package com.fenvabex.mfl.face.pureLive.remote.models

import com.google.gson.annotations.SerializedName

data class MediaResult(
    @field:SerializedName("fileName")
    var fileName: String?,
    @field:SerializedName("passed")
    var passed: Boolean =false,
    @field:SerializedName("sourceSet")
    var sourceSet: String?
)
