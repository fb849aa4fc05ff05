/*
 * A licence that can't be used: missing, unreadable, badly formed, expired or not signed by the
 * licence key. extMessage is the reason as LicenseManager reports it for each source.
 */
package com.calnevia.live.security.exception

class LicenseException(val extMessage: String) : Exception(extMessage)
