/*
 * Starts Retrofit calls asynchronously, logs request analytics and returns a cancel handle.
 * enqueue wraps the caller's callback so that headers are dropped, then delegates to
 * enqueueWithHeaders. enqueueWithHeaders logs the request unless silent, creates one BooleanRef
 * and hands it to both RequestCallback and CancellableRequest, so a cancel that comes after the
 * answer is ignored.
 */
package api.client

import app.callback.Cancellable
import app.callback.ResultCallback
import app.clock.log.AnalyticsEvent
import app.clock.log.LogManager
import app.storage.DeviceInfo
import com.calnevia.live.api.model.Payload
import kotlin.jvm.internal.Ref
import okhttp3.Headers
import retrofit2.Call

fun <T> Call<T>.enqueue(
    payload: Any?,
    callback: ResultCallback<in T>?,
    silent: Boolean = false
): Cancellable {
    // confidential keeps its default of false here, so calls made through enqueue that are not
    // silent always log request and response bodies in full.
    return enqueueWithHeaders(payload, PairUnwrapCallback(callback), silent)
}

fun <T> Call<T>.enqueueWithHeaders(
    payload: Any?,
    callback: ResultCallback<in Pair<T, Headers>>?,
    silent: Boolean = false,
    confidential: Boolean = false
): Cancellable {
    val silentRequestUrl = request().url.toString()
    val appId = SdkIdentifiers.appId
    val deviceId = SdkIdentifiers.deviceId
    // This is null when the interface method sends no trace-ID header, as with refreshToken and
    // getAbTestingConfigs.
    val traceId = request().header("X-Lamb-TraceID")

    if (!silent) {
        val details = AnalyticsEvent.EventDetails(
            url = silentRequestUrl,
            method = request().method,
            requestBody = if (!confidential) payload else "<<confidential data deleted>>",
            traceId = traceId
        )
        val event = AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.REQUEST)
            .appId(appId)
            .deviceId(deviceId)
            .details(details)
            .build()
        LogManager.enqueue(event)
        LogManager.log("FaceCheckKit", "request $silentRequestUrl started")
    }

    val responded = Ref.BooleanRef()

    enqueue(
        RequestCallback(
            responded = responded,
            silent = silent,
            traceId = traceId,
            appId = appId,
            deviceId = deviceId,
            url = silentRequestUrl,
            callback = callback,
            confidential = confidential
        )
    )

    return CancellableRequest(responded, silentRequestUrl, this)
}

fun DeviceInfo.toPhoneInfo(): Payload.MetaData.PhoneInfo {
    // The fixed version literal matches the SDK-version headers that createApi sets.
    return Payload.MetaData.PhoneInfo(
        manufacturer,
        device,
        model,
        display,
        "6.3.1",
        osVersion
    )
}
