/*
 * An Action0 that does nothing; the configuration request passes it to doOnSubscribe.
 */
package com.fenvabex.mfl.face.pureLive.remote

import rx.functions.Action0

object NoOpAction : Action0 {
    override fun call() {
        // Intentionally empty
    }
}
