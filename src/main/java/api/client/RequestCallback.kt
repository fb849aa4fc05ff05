/*
 * Turns a Retrofit response or transport failure into at most one outcome for a ResultCallback of
 * body and headers, and logs analytics unless silent. A non-null body counts as success. Otherwise
 * the error body is parsed as ErrorResponse, and any exception during parsing becomes a FORMAT
 * error. If neither applies, only a log line is written. Every path sets the shared responded
 * flag, which CancellableRequest reads so it does not cancel a request that has already been
 * answered.
 */
package api.client

import app.callback.ResultCallback
import app.callback.error.OzException
import app.clock.log.AnalyticsEvent
import app.clock.log.LogManager
import app.util.FileHashes
import com.calnevia.live.api.model.ErrorResponse
import kotlin.Pair
import kotlin.jvm.internal.Ref
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RequestCallback<T>(
    private val responded: Ref.BooleanRef,
    private val silent: Boolean,
    private val traceId: String?,
    private val appId: String,
    private val deviceId: String,
    private val url: String,
    private val callback: ResultCallback<in Pair<T, Headers>>?,
    private val confidential: Boolean
) : Callback<T> {
    /**
     * For a 204 or 205, Retrofit gives a null body and no error body, so neither callback method
     * runs and only the "returned nothing" log is written.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // Stays false when there is no callback, so the next branch is tried as well
        var processed = false

        if (body != null) {
            // The flag is set before logging and callbacks, so a cancel issued from inside the
            // callback finds the request already answered and does nothing.
            responded.element = true
            if (!silent) {
                val details = AnalyticsEvent.EventDetails(
                    traceId = traceId,
                    responseBody = if (!confidential) body else "<<confidential data deleted>>"
                )
                val event = AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.RESPONSE)
                    .appId(appId)
                    .deviceId(deviceId)
                    .details(details)
                    .build()
                LogManager.enqueue(event)
                LogManager.log("FaceCheckKit", "request $url success")
            }
            if (callback != null) {
                callback.onSuccess(body to response.headers())
                processed = true
            }
        }

        if (!processed) {
            response.errorBody()?.let { errorBody ->
                responded.element = true
                // string() consumes the error body, so the text is read once here and reused by
                // the parse and by both error paths.
                val errorText = errorBody.string()
                try {
                    // Gson returns null for an empty body, so reading errorMessage then throws and
                    // lands in the catch below as a FORMAT error.
                    val error = FileHashes.gson.fromJson(errorText, ErrorResponse::class.java)
                    if (!silent) {
                        LogManager.reportEvent(
                            error.errorMessage,
                            AnalyticsEvent.EventDetails.ErrorInfo(traceId, error.errorCode),
                            appId,
                            deviceId
                        )
                        LogManager.log("server", "request $url returned error: $errorText")
                    }
                    if (callback != null) {
                        callback.onCancelHandle(
                            OzException(
                                error.errorMessage ?: "Unknown error",
                                null,
                                error.errorCode,
                                url,
                                OzException.ErrorType.API
                            )
                        )
                        processed = true
                    }
                } catch (e: Exception) {
                    // The FORMAT error carries the raw text and the HTTP status code, and nothing
                    // is reported to analytics on this path even when the call is not silent.
                    if (callback != null) {
                        callback.onCancelHandle(
                            OzException(
                                errorText,
                                null,
                                response.code(),
                                type = OzException.ErrorType.FORMAT
                            )
                        )
                        processed = true
                    }
                }
            }
        }

        if (!processed) {
            responded.element = true
            LogManager.log("server", "request $url returned nothing")
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Retrofit also reports a cancelled call here, so a cancelled request is marked answered
        // and its callback receives a DEVICE error.
        responded.element = true
        t.printStackTrace()
        if (!silent) {
            LogManager.reportEvent(
                t.message,
                AnalyticsEvent.EventDetails.ErrorInfo(traceId, null),
                appId,
                deviceId
            )
            LogManager.log("server", "request $url failed with error: ${t.message}")
        }
        callback?.onCancelHandle(
            OzException(
                message = t.message,
                t,
                description = url,
                type = OzException.ErrorType.DEVICE
            )
        )
    }
}
