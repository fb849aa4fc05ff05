/*
 * Adapts a headers-aware callback to a plain one: success forwards only the body and drops the
 * headers, errors pass through, and a null delegate ignores both.
 */
package api.client

import app.callback.ResultCallback
import app.callback.error.OzException
import kotlin.Pair
import okhttp3.Headers

internal class PairUnwrapCallback<T>(
    private val delegate: ResultCallback<in T>?
) : ResultCallback<Pair<T, Headers>> {
    override fun onSuccess(result: Pair<T, Headers>) {
        delegate?.onSuccess(result.first)
    }

    override fun onCancelHandle(error: OzException) {
        delegate?.onCancelHandle(error)
    }
}
