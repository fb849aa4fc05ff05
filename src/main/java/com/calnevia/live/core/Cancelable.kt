/*
 * A handle to work the SDK started for the caller (a login, an upload), which the caller can stop.
 */
package com.calnevia.live.core

interface Cancelable {
    fun cancel()
}
