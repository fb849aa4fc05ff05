/*
 * Drives DelayScheduler against Robolectric's paused main looper. It covers delayed and immediate
 * posts, background work whose result returns on the main thread, and cancellation both before and
 * after a post has run.
 */
package app.util

import android.os.Looper
import app.callback.Cancellable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DelaySchedulerTest {

    private val main = shadowOf(Looper.getMainLooper())

    @Test
    fun delayedPostsRunOnTheMainThreadOnlyOnceTheirDelayHasPassed() {
        val ran = ArrayList<String>()
        DelayScheduler.schedule(500) { ran.add("late") }
        DelayScheduler.schedule { ran.add("now") }

        // At 499 ms only the undelayed post has run. The 500 ms post runs once the clock reaches
        // its full delay.
        main.idleFor(Duration.ofMillis(499))
        assertEquals(listOf("now"), ran)
        main.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("now", "late"), ran)
    }

    @Test
    fun backgroundWorkHandsItsResultToTheMainThread() {
        var result: String? = null
        var resultThread: Thread? = null
        // The work returns its own thread's name, so the result shows the work ran on a thread
        // named DelayScheduler while the callback records the main thread.
        DelayScheduler.schedule({ Thread.currentThread().name }, {
            result = it
            resultThread = Thread.currentThread()
        })

        val deadline = System.currentTimeMillis() + 5000
        // The result is posted to the main looper, which Robolectric runs only when idled, so the
        // loop idles it until the result arrives or 5 s pass.
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            main.idle()
        }
        assertEquals("DelayScheduler", result)
        assertSame(Looper.getMainLooper().thread, resultThread)
    }

    @Test
    fun aCancelledPostNeverRunsAndACancelAfterItRanStopsTheWorkItStarted() {
        var ran = false
        // Cancelled before its 100 ms delay, the block never runs, even after 200 ms of idling.
        DelayScheduler.postDelayedCancellable(100) { ran = true; null }.cancel()
        main.idleFor(Duration.ofMillis(200))
        assertFalse(ran)

        var workCancelled = false
        val post = DelayScheduler.postDelayedCancellable(100) {
            object : Cancellable {
                override fun cancel() { workCancelled = true }
            }
        }
        // After 100 ms the block has run and returned its Cancellable. A later cancel() of the
        // post is passed on to that Cancellable.
        main.idleFor(Duration.ofMillis(100))
        post.cancel()
        assertTrue(workCancelled)
    }
}
