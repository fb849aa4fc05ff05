/*
 * Resolves the user-visible text for the SDK's built-in string resources, switching to
 * caller-supplied resource ids when the configured locale is not one of the bundled languages.
 * update reads the SDK's configured locale and sets a mode flag, and getString then either returns
 * the bundled string directly or translates the built-in id into the matching CustomLocalization
 * id before resolving it. Because the flag starts false, bundled strings are returned until update
 * runs with a non-null locale, so update must be called after the locale is configured.
 */
package com.calnevia.live.core.localization

import android.content.Context
import androidx.annotation.StringRes
import app.callback.LivenessSdk
import com.calnevia.live.R
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.localization.CustomLocalization
import java.util.Locale

internal class ResourceProvider {

    /**
     * Supplies the replacement resource ids; while it is null and custom mode is on, every lookup
     * in getString yields an empty string.
     */
    internal var customLocalization: CustomLocalization? = null
    /**
     * True only after update has seen a locale whose language is none of the six bundled codes.
     */
    private var isCustomLocalization = false

    /**
     * Only the null check on the mapped language is used; the enum value itself is discarded.
     */
    fun update() {
        // A null locale returns early and leaves the previous mode unchanged rather than resetting
        // it.
        val locale = PureLiveLivenessSDK.config.currentLocale ?: return
        // Language codes are compared in lowercase, so "KK" and "kk" both map to KK and keep the
        // bundled strings, while "de" falls to null.
        val sdkLanguage = when (locale.language.lowercase(Locale.getDefault())) {
            "ru" -> LivenessSdk.SdkLanguage.RU
            "en" -> LivenessSdk.SdkLanguage.EN
            "tr" -> LivenessSdk.SdkLanguage.TR
            "kk" -> LivenessSdk.SdkLanguage.KK
            "ky" -> LivenessSdk.SdkLanguage.KY
            "hy" -> LivenessSdk.SdkLanguage.HY
            else -> null
        }
        // For example, locale "de" gives null and turns custom mode on, whereas "hy" turns it off
        // again.
        isCustomLocalization = sdkLanguage == null
    }

    /**
     * Each case reads the custom id from customLocalization and passes it back through
     * context.getString, so the custom values must be string resource ids of this context.
     */
    fun getString(context: Context, @StringRes stringRes: Int): String {
        // The bundled resources are used unchanged for every supported language.
        if (!isCustomLocalization) return context.getString(stringRes)
        // Any built-in id without a case, a null customLocalization or a null custom id returns an
        // empty string instead of falling back to the bundled text.
        return context.getString(
            when (stringRes) {
                R.string.alert_dialog_fail_action_title -> customLocalization?.failedActionDialogTitleStringRes ?: return ""
                R.string.camera_configuration_not_supported -> customLocalization?.cameraConfigurationNotSupportedErrorStringRes ?: return ""
                R.string.camera_error -> customLocalization?.cameraErrorStringRes ?: return ""
                R.string.license_disables_liveness_error -> customLocalization?.licenseDisablesLivenessErrorStringRes ?: return ""
                R.string.look_at_screen -> customLocalization?.lookAtScreenHintActionStringRes ?: return ""
                R.string.more_than_one_face -> customLocalization?.moreThanOneFaceStringRes ?: return ""
                R.string.network_upload_status_done -> customLocalization?.videoUploadedStatusStringRes ?: return ""
                R.string.network_upload_status_done_image -> customLocalization?.photoUploadedStatusStringRes ?: return ""
                R.string.network_upload_status_failed -> customLocalization?.uploadErrorStatusStringRes ?: return ""
                R.string.network_upload_status_failed_image -> customLocalization?.imageUploadErrorStatusStringRes ?: return ""
                R.string.network_upload_status_processing -> customLocalization?.uploadingVideoStatusStringRes ?: return ""
                R.string.network_upload_status_processing_image -> customLocalization?.uploadingPhotoStatusStringRes ?: return ""
                R.string.network_video_analyses_status_analyse_is_processing -> customLocalization?.analysisIsInProgressStatusStringRes ?: return ""
                R.string.number_of_attempts_exhausted -> customLocalization?.numberOfAttemptsExhaustedStringRes ?: return ""
                R.string.no_main_camera_error -> customLocalization?.noMainCameraErrorStringRes ?: return ""
                R.string.no_front_camera_error -> customLocalization?.noFrontCameraErrorStringRes ?: return ""
                R.string.see_on_this_text -> customLocalization?.lookAtTextHintActionStringRes ?: return ""
                R.string.unknown_error -> customLocalization?.unknownErrorStringRes ?: return ""
                R.string.action_hint_OK_intermediate -> customLocalization?.okIntermediateHintActionStringRes ?: return ""
                R.string.action_hint_dont_left_or_right_head -> customLocalization?.dontMoveHeadLeftOrRightHintActionStringRes ?: return ""
                R.string.action_head_right_go -> customLocalization?.headRightGoHintActionStringRes ?: return ""
                R.string.action_head_left_go -> customLocalization?.headLeftGoHintActionStringRes ?: return ""
                R.string.action_head_up_go -> customLocalization?.headUpGoHintActionStringRes ?: return ""
                R.string.action_head_down_go -> customLocalization?.headDownGoHintActionStringRes ?: return ""
                R.string.action_blink_go -> customLocalization?.blinkGoHintActionStringRes ?: return ""
                R.string.action_hint_look_straight -> customLocalization?.lookStraightHintActionStringRes ?: return ""
                R.string.action_hint_dont_smile -> customLocalization?.dontSmileHintActionStringRes ?: return ""
                R.string.action_hint_face_aligned -> customLocalization?.faceAlignedHintActionStringRes ?: return ""
                R.string.action_hint_mask_or_glasses -> customLocalization?.removeMaskOrGlassesHintActionStringRes ?: return ""
                R.string.action_hint_move_even_away -> customLocalization?.moveEvenAwayHintActionStringRes ?: return ""
                R.string.action_hint_move_closer -> customLocalization?.moveCloserHintActionStringRes ?: return ""
                R.string.action_hint_move_away -> customLocalization?.moveAwayHintActionStringRes ?: return ""
                R.string.action_hint_move_even_closer -> customLocalization?.moveEvenCloserHintActionStringRes ?: return ""
                R.string.action_hint_not_centered -> customLocalization?.notCenteredHintActionStringRes ?: return ""
                R.string.action_hint_open_eyes_wide -> customLocalization?.openEyesWideHintActionStringRes ?: return ""
                R.string.action_hint_too_blurry -> customLocalization?.tooBlurryHintActionStringRes ?: return ""
                R.string.action_hint_too_dark -> customLocalization?.tooDarkHintActionStringRes ?: return ""
                R.string.action_scan_go -> customLocalization?.scanGoHintActionStringRes ?: return ""
                R.string.action_repeat -> customLocalization?.repeatHintActionStringRes ?: return ""
                R.string.action_smile_go -> customLocalization?.smileGoHintActionStringRes ?: return ""
                R.string.action_zoom_out_go -> customLocalization?.zoomOutGoHintActionStringRes ?: return ""
                R.string.action_zoom_in_go -> customLocalization?.zoomInGoHintActionStringRes ?: return ""
                else -> return ""
            }
        )
    }
}
