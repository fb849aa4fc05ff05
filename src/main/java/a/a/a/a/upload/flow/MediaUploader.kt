/*
 * Uploads capture items to the analysis server and, when asked, runs analyses on them. The first
 * item creates the folder (with the meta entries), each further item is added to that folder, and
 * then either the uploaded items are handed on or the analyses are started and polled until none
 * is still processing. Every step reports through the task's listeners: the items listener gets the
 * status texts and the uploaded items, the result listener the analysis results; a failure reaches
 * both. The steps live in the small task and listener classes of this package; the functions here
 * take the uploader as their first argument, as those classes call them.
 */
package a.a.a.a.upload.flow

import android.content.Context
import app.action.AnalysisResult
import app.action.CaptureItem
import app.action.CheckType
import app.action.UploadItem
import app.action.UploadResult
import app.callback.Cancellable
import app.callback.LivenessSdk
import app.callback.ResultCallback
import app.callback.SdkState
import app.callback.error.OzException
import app.util.DelayScheduler
import com.calnevia.live.R
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.core.PureLiveLivenessSDK
import java.io.File

internal object MediaUploader {
    val instance: MediaUploader
        get() = this

    val context: Context
        get() = SdkState.context

    /** Time between two reads of a folder's analyses while any of them is still processing. */
    private const val ANALYSES_POLL_MS = 1000L

    enum class Status(private val res: Int, private val imageRes: Int) {
        UPLOAD_STATUS_PROCESSING(R.string.network_upload_status_processing, R.string.network_upload_status_processing_image),
        UPLOAD_STATUS_DONE(R.string.network_upload_status_done, R.string.network_upload_status_done_image),
        ANALYSE_STATUS_PROCESSING(
            R.string.network_video_analyses_status_analyse_is_processing,
            R.string.network_video_analyses_status_analyse_is_processing
        );

        fun resId(): Int = res

        fun resId(item: CaptureItem): Int = if (item is CaptureItem.PhotoItem) imageRes else res
    }

    /** One upload run: its items, the analyses to start after them, its listeners and its progress. */
    class UploadTask(
        val items: List<CaptureItem>,
        val checks: List<CheckType>?,
        private val itemsListener: ResultCallback<List<UploadItem>>?,
        private val resultListener: ResultCallback<List<AnalysisResult>>?
    ) {
        val uploaded = ArrayList<UploadItem>()
        private var folderId: String? = null
        private var cancellable: Cancellable? = null
        @Volatile
        private var cancelled = false

        fun getItemsListener(): ResultCallback<List<UploadItem>>? = itemsListener
        fun getResultListener(): ResultCallback<List<AnalysisResult>>? = resultListener
        fun getFolderId(): String? = folderId
        fun setFolderId(id: String) {
            folderId = id
        }

        fun getCancellable(): Cancellable? = cancellable
        fun setCancellable(request: Cancellable) {
            cancellable = request
        }

        fun isCancelled(): Boolean = cancelled
        fun setCancelled(value: Boolean) {
            cancelled = value
        }
    }

    /** Uploads the items into a new folder; the result holds the folder and the media ids. */
    fun upload(
        media: List<CaptureItem>,
        callback: ResultCallback<UploadResult>?,
        meta: Map<String, String>?
    ): Cancellable {
        lateinit var task: UploadTask
        val itemsListener = object : ResultCallback<List<UploadItem>> {
            override fun onSuccess(result: List<UploadItem>) {
                callback?.onSuccess(UploadResult(task.getFolderId(), result.map { it.mediaId }))
            }

            override fun onStatusChanged(status: String?) {
                callback?.onStatusChanged(status)
            }

            override fun onCancelHandle(exception: OzException) {
                callback?.onCancelHandle(exception)
            }
        }
        task = UploadTask(media, null, itemsListener, null)
        DelayScheduler.schedule({ UploadMediaTask(task, meta.orEmpty()).invoke() }, UnitIgnoreTask)
        return UploadCancelHandler(task)
    }

    /** Uploads the items into a new folder, starts the analyses on it and returns their results. */
    fun upload(
        media: List<CaptureItem>,
        checks: List<CheckType>,
        meta: Map<String, String>?,
        callback: ResultCallback<List<AnalysisResult>>?
    ): Cancellable {
        // The caller hears the status texts from the items listener; results and the failure come
        // through the result listener alone.
        val statusListener = object : ResultCallback<List<UploadItem>> {
            override fun onSuccess(result: List<UploadItem>) {}

            override fun onStatusChanged(status: String?) {
                callback?.onStatusChanged(status)
            }

            override fun onCancelHandle(exception: OzException) {}
        }
        val task = UploadTask(media, checks, statusListener, callback)
        DelayScheduler.schedule({ UploadMediaAndAnalyzeTask(task, meta.orEmpty()).invoke() }, AnalyzeUnitIgnoreTask)
        return UploadAnalyzeCancelHandler(task)
    }

    /** Creates the task's folder with its first item. */
    @Suppress("UNUSED_PARAMETER")
    fun startUpload(uploader: MediaUploader, task: UploadTask, analyze: Boolean, meta: Map<String, String>) {
        val item = task.items.firstOrNull()
            ?: return reportError(uploader, task, OzException("No media to upload", type = OzException.ErrorType.FORMAT))
        DelayScheduler.schedule { UploadStartTask(task).invoke() }
        DelayScheduler.schedule { UploadProcessingStatusTask(task, item).invoke() }
        try {
            val file = mediaFile(item)
            LivenessSdk.service.uploadMediaWithMeta(
                item is CaptureItem.VideoItem, file.readBytes(), mediaName(task), file.name, item.tag!!,
                FolderUploadListener(task, item, item is CaptureItem.VideoItem, meta), meta
            )?.let { task.setCancellable(it) }
        } catch (e: Exception) {
            reportError(uploader, task, OzException(e.message, e, type = OzException.ErrorType.DEVICE))
        }
    }

    /**
     * Records the item just uploaded under its media id, then adds the next item to the folder, or,
     * when none is left, hands on the uploaded items or starts the analyses.
     */
    @Suppress("UNUSED_PARAMETER")
    fun uploadFile(uploader: MediaUploader, task: UploadTask, mediaId: String, item: CaptureItem, isMain: Boolean, meta: Map<String, String>) {
        if (task.isCancelled()) return
        task.uploaded.add(UploadItem(item, mediaId))
        val folderId = task.getFolderId()!!
        val next = task.items.getOrNull(task.uploaded.size)
        val checks = task.checks
        try {
            val request = when {
                next != null -> {
                    DelayScheduler.schedule { UploadProcessingStatusTask(task, next).invoke() }
                    val file = mediaFile(next)
                    LivenessSdk.service.uploadMedia(
                        next is CaptureItem.VideoItem, file.readBytes(), mediaName(task), file.name, folderId, next.tag!!,
                        MediaUploadListener(task, next, next is CaptureItem.VideoItem, meta)
                    )
                }

                checks == null -> {
                    DelayScheduler.schedule(0, UploadSuccessTask(task, task.uploaded.toList()))
                    null
                }

                else -> LivenessSdk.service.createAnalyses(
                    folderId, AnalysesRequest(checks.map { AnalysesRequest.Analysis(it.label) }), AnalysesListener(task)
                )
            }
            request?.let { task.setCancellable(it) }
        } catch (e: Exception) {
            reportError(uploader, task, OzException(e.message, e, type = OzException.ErrorType.DEVICE))
        }
    }

    /** Hands the results on once no analysis is still processing; until then reads them again. */
    fun onResults(uploader: MediaUploader, task: UploadTask, analyses: List<AnalysesResponse>) {
        if (task.isCancelled()) return
        val results = try {
            analyses.map {
                AnalysisResult(
                    it.folderId ?: task.getFolderId(), it.type, it.sourceMedia,
                    AnalysisResult.Resolution.valueOf(it.resolution.orEmpty().uppercase()),
                    it.errorCode, it.errorDetails, it.errorMessage, it.confidenceScore
                )
            }
        } catch (e: IllegalArgumentException) {
            return reportError(uploader, task, OzException("Unknown resolution", e, type = OzException.ErrorType.FORMAT))
        }
        if (results.any { it.resolution == AnalysisResult.Resolution.INITIAL || it.resolution == AnalysisResult.Resolution.PROCESSING }) {
            DelayScheduler.schedule(ANALYSES_POLL_MS, AnalysesStartTask(task))
            return
        }
        DelayScheduler.schedule {
            task.getItemsListener()?.onStatusChanged(null)
            task.getResultListener()?.onSuccess(results)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun reportError(uploader: MediaUploader, task: UploadTask, error: OzException) {
        DelayScheduler.schedule(0, UploadFailureTask(task, error))
    }

    /** The status line for one item, e.g. "Uploading video 2 of 3". */
    @Suppress("UNUSED_PARAMETER")
    fun statusText(uploader: MediaUploader, item: CaptureItem, task: UploadTask, status: Status): String {
        val text = PureLiveLivenessSDK.resourceProvider.getString(context, status.resId(item))
        return "$text ${task.items.indexOf(item) + 1}/${task.items.size}"
    }

    /** The file an item uploads: a video's preferred media when it has one, else the video or photo. */
    private fun mediaFile(item: CaptureItem): File = File(
        when (item) {
            is CaptureItem.VideoItem -> item.preferredMediaPath ?: item.videoPath
            is CaptureItem.PhotoItem -> item.photoPath
        }
    )

    /** The form name of the next media of a task: media_1, media_2, ... */
    private fun mediaName(task: UploadTask): String = "media_${task.uploaded.size + 1}"
}
