/*
 * The licence is missing, unreadable, expired or not validly signed; the message says which.
 */
package com.calnevia.live.core.exceptions

class LicenseException(message: String) : PureLiveException(message)
