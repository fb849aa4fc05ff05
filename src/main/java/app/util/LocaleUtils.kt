/*
 * Contexts whose resources speak a given language: the SDK's languages for the journal's hint
 * texts, and the configured locale for the capture screen.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import app.callback.LivenessSdk
import java.util.Locale

object LocaleUtils {
    fun createLocalizedContext(context: Context, language: LivenessSdk.SdkLanguage): Context =
        wrapLocale(context, language.locale) ?: context
}

/** A context whose resources use the locale; null when no locale is set, so the context's own apply. */
fun wrapLocale(context: Context, locale: Locale?): Context? {
    locale ?: return null
    val configuration = Configuration(context.resources.configuration)
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration)
}
