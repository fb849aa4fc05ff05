/*
 * Logs in with the SDK's API client: the login call's reply is reduced to its access token by
 * AccessTokenListener, and the client keeps the session it returned. The login in flight is held,
 * so clear can cancel it.
 */
package api.client.auth

import a.a.a.a.upload.flow.AccessTokenListener
import app.callback.Cancellable
import app.callback.LivenessSdk
import app.callback.ResultCallback

internal object AuthRepository {

    private var pending: Cancellable? = null

    fun login(username: String, password: String, listener: ResultCallback<String>): Cancellable {
        // The client reports a call it could not start through the listener and returns null.
        val request = LivenessSdk.service.login(username, password, AccessTokenListener(listener)) ?: Cancellable { }
        pending = request
        return request
    }

    fun clear() {
        pending?.cancel()
        pending = null
    }
}
