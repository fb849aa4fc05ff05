/*
 * A licence file as JSON: the Base64 payload, its signature, and the encrypted public key that
 * checks the signature. Read by the camera SDK's LicenseManager and by the face SDK's LicenseHelper.
 */
package com.calnevia.live.security.model

data class License(
    val payloadB64: String? = null,
    val signature: String? = null,
    val encodedPublicKey: String? = null
)
