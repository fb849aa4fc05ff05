/*
 * The body of the token refresh call: the refresh token that the last login or refresh returned.
 */
package com.calnevia.live.api.model

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(@SerializedName("expire_token") val expireToken: String)
