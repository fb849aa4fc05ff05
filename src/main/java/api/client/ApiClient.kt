/*
 * Wraps the verification server API so that each call needing authorisation first gets a usable
 * access token from refreshAndExecute, then builds its request inside that token callback and
 * passes it to enqueue. A single Session holds the current access token, refresh token and expiry.
 * handleAuthResponse replaces the Session after a login or refresh and reports the new pair to
 * tokenCallback. With the four-argument constructor, TokenAuthenticator also reacts to a rejected
 * response by forcing a refresh on the network thread and retrying once. Exceptions raised while
 * starting a call, including a missing session, are caught in each public method and reported
 * through onCancelHandle rather than thrown.
 */
package api.client

import android.os.SystemClock
import android.util.Log
import app.callback.Cancellable
import app.callback.ResultCallback
import app.action.CaptureType
import app.callback.error.MissingTokenException
import app.callback.error.OzException
import app.clock.log.AnalyticsEvent
import app.storage.DeviceInfo
import app.util.FileHashes
import com.google.gson.JsonElement
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.AuthRequest
import com.calnevia.live.api.model.AuthResponse
import com.calnevia.live.api.model.EventSessionsRequest
import com.calnevia.live.api.model.FoldersResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.api.model.Payload
import com.calnevia.live.api.model.RefreshTokenRequest
import java.util.UUID
import java.util.concurrent.CountDownLatch
import okhttp3.Authenticator
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

open class ApiClient {

    /**
     * Immutable snapshot of the credentials. expireAt is compared with
     * SystemClock.elapsedRealtime(), and a null refreshToken turns refreshing off entirely, so the
     * access token is always handed out unchanged.
     */
    private class Session(
            val access: String,
            val refreshToken: String?,
            val expireAt: Long
    )

    private val baseUrl: String
    /**
     * Created once per reporter. Only the four-argument constructor installs TokenAuthenticator,
     * so only that variant retries rejected requests.
     */
    private val api: ForensicsApi
    /**
     * Receives this reporter and the new access and refresh tokens after every successful login or
     * refresh. It is null for the single-token constructor, which never refreshes.
     */
    private val tokenCallback: ((ApiClient, String, String) -> Unit)?
    @Volatile
    private var session: Session?
    /**
     * The callbacks waiting for the refresh in flight, or null when none is. The server takes each
     * refresh token once, so calls that find a refresh running wait for its answer.
     */
    private var refreshWaiters: MutableList<ResultCallback<String>>? = null

    constructor(baseUrl: String, accessToken: String) {
        this.baseUrl = baseUrl
        this.api = ForensicsApi.createApi(baseUrl, null)
        // The session carries no refresh token, so expireAt 0 is never consulted and every call
        // uses this access token as given.
        this.session = Session(accessToken, null, 0)
        this.tokenCallback = null
    }

    constructor(baseUrl: String, accessToken: String?, expireToken: String?, tokenChangeCallback: ((ApiClient, String, String) -> Unit)) {
        this.baseUrl = baseUrl
        this.api = ForensicsApi.createApi(baseUrl, TokenAuthenticator())
        // A session exists only when both tokens are supplied. Otherwise every token-requiring
        // call fails with MissingTokenException until login succeeds. expireAt 0 lies in the past,
        // so the first call always refreshes: with elapsedRealtime 60000, 0 - 60000 < 5000.
        this.session = if (accessToken != null && expireToken != null) Session(accessToken, expireToken, 0) else null
        this.tokenCallback = tokenChangeCallback
    }

    /**
     * Shared by login and refresh: it validates the response, stores a new Session, notifies
     * tokenCallback and returns the access token for immediate use.
     */
    private fun handleAuthResponse(authResponseData: Pair<AuthResponse, Headers>): String {
        val timeBeforeResponse = SystemClock.elapsedRealtime()

        val accessToken = authResponseData.first.accessToken
        val refreshToken = authResponseData.first.expireToken
        val expiresIn = authResponseData.first.expireDate?.toLong()

        // All three values are required; a partial response leaves the old session untouched and
        // surfaces as OzException to the caller's onCancelHandle.
        if (accessToken == null || refreshToken == null || expiresIn == null)
            throw OzException("No token received")

        // OkHttp returns null for an absent or unparseable Date header, in which case the device
        // wall clock is used instead.
        val serverDate = authResponseData.second.getDate("Date")?.time ?: System.currentTimeMillis()
        val expireAt = expiresIn * 1000 + timeBeforeResponse - serverDate

        // The session is replaced before tokenCallback runs, so anything the callback triggers on
        // this reporter already sees the new tokens.
        session = Session(accessToken, refreshToken, expireAt)
        tokenCallback?.invoke(this, accessToken, refreshToken)
        return accessToken
    }

    /**
     * Calls back with an access token, refreshing first when the stored one is near expiry or
     * forceRefresh is set. It returns the refresh call's Cancellable when a refresh was started,
     * otherwise null. Callers' follow-up requests are started inside the callback, so the
     * Cancellable they return never covers those requests.
     */
    private fun refreshAndExecute(callback: ResultCallback<String>, forceRefresh: Boolean = false): Cancellable? {
        // Thrown synchronously, before any callback, so the public methods' catch blocks turn it
        // into onCancelHandle.
        val currentSession = session ?: throw MissingTokenException()
        currentSession.refreshToken?.let {
            // Refreshes when fewer than 5000 ms remain: with expireAt 100000 and elapsedRealtime
            // 96000, 4000 < 5000, so a refresh starts.
            if (
                    currentSession.expireAt - SystemClock.elapsedRealtime() < 5000 ||
                    forceRefresh
            ) {
                synchronized(this) {
                    refreshWaiters?.let { waiters ->
                        waiters.add(callback)
                        return null
                    }
                    refreshWaiters = mutableListOf(callback)
                }
                try {
                    val call = api.refreshToken(currentSession.access, RefreshTokenRequest(it))
                    val listener = object : ResultCallback<Pair<AuthResponse, Headers>> {

                        override fun onSuccess(data: Pair<AuthResponse, Headers>) {
                            // A refresh response without all three token values becomes
                            // onCancelHandle, and onSuccess is then skipped because token is null.
                            val token = try {
                                handleAuthResponse(data)
                            } catch (e: OzException) {
                                takeRefreshWaiters().forEach { waiter -> waiter.onCancelHandle(e) }
                                null
                            }
                            token?.let {
                                takeRefreshWaiters().forEach { waiter -> waiter.onSuccess(it) }
                            }
                        }

                        override fun onCancelHandle(t: OzException) {
                            takeRefreshWaiters().forEach { waiter -> waiter.onCancelHandle(t) }
                        }
                    }
                    return call.enqueueWithHeaders(RefreshTokenRequest(it), listener, false, true)
                } catch (e: Exception) {
                    // A failure while building or enqueuing the refresh call is reported once, and
                    // no Cancellable is returned.
                    takeRefreshWaiters().forEach { waiter -> waiter.onCancelHandle(OzException(e)) }
                }
                return null
            }
        }
        // Reached when no refresh is needed or there is no refresh token. The callback then runs
        // synchronously on the calling thread before this method returns.
        callback.onSuccess(currentSession.access)
        return null
    }

    private fun takeRefreshWaiters(): List<ResultCallback<String>> = synchronized(this) {
        refreshWaiters.orEmpty().also { refreshWaiters = null }
    }

    /**
     * OkHttp calls authenticate after an authentication challenge such as a 401 response.
     * Returning null gives up and passes that response to the original caller.
     */
    inner class TokenAuthenticator : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            // A rejected login cannot be fixed by refreshing, so no retry is attempted for the
            // authorize endpoint.
            if (ForensicsApi.isAuthorizeUrl(baseUrl, response.request.url)) {
                //Stop endless loop on failed login request
                return null
            }

            // The request was already retried with a refreshed token
            if (response.request.tag(RetryMarker::class.java) != null) return null
            // Written by the refresh callback and read after the latch opens. The latch's
            // countDown and await make the write visible to this thread.
            var retryRequest: Request? = null
            val lock = CountDownLatch(1)
            // forceRefresh is true because the server has already rejected the token, whatever
            // expireAt says. A null session throws MissingTokenException out of authenticate.
            val token = refreshAndExecute(object : ResultCallback<String> {

                override fun onStatusChanged(publicStatus: String) {}

                override fun onSuccess(data: String) {
                    // The retry carries the new token in the same header the API uses and is
                    // tagged, so a second rejection ends at the RetryMarker check above.
                    retryRequest = response.request.newBuilder()
                        .header("X-Forensic-Access-Token", data)
                        .tag(RetryMarker::class.java, RetryMarker)
                        .build()
                    lock.countDown()
                }

                // retryRequest stays null, so the rejected response is delivered unchanged.
                override fun onCancelHandle(t: OzException) {
                    lock.countDown()
                }
            }, true)
            // Blocks until the token refresh has finished
            try {
                // Blocks the OkHttp thread. When no refresh is needed, the callback has already
                // run synchronously and the latch is open.
                lock.await()
            } catch (e: Throwable) {
                // On interruption or any other failure while waiting, the in-flight refresh is
                // cancelled before the exception propagates.
                token?.cancel()
                throw e
            }
            return retryRequest
        }
    }

    /**
     * Used as both the tag type and the tag value, so its presence on a request means it was
     * already retried once.
     */
    private object RetryMarker

    /**
     * Creates a folder whose payload holds only device information, serialised to JSON and sent as
     * a form-data body. The caller learns the result only through callback.
     */
    fun addFolder(callback: ResultCallback<in AddFolderResponse>?): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {
                override fun onSuccess(token: String) {
                    val jsonModel = Payload(
                            folder = null,
                            meta_data = Payload.MetaData(DeviceInfo.instance.toPhoneInfo(), null, null),
                            media = null
                    )
                    val call = api.createFolder(
                            token,
                            UUID.randomUUID().toString(),
                            FileHashes.gson.toJson(jsonModel).toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                    call.enqueue(jsonModel, callback, false)
                }

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }

            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Refreshes if needed, then enqueues api.deleteFolder for folderId with no model and no
     * callback. A refresh failure is only printed, and nothing reports completion.
     */
    fun getFolder(folderId:String): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {
                override fun onSuccess(token: String) {
                    val call = api.deleteFolder(
                        token,
                        UUID.randomUUID().toString(),folderId
                    )
                    call.enqueue(null, null, false)
                }

                override fun onCancelHandle(t: OzException) {
                    t.printStackTrace()
                }

            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    /**
     * Fetches one analysis by analyseId. The same analyseId may be requested repeatedly, because
     * each request gets a fresh random UUID string.
     */
    fun getAnalysis(analyseId:String,callback: ResultCallback<in AnalysesResponse>?): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {
                override fun onSuccess(token: String) {
                    val call = api.getAnalysis(
                        token,
                        UUID.randomUUID().toString(),analyseId
                    )
                    call.enqueue(null, callback, false)
                }

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }

            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * The analyses object is sent as the request body and also passed to enqueue alongside the
     * call.
     */
    fun createAnalyses(folderId:String,analyses: AnalysesRequest, callback: ResultCallback<in List<AnalysesResponse>>?): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {
                override fun onSuccess(token: String) {
                    val call = api.createAnalyses(
                        token,
                        UUID.randomUUID().toString(),folderId,analyses
                    )
                    call.enqueue(analyses, callback, false)
                }

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }

            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Needs no stored session, so it calls authorize directly instead of going through
     * refreshAndExecute. A successful response becomes the new session.
     */
    fun login(email: String, password: String, callback: ResultCallback<in AuthResponse>?): Cancellable? {
        try {
            val authorizeCall = api.authorize(
                    UUID.randomUUID().toString(),
                    AuthRequest(AuthRequest.Credentials(email, password))
            )
            val listener = object : ResultCallback<Pair<AuthResponse, Headers>> {

                override fun onSuccess(data: Pair<AuthResponse, Headers>) {
                    // If the response lacks any token, the caller gets onCancelHandle and the
                    // return skips onSuccess. Otherwise the caller gets the raw AuthResponse after
                    // the session is stored.
                    try {
                        handleAuthResponse(data)
                    } catch (e: OzException) {
                        callback?.onCancelHandle(e)
                        return
                    }
                    callback?.onSuccess(data.first)
                }

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }
            }
            return authorizeCall.enqueueWithHeaders(AuthRequest(AuthRequest.Credentials(email, password)), listener, false, true)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Sends the analytics entries in one request. Unlike the other calls, its callback is wrapped
     * in PairUnwrapCallback and enqueue gets different flags.
     */
    fun sendEvents(entries: List<AnalyticsEvent>, callback: ResultCallback<in Unit>?): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {
                override fun onSuccess(token: String) {
                    val call = api.sendEventSessions(
                            token,
                            UUID.randomUUID().toString(),
                            EventSessionsRequest(entries)
                    )
                    call.enqueueWithHeaders(EventSessionsRequest(entries), PairUnwrapCallback(callback), true, false)
                }

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }
            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Creates a folder and uploads one media file in a single request. Optional meta entries are
     * merged into the serialised JSON rather than into the Payload model.
     */
    fun uploadMediaWithMeta(
        isSelfie: Boolean, mediaData: ByteArray, mediaName: String,
        mediaFileName: String, tag: CaptureType, callback: ResultCallback<in FoldersResponse>?,meta: Map<String, String>?
    ): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }

                override fun onSuccess(token: String) {
                    Log.d(TAG, "URL: $baseUrl")
                    val multipartBody = MultipartBody.Part.createFormData(
                            mediaName, mediaFileName,
                            mediaData.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                    val jsonModel = Payload(
                            folder = null,
                            meta_data = Payload.MetaData(DeviceInfo.instance.toPhoneInfo(), null, null),
                            media = mapOf(
                                    mediaName to if (isSelfie) listOf("video_selfie", tag.value, "orientation_portrait")
                                    else listOf(tag.value)
                            )
                    )
                    val file = FileHashes.gson.toJsonTree(jsonModel).asJsonObject
                    // Meta entries are added only when the serialised tree has a
                    // "folder:meta_data" object; otherwise, or when meta is null, they are
                    // dropped. An entry whose key already exists replaces that property.
                    file.getAsJsonObject("folder:meta_data")?.let { jsonObject ->
                        meta?.forEach { (key, value) ->
                            jsonObject.addProperty(key, value)
                        }
                    }
                    val call = api.createFolderWithFile(
                            token, UUID.randomUUID().toString(), multipartBody,
                            file.toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                    // The body sent includes the merged meta, but enqueue receives jsonModel,
                    // which does not.
                    call.enqueue(jsonModel, callback, false)
                }
            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Like uploadMediaWithMeta but adds the file to the existing folderId, uses the plain
     * serialised payload and returns the resulting media list.
     */
    fun uploadMedia(
            isSelfie: Boolean,
            mediaData: ByteArray,
            mediaName: String,
            mediaFileName: String,
            folderId: String,
            tag: CaptureType,
            callback: ResultCallback<in List<Media>>?
    ): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {

                override fun onSuccess(token: String) {
                    val multipartBody = MultipartBody.Part.createFormData(mediaName, mediaFileName,
                            mediaData.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                    val jsonModel = Payload(
                            folder = null,
                            meta_data = Payload.MetaData(DeviceInfo.instance.toPhoneInfo(), null, null),
                            media = mapOf(
                                    mediaName to if (isSelfie) listOf("video_selfie", tag.value, "orientation_portrait")
                                    else listOf(tag.value)
                            )
                    )
                    val call = api.uploadMedia(
                            token, UUID.randomUUID().toString(), folderId, multipartBody,
                            FileHashes.gson.toJson(jsonModel).toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                    call.enqueue(jsonModel, callback, false)
                }

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }

            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Always creates a folder named "etalon" and always applies the three selfie tags, regardless
     * of the kind of capture.
     */
    fun uploadEtalon(
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        tag: CaptureType,
        callback: ResultCallback<in FoldersResponse>?
    ): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {
                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }

                override fun onSuccess(token: String) {
                    Log.d(TAG, "URL: $baseUrl")
                    val multipartBody = MultipartBody.Part.createFormData(
                        mediaName, mediaFileName,
                        mediaData.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                    val jsonModel = Payload(
                        folder = "etalon",
                        meta_data = Payload.MetaData(
                            DeviceInfo.instance.toPhoneInfo(),
                            null,
                            null
                        ),
                        media = mapOf(
                            mediaName to listOf(
                                "video_selfie",
                                tag.value,
                                "orientation_portrait"
                            )
                        )
                    )
                    val call = api.createFolderWithFile(
                        token, UUID.randomUUID().toString(), multipartBody,
                        FileHashes.gson.toJson(jsonModel).toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    )
                    call.enqueue(jsonModel, callback, false)
                }
            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Requests need no token here, so there is no refresh, and a missing session does not cause a
     * failure.
     */
    fun getInfo(callback: ResultCallback<in JsonElement>?): Cancellable? {
        try {
            return api.getAbTestingConfigs().enqueue(null, callback, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    /**
     * Lists every analysis of folderId after the usual token check; errors reach callback through
     * onCancelHandle.
     */
    fun listAnalyses(folderId:String,callback: ResultCallback<in List<AnalysesResponse>>?): Cancellable? {
        try {
            return refreshAndExecute(object : ResultCallback<String> {

                override fun onSuccess(token: String) {
                    val call = api.getAnalyses(
                        token, UUID.randomUUID().toString(),folderId
                    )
                    call.enqueue(null, callback, false)
                }

                override fun onCancelHandle(t: OzException) {
                    callback?.onCancelHandle(t)
                }

            }, false)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onCancelHandle(OzException(e))
        }
        return null
    }

    companion object {
        /**
         * Log tag for the debug lines that record baseUrl before uploads.
         */
        private const val TAG = "VerificationSDK"
    }
}
