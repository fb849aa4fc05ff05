/*
 * Process-wide holder for the SDK's application context and for the settings that AbConfigManager
 * writes after each configuration load. init must run before context is read, because the
 * getter throws otherwise. Oval sizes, attempts, bitrate, resolution and thresholds are read from
 * here by the rest of the SDK, with a fixed fallback for bitrate.
 */
package app.callback

import android.content.Context
import android.util.Size
import app.storage.MediaFiles
import app.util.DelayScheduler
import com.calnevia.live.security.CryptoModule
import com.calnevia.live.security.model.GetABTestingConfigurationResponse

internal object SdkState {

    val instance: SdkState
        get() = this

    /**
     * Stored only once, from the first init call, as the application context.
     */
    private var appContext: Context? = null

    var relativeOvalSizes169: GetABTestingConfigurationResponse.RelativeOvalSizes? = null
    var relativeOvalSizes43: GetABTestingConfigurationResponse.RelativeOvalSizes? = null
    var attemptsCount: GetABTestingConfigurationResponse.AttemptsCount? = null
    var logLevel: LogLevel? = null
    private var bitrate: Int? = null
    var resolution: Size? = null
    var shortActionDuration: Int? = null
    var isSaveFailedActionVideo: Boolean = false
    var isDisallowMultipleOutputs: Boolean = false
    var selfieMaskThreshold: Float? = null
    var selfieGlassesThreshold: Float? = null

    /**
     * Throws until init has run, so reading it too early fails loudly instead of returning null.
     */
    val context: Context
        get() = appContext ?: throw RuntimeException("SDK is not initialized. Most likely, AndroidX App Startup library is misconfigured.")

    /**
     * CryptoModule.init and clearMedia run on every call. Only the first call stores the context
     * and also schedules one more clearMedia through DelayScheduler.
     */
    fun init(context: Context) {
        CryptoModule.init()
        if (appContext == null) {
            appContext = context.applicationContext
            DelayScheduler.schedule(
                {
                    val instance: MediaFiles = MediaFiles
                    val freshContext: Context = context
                    instance.clearMedia(freshContext)
                },
                {}
            )
        }
        val instance: MediaFiles = MediaFiles
        val freshContext: Context = context
        instance.clearMedia(freshContext)
    }

    /**
     * Portrait uses the 16:9 oval sizes and landscape the 4:3 ones. Either may be null when the
     * configuration lacks it.
     */
    fun getRelativeOvalSizes(portrait: Boolean): GetABTestingConfigurationResponse.RelativeOvalSizes? {
        if (portrait) {
            return relativeOvalSizes169
        } else {
            return relativeOvalSizes43
        }
    }

    /**
     * Falls back to 10000000 when no bitrate is configured, so callers always get a number.
     */
    fun getBitrate(): Int? {
        val saved: Int? = bitrate
        if (saved == null) {
            return 10000000
        } else {
            return saved
        }
    }

    fun setBitrate(value: Int?) {
        bitrate = value
    }

    /**
     * Matched against the uppercased log_level text in AbConfigManager.
     */
    enum class LogLevel {
        DEBUG,
        INFO,
        ERROR
    }
}
