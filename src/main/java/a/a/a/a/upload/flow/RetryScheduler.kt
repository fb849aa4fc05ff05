/*
 * Schedules a configuration fetch after a delay of Fibonacci(retryCount) times 500 ms, capped at
 * 30 s. ConfigListenerAdapter updates the shared retryCount, so each failed fetch lengthens the
 * next wait.
 */
package a.a.a.a.upload.flow

import com.google.gson.JsonElement
import app.callback.Cancellable
import app.callback.LivenessSdk
import app.callback.ResultCallback
import app.util.DelayScheduler

internal object RetryScheduler {
    var retryCount: Int = 0

    fun fetchConfig(reset: Boolean, listener: ResultCallback<JsonElement>): Cancellable? {
        if (reset)
            retryCount = 0

        // Fibonacci back-off: the delay grows with the number of failed attempts, capped at 30 s
        var first = 0
        var second = 1
        var result = first
        // Leaves result at Fibonacci(retryCount), stopping early once the delay reaches the cap.
        // Counts 0, 1, 2, 3 and 4 give 0, 1, 1, 2 and 3,
        // which are delays of 0, 500, 500, 1000 and 1500 ms. A count of 11 gives 89, which the cap
        // cuts to 30000 ms.
        for (i in retryCount downTo 1) {
            if (i == 1) {
                result = second
                break
            }
            result = first + second
            first = second
            second = result
            if (result * 500L >= 30000L)
                break
        }

        return DelayScheduler.postDelayedCancellable(minOf((result * 500).toLong(), 30000L)) {
            try {
                return@postDelayedCancellable LivenessSdk.service.getInfo(ConfigListenerAdapter(listener))
            } catch (e: Exception) {
                // If starting the request throws, it retries one second later and keeps the
                // current count.
                return@postDelayedCancellable DelayScheduler.postDelayedCancellable(1000) {
                    fetchConfig(false, listener)
                }
            }
        }
    }
}
