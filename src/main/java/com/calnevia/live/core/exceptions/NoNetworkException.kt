/*
 * The device has no usable network connection.
 */
package com.calnevia.live.core.exceptions

class NoNetworkException : PureLiveException("No internet connection")
