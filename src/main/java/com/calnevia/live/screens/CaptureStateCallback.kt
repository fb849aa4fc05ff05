/*
 * Handles the result of configuring a camera capture session for the liveness activity: a failure
 * is logged and ends the activity with code 5, and a success stores the session, starts the
 * repeating preview request and starts the activity's session.
 */
package com.calnevia.live.screens

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.SystemClock
import app.clock.log.LogManager
import app.liveness.camera.LivenessCameraActivity

internal class CaptureStateCallback(
    private val device: CameraDevice,
    private val activity: LivenessCameraActivity
) : CameraCaptureSession.StateCallback() {
    override fun onConfigureFailed(session: CameraCaptureSession) {
        val error = "Camera ${device.id} session configuration failed"
        LogManager.instance.log("AcmeFaceKit", error)
        activity.shutDown(
            5, null, error
        )
    }

    override fun onConfigured(session: CameraCaptureSession) {
        // Start preview
        activity.apply {
            this.captureSession = session
            session.setRepeatingRequest(
                previewRequest, null, backgroundHandler
            )
            // elapsedRealtime is monotonic, so later time differences are unaffected by wall-clock
            // changes.
            lastFrameTime = SystemClock.elapsedRealtime()
            actionsDelegate.startSession()
        }
    }
}
