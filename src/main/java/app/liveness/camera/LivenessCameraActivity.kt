/*
 * Runs one camera liveness capture screen: it picks a camera from the device's characteristics,
 * opens it on a background handler thread and streams frames to a preview surface and an
 * ImageCapture surface. On the media recorder path it also streams to a persistent recorder
 * surface. Sampled frames go through ImageProcessor into FaceAnalyzer, and the analysis results go
 * to LivenessSession, which drives the actions and calls back through the Host object to start and
 * stop recordings and to finish. Every exit goes through shutDown and finishWithResult, which set
 * the isShuttingDown flag, the activity result code and the extras. The camera and session fields
 * are lateinit and lazy, so the order onCreate, then checkCamera, then onStart, then openCamera,
 * then onConfigured has to be kept.
 */
package app.liveness.camera

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.calnevia.live.R
import com.calnevia.live.databinding.ActivityActionBinding
import com.calnevia.live.security.LicenseManager
import app.callback.Cancellable
import app.callback.ErrorCallback
import app.callback.LivenessSdk
import app.callback.SdkState
import app.action.CaptureItem
import app.clock.log.AnalyticsEvent
import app.clock.log.AnalyticsEvent.LogInfo
import app.clock.log.LogManager
import app.face.analysis.FaceAnalysisListener
import app.face.analysis.FaceAnalyzer
import app.liveness.image.ImageCapture
import app.liveness.image.ImageProcessor
import app.liveness.image.YuvImage
import api.client.SessionStore
import app.util.childViews
import app.util.scale
import app.util.toRect
import app.util.wrapLocale
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.widgets.PLOvalView
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

internal class LivenessCameraActivity : PermissionActivity(), ErrorCallback {

    /**
     * Context wrapped with the configured SDK locale; getLocalizedString falls back to the
     * activity's own resources while this is null.
     */
    private var localeContext: Context? = null

    /**
     * A new id is made for every activity instance and published to SessionStore as a side effect
     * of construction, so it exists before onCreate runs.
     */
    private val scenarioSessionId: String = UUID.randomUUID().toString().also {
        SessionStore.instance.sessionId = it
    }

    private lateinit var binding: ActivityActionBinding

    /**
     * Set only from the intent extra in onCreate; toggleDebugVisualization does nothing while this
     * is false.
     */
    private var debugAllowed: Boolean = false

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        localeContext = wrapLocale(newBase, LivenessSdk.instance.config.currentLocale)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogManager.instance.log("LivenessSDK", "Liveness activity onCreate")

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        LivenessSdk.instance.callbackRef = WeakReference(cancelCallback)

        debugAllowed = intent.getBooleanExtra("com.ozforensics.liveness.sdk.ALLOW_DEBUG_VISUALIZATION", false)

        // The session has to be created before checkCamera, because shutDown and onError read
        // actionsDelegate even when the camera check fails during onCreate.
        actionsDelegate = LivenessSession(
            intent = intent,
            host = actionListener
        )

        // checkCamera fills cameraId, orientation, videoSize and previewSize, so it has to run
        // before initLayout, which reads previewSize.
        checkCamera()
        initLayout()
    }

    override fun onStart() {
        super.onStart()
        // When the license disables liveness, no permission is asked and the activity finishes
        // with code 11. A licence that was never initialized (or was refused) makes the getter
        // throw; that counts as disabled too.
        if (runCatching { LicenseManager.isLivenessEnabled() }.getOrDefault(false)) {
            runAfterPermissionsGranted(listOf(Manifest.permission.CAMERA), {
                val content = window.decorView.findViewById<FrameLayout>(android.R.id.content)
                // Posting to the content view's first child delays the start until the current
                // lifecycle callback has returned, so the view hierarchy set by initLayout is
                // attached first.
                content?.childViews()?.firstOrNull()?.post { startAfterPermission() }
            }, {
                LogManager.instance.log("LivenessSDK", "Camera permission not granted")
                finish()
            })
        } else {
            shutDown(resultCode = 11)
        }
    }

    private fun startAfterPermission() {
        LogManager.instance.log("LivenessSDK", "Liveness activity onStart after permission granted")
        try {
            // The handler thread has to exist before openCamera, because every camera and session
            // callback is delivered on backgroundHandler.
            startBackgroundThread()
            // openCamera is posted, so it runs after this method returns and customFaceAnalyzer is
            // always assigned before any frame reaches processFrame; the flag check skips the open
            // if a shutdown started in the meantime.
            binding.root.post { if (!isShuttingDown) openCamera() }
            customFaceAnalyzer = FaceAnalyzer(imageListener)
        } catch (e: Exception) {
            onError(e)
        }
    }

    override fun onStop() {
        LogManager.instance.log("LivenessSDK", "Liveness activity onStop")
        try {
            // Any pending action is cancelled and the camera is closed before its callback thread
            // is stopped.
            actionsDelegate.cancelSession()
            cameraDevice?.close()

            // stop background thread
            try {
                backgroundThread?.quitSafely()
                // quitSafely lets already queued camera callbacks finish; join then blocks the UI
                // thread until the thread has ended, so no callback runs on a cleared handler.
                backgroundThread?.join()
                backgroundThread = null
                backgroundHandler = null
            } catch (e: Exception) {
                onError(e)
            }
        } catch (e: Exception) {
            LogManager.instance.log("LivenessSDK", "exception in onStop: ${e.message}")
        }
        super.onStop()
        // The activity is never resumed from a stopped state; leaving the screen always ends the
        // capture.
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        LogManager.instance.log("LivenessSDK", "back or close pressed")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The SDK's reference is cleared only if it still points to this instance's callback, so a
        // newer activity's registration is left alone.
        if (LivenessSdk.instance.callbackRef?.get() == cancelCallback) {
            LivenessSdk.instance.callbackRef = null
        }

        // Each release runs in its own try block, so one failing step does not skip the others;
        // isInitialized keeps the lazy values from being created only to be released.
        val forEach: List<() -> Unit> = listOf({
            mediaRecorder?.release()
        }, {
            if (mediaRecorderSurface.isInitialized()) mediaRecorderSurface.value.release()
        }, {
            if (imageCapture.isInitialized()) imageCapture.value.stop()
        }, {
            imageProcessor.close()
        })

        forEach.forEach {
            try {
                it()
            } catch (e: Exception) {
                LogManager.instance.log("LivenessSDK", "exception in onDestroy: ${e.message}")
            }
        }
    }

    /**
     * Logs and reports the message with the full stack trace under this scenario and the current
     * action id, then finishes the activity.
     */
    override fun onError(throwable: Throwable) {
        var message: String = throwable.message.orEmpty()
        message = "$message\n${throwable.stackTrace.joinToString("\n")}"
        LogManager.instance.log("LivenessSDK", message)
        LogManager.instance.reportError(message, scenarioSessionId = scenarioSessionId, actionId = actionsDelegate.currentAction?.actionId)

        // For example, an IllegalStateException with the message "CameraDevice was already closed"
        // maps to 5, while the "Camera preview session creating failed" error from
        // onConfigureFailed maps to 3, since its message lacks the word CameraDevice.
        val resultCode = when {
            throwable is IllegalStateException && throwable.message?.contains("CameraDevice") == true -> 5
            else -> 3
        }
        shutDown(resultCode, errorMessage = throwable.message ?: throwable.javaClass.simpleName)
        errorCallback?.onError(throwable)
    }

    /**
     * Host implementation through which LivenessSession shows hints, starts and stops recordings
     * and ends the scenario.
     */
    private val actionListener = object : LivenessSession.SessionHost {
        // A null resource id clears the hint text.
        override fun showHint(hintResId: Int?) {
            binding.centerHint.text = hintResId?.run { getLocalizedString(this) }
        }

        override val ozOval: PLOvalView
            get() = binding.ozOval

        override val scanTextView: TextView
            get() = binding.scanHint

        override var logCameraInfo: LogInfo.VideoInfo? = null

        override val context: Context
            get() = baseContext

        override val activity: Activity
            get() = this@LivenessCameraActivity

        // A non-null list finishes with -1 and the recorded videos; null finishes with 6 and no
        // media extra.
        override fun noMoreActions(result: List<CaptureItem.VideoItem>?) {
            LogManager.instance.log("LivenessSDK", "no more actions. has result ${result != null}")
            if (result != null) {
                shutDown(resultCode = -1, resultActionVideos = result)
            } else {
                shutDown(resultCode = 6)
            }
        }

        override fun actionTimeOut() {
            LogManager.instance.log("LivenessSDK", "action time out")
            showMessageDialogTimeout()
        }

        override fun attemptsExhausted() {
            shutDown(resultCode = 4)
        }

        override fun startRecordAction(title: String) {
            LogManager.instance.log("LivenessSDK", "start record action")
            startRecording(title)
            // The analyzer is reset after the recorder has started, so the new action starts from
            // fresh analysis state.
            customFaceAnalyzer.reset()
        }

        override fun stopRecordAction() {
            LogManager.instance.log("LivenessSDK", "stop record action")
            stopRecord(cancelAction = false)
        }

        override fun cancelRecordAction() {
            LogManager.instance.log("LivenessSDK", "cancel record action")
            stopRecord(cancelAction = true)
        }

        override val scenarioSessionId: String
            get() = this@LivenessCameraActivity.scenarioSessionId

    }

    /**
     * Written from any thread by shutDown and read on the UI thread before the camera is opened,
     * so it is marked volatile.
     */
    @Volatile
    private var isShuttingDown: Boolean = false

    /**
     * The flag is set at once, even though the finish itself is queued on the UI thread; when
     * called on the UI thread, runOnUiThread runs the finish straight away.
     */
    internal fun shutDown(resultCode: Int, resultActionVideos: List<CaptureItem.VideoItem>? = null, errorMessage: String? = null) {
        isShuttingDown = true
        runOnUiThread {
            finishWithResult(resultCode, resultActionVideos, errorMessage)
        }
    }

    /**
     * Called from the session's timeout callback, so the dialog is moved to the UI thread.
     */
    private fun showMessageDialogTimeout() {
        try {
            runOnUiThread { showFailDialog() }
        } catch (_: Exception) {
        }
    }

    /**
     * Any failure to build or show the dialog is swallowed, so a timeout never ends the capture by
     * itself.
     */
    private fun showFailDialog() {
        try {
            AlertDialog.Builder(this, LivenessSdk.instance.config.customization.dialogCustomization.style)
                .setTitle(getLocalizedString(R.string.alert_dialog_fail_action_title))
                .setMessage(getLocalizedString(R.string.action_repeat))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { onDialogDismiss(it) }
                .show()
        } catch (_: Exception) {
        }

    }

    /**
     * Dismissing the dialog in any way, by OK or by back, restarts the current action as a new
     * attempt.
     */
    private fun onDialogDismiss(dialogInterface: DialogInterface) {
        actionsDelegate.retryCurrentAction("restart after timeout. New attempt", null)
    }

    // Result codes: -1 success, 3 unknown error, 4 attempts exhausted, 5 camera error, 6 no result,
    // 7 cancelled by the host app, 8 no front camera, 9 no main camera, 10 camera configuration
    // not supported, 11 liveness disabled by the license.
    private fun finishWithResult(resultCode: Int, resultActionVideos: List<CaptureItem.VideoItem>? = null, errorMessage: String? = null) {

        // Only the codes below put a message into the result; -1, 6 and 7 return without an
        // ERROR_MESSAGE extra.
        val errorMess: String? = when (resultCode) {
            3 -> "${getLocalizedString(R.string.unknown_error)} $errorMessage"
            4 -> getLocalizedString(R.string.number_of_attempts_exhausted)
            5 -> "${getLocalizedString(R.string.camera_error)} $errorMessage"
            8 -> getLocalizedString(R.string.no_front_camera_error)
            9 -> getLocalizedString(R.string.no_main_camera_error)
            10 -> getLocalizedString(R.string.camera_configuration_not_supported)
            11 -> getLocalizedString(R.string.license_disables_liveness_error)
            else -> null
        }

        val listener = actionsDelegate
        // The session status is updated only while an action is running; for example, code 4
        // stores the localized exhausted message and the status "Attempts exhausted".
        if (listener.currentAction != null) {
            listener.errorMessage = errorMess ?: ""
            val resultAction = when (resultCode) {
                -1 -> "Success"
                7 -> "Force closed from application"
                4 -> "Attempts exhausted"
                5, 3 -> errorMessage.orEmpty()
                else -> ""
            }
            listener.setResultStatus(resultAction)
        }

        errorMess?.let { LogManager.instance.log("LivenessSDK", it) }

        val intent = Intent().apply {
            errorMess?.let { putExtra("com.ozforensics.liveness.sdk.ERROR_MESSAGE", it) }
            // The list is put in as an array, so the caller reads the extra as an array of video
            // items.
            resultActionVideos?.let { putExtra("com.ozforensics.liveness.sdk.MEDIA_RESULT", it.toTypedArray()) }
        }

        LogManager.instance.log("LivenessSDK", "Liveness finished: result: ${resultActionVideos?.size}")
        setResult(resultCode, intent)
        finish()
    }

    /**
     * Strings come from the locale-wrapped context when attachBaseContext set one, otherwise from
     * the activity's default resources.
     */
    private fun getLocalizedString(@StringRes stringRes: Int): String =
        PureLiveLivenessSDK.resourceProvider.getString(localeContext ?: this, stringRes)

    // Size of the face analyzer input, turned to the orientation of the video size
    private fun computeOptimalDisplaySize(): Size {
        // For example, an analyzer size of 640x480 with a 720x1280 portrait video is swapped to
        // 480x640; when both sizes are landscape or both are portrait it is returned unchanged.
        val analyzerSize = FaceAnalyzer.inputSize.second
        val analyzerLandscape = analyzerSize.width >= analyzerSize.height
        val videoLandscape = videoSize.width >= videoSize.height
        return if (analyzerLandscape != videoLandscape) Size(analyzerSize.height, analyzerSize.width) else analyzerSize
    }

    /**
     * Set by checkCamera; it stays null when no camera with the wanted lens facing exists, and
     * then isShuttingDown keeps openCamera from running.
     */
    internal var cameraId: String? = null

    /**
     * Persistent recorder surface used only on the media recorder path; creating it throws when
     * the image capture path is used or below API 23, where createPersistentInputSurface and
     * setInputSurface are not available.
     */
    private val mediaRecorderSurface: Lazy<Surface> = lazy {
        if (useImageCapture || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw IllegalStateException()
        }
        val surface = MediaCodec.createPersistentInputSurface()
        // A prepare and release cycle with output to /dev/null binds the surface to an encoder
        // once, before initAndCollectSurfaces hands it to the capture session, without writing any
        // file.
        createMediaRecorder(
            surface = surface,
            outputPath = "/dev/null"
        ).apply {
            prepare()
            release()
        }
        return@lazy surface
    }

    /**
     * On the image capture path the reader gets the full video size because it also encodes video;
     * otherwise it only feeds the analyzer and gets the smaller analyzer size.
     */
    private val imageCapture: Lazy<ImageCapture> = lazy {
        val size = if (useImageCapture) videoSize else computeOptimalDisplaySize()
        ImageCapture(
            width = size.width,
            height = size.height,
            frameProcessor = frameProcessor,
        )
    }

    /**
     * Both requests are built on first use, which needs captureSession and previewSurface to be
     * set, so they are first touched only from onConfigured and from the recording methods.
     */
    internal val previewRequest by lazy { buildCaptureRequest(false) }
    private val recordRequest by lazy { buildCaptureRequest(true) }

    /**
     * Chooses the camera and the sizes, the orientation and the frame rate range that later steps
     * depend on, and logs the camera details; any exception ends the activity through onError.
     */
    private fun checkCamera() {
        try {
            LogManager.instance.log("LivenessSDK", "check camera")
            val desiredCam = if (LivenessSdk.instance.config.useMainCamera) CameraCharacteristics.LENS_FACING_BACK
            else CameraCharacteristics.LENS_FACING_FRONT

            // The first camera whose LENS_FACING matches is used; when none matches, the method
            // returns through shutDown with 9 for the main camera and 8 for the front camera.
            val (id, characteristics: CameraCharacteristics) = cameraManager.cameraIdList.asSequence()
                .map { cameraId -> cameraId to cameraManager.getCameraCharacteristics(cameraId) }
                .firstOrNull { (_, characteristics) -> characteristics[CameraCharacteristics.LENS_FACING] == desiredCam }
                ?: return shutDown(
                    if (LivenessSdk.instance.config.useMainCamera) 9 else 8
                )
            this.cameraId = id

            // A missing sensor orientation reads as 0; a degree value that matches no
            // SensorOrientation leaves orientation unset and leads to the shutDown with 10 at the
            // end.
            val orientationDegree = characteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
            val sensorOrientation = ImageProcessor.SensorOrientation.values()
                .firstOrNull { it.value() == orientationDegree }
            sensorOrientation?.let { orientation = it }

            val screenOrientation = windowManager.defaultDisplay.rotation
            val orientationRotated = PreviewSizeSelector.isRotated(orientationDegree, screenOrientation)
            // Sensor width and height are swapped when the sensor and the screen rotation differ,
            // so both are measured in screen orientation.
            val sensorSize = characteristics[CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE]?.let {
                if (orientationRotated) it.height to it.width else it.width to it.height
            }
            // Field of view per focal length is 2·atan(size / (2·focal)) in degrees; for example,
            // a sensor 4.8 mm wide with a 3.5 mm lens gives 2·atan(0.686) ≈ 68.9° horizontally.
            val focalLengths = characteristics[CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS]?.toList() ?: emptyList()

            // horizontal and vertical field of view in degrees for every focal length
            val fieldsOfView = sensorSize?.let { (sensorWidth, sensorHeight) ->
                focalLengths.map { focalLength ->
                    val doubledFocal = focalLength * 2
                    (Math.atan((sensorWidth / doubledFocal).toDouble()).toFloat() * 2 * 180 / Math.PI).toFloat() to
                        (2 * Math.atan((sensorHeight / doubledFocal).toDouble()).toFloat() * 180 / Math.PI).toFloat()
                }
            }

            // The display size is swapped in the same way as the sensor size, so the preview
            // candidates are compared in sensor orientation.
            val previewWidth = if (orientationRotated) resources.displayMetrics.heightPixels else resources.displayMetrics.widthPixels
            val previewHeight = if (orientationRotated) resources.displayMetrics.widthPixels else resources.displayMetrics.heightPixels
            val displaySize = Size(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)

            val stream = characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]!!
            val formatClass = if (useImageCapture) ImageReader::class.java else MediaRecorder::class.java
            // Sizes for the recording class are used first; when that list is null or empty, the
            // YUV_420_888 sizes are used instead.
            val outputSizes = stream.getOutputSizes(formatClass)?.takeIf(Array<Size>::isNotEmpty) ?: stream.getOutputSizes(ImageFormat.YUV_420_888)

            videoSize = PreviewSizeSelector.pickVideoSize(outputSizes)
            // True only when the float ratio equals 16/9 exactly, for example 1920x1080 or
            // 1280x720; 1440x1080 gives false.
            actionsDelegate.isLookAtScreen = videoSize.width.toFloat() / videoSize.height == 16f / 9f
            previewSize = PreviewSizeSelector.pickClosestSize(stream.getOutputSizes(SurfaceTexture::class.java)!!, previewWidth, previewHeight)

            // Among the ranges accepted by FpsRangeFilter, keeps the first one with the highest
            // upper bound; for example, [15,30], [30,30], [7,15] gives [15,30], because groupBy
            // keeps the original order inside a group.
            val fpsRanges = characteristics[CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES]
            fpsRange = fpsRanges?.asSequence()
                ?.filter { it.upper != null && FpsRangeFilter(it) }
                ?.groupBy { it.upper }
                ?.asSequence()
                ?.sortedByDescending { it.key }
                ?.map { it.value }
                ?.flatten()
                ?.firstOrNull()

            val cameraResolutions = outputSizes.map { "${it.width}x${it.height}" }
            LogManager.instance.logEvent(
                AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.CAMERA_RESOLUTIONS)
                    .scenarioSessionId(scenarioSessionId)
                    .info(LogInfo(cameraResolutions = cameraResolutions))
                    .build()
            )

            LogManager.instance.log("LivenessSDK", "  displaySize - $displaySize")
            LogManager.instance.log("LivenessSDK", "  videoSize - $videoSize")
            LogManager.instance.log("LivenessSDK", "  previewSize - $previewSize")
            actionListener.logCameraInfo = LogInfo.VideoInfo(
                LogInfo.VideoInfo.Resolution(displaySize.width, displaySize.height),
                LogInfo.VideoInfo.Resolution(videoSize.width, videoSize.height),
                LogInfo.VideoInfo.Resolution(previewSize.width, previewSize.height),
                sensorSize?.let { (width, height) -> LogInfo.VideoInfo.Dimension(width, height) },
                focalLengths,
                fieldsOfView?.map { (horizontal, vertical) -> LogInfo.VideoInfo.Dimension(horizontal, vertical) },
                ImageCapture.supportedCodecs
            )

            // Checked only after all logging, so an unsupported orientation is still recorded
            // before the activity finishes with 10.
            if (sensorOrientation == null) shutDown(10)
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * Created on first use in checkCamera, which runs after super.onCreate, so the system service
     * is available.
     */
    private val cameraManager by lazy { getSystemService(CAMERA_SERVICE) as CameraManager }

    private fun initLayout() {
        binding = ActivityActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // previewSize is unset when checkCamera stopped early, for example when no camera was
        // found, so the aspect ratio is set only when it exists; height and width are passed
        // swapped.
        if (::previewSize.isInitialized) {
            binding.preview.setAspectRatio(previewSize.height, previewSize.width)
        }

        binding.scanHint.text = getLocalizedString(R.string.see_on_this_text)
        binding.close.setOnClickListener { onCloseClicked() }
        binding.close.setImageResource(LivenessSdk.instance.config.customization.cancelButtonCustomization.customImage)

        // Each theme value is applied to both hint views only when it is set, so unset values keep
        // the layout's defaults.
        listOf(binding.centerHint, binding.scanHint).forEach { tv ->
            with(LivenessSdk.instance.config.customization.centerHintCustomization) {
                textColor?.toInt()?.run { tv.setTextColor(this) }
                typeface?.run { tv.typeface = this }
                textSize?.run { tv.textSize = this.toFloat() }
                letterSpacing?.run { tv.letterSpacing = this.toFloat() }
            }
        }

        if (runCatching { LicenseManager.isLogoVisible() }.getOrDefault(false)) {
            binding.logo.visibility = View.VISIBLE
            binding.logo.setImageBitmap(logoBitmap)
        }
        binding.versionText.setTextColor(LivenessSdk.instance.config.customization.versionTextCustomization.textColor)
        binding.versionText.text = "6.3.1"
        binding.viewLog.setOnClickListener { onViewLogClicked() }
        binding.versionText.setOnClickListener { toggleDebugVisualization() }
        // The oval turns the screen to full brightness and back; a changed copy of the window
        // attributes takes effect only once it is assigned back to window.attributes.
        binding.ozOval.flashListener = object : PLOvalView.FlashListener {
            override fun off() {
                with(window.attributes) {
                    screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                    window.attributes = this
                }
            }

            override fun on() {
                with(window.attributes) {
                    screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                    window.attributes = this
                }
            }
        }
    }

    private fun onCloseClicked() {
        onBackPressed()
    }

    private fun onViewLogClicked() {
        startActivity(Intent(this, LogActivity::class.java))
    }

    /**
     * Each tap on the version text flips the oval's debug drawing and shows or hides the log text
     * and the log button with it.
     */
    private fun toggleDebugVisualization() {
        if (!debugAllowed) return

        binding.ozOval.debugVisualization = !binding.ozOval.debugVisualization
        binding.logText.visibility = if (binding.ozOval.debugVisualization) View.VISIBLE else View.GONE
        binding.viewLog.visibility = if (binding.ozOval.debugVisualization) View.VISIBLE else View.GONE
        showToast("Debug Visualization ${binding.ozOval.debugVisualization}")
        LogManager.instance.log("LivenessSDK", "Debug Visualization ${binding.ozOval.debugVisualization}")
    }

    /**
     * Receives the face analyzer results, maps the face box onto the screen, updates the debug
     * text, checks for low light and forwards everything to the session.
     */
    private val imageListener = object : FaceAnalysisListener {

        // One Rect is reused for every frame; only left, right and bottom are set, so top stays 0.
        private val rect = Rect()

        override fun onAnalyzed(
            result: FaceAnalysisListener.FaceData,
            pureFaceData: FaceAnalysisListener.FaceData,
            imageBytes: ByteArray
        ) {
            // The analyzed frame is scaled to fill the root height and centred horizontally; for
            // example, a root of 1080x2340 with an analyzed size of 480x640 gives a factor of
            // 3.656, a width of 1755 and left = (1080 − 1755) / 2 = −337, so the sides fall off
            // screen.
            val opticHeight = binding.root.height.toFloat() / result.analyzedSize.height
            val opticWidth = (result.analyzedSize.width * opticHeight).toInt()

            with(rect) {
                left = (binding.root.width - opticWidth) / 2
                right = left + opticWidth
                bottom = binding.root.height
            }
            binding.ozOval.setFaceRect(result.boundingBox.toRect(result.analyzedSize, rect).scale(binding.root.width / 2))

            binding.logText.text = """
                |analyzedSize ${result.analyzedSize}
                |boundingBox ${result.boundingBox}
                |leftEyeOpenProbability ${"%.2f".format(result.leftEyeScore)}
                |rightEyeOpenProbability ${"%.2f".format(result.rightEyeScore)}
                |headEulerAngleY ${"%.2f".format(result.headYaw)}
                |headEulerAngleZ ${"%.2f".format(result.headRoll)}
                |smilingProbability ${"%.2f".format(result.smileScore)}
                |upDown ${"%.2f".format(result.headPitch)}
                |maskProbability ${"%.2f".format(result.mouthOpenScore)}
                |glassesProbability ${"%.2f".format(result.eyeScore)}
                |brightness  ${"%.2f".format(result.faceScore)}
                |face light  ${"%.2f".format(result.noseScore)}
                |sharpness  ${"%.2f".format(result.mouthScore)}
                |frame score  ${result.timestamp}
                """.trimMargin()

            // A null score counts as 1 and never triggers; a score below 0.3 calls
            // lowLightDetected, which acts only once per activity.
            if ((result.faceScore ?: 1f) < 0.3f && SystemClock.elapsedRealtime() - lastLowLightMillis > 1000L) {
                lowLightDetected(result.faceScore ?: 1f)
            }

            actionsDelegate.onFrameAnalyzed(result, pureFaceData, imageBytes)
        }

        override fun onFaceCountError(number: Int, imageBytes: ByteArray) {
            actionsDelegate.onFaceCountChanged(number, imageBytes)
        }

    }

    /**
     * Registered with the SDK in onCreate so the host app can cancel the capture; cancelling
     * finishes with code 7.
     */
    private val cancelCallback = object : Cancellable {
        override fun cancel() {
            shutDown(7)
        }

    }

    /**
     * Used as the last low-light time in the one-second check in onAnalyzed.
     */
    private var lastLowLightMillis: Long = 0
    private var lowLightTriggered: Boolean = false

    private fun lowLightDetected(brightness: Float) {
        // Works only once per activity and only with the front camera, where raising the screen
        // brightness lights the face.
        if (!lowLightTriggered && !LivenessSdk.instance.config.useMainCamera) {
            binding.ozOval.trigger()

            // Animates the window brightness from its current value up to full over 250 ms; each
            // step is applied on the UI thread.
            ValueAnimator.ofFloat(window.attributes.screenBrightness, 1f).apply {
                addUpdateListener { animator ->
                    runOnUiThread {
                        with(window.attributes) {
                            screenBrightness = animator.animatedValue as Float
                            window.attributes = this
                        }
                    }
                }
                duration = 250
                interpolator = DecelerateInterpolator()
                start()
            }

            LogManager.instance.logEvent(
                AnalyticsEvent.EventBuilder(AnalyticsEvent.EventType.BRIGHTNESS_CHANGED)
                    .scenarioSessionId(scenarioSessionId)
                    .actionId(actionsDelegate.currentAction?.actionId)
                    .info(LogInfo(lowLight = true, brightness = brightness))
                    .build()
            )
            lowLightTriggered = true
        }

    }

    /**
     * Created in onCreate before anything that can call shutDown or onError, both of which read
     * it.
     */
    internal lateinit var actionsDelegate: LivenessSession

    /**
     * Integer division makes this 33 ms.
     */
    private val frameIntervalMillis = 1000 / 30

    /**
     * Records one action video into a file named by the action title inside the app's private
     * "video" folder; the file is marked for deletion when the VM exits.
     */
    private fun startRecording(fileName: String) {
        try {
            LogManager.instance.log("LivenessSDK", "start record media recorder before")

            val actionsFolder = getDir("video", Context.MODE_PRIVATE).apply {
                if (!exists()) mkdir()
            }
            val file = File(actionsFolder, fileName).apply {
                if (!exists()) createNewFile()
                deleteOnExit()
            }

            // The image capture path encodes frames itself at 30 fps with the sensor orientation;
            // a missing bitrate is passed as 0.
            if (useImageCapture) {
                videoRecording = imageCapture.value.startVideo(
                    file = file,
                    bitrate = SdkState.getBitrate() ?: 0,
                    frameRate = 30,
                    orientation = orientation.value(),
                    errorCallback = this@LivenessCameraActivity
                )
                LogManager.instance.log("LivenessSDK", "start record media recorder after")
            } else {
                // The repeating request is switched to the record request first, so the camera
                // already feeds the recorder surface when the recorder starts.
                captureSession.setRepeatingRequest(recordRequest, null, backgroundHandler)
                mediaRecorder = createMediaRecorder(
                    surface = mediaRecorderSurface.value,
                    outputPath = file.absolutePath
                ).also {
                    it.prepare()
                    it.start()
                }
                LogManager.instance.log("LivenessSDK", "start record media recorder after")
            }
        } catch (e: Exception) {
            onError(e)
        }
    }

    private lateinit var customFaceAnalyzer: FaceAnalyzer
    internal var lastFrameTime: Long = 0

    /**
     * The image capture path is used on API 22 and below, where the persistent recorder surface
     * does not exist, and on devices accepted by DeviceChecker.
     */
    internal val useImageCapture: Boolean = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || DeviceChecker.isSupported()

    private val imageProcessor = ImageProcessor()

    /**
     * Given to ImageCapture, so it receives every frame the reader delivers on the reader's own
     * thread.
     */
    private val frameProcessor: (YuvImage) -> Unit = {
        processFrame(it)
    }

    // Passes at most one frame per interval on to the face analyzer
    private fun processFrame(yuvImage: YuvImage) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // A frame passes only when more than 33 ms have passed since the last one; for example,
        // with the last frame at 1000 ms, a frame at 1033 ms is dropped and one at 1034 ms is
        // analyzed.
        if (elapsedRealtime - lastFrameTime > frameIntervalMillis) {
            val size = computeOptimalDisplaySize()
            val processed = try {
                imageProcessor.process(yuvImage, size, orientation)
            } catch (e: Exception) {
                onError(e)
                null
            }
            // The time is updated even when processing failed, so a failing frame still uses up
            // its slot.
            lastFrameTime = elapsedRealtime
            if (processed != null) {
                val (bitmap, jpeg) = processed
                customFaceAnalyzer.analyzeData(
                    FaceAnalyzer.FrameData(jpeg, bitmap.width, bitmap.height, yuvImage.timestampMicros)
                )
            }
        }
    }

    /**
     * When an action is cancelled, errors from stopping are only logged; for a normal stop they
     * end the capture through onError.
     */
    private fun stopRecord(cancelAction: Boolean) {
        try {
            if (useImageCapture) {
                videoRecording?.stop()
                videoRecording = null
            } else {
                stopRecordingInternal()
            }
        } catch (e: Exception) {
            // Cancelling can happen before a recording has really started, so a stop error here
            // does not end the capture.
            if (cancelAction) {
                LogManager.instance.log("LivenessSDK", "error in stopRecord (cancelling): ${e.message}")
            } else {
                onError(e)
            }
        }
    }

    /**
     * Set in checkCamera only when the sensor degree matches a known value; reading it otherwise
     * throws, which is why checkCamera then finishes with code 10.
     */
    private lateinit var orientation: ImageProcessor.SensorOrientation

    private fun stopRecordingInternal() {
        // The camera goes back to the preview request before the recorder stops, so no more frames
        // are sent to the recorder surface while it shuts down.
        captureSession.setRepeatingRequest(previewRequest, null, backgroundHandler)
        mediaRecorder?.stop()
        mediaRecorder?.release()
        mediaRecorder = null
    }

    /**
     * Builds a recorder that reads from the given surface and writes H.264 in MP4 at the video
     * size and 30 fps, rotated by the sensor orientation.
     */
    private fun createMediaRecorder(surface: Surface, outputPath: String): MediaRecorder = MediaRecorder().apply {
        // MediaRecorder needs the video source before the output format and the format before the
        // encoder; otherwise the setters throw IllegalStateException.
        setOrientationHint(this@LivenessCameraActivity.orientation.value())
        setVideoSource(MediaRecorder.VideoSource.SURFACE)
        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        setOutputFile(outputPath)

        val bitrate = SdkState.getBitrate() ?: 0
        // A bitrate of 0 or less leaves the encoder's default bitrate in place.
        if (bitrate > 0) setVideoEncodingBitRate(bitrate)

        setVideoSize(videoSize.width, videoSize.height)
        setVideoFrameRate(30)
        setInputSurface(surface)
    }

    internal var mediaRecorder: MediaRecorder? = null
    internal var videoRecording: ImageCapture.VideoRecorder? = null

    /**
     * Both requests use the record template and target the preview and the image capture surfaces;
     * the recorder surface is added only for recording, and every target has to be one of the
     * session surfaces from initAndCollectSurfaces.
     */
    private fun buildCaptureRequest(useMediaRecorder: Boolean) = captureSession.device
        .createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
        .apply {
            addTarget(previewSurface)
            addTarget(imageCapture.value.surface)
            if (useMediaRecorder) {
                addTarget(mediaRecorderSurface.value)
            }
            // With no range chosen in checkCamera, the template's default frame rate is kept.
            fpsRange?.run { set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, this) }
        }.build()

    /**
     * Set in checkCamera from the supported output sizes; the recorder, the image capture size and
     * the analyzer orientation all read it.
     */
    private lateinit var videoSize: Size
    private lateinit var previewSize: Size
    /**
     * Stays null when the camera reports no frame rate ranges.
     */
    private var fpsRange: Range<Int>? = null

    /**
     * Builds the session's output list: preview first, then the image capture surface, then the
     * recorder surface on the media recorder path.
     */
    internal fun initAndCollectSurfaces(): List<Surface> {
        LogManager.instance.log("LivenessSDK", "initAndCollectSurfaces")
        val surfaces = ArrayList<Surface>()
        try {
            // The preview buffer is given the chosen preview size, so the camera writes frames at
            // that size.
            val surfaceTexture = binding.preview.surfaceTexture!!
            surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height)
            previewSurface = Surface(surfaceTexture)
            surfaces.add(previewSurface)
            surfaces.add(imageCapture.value.surface)
            if (!useImageCapture) {
                surfaces.add(mediaRecorderSurface.value)
            }
        } catch (e: Exception) {
            // On failure, onError starts the shutdown and the surfaces added so far are still
            // returned.
            onError(e)
        }
        return surfaces
    }

    /**
     * The permission lint is suppressed because openCamera is reached only through
     * runAfterPermissionsGranted for CAMERA.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        if (!isShuttingDown) {
            // cameraId is not null here, because a failed camera lookup sets isShuttingDown first;
            // all callbacks run on backgroundHandler.
            // CameraDeviceCallback creates the capture session once the device is open and
            // starts the action session when it is configured.
            cameraManager.openCamera(cameraId!!, CameraDeviceCallback(this), backgroundHandler)
        }
    }

    /**
     * Set in onOpened and closed in onStop.
     */
    internal var cameraDevice: CameraDevice? = null
    private var backgroundThread: HandlerThread? = null
    internal var backgroundHandler: Handler? = null

    internal lateinit var captureSession: CameraCaptureSession
    private lateinit var previewSurface: Surface

    /**
     * Starts the thread on which all camera callbacks run; onStop quits it and joins it.
     */
    private fun startBackgroundThread() {
        try {
            backgroundThread = HandlerThread("CameraBackground")
            backgroundThread!!.start()
            backgroundHandler = Handler(backgroundThread!!.looper)
        } catch (e: Exception) {
            onError(e)
        }
    }

    /**
     * The logo bitmap is shared by all instances of the activity and created when the logo is
     * first shown.
     */
    companion object {
        @get:SuppressLint("StaticFieldLeak")
        private val logoBitmap by lazy { LogoBitmapSupplier.getInstance() }

        /** Told of each error that ends the screen; given with the start intent. */
        private var errorCallback: ErrorCallback? = null

        /**
         * The intent that opens the screen with the named actions (LivenessSdk.LivenessAction
         * names) and the attempt limits; a missing limit is passed as 0, which the session reads
         * as no limit.
         */
        fun createStartIntent(
            context: Context,
            actions: Array<String>,
            attempts: Int?,
            totalAttempts: Int?,
            allowDebugVisualization: Boolean,
            errorCallback: ErrorCallback?
        ): Intent {
            this.errorCallback = errorCallback
            return Intent(context, LivenessCameraActivity::class.java)
                .putExtra("com.ozforensics.liveness.sdk.ACTIONS", actions)
                .putExtra("com.ozforensics.liveness.sdk.ATTEMPTS", attempts ?: 0)
                .putExtra("com.ozforensics.liveness.sdk.TOTAL_ATTEMPTS", totalAttempts ?: 0)
                .putExtra("com.ozforensics.liveness.sdk.ALLOW_DEBUG_VISUALIZATION", allowDebugVisualization)
        }
    }
}

/*
 * Helpers for picking camera frame-rate ranges: a range filter, a mapper from an entry to its
 * range list, and a comparator sorting Int keys largest first.
 */
// Keeps FPS ranges whose upper bound is at most 30 and lower bound at most 20.
internal object FpsRangeFilter : (Range<Int>) -> Boolean {
    override fun invoke(range: Range<Int>) = range.upper <= 30 && range.lower <= 20
}

internal val EntryValueMapper: (Map.Entry<Int, List<Range<Int>>>) -> List<Range<Int>> = { it.value }

internal class DescendingKeyComparator : Comparator<Map.Entry<Int, *>> {

    override fun compare(o1: Map.Entry<Int, *>, o2: Map.Entry<Int, *>): Int =
        compareValues(o2.key, o1.key)
}
