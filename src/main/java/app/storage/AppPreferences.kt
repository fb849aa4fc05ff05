/*
 * Wraps one private SharedPreferences file for boolean and string values. Writes go through the
 * androidx edit helper, which applies changes asynchronously by default.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.callback.SdkState

/** Small SharedPreferences facade backed by a lazily opened singleton instance. */
object AppPreferences {

    /**
     * It opens on first access, so SdkState.context must be set before any call.
     */
    private val prefs: SharedPreferences by lazy {
        SdkState.context.getSharedPreferences("com.calnevia.live", Context.MODE_PRIVATE)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }

    /** Persists any number of string values declared as `key to value` pairs; a null value removes the key. */
    fun putStrings(vararg pairs: Pair<String, String?>) {
        // All pairs go into one editor, so they are applied together.
        prefs.edit {
            pairs.forEach { (key, value) ->
                when (value) {
                    null -> remove(key)
                    else -> putString(key, value)
                }
            }
        }
    }

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    /**
     * A missing or removed key reads as null.
     */
    fun getString(key: String): String? = prefs.getString(key, null)
}
