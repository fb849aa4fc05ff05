/*
 * String resources of the app that replace the SDK's own texts when the configured locale is not
 * one of the SDK's languages: one optional id per text (hints, errors, upload statuses).
 */
package com.calnevia.live.localization

import androidx.annotation.StringRes

/**
 * Every id defaults to null, so a caller can name only the texts it supplies, and, as a data
 * class, copy can change one id while keeping the rest, and two instances with the same ids are
 * equal.
 */
data class CustomLocalization(
    @StringRes val failedActionDialogTitleStringRes: Int? = null,
    @StringRes val cameraConfigurationNotSupportedErrorStringRes: Int? = null,
    @StringRes val cameraErrorStringRes: Int? = null,
    @StringRes val licenseDisablesLivenessErrorStringRes: Int? = null,
    @StringRes val lookAtScreenHintActionStringRes: Int? = null,
    @StringRes val moreThanOneFaceStringRes: Int? = null,
    @StringRes val videoUploadedStatusStringRes: Int? = null,
    @StringRes val photoUploadedStatusStringRes: Int? = null,
    @StringRes val imageUploadErrorStatusStringRes: Int? = null,
    @StringRes val uploadErrorStatusStringRes: Int? = null,
    @StringRes val uploadingVideoStatusStringRes: Int? = null,
    @StringRes val uploadingPhotoStatusStringRes: Int? = null,
    @StringRes val analysisIsInProgressStatusStringRes: Int? = null,
    @StringRes val numberOfAttemptsExhaustedStringRes: Int? = null,
    @StringRes val noMainCameraErrorStringRes: Int? = null,
    @StringRes val noFrontCameraErrorStringRes: Int? = null,
    @StringRes val lookAtTextHintActionStringRes: Int? = null,
    @StringRes val unknownErrorStringRes: Int? = null,
    @StringRes val okIntermediateHintActionStringRes: Int? = null,
    @StringRes val dontMoveHeadLeftOrRightHintActionStringRes: Int? = null,
    @StringRes val headRightGoHintActionStringRes: Int? = null,
    @StringRes val headLeftGoHintActionStringRes: Int? = null,
    @StringRes val headUpGoHintActionStringRes: Int? = null,
    @StringRes val headDownGoHintActionStringRes: Int? = null,
    @StringRes val blinkGoHintActionStringRes: Int? = null,
    @StringRes val lookStraightHintActionStringRes: Int? = null,
    @StringRes val dontSmileHintActionStringRes: Int? = null,
    @StringRes val faceAlignedHintActionStringRes: Int? = null,
    @StringRes val removeMaskOrGlassesHintActionStringRes: Int? = null,
    @StringRes val moveEvenAwayHintActionStringRes: Int? = null,
    @StringRes val moveCloserHintActionStringRes: Int? = null,
    @StringRes val moveAwayHintActionStringRes: Int? = null,
    @StringRes val moveEvenCloserHintActionStringRes: Int? = null,
    @StringRes val notCenteredHintActionStringRes: Int? = null,
    @StringRes val openEyesWideHintActionStringRes: Int? = null,
    @StringRes val tooBlurryHintActionStringRes: Int? = null,
    @StringRes val tooDarkHintActionStringRes: Int? = null,
    @StringRes val scanGoHintActionStringRes: Int? = null,
    @StringRes val repeatHintActionStringRes: Int? = null,
    @StringRes val smileGoHintActionStringRes: Int? = null,
    @StringRes val zoomOutGoHintActionStringRes: Int? = null,
    @StringRes val zoomInGoHintActionStringRes: Int? = null
)
