package app.clock.log

import app.callback.SdkState
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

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

    @Test
    fun anEmptySnapshotIsZippedWithoutHanging() {
        val zipping = thread(isDaemon = true) {
            LogManager.uploadZipped(AnalyticsEvent.EventType.ACTION_PREPARING_TIMEOUT, ByteArray(0))
        }

        zipping.join(5000)
        assertFalse(zipping.isAlive)
        // The SDK's first use logged a line into this app's log file; the next test gets its own.
        LogManager.reset()
    }
}
