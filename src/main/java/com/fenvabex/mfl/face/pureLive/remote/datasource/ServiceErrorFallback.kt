/*
 * An Rx error handler that replaces any failure with a Single failing with the exception from
 * LivenessRemoteDataSource.mapError.
 */
package com.fenvabex.mfl.face.pureLive.remote.datasource

import rx.Single
import rx.functions.Func1

class ServiceErrorFallback<T, R>(private val dataSource: LivenessRemoteDataSource) :
    Func1<Throwable, Single<out R>> {

    override fun call(throwable: Throwable): Single<out R> =
        Single.error(LivenessRemoteDataSource.mapError(dataSource, throwable))
}
