/*
 * Unwraps an untyped authentication result into its access token string and forwards it to a
 * String listener; a failure is forwarded unchanged.
 */
package a.a.a.a.upload.flow

import app.callback.ResultCallback
import app.callback.error.OzException
import com.calnevia.live.api.model.AuthResponse

internal class AccessTokenListener(val listener: ResultCallback<String>) : ResultCallback<Any> {

    override fun onStatusChanged(status: String?) { }

    override fun onSuccess(result: Any) {
        val authResponse = result as AuthResponse
        listener.onSuccess(authResponse.accessToken!!)
    }

    override fun onCancelHandle(e: OzException) {
        listener.onCancelHandle(e)
    }
}
