/*
 * The frame conversion thread's body: it runs the queued conversions one after another, for as
 * long as the process lives.
 */
package app.liveness.image

import java.util.concurrent.LinkedBlockingQueue

internal class ImageProcessingLoop : () -> Unit {
    override fun invoke() {
        while (true) {
            jobs.take().run()
        }
    }

    companion object {
        val jobs = LinkedBlockingQueue<Runnable>()
    }
}
