/*
 * Holds the SDK's user-set options, each stored in a ConfigDelegate. Every assignment after
 * construction reports to the observer which ConfigField it touched and whether the value actually
 * changed, so the owner can react to base URL, token or locale changes.
 */
package app.callback

import app.clock.log.LoggingConfig
import app.oz.customization.Customization
import java.util.Locale
import kotlin.reflect.KProperty

internal class LivenessConfig(
    initialBaseUrl: String?,
    observer: (LivenessConfig, ConfigField, Boolean) -> Unit
) {

    var baseUrl: String? by ConfigDelegate(initialValue = null, field = ConfigField.BASE_URL)

    var permanentAccessToken: String? by ConfigDelegate(initialValue = null, field = ConfigField.PERMANENT_ACCESS_TOKEN)

    /**
     * A delegate created without a field argument reports ConfigField.OTHER, as do the remaining
     * untagged properties.
     */
    var attemptSettings: LivenessSdk.AttemptsSettings? by ConfigDelegate(initialValue = null)

    var currentLocale: Locale? by ConfigDelegate(initialValue = null, field = ConfigField.LOCALIZATION)

    var customization: Customization by ConfigDelegate(initialValue = Customization())

    var allowDebugVisualization: Boolean by ConfigDelegate(initialValue = false)

    var logging: LoggingConfig by ConfigDelegate(initialValue = LoggingConfig())

    var useMainCamera: Boolean by ConfigDelegate(initialValue = false)

    var livenessErrorCallback: ErrorCallback? by ConfigDelegate(initialValue = null)

    init {
        baseUrl = initialBaseUrl
    }

    // Set only after the initial base URL, so that assignment does not notify the observer
    private val observer: ((LivenessConfig, ConfigField, Boolean) -> Unit)? = observer

    fun updatePermanentAccessToken(token: String?) {
        permanentAccessToken = token
    }

    enum class ConfigField {
        BASE_URL,
        PERMANENT_ACCESS_TOKEN,
        LOCALIZATION,
        OTHER,
    }

    private class ConfigDelegate<T>(
        initialValue: T,
        private val field: ConfigField = ConfigField.OTHER
    ) {
        private var value: T = initialValue

        operator fun getValue(config: LivenessConfig, property: KProperty<*>): T {
            return value
        }

        operator fun setValue(config: LivenessConfig, property: KProperty<*>, newValue: T) {
            // Compares with equals. Assigning an equal value still notifies, with changed set to
            // false.
            val changed: Boolean = value != newValue
            value = newValue
            // During construction observer is still null, so the initial baseUrl assignment
            // reaches no one.
            config.observer?.invoke(config, field, changed)
        }
    }
}
