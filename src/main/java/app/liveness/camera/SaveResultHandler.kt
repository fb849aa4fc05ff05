/*
 * Handles the still and archive paths produced for a recorded video. It either times the session
 * out or appends a video item to the session's media list and then advances to the next action.
 */
package app.liveness.camera

import app.action.CaptureItem
import app.face.status.LivenessAction
import java.io.File

/** Records a freshly saved video item and drives the session to its next action. */
internal class SaveResultHandler(
    private val zipRequired: Boolean,
    private val controller: LivenessSession,
    private val source: LivenessAction,
    private val file: File,
) : (Pair<String?, String?>) -> Unit {

    override fun invoke(result: Pair<String?, String?>) {
        val (still, archive) = result
        when {
            // A required archive that is missing ends the action by timeout, and nothing is
            // recorded.
            zipRequired && archive == null -> controller.host.actionTimeOut()
            else -> {
                controller.mediaList.add(
                    CaptureItem.VideoItem(
                        tag = source.actionDescriptor,
                        videoPath = file.absolutePath,
                        bestShotPath = still,
                        preferredMediaPath = archive ?: file.absolutePath,
                    )
                )
                // Advancing happens only after the item is added, so the next action sees the
                // updated list.
                controller.runNextAction()
            }
        }
    }
}
