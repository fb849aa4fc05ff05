/*
 * Groups liveness results into nullable image and video lists, read from the JSON keys "images"
 * and "videos".
 */
package com.fenvabex.mfl.face.pureLive.remote.models

import com.google.gson.annotations.SerializedName

data class LivenessResponseItem(
    @field:SerializedName("images")
    var imageResult: List<MediaResult>?,
    @field:SerializedName("videos")
    var videosResult: List<MediaResult>?)
