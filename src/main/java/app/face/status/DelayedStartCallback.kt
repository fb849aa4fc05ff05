/*
 * Runs the wrapped action's result check whenever it is invoked as a callback.
 */
package app.face.status

internal class DelayedStartCallback(private val action: LivenessAction) : () -> Unit {

    override fun invoke() {
        LivenessAction.checkResult(action)
    }
}
