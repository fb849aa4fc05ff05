/*
 * Runs one liveness step as a status machine driven by per-frame face analysis. Each frame goes
 * into onFaceAnalyzed, which turns geometry and scores into Hint markers and picks one on-screen
 * hint by priority. While PREPARING, it waits for more than 800 ms of unbroken readiness before
 * startRecording moves the action to STARTED. A subclass's isStatusValid decides when STARTED
 * becomes COMPLETED, and checkResult, first scheduled 500 ms after recording starts, turns that
 * into SUCCESS or TIMEOUT and calls finishAction. Analytics events are queued through LogManager,
 * and flags keep record-finish and finish from being reported twice.
 */
package app.face.status

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.util.Size
import android.util.SizeF
import androidx.annotation.StringRes
import app.action.CaptureType
import app.callback.LivenessSdk
import app.callback.SdkState
import app.callback.toActionType
import app.clock.log.AnalyticsEvent
import app.clock.log.LogManager
import app.face.analysis.FaceAnalysisListener
import app.util.DelayScheduler
import app.util.FileHashes
import com.calnevia.live.R as UiR
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.math.abs

/**
 * Represents a single liveness action: tracks face state, quality hints,
 * enforces timing/quality rules, and reports its recording events.
 */
abstract class LivenessAction(
    protected val listener: ActionListener,
    parameters: ActionParams,
) {
    /**
     * Set only when recording starts; checkResult measures both the success window and the timeout
     * from this elapsedRealtime stamp.
     */
    protected var startTimeMs = 0L
        private set
    var status: ActionStatus = ActionStatus.PREPARING
        /**
         * The listener is told and the log written before the field is assigned, so reading status
         * inside onStatusChanged still gives the previous value.
         */
        protected set(value) {
            listener.onStatusChanged(value)
            LogManager.instance.log(
                "OzLivenessSDK",
                javaClass.simpleName + ": mode changed to: $value"
            )
            field = value
        }
    val actionId: String = parameters.actionId
    private val videoBaseName: String = parameters.videoBaseName
    protected abstract val startHintResId: Int
    open val isQuickAction = false
    open val isLookAtScreen = false
    private val recordVideo = parameters.recordVideo
    private var recordStarted = false
    private var recordFinished = false
    private var finishReported = false
    open val faceSizeScale = 1f
    /**
     * Target face width as a fraction of the frame; falls back to 0.55 when SdkState returns no
     * relative oval sizes for this recording mode.
     */
    open val ovalWidthRatio: Float = SdkState.instance.getRelativeOvalSizes(recordVideo)?.default ?: 0.55f
    open val qualityThreshold = 0.95f
    open val targetQuality = 0.98f

    /**
     * Long.MAX_VALUE means no ready frame has been seen yet; otherwise it holds the
     * elapsedRealtime of the first frame in the current ready streak.
     */
    private var stableSince = Long.MAX_VALUE
    /**
     * Stays null until startRecording, and checkFacePosition does nothing while it is null, so
     * position checks only run once recording has begun.
     */
    private var lastFaceRect: RectF? = null
    /**
     * Presentation timestamp of the last frame analysed while STARTED; reset to -1 when recording
     * starts and used by extractBestFrame.
     */
    private var lastBestFramePtsUs = 0L
    var faceData: FaceAnalysisListener.FaceData? = null
        private set
    var pureFaceData: FaceAnalysisListener.FaceData? = null
        private set
    abstract val actionDescriptor: CaptureType
    /**
     * Set by stop(); checkResult returns at once when it is true, without scheduling another
     * check.
     */
    private var stopped = false

    /**
     * The status initializer does not go through the custom setter, so PREPARING is reported to
     * the listener here by hand, after the ACTION_START event is queued and the not-centered hint
     * is scheduled 10 ms out.
     */
    init {
        LogManager.instance.enqueue(
            AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_START)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    AnalyticsEvent.EventDetails(
                        deviceId = listener.deviceInfo.deviceId,
                        actionType = toActionType()?.name.orEmpty(),
                        source = listener.eventSource
                    )
                )
                .build()
        )
        LogManager.instance.log("OzLivenessSDK", javaClass.simpleName + ": started")
        DelayScheduler.schedule(10) {
            listener.showHint(UiR.string.action_hint_not_centered)
        }
        listener.onStatusChanged(ActionStatus.PREPARING)
    }

    /**
     * Subclass rule, checked on every frame while STARTED; returning true moves the action to
     * COMPLETED.
     */
    protected abstract fun isStatusValid(
        faceData: FaceAnalysisListener.FaceData,
        statuses: List<Hint>
    ): Boolean

    /**
     * The same name is used by extractBestFrame and by the MD5 step in finishAction, so both touch
     * the same file in the private "video" directory.
     */
    val videoFileName: String
        get() = "$videoBaseName.mp4"

    /**
     * Creates the directory and an empty file when they are missing, marks the file for deletion
     * on JVM exit, and reads the frame at lastBestFramePtsUs; createNewFile can throw the declared
     * IOException.
     */
    @Throws(IOException::class)
    fun extractBestFrame(): Bitmap {
        val retriever = MediaMetadataRetriever()
        try {
            val videoFile = File(
                SdkState.instance.context.getDir("video", Context.MODE_PRIVATE).apply { if (!exists()) mkdir() },
                videoFileName
            )
            if (!videoFile.exists()) videoFile.createNewFile()
            videoFile.deleteOnExit()
            retriever.setDataSource(videoFile.absolutePath)
            return retriever.getFrameAtTime(lastBestFramePtsUs) ?: throw IOException("No frame at $lastBestFramePtsUs us in $videoFileName")
        } finally {
            retriever.release()
        }
    }

    /**
     * Calls onFaceLost when the face drifts after recording began, unless the action already ended
     * by TIMEOUT or HINTS_OVERFLOW.
     */
    private fun checkFacePosition(previewSize: Size, faceData: FaceAnalysisListener.FaceData) {
        if (status == ActionStatus.TIMEOUT || status == ActionStatus.HINTS_OVERFLOW) return
        if (lastFaceRect == null) return
        val bounds = faceData.boundingBox

        // Once recording has started the face must stay centered, large enough and facing forward
        val isCentered =
            abs(bounds.centerX() - previewSize.width / 2) / previewSize.width < 0.15f && abs(
                bounds.centerY() - previewSize.height / 2
            ) / previewSize.height < 0.15f

        // Head-turn actions skip this check, since the head is meant to move; other actions need
        // |faceScore| under 25.5 and a mouthScore whose value and reciprocal both stay under their
        // limits.
        val isHeadCorrectHorizontally =
            if (toActionType() in arrayOf(
                    LivenessSdk.LivenessAction.HeadDown,
                    LivenessSdk.LivenessAction.HeadUp,
                    LivenessSdk.LivenessAction.HeadRight,
                    LivenessSdk.LivenessAction.HeadLeft
                )
            ) true else abs(faceData.faceScore) < 25.5f && faceData.mouthScore < 1.536f && 1 / faceData.mouthScore < 1.092f

        // Fires when the scaled face width drops under a quarter of the frame: a 180 px face in
        // 640 px gives 180*0.79/640 ≈ 0.222, so onFaceLost is called.
        val isMoveAwayCondition = bounds.width() * 0.79f / previewSize.width < 0.25f

        if (!isCentered || isMoveAwayCondition || !isHeadCorrectHorizontally) {
            listener.onFaceLost()
        }
    }

    /**
     * Entry point for each analysed frame. statusesFromDescedants lets subclasses add their own
     * hints, and MoveEvenCloser and MoveEvenAway can only come from there, because this method
     * never adds them itself.
     */
    open fun onFaceAnalyzed(
        analyzedSize: Size,
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData,
        statusesFromDescedants: List<Hint?> = emptyList()
    ) {
        val bounds = faceData.boundingBox
        checkFacePosition(analyzedSize, faceData)
        // This centering test is stricter than in checkFacePosition, at 0.075 of each dimension: a
        // center at x=360 in 640 px gives 40/640 = 0.0625, so FaceDetected is added.
        val isCentered =
            abs(bounds.centerX() - analyzedSize.width / 2) / analyzedSize.width < 0.75f / 10 && abs(
                bounds.centerY() - analyzedSize.height / 2
            ) / analyzedSize.height < 0.75f / 10
        // When smileScore is missing, it is filled with the 0.075 centering tolerance, and
        // scaledSize with the measured center offsets, so buildFaceDataPair can report them.
        if (faceData.smileScore == null) {
            faceData.smileScore = (0.75f / 10)
            faceData.scaledSize = SizeF(
                abs(bounds.centerX() - analyzedSize.width / 2) / analyzedSize.width,
                abs(bounds.centerY() - analyzedSize.height / 2) / analyzedSize.height
            )
        }
        // With default oval 0.55 and scale 1, the allowed band is ±0.07: a 520 px face in 640 px
        // gives 0.642-0.55 = 0.092, which means MoveAway; 380 px gives 0.469, 0.081 short, which
        // means MoveCloser; 500 px gives 0.617, inside the band.
        val isMoveAwayCondition =
            bounds.width() * 0.79f / analyzedSize.width - ovalWidthRatio > faceSizeScale * 0.07f
        val isMoveCloserCondition =
            ovalWidthRatio - bounds.width() * 0.79f / analyzedSize.width > faceSizeScale * 0.07f
        // When rightEyeScore is missing, it is filled with the size tolerance and leftEyeScore
        // with the scaled face width, which are the two values the move conditions above compare.
        if (faceData.rightEyeScore == null) {
            faceData.rightEyeScore = faceSizeScale * 0.07f
            faceData.leftEyeScore = bounds.width() * 0.79f / analyzedSize.width
        }

        this.faceData = faceData
        this.pureFaceData = pureFaceData

        // Each condition adds one Hint singleton. Null scores fall back to defaults that never
        // trigger: blinkScore 0, mouthOpenScore 0, headPitch 1, leftEyeOpen 250.
        val isBlurry = faceData.landmarkX < 0.15 || faceData.landmarkY < 0.15
        val isLookStraight = abs(faceData.faceScore) < 15f && (1 / faceData.mouthScore > 96 / 100.0 || faceData.mouthScore > 84 / 100.0)
        val statuses = statusesFromDescedants.filterNotNull() +
            listOfNotNull(
                if (isCentered) FaceDetected else null,
                if (isMoveAwayCondition) MoveAway else null,
                if (isMoveCloserCondition) MoveCloser else null,
                if (isLookStraight) LookStraight else null,
                if (isBlurry) EyesClosed else null,
                if ((faceData.blinkScore ?: 0f) > qualityThreshold) Mask else null,
                if ((faceData.mouthOpenScore ?: 0f) > targetQuality) Glasses else null,
                if ((faceData.headPitch ?: 1f) < 0.2f) TooDark else null,
                if ((faceData.leftEyeOpen ?: 250f) < 50f) Blurry else null
            )

        when (status) {
            // Readiness must hold for more than 800 ms: ready at t=1000 stamps stableSince, a
            // ready frame at t=1500 waits, and one at t=1801 starts recording; any frame that is
            // not ready clears the streak.
            ActionStatus.PREPARING -> {
                listener.showHint(getHintResId(statuses))
                if (isReadyToStart(statuses)) {
                    if (stableSince == Long.MAX_VALUE) {
                        stableSince = SystemClock.elapsedRealtime()
                    } else if (SystemClock.elapsedRealtime() - stableSince > 800) {
                        startRecording(faceData, pureFaceData)
                    }
                } else {
                    stableSince = Long.MAX_VALUE
                }
            }

            // COMPLETED is not final here; checkResult later decides SUCCESS from timing, and the
            // distance hints can still override the OK hint on the same frame.
            ActionStatus.STARTED -> {
                if (isStatusValid(faceData, statuses)) {
                    status = ActionStatus.COMPLETED
                    listener.showHint(
                        if (isLookAtScreen) UiR.string.look_at_screen
                        else UiR.string.action_hint_OK_intermediate
                    )
                }
                if (statuses.contains(MoveEvenCloser) || statuses.contains(MoveEvenAway)) {
                    listener.showHint(getHintResId(statuses))
                }
            }

            else -> {}
        }

        // The frame that switches the action to COMPLETED is not stored, because status has
        // already changed by this point; only frames seen while still STARTED update the
        // best-frame timestamp.
        if (status == ActionStatus.STARTED) faceData.timestamp?.let { lastBestFramePtsUs = it }
        listener.onStatusesUpdated(statuses)
    }

    /**
     * The first matching branch wins, so Blurry beats everything, and an empty list (as from
     * refreshHint) shows the not-centered hint. For example, [FaceDetected, MoveCloser,
     * LookStraight] gives move_closer.
     */
    private fun getHintResId(statuses: List<Hint>) = when {
        statuses.contains(Blurry) -> UiR.string.action_hint_too_blurry
        statuses.isEmpty() -> UiR.string.action_hint_not_centered
        statuses.contains(TooDark) -> UiR.string.action_hint_too_dark
        !statuses.contains(FaceDetected) -> UiR.string.action_hint_not_centered
        statuses.contains(Mask) || statuses.contains(Glasses) -> UiR.string.action_hint_mask_or_glasses
        statuses.contains(MoveEvenAway) -> UiR.string.action_hint_move_even_away
        statuses.contains(MoveEvenCloser) -> UiR.string.action_hint_move_even_closer
        statuses.contains(MoveCloser) -> UiR.string.action_hint_move_closer
        statuses.contains(MoveAway) -> UiR.string.action_hint_move_away
        !statuses.contains(LookStraight) -> UiR.string.action_hint_look_straight
        statuses.contains(EyesClosed) -> UiR.string.action_hint_open_eyes_wide
        else -> getExtraHintResId(statuses) ?: UiR.string.action_hint_face_aligned
    }

    /**
     * The first position takes its detection fields from pureFaceData and the second from
     * faceData. The last four fields come from faceData in both, since only onFaceAnalyzed fills
     * them.
     */
    internal fun buildFaceDataPair(
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData
    ): Pair<AnalyticsEvent.EventDetails.FacePosition, AnalyticsEvent.EventDetails.FacePosition> =
        AnalyticsEvent.EventDetails.FacePosition(
            pureFaceData.boundingBox,
            pureFaceData.mouthScore,
            pureFaceData.eyeScore,
            pureFaceData.landmarkX,
            pureFaceData.faceScore,
            pureFaceData.blinkScore,
            pureFaceData.mouthOpenScore,
            pureFaceData.headPitch,
            pureFaceData.headRoll,
            pureFaceData.leftEyeOpen,
            faceData.scaledSize,
            faceData.smileScore,
            faceData.leftEyeScore,
            faceData.rightEyeScore
        ) to AnalyticsEvent.EventDetails.FacePosition(
            faceData.boundingBox,
            faceData.mouthScore,
            faceData.eyeScore,
            faceData.landmarkX,
            faceData.faceScore,
            faceData.blinkScore,
            faceData.mouthOpenScore,
            faceData.headPitch,
            faceData.headRoll,
            faceData.leftEyeOpen,
            faceData.scaledSize,
            faceData.smileScore,
            faceData.leftEyeScore,
            faceData.rightEyeScore
        )

    /**
     * Order matters: lastFaceRect is set first to turn on position checks, status becomes STARTED,
     * then FACE_FIXED and RECORD_START are queued; recordStarted allows finishRecording to report;
     * the 500 ms delay begins the checkResult polling.
     */
    protected open fun startRecording(
        faceData: FaceAnalysisListener.FaceData,
        pureFaceData: FaceAnalysisListener.FaceData
    ) {
        lastFaceRect = faceData.boundingBox
        status = ActionStatus.STARTED
        val faceDataPair = buildFaceDataPair(faceData, pureFaceData)

        LogManager.instance.enqueue(
            AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_FACE_FIXED)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    AnalyticsEvent.EventDetails(
                        deviceId = listener.deviceInfo.deviceId,
                        actionType = toActionType()?.name.orEmpty(),
                        source = listener.eventSource,
                        purePosition = faceDataPair.first
                    )
                )
                .build()
        )
        recordStarted = true

        LogManager.instance.enqueue(
            AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_RECORD_START)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    AnalyticsEvent.EventDetails(
                        deviceId = listener.deviceInfo.deviceId,
                        actionType = toActionType()?.name.orEmpty(),
                        source = listener.eventSource,
                    )
                )
                .build()
        )
        listener.showHint(startHintResId)
        startTimeMs = SystemClock.elapsedRealtime()
        lastBestFramePtsUs = -1L
        DelayScheduler.schedule(500) {
            checkResult(this)
        }
    }

    fun stop() {
        stopped = true
    }

    /**
     * Queues ACTION_RECORD_FINISH once, and only if startRecording ran; later calls are ignored.
     */
    fun finishRecording(message: String) {
        if (!recordFinished && recordStarted) {
            LogManager.instance.enqueue(
                AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_RECORD_FINISH)
                    .scenarioSessionId(listener.scenarioSessionId)
                    .actionId(actionId)
                    .details(
                        AnalyticsEvent.EventDetails(
                            deviceId = listener.deviceInfo.deviceId,
                            actionType = toActionType()?.name.orEmpty(),
                            source = listener.eventSource,
                            message = message
                        )
                    )
                    .build()
            )
            recordFinished = true
        }
    }

    /**
     * Only queues an ACTION_RESTART event; it changes no status or flag on this action.
     */
    fun restartAction(message: String, restartNumber: Int?) {
        LogManager.instance.enqueue(
            AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_RESTART)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    AnalyticsEvent.EventDetails(
                        deviceId = listener.deviceInfo.deviceId,
                        actionType = toActionType()?.name.orEmpty(),
                        source = listener.eventSource,
                        message = message,
                        restartIndex = restartNumber
                    )
                )
                .build()
        )
    }

    /**
     * Guarded by finishReported, so only the first call counts. md5 is a local set by the first
     * scheduled block, which hashes the video only on success and reports any error, and read by
     * the second block, which queues ACTION_FINISH; on failure or an unsuccessful finish it stays
     * null.
     */
    fun finishAction(message: String, isSuccessful: Boolean) {
        if (!finishReported) {
            finishRecording(message)
            var md5: String? = null
            DelayScheduler.schedule({
                if (isSuccessful) {
                    try {
                        val digest = FileHashes.digest(File(
                            SdkState.instance.context.getDir("video", Context.MODE_PRIVATE).apply { if (!exists()) mkdir() },
                            videoFileName
                        ).apply { if (!exists()) createNewFile() }.also { it.deleteOnExit() })
                        md5 = FileHashes.md5(digest)
                    } catch (e: Exception) {
                        LogManager.instance.reportError(
                            "Failed to calculate MD5: $e",
                            scenarioSessionId = listener.scenarioSessionId,
                            actionId = actionId
                        )
                    }
                }
            }, {
                LogManager.instance.enqueue(
                    AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_FINISH)
                        .scenarioSessionId(listener.scenarioSessionId)
                        .actionId(actionId)
                        .details(
                            AnalyticsEvent.EventDetails(
                                deviceId = listener.deviceInfo.deviceId,
                                actionType = toActionType()?.name.orEmpty(),
                                source = listener.eventSource,
                                message = message,
                                recordMd5 = md5
                            )
                        )
                        .build()
                )
            })
            finishReported = true
        }
    }

    /**
     * Ready means a non-empty list with FaceDetected and LookStraight and none of MoveCloser,
     * MoveAway, Mask, Glasses, TooDark, Blurry or EyesClosed.
     */
    protected open fun isReadyToStart(statuses: List<Hint>) =
        statuses.isNotEmpty() && statuses.contains(FaceDetected) && !statuses.contains(MoveCloser) && !statuses.contains(
            Mask
        ) && !statuses.contains(Glasses) && !statuses.contains(TooDark) && !statuses.contains(
            Blurry
        ) && !statuses.contains(MoveAway) && !statuses.contains(EyesClosed) && statuses.contains(
            LookStraight
        )

    /**
     * Blocks only while PREPARING and not ready; in every other status it returns true whatever
     * the hints are.
     */
    fun canProceed(statuses: List<Hint>) =
        (status == ActionStatus.PREPARING && isReadyToStart(statuses)) || (status != ActionStatus.PREPARING)

    /**
     * Subclasses can override this to replace face_aligned when no higher-priority hint applies.
     */
    protected open fun getExtraHintResId(statuses: List<Hint>): Int? = null

    protected fun shouldRecordVideo() = recordVideo

    fun reportRecordSaved() {
        LogManager.instance.enqueue(
            AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.ACTION_RECORD_SAVED)
                .scenarioSessionId(listener.scenarioSessionId)
                .actionId(actionId)
                .details(
                    AnalyticsEvent.EventDetails(
                        deviceId = listener.deviceInfo.deviceId,
                        actionType = toActionType()?.name.orEmpty(),
                        source = listener.eventSource
                    )
                )
                .build()
        )
    }

    /**
     * Skipped after TIMEOUT or HINTS_OVERFLOW; otherwise the empty list always resolves to the
     * not-centered hint.
     */
    fun refreshHint() {
        if (status != ActionStatus.TIMEOUT && status != ActionStatus.HINTS_OVERFLOW) {
            listener.showHint(getHintResId(emptyList()))
        }
    }

    /**
     * Callback surface the action reports to; it also supplies the session id, device info and
     * event source that go into every analytics event.
     */
    interface ActionListener {
        val scenarioSessionId: String?
        val deviceInfo: AnalyticsEvent.EventDetails
        val eventSource: AnalyticsEvent.EventDetails.ActionProgress?
        fun onStatusChanged(status: ActionStatus)
        fun onProgress(progress: Float)
        fun onTimeUpdated(value: Long)
        fun showHint(@StringRes messageId: Int?)
        fun onStatusesUpdated(statuses: List<Hint>)
        fun onFaceLost()
    }

    /**
     * The shown code moves PREPARING to STARTED in startRecording, STARTED to COMPLETED in
     * onFaceAnalyzed, and COMPLETED or STARTED to SUCCESS or TIMEOUT in checkResult.
     */
    enum class ActionStatus {
        PREPARING, STARTED, COMPLETED, SUCCESS, TIMEOUT, HINTS_OVERFLOW, ERROR_NO_IMAGE_FOR_ANALYSE
    }

    /**
     * Hints are singleton objects, so the contains checks compare by identity.
     */
    interface Hint

    object Blurry : Hint

    object FaceDetected : Hint

    object EyesClosed : Hint

    object MoveEvenCloser : Hint

    object MoveEvenAway : Hint

    object LookStraight : Hint

    object Glasses : Hint

    object TooDark : Hint

    object Mask : Hint

    object MoveAway : Hint

    object MoveCloser : Hint

    /**
     * Built from an existing action, it keeps that action's id, video name and record flag; built
     * from a flag alone, it gets fresh random UUIDs for both the id and the video name.
     */
    class ActionParams {
        val actionId: String
        val videoBaseName: String
        val recordVideo: Boolean

        constructor(action: LivenessAction) {
            actionId = action.actionId
            videoBaseName = action.videoBaseName
            recordVideo = action.shouldRecordVideo()
        }

        constructor(recordVideo: Boolean) {
            actionId = UUID.randomUUID().toString()
            videoBaseName = UUID.randomUUID().toString()
            this.recordVideo = recordVideo
        }
    }

    companion object {
        /**
         * Success is checked before timeout. A normal action started at t=0 and completed at 1200
         * has remain 3800, not below 2000, so it is checked again. At t=3001 remain is 1999, which
         * gives SUCCESS; without completion it gives TIMEOUT after 5000 ms, or 10000 ms for quick
         * actions.
         */
        internal fun checkResult(action: LivenessAction) {
            if (action.stopped) return
            
            // Для quick actions используем другое время
            val (actionDuration, quickActionDuration) = if (action.isLookAtScreen) {
                (SdkState.instance.shortActionDuration ?: 600) to 0
            } else if (!action.isQuickAction) 5000 to 2000 else 10 to 0
            
            // Look-at-screen actions use threshold 0, so they succeed only once more than their
            // duration (default 600 ms) has passed since start, while their timeout stays at 5000
            // ms.
            val remain =
                action.startTimeMs + actionDuration - SystemClock.elapsedRealtime()
                
            // Для обычных действий - успешно, если завершено и остаток времени меньше порога
            // Для quick actions - просто завершено
            when {
                (action.isQuickAction && action.status == ActionStatus.COMPLETED) || 
                (!action.isQuickAction && action.status == ActionStatus.COMPLETED && remain < quickActionDuration) -> {
                    action.status = ActionStatus.SUCCESS
                    action.finishAction("Action success", true)
                }

                // Время действия истекло
                (action.isQuickAction && (SystemClock.elapsedRealtime() - action.startTimeMs) > 10 * 1000L) || (!action.isQuickAction && (SystemClock.elapsedRealtime() - action.startTimeMs) > 5 * 1000L) -> {
                    action.listener.showHint(null)
                    action.status = ActionStatus.TIMEOUT
                    action.finishAction("Action timeout", false)
                }

                else -> {
                    // No result yet; the action is handed to a DelayedStartCallback after 50 ms.
                    DelayScheduler.schedule(50, DelayedStartCallback(action))
                }
            }
        }
    }
}
