/*
 * The error a StatusListener receives: the message, cause, code and description of the SDK's
 * error, and whether the device, the data's format or the server's API failed.
 */
package com.calnevia.live.core.exceptions

open class PureLiveException(
    message: String? = null,
    cause: Throwable? = null,
    val code: Int? = null,
    val description: String? = null,
    val type: Type = Type.DEVICE
) : Exception(message, cause) {

    enum class Type {
        DEVICE, FORMAT, API
    }
}
