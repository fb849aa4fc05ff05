/*
 * The body of the login call (api/authorize/auth): the account's e-mail and password.
 */
package com.calnevia.live.api.model

data class AuthRequest(val credentials: Credentials) {
    data class Credentials(val email: String, val password: String)
}
