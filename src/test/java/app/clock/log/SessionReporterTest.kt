/*
 * Checks SessionReporter as a queue of events that persists. takePending hands out the oldest
 * unacknowledged events in batches and repeats the same batch until acknowledge is called with its
 * id. Events sent through one instance are read back by a new instance after the first is closed.
 */
package app.clock.log

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionReporterTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun batchesHandOutTheOldestEventsUntilTheyAreAcknowledged() {
        val store = SessionReporter(context)
        assertNull(store.takePending())
        for (i in 1..150) store.send(i.toLong(), "event $i")

        // With 150 events queued, the first batch holds events 1 to 100 with hasMore set. After it
        // is acknowledged, the second batch holds 101 to 151, including the event sent while the
        // first batch was still out.
        val first = store.takePending()!!
        assertEquals(100, first.entries.size)
        assertEquals("event 1", first.entries.first())
        assertTrue(first.hasMore)
        // Not acknowledged yet: the same batch again.
        assertEquals(first.entries, store.takePending()!!.entries)

        store.send(151, "event 151")
        store.acknowledge(first.batchId)
        val second = store.takePending()!!
        assertEquals((101..151).map { "event $it" }, second.entries)
        assertFalse(second.hasMore)
        store.acknowledge(second.batchId)
        // Once every batch is acknowledged, takePending returns null again, as it does on an empty
        // store.
        assertNull(store.takePending())
    }

    @Test
    fun eventsOutlastTheStoreThatTookThem() {
        SessionReporter(context).apply { send(1, "kept"); close() }
        assertEquals(listOf("kept"), SessionReporter(context).takePending()!!.entries)
    }
}
