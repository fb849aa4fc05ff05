/*
 * Receives the outcome of one SDK call: its result, or the error that ended it.
 */
package com.calnevia.live.core

import com.calnevia.live.core.exceptions.PureLiveException

interface StatusListener<T> {
    fun onSuccess(result: T)

    fun onError(error: PureLiveException)
}
