/*
 * The SDK's settings as the caller sees them: the screen's look, the logging switches and the
 * locale. Each value is kept in the SDK's LivenessConfig, so setting one here takes effect there
 * (and its observer reacts: a new locale updates the custom localization).
 */
package com.calnevia.live.core

import app.callback.LivenessSdk
import app.oz.customization.CancelButtonCustomization
import app.oz.customization.CenterHintCustomization
import app.oz.customization.Customization
import app.oz.customization.DialogCustomization
import app.oz.customization.FaceFrameCustomization
import app.oz.customization.VersionTextCustomization
import com.calnevia.live.adapter.toLoggingConfig
import com.calnevia.live.adapter.toPureLiveLogging
import com.calnevia.live.api.logging.PureLiveLogging
import com.calnevia.live.customizations.PureLiveCancelButtonCustomization
import com.calnevia.live.customizations.PureLiveCenterHintCustomization
import com.calnevia.live.customizations.PureLiveCustomization
import com.calnevia.live.customizations.PureLiveDialogCustomization
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization
import com.calnevia.live.customizations.PureLiveVersionTextCustomization
import java.util.Locale

class PureLiveConfig internal constructor() {

    /**
     * The oval customization has no counterpart in the SDK's Customization, so the value last set
     * here is kept and returned while the SDK's copy is unchanged.
     */
    private var lastCustomization = PureLiveCustomization()

    var customization: PureLiveCustomization
        get() = lastCustomization.takeIf { it.toCustomization() == LivenessSdk.config.customization }
            ?: LivenessSdk.config.customization.toPureLiveCustomization()
        set(value) {
            lastCustomization = value
            LivenessSdk.config.customization = value.toCustomization()
        }

    var logging: PureLiveLogging
        get() = LivenessSdk.config.logging.toPureLiveLogging()
        set(value) {
            LivenessSdk.config.logging = value.toLoggingConfig()
        }

    var currentLocale: Locale?
        get() = LivenessSdk.config.currentLocale
        set(value) {
            LivenessSdk.config.currentLocale = value
        }

    private fun PureLiveCustomization.toCustomization() = Customization(
        CancelButtonCustomization(cancelButtonCustomization.customImage),
        with(centerHintCustomization) { CenterHintCustomization(textSize, typeface, textColor, letterSpacing) },
        DialogCustomization(dialogCustomization.style),
        with(frameCustomization) {
            FaceFrameCustomization(
                FaceFrameCustomization.GeometryType.valueOf(geometryType.name), cornerRadius, strokeWidth,
                strokeColorFaceOutOfFrame, strokeColorFaceInFrame
            )
        },
        VersionTextCustomization(versionTextCustomization.textColor)
    )

    private fun Customization.toPureLiveCustomization() = PureLiveCustomization(
        PureLiveCancelButtonCustomization(cancelButtonCustomization.customImage),
        with(centerHintCustomization) {
            PureLiveCenterHintCustomization(textSize, typeface, textColor, letterSpacing)
        },
        PureLiveDialogCustomization(dialogCustomization.style),
        with(frameCustomization) {
            PureLiveFaceFrameCustomization(
                PureLiveFaceFrameCustomization.GeometryType.valueOf(geometryType.name),
                cornerRadius, strokeWidth, strokeColorFaceOutOfFrame, strokeColorFaceInFrame
            )
        },
        lastCustomization.ovalCustomization,
        PureLiveVersionTextCustomization(versionTextCustomization.textColor)
    )
}
