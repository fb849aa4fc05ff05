/*
 * The reply to a login or a token refresh: the access token, the token that refreshes it, and the
 * access token's lifetime in seconds.
 */
package com.calnevia.live.api.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("expire_token") val expireToken: String? = null,
    @SerializedName("expire_date") val expireDate: Double? = null
)
