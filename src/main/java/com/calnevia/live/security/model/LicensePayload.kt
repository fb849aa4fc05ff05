/*
 * The decoded licence payload: the features it enables, its expiry in epoch seconds, the app
 * ids it is issued for and the A/B configuration it carries.
 */
package com.calnevia.live.security.model

data class LicensePayload(
    val features: Features? = null,
    val expires: Long? = null,
    val appIds: List<String>? = null,
    val configs: GetABTestingConfigurationResponse? = null
) {
    data class Features(
        val liveness: Boolean? = null,
        val watermark: Boolean? = null,
        val onDeviceLiveness: Boolean? = null
    )
}
