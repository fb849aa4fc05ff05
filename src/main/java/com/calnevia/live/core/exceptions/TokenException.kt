/*
 * The call needs an access token and there is none: log in first.
 */
package com.calnevia.live.core.exceptions

class TokenException : PureLiveException("Token is null. Please execute login and receive token")
