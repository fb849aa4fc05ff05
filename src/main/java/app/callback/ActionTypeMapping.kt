/*
 * Translates between the public LivenessSdk.LivenessAction values and the internal LivenessAction classes
 * that run each face check, in both directions. The two functions are inverses for the eleven
 * listed actions, so a new action needs a branch in each. The first fails to compile without one.
 * The second silently returns null for any LivenessAction class it does not list.
 */
package app.callback

import app.face.status.LivenessAction
import app.face.status.BlinkAction
import app.face.status.LookAtScreenAction
import app.face.status.OneShotAction
import app.face.status.ScanAction
import app.face.status.SmileAction
import app.face.zoom.ZoomInStatus
import app.face.zoom.ZoomOutStatus
import app.liveness.action.head.HeadDownAction
import app.liveness.action.head.HeadLeftAction
import app.liveness.action.head.HeadRightAction
import app.liveness.action.head.HeadUpAction

/**
 * The when has no else, so every LivenessAction value must map to a class here. Callback and
 * params are passed unchanged to the constructor of the chosen LivenessAction.
 */
internal fun LivenessSdk.LivenessAction.toInternalAction(callback: LivenessAction.ActionListener, params: LivenessAction.ActionParams): LivenessAction {
    return when (this) {
        LivenessSdk.LivenessAction.Smile -> SmileAction(callback, params)
        // Zoom actions map to the ZoomInStatus and ZoomOutStatus classes, not to classes ending in
        // Action.
        LivenessSdk.LivenessAction.ZoomIn -> ZoomInStatus(callback, params)
        LivenessSdk.LivenessAction.ZoomOut -> ZoomOutStatus(callback, params)
        LivenessSdk.LivenessAction.EyeBlink -> BlinkAction(callback, params)
        LivenessSdk.LivenessAction.HeadUp -> HeadUpAction(callback, params)
        LivenessSdk.LivenessAction.HeadDown -> HeadDownAction(callback, params)
        LivenessSdk.LivenessAction.HeadLeft -> HeadLeftAction(callback, params)
        LivenessSdk.LivenessAction.HeadRight -> HeadRightAction(callback, params)
        LivenessSdk.LivenessAction.Scan -> ScanAction(callback, params)
        LivenessSdk.LivenessAction.Blank -> LookAtScreenAction(callback, params)
        LivenessSdk.LivenessAction.OneShot -> OneShotAction(callback, params)
    }
}

/**
 * Works by runtime type checks. A LivenessAction subclass that is not listed maps to null rather than
 * throwing.
 */
internal fun LivenessAction.toActionType(): LivenessSdk.LivenessAction? {
    return when (this) {
        is SmileAction -> {
            LivenessSdk.LivenessAction.Smile
        }
        is ZoomInStatus -> {
            LivenessSdk.LivenessAction.ZoomIn
        }
        is ZoomOutStatus -> {
            LivenessSdk.LivenessAction.ZoomOut
        }
        is BlinkAction -> {
            LivenessSdk.LivenessAction.EyeBlink
        }
        is HeadUpAction -> {
            LivenessSdk.LivenessAction.HeadUp
        }
        is HeadDownAction -> {
            LivenessSdk.LivenessAction.HeadDown
        }
        is HeadLeftAction -> {
            LivenessSdk.LivenessAction.HeadLeft
        }
        is HeadRightAction -> {
            LivenessSdk.LivenessAction.HeadRight
        }
        is ScanAction -> {
            LivenessSdk.LivenessAction.Scan
        }
        is LookAtScreenAction -> {
            LivenessSdk.LivenessAction.Blank
        }
        is OneShotAction -> {
            LivenessSdk.LivenessAction.OneShot
        }
        else -> {
            null
        }
    }
}
