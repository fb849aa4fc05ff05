/*
 * Runs the SDK's work on the main thread, now or after a delay, and background work on one
 * worker thread whose result is then handed to the main thread.
 */
package app.util

import android.os.Handler
import android.os.Looper
import app.callback.Cancellable
import java.util.concurrent.Executors

object DelayScheduler {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "DelayScheduler").apply { isDaemon = true } }

    fun schedule(delayMs: Long = 0, block: () -> Unit) {
        mainHandler.postDelayed(block, delayMs)
    }

    /** Runs background on the worker thread, then main with its result on the main thread. */
    fun <T> schedule(background: () -> T, main: (T) -> Unit) {
        worker.execute {
            val result = background()
            mainHandler.post { main(result) }
        }
    }

    fun schedule(background: Runnable, main: Runnable) {
        schedule({ background.run() }, { main.run() })
    }

    /**
     * Runs block on the main thread after the delay. Cancelling before then drops it; cancelling
     * after it ran cancels the work it returned.
     */
    fun postDelayedCancellable(delayMs: Long, block: () -> Cancellable?): Cancellable {
        return object : Cancellable, Runnable {
            private var started: Cancellable? = null
            private var cancelled = false

            override fun run() {
                if (!cancelled) started = block()
            }

            override fun cancel() {
                cancelled = true
                mainHandler.removeCallbacks(this)
                started?.cancel()
            }
        }.also { mainHandler.postDelayed(it, delayMs) }
    }
}
