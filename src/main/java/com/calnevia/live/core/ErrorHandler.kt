/*
 * Receives an error that the SDK hit while it worked on the caller's behalf.
 */
package com.calnevia.live.core

interface ErrorHandler {
    fun onError(throwable: Throwable)
}
