package app.clock.log

import app.callback.SdkState
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogManagerTest {

    // SdkState.init stops at the missing native key library, so the test stands behind it and
    // gives the SDK its context itself.
    private val appContext = SdkState::class.java.getDeclaredField("appContext").apply { isAccessible = true }

    @Before
    fun setContext() = appContext.set(SdkState, RuntimeEnvironment.getApplication())

    @After
    fun clearContext() = appContext.set(SdkState, null)

    @Test
    fun aLoggedLineReachesTheLogFile() {
        LogManager.log("LogManagerTest", "camera opened")

        val deadline = System.currentTimeMillis() + 5000
        var log = LogManager.readLogFile()
        while (!log.contains("camera opened") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            log = LogManager.readLogFile()
        }
        assertTrue(log, log.lines().any { it.contains("LogManagerTest: [") && it.endsWith("camera opened") })
    }
}
