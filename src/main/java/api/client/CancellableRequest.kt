/*
 * Cancels the underlying call only while the shared responded flag is false; once any response or
 * failure has arrived, cancel does nothing.
 */
package api.client

import app.callback.Cancellable
import app.clock.log.LogManager
import kotlin.jvm.internal.Ref
import retrofit2.Call

internal class CancellableRequest(
    private val responded: Ref.BooleanRef,
    private val url: String,
    private val call: Call<*>
) : Cancellable {
    override fun cancel() {
        if (!responded.element) {
            LogManager.log("FaceCheckKit", "request $url cancelled")
            call.cancel()
        }
    }
}
