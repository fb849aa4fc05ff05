/*
 * Runs a liveness check as a queue of named actions that it takes from the launching intent,
 * builds one at a time and drives with face-analysis results pushed in by the host. Each action
 * reports back through one shared lazy listener: it starts and stops recording on the host, counts
 * per-action and total attempts on timeout, and debounces hints through a main-thread Handler. A
 * successful action saves its video and, through DelayScheduler, queues the next action. Failed or
 * face-lost attempts can upload their partial video and are retried while the attempt budgets
 * allow. startSession must be called first, and cancelSession or sendCheckFinish emits the single
 * CHECK_FINISH journal event.
 */
package app.liveness.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.annotation.StringRes
import api.client.SdkIdentifiers
import api.client.SessionStore
import app.action.CaptureItem
import app.action.UploadResult
import app.callback.LivenessSdk
import app.callback.ResultCallback
import app.callback.SdkState
import app.callback.toInternalAction
import app.callback.error.OzException
import app.clock.log.AnalyticsEvent
import app.clock.log.LogManager
import app.face.analysis.FaceAnalysisListener
import app.face.status.LivenessAction
import app.face.status.OneShotAction
import a.a.a.a.upload.flow.MediaUploader
import app.util.DelayScheduler
import app.util.LocaleUtils
import com.calnevia.live.R
import com.calnevia.live.widgets.PLOvalView
import java.io.File
import java.util.LinkedList

/**
 * Liveness flow orchestrator.
 *
 * Owns action sequencing, attempt budgets, hint debounce, and recording
 * finalization. This class reacts to face frames pushed to it and issues
 * instructions through [SessionHost].
 */
class LivenessSession(intent: Intent, internal val host: SessionHost) {

    /** Everything the flow needs from its host (UI handles and recording). */
    interface SessionHost {

        val activity: Activity
        val context: Context
        val scenarioSessionId: String
        val ozOval: PLOvalView
        val scanTextView: TextView
        val logCameraInfo: AnalyticsEvent.LogInfo.VideoInfo?

        /**
         * Receives hints only after the debounce in scheduleHint, so consecutive calls are at
         * least the debounce interval apart unless the interval is zero.
         */
        fun showHint(@StringRes hint: Int?)
        /**
         * Gets null rather than an empty list when no successful non-one-shot video was collected.
         */
        fun noMoreActions(media: List<CaptureItem.VideoItem>?)

        /**
         * Called when an action reaches RECORDED. stopRecordAction follows on success, and
         * cancelRecordAction follows on timeout, face loss or session cancel.
         */
        fun startRecordAction(fileName: String)
        fun stopRecordAction()
        fun cancelRecordAction()

        fun actionTimeOut()
        fun attemptsExhausted()
    }

    // Flow state
    private val actionQueue: LinkedList<String> =
        LinkedList(intent.getStringArrayExtra("com.ozforensics.liveness.sdk.ACTIONS")?.toMutableList() ?: emptyList())
    /**
     * A missing or non-positive extra becomes null, which retryCurrentAction treats as no
     * per-action limit.
     */
    private val attemptsLimit: Int? = intent.getIntExtra("com.ozforensics.liveness.sdk.ATTEMPTS", 0).takeIf { it > 0 }
    /**
     * Same rule as attemptsLimit, but this budget counts timeouts across all actions and is never
     * reset.
     */
    private val totalAttempts: Int? = intent.getIntExtra("com.ozforensics.liveness.sdk.TOTAL_ATTEMPTS", 0).takeIf { it > 0 }
    /**
     * Set back to 0 when an action succeeds and increased only on TIMEOUT, so it counts
     * consecutive timeouts of the current action.
     */
    private var attemptCount = 0
    private var totalAttemptCount = 0
    private var currentActionName: String? = null
    /**
     * Replaced by runNextAction and retryCurrentAction. It is null once the queue is exhausted or
     * if the current name is null on retry.
     */
    var currentAction: LivenessAction? = null
        private set
    /**
     * Holds only successful videos of actions that are not OneShotAction, in completion order.
     */
    internal val mediaList = ArrayList<CaptureItem.VideoItem>()
    private var logEnabled = false

    /**
     * Set by the host when the recorded video is 16:9. Actions are built with it as their record
     * flag, which picks the 16:9 relative oval sizes over the 4:3 ones.
     */
    var isLookAtScreen: Boolean
        get() = logEnabled
        set(value) {
            logEnabled = value
        }

    /** The error text of the screen's result, set by the host when it finishes during an action. */
    var errorMessage: String = ""

    // Hints (debounced)
    private var lastHint: Int? = null
    /**
     * The hint most recently scheduled for display, as opposed to lastHint, which is the last hint
     * an action requested.
     */
    private var lastShownHint: Int? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var pendingHintRunnable: Runnable? = null
    /**
     * elapsedRealtime of the last delivered hint. It starts at 0, so the first hint is posted with
     * a negative delay and runs as soon as possible.
     */
    private var lastHintTime = 0L

    // Journal
    private var actionStartTime = SystemClock.elapsedRealtime()
    /**
     * Never reset between actions, so the PREPARING timeout snapshot is uploaded at most once per
     * session.
     */
    private var timeoutReported = false
    /**
     * Guards sendCheckFinish so that CHECK_FINISH is enqueued only once, even if both cancel and
     * an explicit finish occur.
     */
    private var checkFinished = false
    /**
     * Captured at construction, before any poll, so the journal source always lists the full
     * original action queue.
     */
    private val baseJournalInfo = AnalyticsEvent.EventDetails(actionQueue.toList(), SdkIdentifiers.deviceId)
    /**
     * Journal messages for hints are resolved in English regardless of the UI locale.
     */
    private val localizedContext =
        LocaleUtils.createLocalizedContext(SdkState.context, LivenessSdk.SdkLanguage.EN)

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    /** Reports the session start, then starts the first action. */
    fun startSession() {
        // Reports the full queue before runNextAction polls its first entry.
        ActionReporter.report(host.scenarioSessionId, actionQueue, host.logCameraInfo)
        runNextAction()
    }

    /** Tears down any in-flight recording/callbacks and emits a final CheckFinish. */
    fun cancelSession() {
        // Stops the action and cancels the host recording before finalizing it with the CANCELLED
        // reason.
        currentAction?.let { action ->
            action.stop()
            host.cancelRecordAction()
            action.finishRecording(CANCELLED)
            // A partial video is kept only for actions that have left PREPARING, since recording
            // starts at RECORDED.
            if (action.status != LivenessAction.ActionStatus.PREPARING) {
                saveFailedActionVideo()
            }
        }
        pendingHintRunnable?.let(mainHandler::removeCallbacks)
        pendingHintRunnable = null
        // The journal gets "OK" here even though the flow was cancelled. The cancel reason appears
        // only in the recording finalization.
        sendCheckFinish("OK")
    }

    /** Feeds a detected frame to the current action. */
    fun onFrameAnalyzed(
        data: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData,
        jpegArray: ByteArray
    ) {
        // Reports a snapshot once if the action has stayed in PREPARING for at least 10 seconds.
        // For example, an action started at 5000 ms and a frame at 15200 ms gives a delta of 10200
        // and triggers the upload.
        if (!timeoutReported && currentAction?.status == LivenessAction.ActionStatus.PREPARING) {
            val delta = SystemClock.elapsedRealtime() - actionStartTime
            if (delta >= ACTION_PREPARING_TIMEOUT_MS) {
                timeoutReported = true
                LogManager.uploadZipped(AnalyticsEvent.EventType.ACTION_PREPARING_TIMEOUT, jpegArray)
            }
        }
        // A rotation value of 1 is the only case treated as a fitted face; any other value clears
        // the oval state and withholds the frame from the action.
        host.ozOval.setFaceFitted(data.rotation == 1)

        if (data.rotation != 1) {
            actionCallback.onStatusesUpdated(emptyList())
        } else {
            currentAction?.onFaceAnalyzed(data.analyzedSize, data, pureFaceData)
        }
    }

    /**
     * Ends the running action with the screen's result status (and its error text, if any) as the
     * action's finish message.
     */
    fun setResultStatus(status: String) {
        abortAction(if (errorMessage.isEmpty()) status else "$status: $errorMessage")
    }

    /** Aborts the in-flight action with a descriptive message. */
    fun abortAction(message: String) {
        // Ends the action as unsuccessful with the given message. It does nothing when no action
        // is active.
        currentAction?.finishAction(message, false)
    }

    /**
     * Either finishes the flow or builds the next action. For example, with a queue [A, B], the
     * first call builds A, and B is built only after A's success callback runs.
     */
    internal fun runNextAction() {
        if (actionQueue.isEmpty()) {
            currentAction = null
            // The host learns the flow is done from this call, and currentAction is cleared before
            // it runs.
            host.noMoreActions(mediaList.takeIf { it.isNotEmpty() })
            return
        }
        currentActionName = actionQueue.poll()
        val actionParams = LivenessAction.ActionParams(logEnabled)
        // Each new action publishes its id to the shared SessionStore before the action is
        // created.
        SessionStore.instance.sessionId = actionParams.actionId
        currentAction = currentActionName?.let { name ->
            actionStartTime = SystemClock.elapsedRealtime()
            // valueOf throws IllegalArgumentException when the queued string is not a
            // LivenessSdk.LivenessAction constant.
            val action = LivenessSdk.LivenessAction.valueOf(name)
            action.toInternalAction(actionCallback, actionParams)
        }
        host.activity.runOnUiThread { updateOvalWidth() }
    }

    /**
     * A single listener instance is shared by every action this session creates, including
     * retries.
     */
    private val actionCallback: LivenessAction.ActionListener by lazy {
        object : LivenessAction.ActionListener {

            override fun onFaceLost() {
                onFaceCountChanged(0, null)
            }

            /**
             * Remaining counts are the limit minus the used attempts. For example, a limit of 3
             * with 1 timeout gives 2 remaining. Both values are null when a limit is unset.
             */
            override val eventSource: AnalyticsEvent.EventDetails.ActionProgress
                get() = AnalyticsEvent.EventDetails.ActionProgress(
                    attemptsLimit?.minus(attemptCount),
                    attemptsLimit,
                    totalAttempts?.minus(totalAttemptCount),
                    totalAttempts
                )

            override fun onProgress(info: Float) {
                host.ozOval.setRelativeWidth(info)
            }

            override fun onStatusChanged(mode: LivenessAction.ActionStatus) {
                when (mode) {
                    // Recording starts under the action's own video file name, so that
                    // saveVideoAndSubmit and saveFailedActionVideo can locate the file later.
                    LivenessAction.ActionStatus.STARTED -> {
                        val fileName = currentAction?.videoFileName.orEmpty()
                        host.startRecordAction(fileName)
                    }

                    LivenessAction.ActionStatus.SUCCESS -> {
                        // Success resets only the per-action counter. Total attempts keep
                        // accumulating.
                        attemptCount = 0
                        host.stopRecordAction()
                        currentAction?.finishRecording("Success")
                        currentAction?.reportRecordSaved()
                        saveVideoAndSubmit()
                    }

                    LivenessAction.ActionStatus.TIMEOUT -> {
                        // A timeout consumes both budgets before the host is told, so the next
                        // retryCurrentAction sees the updated counts.
                        attemptCount++
                        totalAttemptCount++
                        host.cancelRecordAction()
                        currentAction?.finishRecording("Timeout")
                        saveFailedActionVideo()
                        host.actionTimeOut()
                    }

                    else -> Unit
                }
            }

            override fun onTimeUpdated(ms: Long) {
                host.ozOval.startScan(ms, host.scanTextView)
            }

            override fun onStatusesUpdated(statuses: List<LivenessAction.Hint>) {
                host.ozOval.setFaceFitted(currentAction?.canProceed(statuses) ?: false)
            }

            /**
             * A hint is ignored when it repeats the last request, and also after the action has
             * timed out or overflowed its hints.
             */
            override fun showHint(hint: Int?) {
                if (hint != lastHint &&
                    currentAction?.status != LivenessAction.ActionStatus.TIMEOUT &&
                    currentAction?.status != LivenessAction.ActionStatus.HINTS_OVERFLOW
                ) {
                    lastHint = hint
                    scheduleHint(hint)
                    // Face-position recommendations are journaled only while the action is still
                    // PREPARING.
                    if (currentAction?.status == LivenessAction.ActionStatus.PREPARING) {
                        sendFacePositionRecommendation(hint)
                    }
                }
            }

            override val deviceInfo: AnalyticsEvent.EventDetails
                get() = baseJournalInfo

            override val scenarioSessionId: String
                get() = host.scenarioSessionId
        }
    }

    private fun updateOvalWidth() {
        // 0.55 is the fallback width when no action is active.
        host.ozOval.setRelativeWidth(currentAction?.ovalWidthRatio ?: 0.55f)
    }

    private fun sendFacePositionRecommendation(@StringRes hint: Int?) {
        if (hint == null) return
        // Resolves to null unless the action holds both face data and pure face data.
        val facePosition: Pair<AnalyticsEvent.EventDetails.FacePosition, AnalyticsEvent.EventDetails.FacePosition>? =
            currentAction?.let { action ->
                val face = action.faceData ?: return@let null
                val pure = action.pureFaceData ?: return@let null
                action.buildFaceDataPair(face, pure)
            }
        // Only the first position of the pair goes into the event.
        val eventDetails = AnalyticsEvent.EventDetails(
            message = localizedContext.getString(hint),
            purePosition = facePosition?.first
        )
        val recommendationEvent = AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_FACE_POSITION_RECOMMENDATION)
            .scenarioSessionId(host.scenarioSessionId)
            .actionId(currentAction?.actionId)
            .details(eventDetails)
            .build()
        LogManager.enqueue(recommendationEvent)
    }

    /**
     * The event details carry the actions still queued at call time, not the original list.
     */
    fun sendCheckFinish(message: String) {
        if (!checkFinished) {
            val finishDetails = AnalyticsEvent.EventDetails(
                actionQueue,
                message = message
            )
            val finishEvent = AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.CHECK_FINISH)
                .scenarioSessionId(host.scenarioSessionId)
                .details(finishDetails)
                .build()
            LogManager.enqueue(finishEvent)
            checkFinished = true
        }
    }

    /** Retries the current action if the overall and per-action budgets allow it. */
    fun retryCurrentAction(messageForJournal: String, rotation: Int?) {
        // && binds tighter than ||, so either exhausted budget triggers the host. For example,
        // totalAttempts 5 with totalAttemptCount 5 exhausts the session even if the per-action
        // limit has room.
        if (totalAttempts != null && totalAttemptCount >= totalAttempts || attemptsLimit != null && attemptCount >= attemptsLimit) {
            host.attemptsExhausted()
            return
        }
        // New parameters are derived from the previous action when one exists. restartAction is
        // called on that old action before the replacement is built.
        currentAction = currentActionName?.let { name ->
            val actionParams = currentAction?.let { LivenessAction.ActionParams(it) }
                ?: LivenessAction.ActionParams(logEnabled)
            SessionStore.instance.sessionId = actionParams.actionId
            currentAction?.restartAction(messageForJournal, rotation)
            actionStartTime = SystemClock.elapsedRealtime()
            LivenessSdk.LivenessAction.valueOf(name).toInternalAction(actionCallback, actionParams)
        }
        host.ozOval.setRelativeWidth(currentAction?.ovalWidthRatio ?: 0.55f)
        host.ozOval.setFaceFitted(false)
    }

    /**
     * Invoked with the number of faces found.
     * Drives PREPARING-timeout reporting, face-loss handling and the "more than one face" hint.
     */
    fun onFaceCountChanged(faceCount: Int, jpegArray: ByteArray?) {
        // Unlike onFrameAnalyzed, this check needs a JPEG, so face loss reported through
        // onFaceLost (null bytes) never triggers the upload.
        if (!timeoutReported && jpegArray != null && currentAction?.status == LivenessAction.ActionStatus.PREPARING) {
            val delta = SystemClock.elapsedRealtime() - actionStartTime
            if (delta >= ACTION_PREPARING_TIMEOUT_MS) {
                timeoutReported = true
                LogManager.uploadZipped(AnalyticsEvent.EventType.ACTION_PREPARING_TIMEOUT, jpegArray)
            }
        }

        if (faceCount == 0) {
            currentAction?.let { action ->
                action.refreshHint()
            }
        }
        // After a timeout or hint overflow, face-count changes have no further effect.
        if (currentAction?.status != LivenessAction.ActionStatus.TIMEOUT &&
            currentAction?.status != LivenessAction.ActionStatus.HINTS_OVERFLOW
        ) {
            // Losing the face after PREPARING, for example mid-recording, discards the attempt and
            // retries it. The face count is passed as the rotation argument.
            if (currentAction?.status != LivenessAction.ActionStatus.PREPARING) {
                if (currentAction != null) {
                    currentAction?.finishRecording(FACE_OUT)
                    currentAction?.stop()
                    host.cancelRecordAction()
                    saveFailedActionVideo()
                    host.ozOval.stopScan(host.scanTextView)
                    retryCurrentAction(FACE_OUT, faceCount)
                }
            } else if (faceCount > 1) {
                // The multiple-face hint uses a zero interval, so it ignores the normal gap after
                // the previous hint.
                scheduleHint(R.string.more_than_one_face, 0)
            }
        }
    }

    /**
     * Any pending hint is always cancelled first. If the hint equals the one most recently
     * scheduled, nothing new is posted.
     */
    private fun scheduleHint(@StringRes hint: Int?, interval: Long = HINT_DEBOUNCE_MS) {
        pendingHintRunnable?.let(mainHandler::removeCallbacks)
        pendingHintRunnable = null
        if (hint != lastShownHint) {
            lastShownHint = hint
            val runnable = Runnable { deliverHint(hint) }
            pendingHintRunnable = runnable
            // The delay counts from the last delivered hint. For example, an interval of 250, a
            // last hint at 1000 and now at 1100 give 150 ms. If the result is negative, the
            // runnable runs as soon as possible.
            val deltaTime = interval + lastHintTime - SystemClock.elapsedRealtime()
            mainHandler.postDelayed(runnable, deltaTime)
        }
    }

    private fun deliverHint(@StringRes hint: Int?) {
        pendingHintRunnable = null
        // Stamps the delivery time that the next scheduleHint measures its delay from.
        lastHintTime = SystemClock.elapsedRealtime()
        host.showHint(hint)
    }

    private fun saveVideoAndSubmit() {
        currentAction?.let { livenessAction ->
            val isOneShot = livenessAction is OneShotAction
            val videoDirName = "video"
            // getDir with mode 0 gives a private app directory named with the app_ prefix. The
            // same directory is used for failed videos.
            val videoDir = host.context.getDir(videoDirName, 0).apply {
                if (!exists()) {
                    mkdir()
                }
            }
            val file = File(videoDir, livenessAction.videoFileName).apply {
                if (!exists()) {
                    createNewFile()
                }
                deleteOnExit()
            }
            LogManager.log("OzLivenessSDK", "Video record success: file ${file.name} exists ${file.exists()}, size ${(file.length() / 1024)} KB")
            // Both steps are handed to DelayScheduler. The second one records the media and
            // advances the queue. A recorded action saves its best frame on the way, which goes
            // into the result; a one-shot action adds no video and only advances.
            if (isOneShot) {
                DelayScheduler.schedule(ActionRecordCallback(livenessAction, isOneShot, this), UploadSuccessCallback(isOneShot, this, livenessAction, file))
            } else {
                DelayScheduler.schedule(SaveBitmapTask(livenessAction, false, this), SaveResultHandler(false, this, livenessAction, file))
            }
        }
    }

    private fun saveFailedActionVideo() {
        // This step does nothing unless the SDK flag for saving failed-action videos is set.
        if (SdkState.isSaveFailedActionVideo) {
            val currentAction = currentAction ?: return
            val videoDirName = "video"
            val file = File(host.context.getDir(videoDirName, 0).apply {
                if (!exists()) {
                    mkdir()
                }
            }, currentAction.videoFileName).apply {
                if (!exists()) {
                    createNewFile()
                }
                deleteOnExit()
            }
            // The current wall-clock milliseconds name the failed copy, so separate failures do
            // not overwrite each other.
            val failedVideoDirName = System.currentTimeMillis().toString()
            val failedVideo = File(host.context.getDir(videoDirName, 0).apply {
                if (!exists()) {
                    mkdir()
                }
            }, failedVideoDirName).apply {
                if (!exists()) {
                    createNewFile()
                }
                deleteOnExit()
            }
            // Moves the recording onto the newly created timestamp file, so the action's own file
            // name is free for the retry.
            file.renameTo(failedVideo)
            failedVideo.deleteOnExit()
            // An empty file means nothing was recorded, so no upload or ACTION_FAILED event
            // follows.
            if (failedVideo.length() > 0) {
                LogManager.log("OzLivenessSDK", "Action failed: video recorded ${failedVideo.name}, exists ${failedVideo.exists()}, size ${(failedVideo.length() / 1024)} KB")
                val value = mapOf("debug_type" to AnalyticsEvent.EventType.ACTION_FAILED.value)
                MediaUploader.upload(
                    listOf(CaptureItem.VideoItem(currentAction.actionDescriptor, failedVideo.absolutePath)),
                    UploadCallback(failedVideo, this),
                    value
                )
            }
        }
    }

    /**
     * Runs only action.refreshHint. The flag and session it holds are not read.
     */
    private class ActionRecordCallback(
        private val action: LivenessAction,
        private val isOneShot: Boolean,
        private val session: LivenessSession
    ) : Runnable {
        override fun run() {
            action.refreshHint()
        }
    }

    /**
     * One-shot actions advance the queue without adding a video to the result list.
     */
    private class UploadSuccessCallback(
        private val isOneShot: Boolean,
        private val session: LivenessSession,
        private val action: LivenessAction,
        private val file: File
    ) : Runnable {
        override fun run() {
            if (!isOneShot) {
                session.mediaList.add(CaptureItem.VideoItem(action.actionDescriptor, file.absolutePath))
            }
            session.runNextAction()
        }
    }

    /**
     * A successful upload adds an ACTION_FAILED journal entry with the server folder. A failed
     * upload is only logged.
     */
    private class UploadCallback(
        private val file: File,
        private val session: LivenessSession
    ) : ResultCallback<UploadResult> {
        override fun onSuccess(result: UploadResult) {
            LogManager.log("OzLivenessSDK", "Action failed: video uploaded success ${file.name} to folder ${result.folderId}")
            val failedActionEvent = AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_FAILED)
                .scenarioSessionId(session.host.scenarioSessionId)
                .details(AnalyticsEvent.EventDetails(folderId = result.folderId))
                .build()
            LogManager.enqueue(failedActionEvent)
        }

        override fun onCancelHandle(error: OzException) {
            LogManager.log("OzLivenessSDK", "Action failed: upload error ${file.name}: $error")
        }

        override fun onStatusChanged(status: String) {}
    }

    companion object {
        const val CANCELLED = "Cancelled"

        /** PREPARING beyond this is reported once per session. */
        internal const val ACTION_PREPARING_TIMEOUT_MS = 10_000L

        /** Minimum gap between shown hints. */
        private const val HINT_DEBOUNCE_MS = 250L

        /**
         * Used both as the recording finalization reason and as the journal message passed to the
         * retry.
         */
        private const val FACE_OUT = "Face is out of frame"
    }
}
