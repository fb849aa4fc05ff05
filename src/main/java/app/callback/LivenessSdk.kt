/*
 * Keeps process-wide liveness state: a config object, and an API client that is built lazily and
 * cached until a base URL or permanent token change drops it. The client uses the configured
 * access token if there is one; otherwise it restores the persisted token and expiry and saves
 * refreshed tokens through onTokenChanged. Login needs a base URL and reports success only if that
 * URL is unchanged when the reply arrives and all three stored session values exist. Start intents
 * take attempt counts from config first, then from SdkState.
 */
package app.callback

import android.content.Intent
import api.client.ApiClient
import api.client.auth.AuthRepository
import app.callback.LivenessConfig.ConfigField
import app.callback.error.OzException
import app.clock.log.AnalyticsEvent
import app.clock.log.LogManager
import app.liveness.camera.LivenessCameraActivity
import app.liveness.image.ImageProcessor
import app.storage.AppPreferences
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID

object LivenessSdk {
    val instance: LivenessSdk
        get() = this
    /**
     * Generated once, when the object is first accessed, and fixed for the rest of the process.
     */
    val sessionId = UUID.randomUUID().toString()
    /**
     * Held weakly, so readers may get null once the referent has been collected.
     */
    var callbackRef: WeakReference<Cancellable>? = null

    internal val config = LivenessConfig(
        initialBaseUrl = AppPreferences.getString("com.ozforensics.liveness.sdk.SERVER_URL"),
        observer = ::onConfigFieldSet
    )

    private var serviceInstance: ApiClient? = null
    val service: ApiClient
        get() {
            serviceInstance?.let { return it }
            // Falls back from the config value to the stored URL and then to an empty string.
            val baseUrl = config.baseUrl ?: AppPreferences.getString("com.ozforensics.liveness.sdk.SERVER_URL").orEmpty()
            // A configured access token takes precedence; only the stored-credential client gets
            // tokenChangeCallback, so only its refreshed tokens are persisted.
            serviceInstance = config.permanentAccessToken?.let {
                ApiClient(baseUrl, it)
            } ?: ApiClient(
                baseUrl = baseUrl,
                accessToken = AppPreferences.getString("com.ozforensics.liveness.sdk.TOKEN"),
                expireToken = AppPreferences.getString("com.ozforensics.liveness.sdk.EXPIRE_TOKEN"),
                tokenChangeCallback = ::onTokenChanged
            )
            return serviceInstance!!
        }

    init {
        LogManager.enqueue(
            AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.SESSION_INIT).build()
        )
        AbConfigManager.fetchConfigs(isLogin = false)

        // Creates the lazily held instance up front
        ImageProcessor.instance
    }

    // Drops the cached service and stored credentials when the server or token changes
    private fun onConfigFieldSet(config: LivenessConfig, field: ConfigField, isBaseUrlOrPermTokenSet: Boolean) {
        // Both flags need the setter's boolean to be true; they differ only by which field was
        // set.
        val isBaseUrlOrPermTokenSetStrict = field == ConfigField.BASE_URL && isBaseUrlOrPermTokenSet
        val isPermTokenSet = field == ConfigField.PERMANENT_ACCESS_TOKEN && isBaseUrlOrPermTokenSet
        if (field == ConfigField.LOCALIZATION && isBaseUrlOrPermTokenSet) {
            AuthRepository.clear()
        }
        // Clearing the token and expiry makes hasValidSession false until the next login, and
        // nulling serviceInstance makes the next service read build a fresh client.
        if (isBaseUrlOrPermTokenSetStrict || isPermTokenSet) {
            serviceInstance = null
            AppPreferences.putStrings(
                "com.ozforensics.liveness.sdk.SERVER_URL" to config.baseUrl,
                "com.ozforensics.liveness.sdk.TOKEN" to null,
                "com.ozforensics.liveness.sdk.EXPIRE_TOKEN" to null
            )
        }
        // Runs on every field change; isLogin is true only when the base URL was set.
        AbConfigManager.fetchConfigs(isLogin = isBaseUrlOrPermTokenSetStrict)
        PureLiveLivenessSDK.resourceProvider.update()
    }

    internal fun onTokenChanged(service: ApiClient, token: String, expireToken: String) {
        // Reading service may build a new client, so a client discarded after a reset never
        // matches and its token updates are ignored.
        if (service == this.service) {
            AppPreferences.putStrings(
                "com.ozforensics.liveness.sdk.TOKEN" to token,
                "com.ozforensics.liveness.sdk.EXPIRE_TOKEN" to expireToken,
            )
        }
    }

    /**
     * True only when URL, token and expiry are all stored, regardless of whether the expiry has
     * passed.
     */
    fun hasValidSession(): Boolean = AppPreferences.getString("com.ozforensics.liveness.sdk.SERVER_URL") != null &&
            AppPreferences.getString("com.ozforensics.liveness.sdk.TOKEN") != null &&
            AppPreferences.getString("com.ozforensics.liveness.sdk.EXPIRE_TOKEN") != null

    @Throws(OzException::class)
    fun login(
        username: String,
        password: String,
        listener: ResultCallback<String>
    ): Cancellable {
        // The URL is captured now so LoginCallback can detect a change made while the request is
        // in flight.
        val url = config.baseUrl ?: throw OzException("Please set OzConfig with baseURL != null")
        return AuthRepository.login(username, password, LoginCallback(url, listener))
    }

    private class LoginCallback(
        private val url: String,
        private val cb: ResultCallback<String>
    ) : ResultCallback<String> {

        override fun onSuccess(requestId: String) {
            val isTheSameURL = config.baseUrl == url
            val isLogged = hasValidSession()
            // For example, if the base URL changes mid-login, the reset clears the token, and the
            // caller gets "baseURL has been changed during login".
            if (isTheSameURL && isLogged) {
                cb.onSuccess(requestId)
                // The caller is notified before the post-login config fetch starts.
                AbConfigManager.fetchConfigs(isLogin = true)
            } else
                cb.onCancelHandle(
                    OzException(
                        if (isTheSameURL)
                            "Internal auth error"
                        else
                            "baseURL has been changed during login"
                    )
                )

        }

        override fun onCancelHandle(error: OzException) {
            cb.onCancelHandle(error)
        }
    }

    /**
     * Actions are passed by enum name, so renaming a constant changes the string the activity
     * receives.
     */
    fun buildStartIntent(actions: List<LivenessAction>): Intent =
        LivenessCameraActivity.createStartIntent(
            SdkState.context,
            actions.map { it.name }.toTypedArray(),
            config.attemptSettings?.singleCount ?: SdkState.attemptsCount?.single,
            config.attemptSettings?.commonCount ?: SdkState.attemptsCount?.common,
            config.allowDebugVisualization,
            config.livenessErrorCallback
        )

    fun initLicense(licenseSources: List<LicenseSource>, resultCallback: ResultCallback<LicensePayload>?) {
        LicenseManager.init(SdkState.context, licenseSources, resultCallback, LicenseInitCallback)
    }

    /**
     * The boolean is ignored; every invocation reapplies config with a null JSON argument.
     */
    private object LicenseInitCallback : Function1<Boolean, Unit> {
        override fun invoke(isLicenseEmpty: Boolean) {
            AbConfigManager.applyConfigJson(null)
        }
    }

    data class AttemptsSettings(val singleCount: Int, val commonCount: Int) {
        override fun toString(): String =
            "OzAttemptsSettings(singleCount=$singleCount, commonCount=$commonCount)"
    }

    enum class SdkLanguage(val locale: Locale) {
        EN(Locale.ENGLISH),
        RU(Locale.forLanguageTag("ru")),
        KK(Locale.forLanguageTag("kk")),
        HY(Locale.forLanguageTag("hy")),
        KY(Locale.forLanguageTag("ky")),
        TR(Locale.forLanguageTag("tr"));

        companion object
    }

    /**
     * Order and names matter only through their string names in buildStartIntent.
     */
    enum class LivenessAction {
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
        OneShot
    }
}
