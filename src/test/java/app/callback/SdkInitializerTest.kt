/*
 * Starts the AndroidX App Startup provider by hand and checks that the SDK's startup runs but
 * stops. It logs a single line under the LivenessSDK tag that names the missing sdk_secrets
 * library, and SdkState.context then throws the misconfiguration message because no context was
 * stored.
 */
package app.callback

import androidx.startup.InitializationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SdkInitializerTest {

    @Test
    fun theAppStartRunsSdkStateInitWhichStopsWithoutTheNativeKeyLibrary() {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.garrimex.androidx-startup")

        val logs = ShadowLog.getLogsForTag("LivenessSDK").map { it.msg }
        assertTrue(logs.toString(), logs.single().contains("sdk_secrets"))
        // runCatching turns the throw into a value, so if nothing is thrown the message compared
        // below is null and the assertion fails.
        val refused = runCatching { SdkState.context }.exceptionOrNull()
        assertEquals("SDK is not initialized. Most likely, AndroidX App Startup library is misconfigured.", refused?.message)
    }
}
