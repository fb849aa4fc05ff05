/*
 * The body of a failed call: the server's message and error code.
 */
package com.calnevia.live.api.model

data class ErrorResponse(val errorMessage: String? = null, val errorCode: Int? = null)
