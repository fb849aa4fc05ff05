/*
 * Wraps an underlying liveness library in one facade object that covers session login and logout,
 * license setup, localization, building the capture screen Intent, reading its results and
 * uploading media. Public types such as PureLiveAction, PureLiveAbstractMedia and StatusListener
 * are converted to library types on the way in, and library results are mapped back through
 * adapter extension functions. Data typically flows from createStartIntent, through the launched
 * activity's result Intent, into getResultFromIntent, and then into uploadMedia or
 * uploadMediaAndAnalyze. Shared state lives in this object's singletons and in app preferences.
 */
package com.calnevia.live.core

import android.content.Intent
import api.client.toPhoneInfo
import a.a.a.a.upload.flow.MediaUploader
import app.clock.log.LogManager
import app.callback.LivenessSdk
import app.callback.LivenessSdk.LivenessAction
import app.callback.SdkState
import app.callback.error.OzException
import app.action.CaptureItem
import app.action.CheckType
import app.storage.AppPreferences
import app.storage.DeviceInfo
import app.storage.MediaFiles
import app.util.gson
import app.liveness.camera.LivenessCameraActivity
import com.google.gson.JsonParser
import com.calnevia.live.adapter.toCallback
import com.calnevia.live.adapter.toCancelable
import com.calnevia.live.adapter.toLibraryMedia
import com.calnevia.live.adapter.toMappedCallback
import com.calnevia.live.adapter.toPureLiveVideo
import com.calnevia.live.api.PureLiveService
import com.calnevia.live.core.localization.ResourceProvider
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAnalysis
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.core.model.PureLiveUploadResult
import com.calnevia.live.localization.CustomLocalization
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource

object PureLiveLivenessSDK {
    val service: PureLiveService = PureLiveService()
    val config: PureLiveConfig = PureLiveConfig()
    /**
     * Holds the custom localization that setCustomLocalization assigns; it is internal, so only
     * module code reads it.
     */
    internal val resourceProvider = ResourceProvider()

    // Cancels the currently shown liveness screen, if any; failures are ignored
    val livenessScreenCancelable: Cancelable = object : Cancelable {
        override fun cancel() {
            try {
                // The safe calls make this do nothing when no reference is stored or its target is
                // gone.
                LivenessSdk.callbackRef?.get()?.cancel()
            } catch (_: Exception) {
            }
        }
    }

    fun getPhoneInfo(): String {
        return gson.toJson(DeviceInfo.toPhoneInfo())
    }

    fun isLoggedIn(): Boolean {
        return LivenessSdk.hasValidSession()
    }

    fun log(tag: String, message: String) {
        LogManager.log(tag, message)
    }

    @Throws(OzException::class)
    fun login(
        username: String,
        password: String,
        listener: StatusListener<String>
    ): Cancelable? {
        // The identity mapper passes the library's String result through unchanged; a null from
        // the library yields a null Cancelable.
        return LivenessSdk.login(username, password, listener.toMappedCallback{it})?.toCancelable()
    }

    fun logout() {
        // Logs out by writing null under the token and token-expiry preference keys.
        AppPreferences.putStrings(
            "com.ozforensics.liveness.sdk.TOKEN" to null,
            "com.ozforensics.liveness.sdk.EXPIRE_TOKEN" to null
        )
    }

    fun init(licenseSources: List<LicenseSource>, statusListener: StatusListener<LicensePayload>? = null) {
        // A null listener passes a null callback, so license initialisation then runs without
        // status reporting.
        LivenessSdk.initLicense(licenseSources, statusListener?.toCallback())
    }

    fun getLicensePayload(): LicensePayload {
        return LicenseManager.getLicensePayload()!!
    }

    fun setCustomLocalization(localization: CustomLocalization) {
        resourceProvider.customLocalization = localization
    }

    val version = "6.3.1"

    enum class PureLiveAction {
        Smile,
        ZoomIn,
        ZoomOut,
        EyeBlink,
        HeadUp,
        HeadDown,
        HeadLeft,
        HeadRight,
        Scan,
        Blank,
        OneShot;

        companion object {
            /**
             * Only video-selfie tags and Blank map to an action; OneShot has no tag, so every
             * other tag, including any for one-shot capture, returns null.
             */
            fun fromPureLiveMediaTag(tag: PureLiveMediaTag): PureLiveAction? = when (tag) {
                PureLiveMediaTag.VideoSelfieSmile -> Smile
                PureLiveMediaTag.VideoSelfieZoomIn -> ZoomIn
                PureLiveMediaTag.VideoSelfieZoomOut -> ZoomOut
                PureLiveMediaTag.VideoSelfieEyes -> EyeBlink
                PureLiveMediaTag.VideoSelfieHigh -> HeadUp
                PureLiveMediaTag.VideoSelfieDown -> HeadDown
                PureLiveMediaTag.VideoSelfieLeft -> HeadLeft
                PureLiveMediaTag.VideoSelfieRight -> HeadRight
                PureLiveMediaTag.VideoSelfieScan -> Scan
                PureLiveMediaTag.Blank -> Blank
                else -> null
            }

            fun fromPureLiveMediaTagString(tag: String): PureLiveAction? {
                // Matches on the tag's value field, not its enum name; for example, an unknown
                // string returns null before the tag mapping runs.
                val mediaTag = PureLiveMediaTag.values().firstOrNull { it.value == tag } ?: return null
                return fromPureLiveMediaTag(mediaTag)
            }
        }
    }

    fun getABConfigForKey(key: String): String? {
        // The stored A/B config is a JSON object keyed by config name.
        val json = AppPreferences.getString("com.ozforensics.liveness.sdk.KEY_AB_TESTING_CONFIGS")
        // Gson's toString on a JsonElement gives JSON text, so for {"k":"v"} key k returns "\"v\""
        // with quotes, while an absent key gives null.
        val value = JsonParser().parse(json).asJsonObject[key]?.toString()
        LogManager.log("PureLiveCore", "Client requests ab-config for $key. Result $value")
        return value
    }

    data class PureLiveAttemptsSettings(val singleCount: Int, val commonCount: Int)

    /**
     * Intent extra keys; the actions and attempts keys are presumably read by the capture screen,
     * while the result and error keys are read back by getResultFromIntent and getErrorFromIntent.
     */
    object Extra {
        const val EXTRA_ACTIONS = "com.ozforensics.liveness.sdk.ACTIONS"
        const val EXTRA_ATTEMPTS = "com.ozforensics.liveness.sdk.ATTEMPTS"
        const val EXTRA_TOTAL_ATTEMPTS = "com.ozforensics.liveness.sdk.TOTAL_ATTEMPTS"
        const val EXTRA_MEDIA_RESULT = "com.ozforensics.liveness.sdk.MEDIA_RESULT"
        const val EXTRA_ERROR_MESSAGE = "com.ozforensics.liveness.sdk.ERROR_MESSAGE"
        const val EXTRA_ALLOW_DEBUG_VISUALIZATION =
            "com.ozforensics.liveness.sdk.ALLOW_DEBUG_VISUALIZATION"
    }

    fun createStartIntent(actions: List<PureLiveAction>): Intent {
        // Maps each action one to one and keeps the caller's order; an empty list is passed
        // through as is.
        return LivenessSdk.buildStartIntent(actions.map {
            when (it) {
                PureLiveAction.Smile -> LivenessAction.Smile
                PureLiveAction.ZoomIn -> LivenessAction.ZoomIn
                PureLiveAction.ZoomOut -> LivenessAction.ZoomOut
                PureLiveAction.Blank -> LivenessAction.Blank
                PureLiveAction.EyeBlink -> LivenessAction.EyeBlink
                PureLiveAction.HeadUp -> LivenessAction.HeadUp
                PureLiveAction.HeadDown -> LivenessAction.HeadDown
                PureLiveAction.HeadLeft -> LivenessAction.HeadLeft
                PureLiveAction.HeadRight -> LivenessAction.HeadRight
                PureLiveAction.Scan -> LivenessAction.Scan
                PureLiveAction.OneShot -> LivenessAction.OneShot
            }
        }).apply { setClass(SdkState.context, LivenessCameraActivity::class.java) }
    }

    fun getResultFromIntent(data: Intent?): List<PureLiveAbstractMedia>? {
        // Returns null for a null Intent or a missing extra. The screen returns its videos as the
        // library's VideoItems, which are mapped to PureLiveVideo; any other parcelable that is not
        // a PureLiveAbstractMedia is silently dropped, and order is kept.
        return data?.getParcelableArrayExtra(Extra.EXTRA_MEDIA_RESULT)
            ?.mapNotNull { (it as? CaptureItem.VideoItem)?.toPureLiveVideo() ?: it as? PureLiveAbstractMedia }
            ?.toList()
    }

    fun getErrorFromIntent(data: Intent?): String? {
        return data?.getStringExtra(Extra.EXTRA_ERROR_MESSAGE)
    }

    fun clearActionVideos() {
        MediaFiles.clearVideos(SdkState.context)
    }

    fun uploadMedia(
        mediaList: List<PureLiveAbstractMedia>,
        statusListener: StatusListener<PureLiveUploadResult>? = null,
        metadata: Map<String, String>? = null
    ): Cancelable {
        // The upload result is reduced to its folder id and source media; without a listener no
        // callback is passed.
        return MediaUploader
            .upload(mediaList.map { it.toLibraryMedia() }, statusListener?.toMappedCallback { PureLiveUploadResult(it.folderId, it.sourceMedia) }, metadata)
            .toCancelable()
    }

    /**
     * JvmOverloads generates Java overloads for the trailing defaulted parameters, so Java callers
     * can omit them right to left.
     */
    @JvmOverloads
    fun uploadMediaAndAnalyze(
        mediaList: List<PureLiveAbstractMedia>,
        requiredAnalyzes: List<PureLiveAnalysis> = listOf(PureLiveAnalysis.QUALITY),
        statusListener: StatusListener<List<PureLiveAnalysisResult>>? = null,
        metadata: Map<String, String>? = null
    ): Cancelable {
        return MediaUploader
            .upload(
                mediaList.map { it.toLibraryMedia() },
                requiredAnalyzes.map {   CheckType.fromValue(it.name) },
                metadata,
                statusListener?.toMappedCallback {
                     // Copies each library result field by field; the resolution is converted by
                     // enum name through Resolution.parse.
                     it.map { result ->
                         PureLiveAnalysisResult(
                             folderId = result.folderId,
                             type = result.type,
                             sourceMedia = result.sourceMedia,
                             resolution = PureLiveAnalysisResult.Resolution.parse(result.resolution.name),
                             errorCode = result.errorCode,
                             errorDetails = result.errorDetails,
                             errorMessage = result.errorMessage,
                             confidenceScore = result.confidenceScore
                         )
                     }
                }
            )
            .toCancelable()
    }
}
