/*
 * Groups the per-element customization objects into one value. Each property defaults to a new
 * instance of its own type, so callers can override only the parts they need with named arguments
 * or copy().
 */
package com.calnevia.live.customizations

data class PureLiveCustomization(
    val cancelButtonCustomization: PureLiveCancelButtonCustomization = PureLiveCancelButtonCustomization(),
    val centerHintCustomization: PureLiveCenterHintCustomization = PureLiveCenterHintCustomization(),
    val dialogCustomization: PureLiveDialogCustomization = PureLiveDialogCustomization(),
    val frameCustomization: PureLiveFaceFrameCustomization = PureLiveFaceFrameCustomization(),
    val ovalCustomization: PureLiveOvalCustomization = PureLiveOvalCustomization(),
    val versionTextCustomization: PureLiveVersionTextCustomization = PureLiveVersionTextCustomization(),
)
