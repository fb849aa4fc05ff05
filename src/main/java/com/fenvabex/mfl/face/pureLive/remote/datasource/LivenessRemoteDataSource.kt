/*
 * Builds the Retrofit client for the liveness backend and exposes its LivenessService, plus
 * helpers for license download, error mapping and multipart form parts. The OkHttp client runs
 * DeviceInfoInterceptor on every call. The base URL is read from the SDK's primary config when an
 * instance is created, so API settings must already exist by then. Call errors pass through
 * ServiceErrorResumer, which uses mapError to turn them into exceptions with localized messages.
 */
package com.fenvabex.mfl.face.pureLive.remote.datasource

import android.content.Context
import com.fenvabex.mfl.R
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.pureLive.remote.service.LivenessService
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LivenessRemoteDataSource(private val context: Context) {

    val retrofit: Retrofit

    init {
        val httpLoggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        val httpClient = OkHttpClient.Builder().apply {
            addInterceptor(DeviceInfoInterceptor())
            // Connecting may take up to 15 s, and each read or write may wait up to 45 s.
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(45, TimeUnit.SECONDS)
            writeTimeout(45, TimeUnit.SECONDS)
        }.build()

        retrofit = Retrofit.Builder()
            .baseUrl(SDK.getInstance().getApiSettings().getPrimaryConfig().baseURL!!.let {
                // Retrofit needs a base URL ending in '/', so one is appended when missing. A null
                // baseURL throws on !!, and an empty one throws on last().
                if (it.last() != '/') {
                    "$it/"
                } else {
                    it
                }
            })
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(httpClient)
            .build()
    }

    /**
     * Declared after the init block, so retrofit is already assigned when this initializer runs;
     * moving it above would read an unassigned property.
     */
    val restApi: LivenessService = retrofit.create(LivenessService::class.java)

    companion object {
        // Volatile, so a reference stored by one thread is visible to others; setting and reading
        // it is left to callers.
        @JvmField
        @Volatile
        var instance: LivenessRemoteDataSource? = null

        @JvmStatic
        fun mapError(owner: LivenessRemoteDataSource, throwable: Throwable): Throwable {
            // IOException, including SocketTimeoutException, passes through unchanged. HTTP codes
            // 0 to 12 become exceptions with localized resource strings. Any other code becomes an
            // exception whose message is the code, so 404 gives "404". Any other throwable gets a
            // generic message.
            return when (throwable) {
                is SocketTimeoutException,
                is IOException -> throwable
                is HttpException -> when (throwable.code()) {
                    0 -> Exception(owner.context.getString(R.string.unknown_error))
                    1 -> Exception(owner.context.getString(R.string.not_allowed_error))
                    2 -> Exception(owner.context.getString(R.string.not_realized_error))
                    3 -> Exception(owner.context.getString(R.string.invalid_structure_error))
                    4 -> Exception(owner.context.getString(R.string.invalid_value_error))
                    5 -> Exception(owner.context.getString(R.string.invalid_type_error))
                    6 -> Exception(owner.context.getString(R.string.auth_not_provided_error))
                    7 -> Exception(owner.context.getString(R.string.auth_invalid_error))
                    8 -> Exception(owner.context.getString(R.string.auth_expired_error))
                    9 -> Exception(owner.context.getString(R.string.auth_forbidden_error))
                    10 -> Exception(owner.context.getString(R.string.not_exist_error))
                    11 -> Exception(owner.context.getString(R.string.external_error))
                    12 -> Exception(owner.context.getString(R.string.database_error))
                    else -> Exception(throwable.code().toString())
                }
                else -> Exception("Something went wrong")
            }
        }
    }

    fun fetchLicenseFile(url: String): Single<Response<ResponseBody>> {
        // The base is normalized the same way as in init, then "sdk/" and url are appended, so a
        // base without a trailing slash still yields base/sdk/url.
        val fullUrlAddress = SDK.getInstance().getApiSettings().getPrimaryConfig().baseURL!!.let {
            if (it.last() != '/') {
                "$it/"
            } else {
                it
            }
        } + "sdk/$url"
        // Errors are first mapped by ServiceErrorResumer; the request runs on the IO scheduler and
        // results arrive on the Android main thread.
        return restApi.getPureLiveLicenseFile(fullUrlAddress)
            .onErrorResumeNext(ServiceErrorResumer<Throwable, Response<ResponseBody>>(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun createFormPart(fileName: String, bytes: ByteArray?, name: String): MultipartBody.Part {
        // Any name other than "image" is sent as video/mp4.
        val mediaType = if (name == "image") "image/jpeg" else "video/mp4"
        return if (bytes != null) {
            val requestFile = bytes.toRequestBody(mediaType.toMediaTypeOrNull(), 0, bytes.size)
            MultipartBody.Part.createFormData(name, fileName, requestFile)
        } else {
            // A null array still yields a part under this name, with an empty body and an empty
            // file name.
            val requestFile = "".toRequestBody(mediaType.toMediaTypeOrNull())
            MultipartBody.Part.createFormData(name, "", requestFile)
        }
    }
}
