/*
 * Reduces a ResultCallback outcome to one Boolean on the given queue: true on success, false on
 * cancel. Status changes are ignored.
 */
package app.clock.log

import app.callback.ResultCallback
import app.callback.error.OzException
import java.util.concurrent.ArrayBlockingQueue

class StatusListener2(val statusQueue: ArrayBlockingQueue<Boolean>) :
    ResultCallback<Unit> {
    override fun onCancelHandle(error: OzException) {
        statusQueue.put(false)
    }

    override fun onStatusChanged(status: String) {
    }

    override fun onSuccess(result: Unit) {
        statusQueue.put(true)
    }
}
