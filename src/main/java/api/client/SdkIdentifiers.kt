/*
 * The app and device identifiers that request and response events carry: the host app's package
 * name and the device's Android id.
 */
package api.client

import android.provider.Settings
import app.callback.SdkState

internal object SdkIdentifiers {
    val appId: String by lazy { SdkState.context.packageName }

    val deviceId: String by lazy {
        Settings.Secure.getString(SdkState.context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
    }
}
