/*
 * Declares the Retrofit endpoints for folders, media uploads, analyses, authorization and event
 * sessions, and builds the client that serves them. createApi computes device and app identity
 * once, and an interceptor then stamps it as headers on every outgoing request. Most calls take
 * the access token and trace ID as per-call headers, and the enqueue extensions read the trace
 * header back for logging. isAuthorizeUrl tells whether a URL lies under a server's authorization
 * path.
 */
package api.client

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import app.storage.DeviceInfo
import app.callback.SdkState
import com.google.gson.JsonElement
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.AuthRequest
import com.calnevia.live.api.model.AuthResponse
import com.calnevia.live.api.model.EventSessionsRequest
import com.calnevia.live.api.model.FoldersResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.api.model.RefreshTokenRequest
import java.util.concurrent.TimeUnit
import kotlin.text.startsWith
import okhttp3.Authenticator
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ForensicsApi {
    /**
     * The video part supplies its own form name and file name through MultipartBody.Part, while
     * payload is sent as a part named payload.
     */
    @Multipart
    @POST("/api/folders")
    fun createFolderWithFile(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Part video: MultipartBody.Part,
        @Part("payload") payload: RequestBody
    ): Call<FoldersResponse>

    @Multipart
    @POST("/api/folders")
    fun createFolder(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Part("payload") payload: RequestBody
    ): Call<AddFolderResponse>

    @Multipart
    @POST("/api/folders/{folder_id}/media")
    fun uploadMedia(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String,
        @Part video: MultipartBody.Part,
        @Part("payload") payload: RequestBody
    ): Call<List<Media>>

    @GET("/api/folders/{folder_id}/analyses")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    fun getAnalyses(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String
    ): Call<List<AnalysesResponse>>

    @GET("/api/analyses/{analyse_id}")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    fun getAnalysis(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("analyse_id") analyseId: String
    ): Call<AnalysesResponse>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * slash-prefixed paths resolve from the host root. With a base path of /v1/, this becomes
     * /v1/api/authorize/auth, but folders stay at /api/folders.
     */
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    @POST("api/authorize/auth")
    fun authorize(
        @Header("X-Lamb-TraceID") traceId: String,
        @Body body: AuthRequest
    ): Call<AuthResponse>

    /**
     * Unlike the other authorized calls, this sends no trace-ID header, and it passes the current
     * access token as a header alongside the refresh body.
     */
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    @POST("api/authorize/refresh")
    fun refreshToken(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Body body: RefreshTokenRequest
    ): Call<AuthResponse>

    @POST("/api/event_sessions")
    fun sendEventSessions(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Body body: EventSessionsRequest
    ): Call<Unit>

    @DELETE("/api/folders/{folder_id}")
    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    fun deleteFolder(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String
    ): Call<Unit>

    /**
     * Takes no token or trace ID and returns raw JSON, leaving its structure to the caller.
     */
    @GET("/api/ab-testings-configs")
    fun getAbTestingConfigs(): Call<JsonElement>

    @Headers("Content-Type: application/json", "Cache-Control: no-cache")
    @POST("/api/folders/{folder_id}/analyses")
    fun createAnalyses(
        @Header("X-Forensic-Access-Token") authToken: String,
        @Header("X-Lamb-TraceID") traceId: String,
        @Path("folder_id") folderId: String,
        @Body body: AnalysesRequest
    ): Call<List<AnalysesResponse>>

    companion object ApiFactory {

        fun createApi(baseUrl: String, authenticator: Authenticator?): ForensicsApi {
            // Falls back to the manufacturer when the brand is missing
            var brand = DeviceInfo.brand
            if (brand.isEmpty() || brand == "unknown") {
                brand = DeviceInfo.manufacturer
            }
            val model = DeviceInfo.model
            // For example, brand "unknown" with an empty manufacturer and an empty model gives
            // "unknown unknown", and brand "X" with model "Y" gives "X Y".
            val deviceModel = (if (brand.isEmpty()) "unknown" else brand) + " " +
                (if (model.isEmpty()) "unknown" else model)

            val context: Context = SdkState.context
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28; older devices fall back to the deprecated int
            // versionCode, and both are sent as text in the build header.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toString()
            }
            // Each call builds a new OkHttpClient and Retrofit with 90-second connect, read and
            // write timeouts. Authenticator.NONE leaves 401 replies as they are.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                    OkHttpClient.Builder()
                        .addInterceptor {
                            // Runs for every request. deviceModel and the package data are fixed
                            // when the client is built, but the locale is read again each time.
                            // addHeader appends, so a header the request already has is sent
                            // twice.
                            it.request()
                                .newBuilder()
                                .addHeader("X-Lamb-Device-Platform", "android")
                                .addHeader("X-Lamb-Device-OS-Version", Build.VERSION.RELEASE)
                                .addHeader("X-Lamb-Device-Family", deviceModel)
                                .addHeader("X-Lamb-Device-Locale", context.resources.configuration.locale.language)
                                .addHeader("X-Lamb-App-Identifier", context.packageName)
                                .addHeader("X-Lamb-App-Version", packageInfo.versionName.orEmpty())
                                .addHeader("X-Lamb-App-Build", versionCode)
                                .addHeader("X-Lamb-OZSDK-Version", "6.3.1")
                                .addHeader("X-Forensic-SDK-Version", "6.3.1")
                                .addHeader("X-Forensic-SDK-Build", "60301")
                                .addHeader("X-Forensic-SDK-Bundle-ID", context.packageName)
                                .build()
                                .run { it.proceed(this) }
                        }
                        .connectTimeout(90, TimeUnit.SECONDS)
                        .readTimeout(90, TimeUnit.SECONDS)
                        .writeTimeout(90, TimeUnit.SECONDS)
                        .authenticator(authenticator ?: Authenticator.NONE)
                        .build()
                )
                .build()
                .create(ForensicsApi::class.java)
        }

        // A serverUrl path of / gives /api/authorize/, so /api/authorize/refresh matches and
        // /api/folders does not. A path of /v1/ gives /v1/api/authorize/, which fits the relative
        // authorize endpoints. toHttpUrl throws for a malformed serverUrl.
        fun isAuthorizeUrl(serverUrl: String, url: HttpUrl): Boolean {
            val authorize = serverUrl.toHttpUrl()
                .newBuilder()
                .addEncodedPathSegments("api/authorize/")
                .build()
                .encodedPath
            // A plain prefix test on encoded paths, so the host is never compared and any deeper
            // path under the authorize segment also matches.
            return url.encodedPath.startsWith(authorize)
        }

    }

}
