/*
 * Runs SdkState.init when the app starts, through androidx.startup's InitializationProvider
 * (declared in the manifest). Where the native key library is missing, init stops at
 * CryptoModule.init: that is logged, the SDK stays uninitialised, and the app still starts.
 */
package app.callback

import android.content.Context
import android.util.Log
import androidx.startup.Initializer

class SdkInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        try {
            SdkState.init(context)
        } catch (e: Throwable) {
            Log.e("LivenessSDK", "SDK start failed: $e")
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
