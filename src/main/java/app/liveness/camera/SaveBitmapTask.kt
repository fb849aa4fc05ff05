/*
 * Extracts the best frame from a liveness action, saves it as a JPEG in the private media
 * directory and, when zipping is enabled, archives it too. It returns the still path and the
 * archive path as a pair, and any step that fails yields nulls.
 */
package app.liveness.camera

import android.content.Context
import android.graphics.Bitmap
import app.callback.SdkState
import app.face.status.LivenessAction
import app.storage.MediaFiles
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/** Extracts a still frame from a liveness action and writes it under `media/`, optionally zipping it. */
internal class SaveBitmapTask(
    private val source: LivenessAction,
    private val zipEnabled: Boolean,
    private val controller: LivenessSession,
) : () -> Pair<String?, String?> {

    override fun invoke(): Pair<String?, String?> = try {
        val frame = source.extractBestFrame()
        val mediaDir = SdkState.context.getDir("media", Context.MODE_PRIVATE)
        val output = File(mediaDir, "${UUID.randomUUID()}.jpg")
        FileOutputStream(output).use { frame.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // An empty output file yields a null path, so zipping is skipped for it.
        val path = output.absolutePath.takeIf { output.length() > 0 }
        val archive = if (zipEnabled && path != null) {
            MediaFiles.zipFiles(controller.host.context, listOf(path))
        } else {
            null
        }
        path to archive
    } catch (e: Exception) {
        null to null
    }
}
