/*
 * The face liveness server's REST interface, relative to the configured base URL: the SDK
 * configuration for an app's bundle id, the licence file at a full URL, and the liveness check
 * of the captured media, sent as multipart "image" and "video" parts with a part per file name
 * holding the Base64 hash of that file.
 */
package com.fenvabex.mfl.face.pureLive.remote.service

import com.fenvabex.mfl.face.pureLive.remote.models.ConfigResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url
import rx.Single

interface LivenessService {

    @GET("sdk/config")
    fun config(@Query("bundleId") bundleId: String): Single<ConfigResponse>

    @GET
    fun getPureLiveLicenseFile(@Url url: String): Single<Response<ResponseBody>>

    @Multipart
    @POST("sdk/liveness")
    fun checkLiveness(
        @Part media: List<MultipartBody.Part>,
        @PartMap fileHashes: HashMap<String, String>
    ): Single<Response<ResponseBody>>
}
