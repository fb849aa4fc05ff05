/*
 * Used with onErrorResumeNext, it turns any upstream error into Single.error carrying the result
 * of LivenessRemoteDataSource.mapError, so subscribers see only mapped exceptions.
 */
package com.fenvabex.mfl.face.pureLive.remote.datasource

import com.fenvabex.mfl.face.pureLive.remote.models.ConfigResponse
import okhttp3.ResponseBody
import retrofit2.Response
import rx.Single
import rx.functions.Func1

class ServiceErrorResumer<T, R>(private val dataSource: LivenessRemoteDataSource) :
    Func1<Throwable, Single<out R>> {

    override fun call(throwable: Throwable): Single<out R> =
        Single.error(LivenessRemoteDataSource.mapError(dataSource, throwable))
}

/**
 * Ready-made resumer types for config calls and raw-response calls; only R affects their typing.
 */
typealias ConfigErrorResumer = ServiceErrorResumer<Throwable, ConfigResponse>

typealias LivenessErrorResumer = ServiceErrorResumer<Throwable, Response<ResponseBody>>
