/*
 * Ends recording by releasing whichever recorder the activity's useImageCapture flag selects,
 * with release errors absorbed by runCatching and the field cleared either way.
 */
package app.liveness.camera

import app.clock.log.LogManager

internal class StopRecordingAction(val self: LivenessCameraActivity) : () -> Unit {
    override fun invoke() {
        LogManager.log("FaceCheckKit", "stop record media recorder before")
        if (!self.useImageCapture) {
            // Restores the preview request first.
            self.captureSession.setRepeatingRequest(self.previewRequest, null, self.backgroundHandler)
            self.runCatching { mediaRecorder?.release() }
            self.mediaRecorder = null
        } else {
            self.runCatching { videoRecording?.release() }
            self.videoRecording = null
        }
        LogManager.log("FaceCheckKit", "stop record media recorder after")
    }
}
