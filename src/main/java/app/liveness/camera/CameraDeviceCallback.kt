/*
 * Drives camera startup and failure handling for LivenessCameraActivity. When the device opens,
 * its surfaces are gathered and a capture session is created; once that session is configured, the
 * repeating preview request starts and the activity's session begins. Disconnects close the
 * device, while device errors and session configuration failures are logged and end in
 * shutDown.
 */
package app.liveness.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.SystemClock
import app.clock.log.LogManager
import app.storage.AppPreferences

internal class CameraDeviceCallback(private val cameraActivity: LivenessCameraActivity) : CameraDevice.StateCallback() {

    override fun onOpened(device: CameraDevice) {
        val listener = CaptureSessionCallback(device, cameraActivity)
        // Stored before the session is requested, so the activity holds the device even if session
        // creation throws.
        cameraActivity.cameraDevice = device
        try {
            device.createCaptureSession(
                cameraActivity.initAndCollectSurfaces(),
                listener,
                cameraActivity.backgroundHandler
            )
        } catch (e: Exception) {
            cameraActivity.onError(e)
        }
    }

    override fun onDisconnected(device: CameraDevice) {
        try {
            LogManager.log("FaceCheckKit", "Camera ${cameraActivity.cameraId} has been disconnected")
            device.close()
            cameraActivity.cameraDevice = null
        } catch (e: Exception) {
            cameraActivity.onError(e)
        }
    }

    override fun onError(device: CameraDevice, error: Int) {
        // Only a fatal device error is persisted to preferences; every error, known or not, gets a
        // readable message and triggers shutdown.
        if (error == CameraDevice.StateCallback.ERROR_CAMERA_DEVICE)
            AppPreferences.putBoolean("com.ozforensics.liveness.sdk.KEY_FATAL_DEVICE", true)
        val msg = when (error) {
            CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
            CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
            CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
            CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
            CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
            else -> "Unknown"
        }
        val errorMsg = "Camera ${cameraActivity.cameraId} error: ($error) $msg"
        LogManager.log("FaceCheckKit", errorMsg)
        cameraActivity.shutDown(5, null, errorMsg)
    }

    private class CaptureSessionCallback(
        private val device: CameraDevice,
        private val cameraActivity: LivenessCameraActivity
    ) : CameraCaptureSession.StateCallback() {

        override fun onConfigured(session: CameraCaptureSession) {
            // Stored before anything else so later calls such as StopRecordingAction can reach the
            // session through the activity.
            cameraActivity.captureSession = session
            session.setRepeatingRequest(cameraActivity.previewRequest, null, cameraActivity.backgroundHandler)
            // Stamped with the elapsedRealtime clock before startSession runs.
            cameraActivity.lastFrameTime = SystemClock.elapsedRealtime()
            cameraActivity.actionsDelegate.startSession()
        }

        override fun onConfigureFailed(session: CameraCaptureSession) {
            val errorMsg = "Camera ${device.id} session configuration failed"
            LogManager.log("FaceCheckKit", errorMsg)
            cameraActivity.shutDown(5, null, errorMsg)
        }
    }
}
