/*
 * Runs the capture screen end to end under Robolectric. Each test sets the face that
 * Interpreter.sees reports, opens LivenessCameraActivity with an intent, and steps the main looper
 * in 50 ms slices while recording every change of the current action's status. It then checks the
 * order of those statuses, the result code and the returned media. Setup writes SdkState's
 * context, the licence payload and the analyzer model's value through reflection. Teardown
 * destroys every opened screen before putting those values back.
 */
package app.liveness.camera

import android.Manifest
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.TextView
import app.callback.LivenessSdk
import app.callback.SdkState
import app.clock.log.LogManager
import app.face.analysis.FaceAnalyzer
import app.face.status.LivenessAction.ActionStatus
import com.calnevia.live.R
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.PureLiveLivenessSDK.PureLiveAction
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveVideo
import com.calnevia.live.core.model.PureLiveAnalysis
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.security.LicenseManager
import com.calnevia.live.security.model.LicensePayload
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.tensorflow.lite.Interpreter
import standin.liveness.LivenessApiServer
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/**
 * The capture screen on the stand-in camera: its frames go through the image processing and the face
 * analyzer, whose stand-in interpreter reports the face that each test shows it (Interpreter.sees), so the
 * face data reaches the session from the analyzer's listener.
 */
@RunWith(RobolectricTestRunner::class)
class LivenessCameraActivityTest {

    // The licence check and the model can't pass here (the native key library is missing), so the tests
    // begin behind both: they set what the check produced (the licence payload) and what the model loader
    // produced (the interpreter and its input size).
    private val appContext = SdkState::class.java.getDeclaredField("appContext").apply { isAccessible = true }
    /**
     * The licence payload and the analyzer model are private, so the tests reach them through
     * reflection and set them directly.
     */
    private val licencePayload = LicenseManager::class.java.getDeclaredField("licensePayload").apply { isAccessible = true }
    /**
     * get(null) reads analyzerModel as a static field. The object it returns is kept so that its
     * _value field can be replaced for each test.
     */
    private val model = FaceAnalyzer::class.java.getDeclaredField("analyzerModel").apply { isAccessible = true }.get(null)
    private val modelValue = model.javaClass.getDeclaredField("_value").apply { isAccessible = true }
    /**
     * The value found before any test runs, kept so the teardown can put the holder back as it
     * was.
     */
    private val notLoaded = modelValue.get(model)

    /**
     * Each entry pairs an action's simple class name with a status. An entry is added only when it
     * differs from the last one, so the list reads as the sequence of status changes across every
     * action of the screen.
     */
    private val history = mutableListOf<Pair<String, ActionStatus>>()
    /**
     * Every controller created by open(), so the teardown can take each screen down even when a
     * test fails midway.
     */
    private val screens = mutableListOf<ActivityController<LivenessCameraActivity>>()

    @Before
    fun behindTheLicenceAndTheModel() {
        val app = RuntimeEnvironment.getApplication()
        appContext.set(SdkState, app)
        // A payload that allows liveness, with Long.MAX_VALUE as its second argument and this
        // app's package in its list.
        licencePayload.set(LicenseManager, LicensePayload(LicensePayload.Features(liveness = true), Long.MAX_VALUE, listOf(app.packageName)))
        // A zero-length direct buffer is enough, because the interpreter answers with whatever
        // Interpreter.sees was last given. It is paired with a 128 by 128 input size.
        modelValue.set(model, Interpreter(ByteBuffer.allocateDirect(0)) to Size(128, 128))
        // Robolectric's application starts with no runtime permissions granted, so CAMERA is
        // granted here.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Each test starts with the default face: a 0.6-wide box, looking straight, eyes open, no
        // smile. Tests that need another face call face() again, some before opening the screen.
        face()
    }

    @After
    fun reset() {
        // Leaving the screen stops its camera and its threads.
        screens.forEach { it.pause().stop().destroy() }
        Thread.sleep(100) // a frame still in the analysis ends before the context goes
        // Restored only after the screens are gone, in the reverse order of the setup.
        modelValue.set(model, notLoaded)
        licencePayload.set(LicenseManager, null)
        appContext.set(SdkState, null)
    }

    @Test
    fun blinkThenHeadLeftFinishWithBothVideosAndTheirBestShots() {
        // Two actions run in turn, and the test walks each one through its statuses by changing
        // the face.
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.EyeBlink, PureLiveAction.HeadLeft)))

        runUntil(screen) { status("BlinkAction") == ActionStatus.STARTED }
        assertEquals("Blink", screen.requireViewById<TextView>(R.id.centerHint).text.toString())
        // Closed eyes complete the blink. The head-left action then becomes current in PREPARING
        // and only starts once a straight face is shown again.
        face(eyesClosed = true)
        runUntil(screen) { status("HeadLeftAction") == ActionStatus.PREPARING }
        face()
        runUntil(screen) { status("HeadLeftAction") == ActionStatus.STARTED }
        // A turn of 40 makes the last value 0.1 + 40/80 = 0.6, against 0.1 for a straight face.
        face(turn = 40f)
        runUntil(screen) { screen.isFinishing }

        // Each action must pass through exactly these four statuses in this order; the filter
        // drops the other action's entries.
        val steps = listOf(ActionStatus.PREPARING, ActionStatus.STARTED, ActionStatus.COMPLETED, ActionStatus.SUCCESS)
        assertEquals(steps, history.filter { it.first == "BlinkAction" }.map { it.second })
        assertEquals(steps, history.filter { it.first == "HeadLeftAction" }.map { it.second })
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(screen).resultCode)
        // One video per action, tagged in the order the actions ran.
        val media = PureLiveLivenessSDK.getResultFromIntent(shadowOf(screen).resultIntent)!!.map { it as PureLiveVideo }
        assertEquals(listOf(PureLiveMediaTag.VideoSelfieEyes, PureLiveMediaTag.VideoSelfieLeft), media.map { it.tag })
        media.forEach { video ->
            assertTrue(File(video.videoPath).length() > 0)
            val bestShot = BitmapFactory.decodeFile(video.bestShotPath)
            // Every video file must be non-empty, and every best shot must decode as a 640 by 480
            // bitmap.
            assertEquals(640 to 480, bestShot.width to bestShot.height)
        }
    }

    @Test
    fun aCapturedBlinkUploadedAndAnalysedPasses() {
        // A local API server with one user. start() returns the base URL that the SDK's config is
        // pointed at.
        val server = LivenessApiServer()
        server.addUser("teller@bank.test", "s3cret")
        LivenessSdk.config.baseUrl = server.start()
        // Robolectric's device has no network with internet until it is given one.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The active network is given the internet capability through the shadow connectivity
        // manager.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // The finally block logs out and stops the server even when an assertion fails, so no
        // session or server outlives the test.
        try {
            val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.EyeBlink)))
            runUntil(screen) { status("BlinkAction") == ActionStatus.STARTED }
            face(eyesClosed = true)
            runUntil(screen) { screen.isFinishing }
            val media = PureLiveLivenessSDK.getResultFromIntent(shadowOf(screen).resultIntent)!!

            // The login result is not checked here. await only lets the looper run until one of
            // the listener's callbacks fires.
            await<String>(screen) { PureLiveLivenessSDK.login("teller@bank.test", "s3cret", it) }
            val results = await<List<PureLiveAnalysisResult>>(screen) {
                PureLiveLivenessSDK.uploadMediaAndAnalyze(media, listOf(PureLiveAnalysis.QUALITY), it)
            }

            // results is typed Any because an error would come back in its place. Mapping it to
            // resolutions gives one SUCCESS for the single QUALITY analysis.
            assertEquals("[SUCCESS]", (results as List<*>).map { (it as PureLiveAnalysisResult).resolution }.toString())
        } finally {
            PureLiveLivenessSDK.logout()
            server.stop()
        }
    }

    @Test
    fun aSmileStartsFromANeutralFace() {
        // The face is smiling when the screen opens. The smile action then waits in PREPARING with
        // the "Do not smile" hint until a neutral face is shown.
        face(smile = 0.5f)
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.Smile)))

        runUntil(screen) { screen.requireViewById<TextView>(R.id.centerHint).text.toString() == "Do not smile" }
        assertEquals(ActionStatus.PREPARING, screen.actionsDelegate.currentAction!!.status)
        face()
        runUntil(screen) { status("SmileAction") == ActionStatus.STARTED }
        // Half a second of a neutral face in STARTED before the smile returns and finishes the
        // action.
        runFor(screen, 500)
        face(smile = 0.5f)
        runUntil(screen) { screen.isFinishing }

        assertEquals(-1, shadowOf(screen).resultCode)
        assertEquals(listOf(PureLiveMediaTag.VideoSelfieSmile), tags(screen))
    }

    @Test
    fun lookingAtTheScreenIsEnough() {
        // A 0.5-wide box spans 0.25 to 0.75 across. With it, the Blank action goes through all
        // four statuses without any change of face.
        face(width = 0.5f)
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.Blank)))

        runUntil(screen) { screen.isFinishing }

        // With a single action, the history holds only that action's statuses, so no filter is
        // needed.
        assertEquals(listOf(ActionStatus.PREPARING, ActionStatus.STARTED, ActionStatus.COMPLETED, ActionStatus.SUCCESS), history.map { it.second })
        assertEquals(-1, shadowOf(screen).resultCode)
        assertEquals(listOf(PureLiveMediaTag.Blank), tags(screen))
    }

    @Test
    fun aFaceLostAfterTheLastActionStartsNoAction() {
        face(width = 0.5f)
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.Blank)))
        runUntil(screen) { screen.isFinishing }

        // Only key 2 is replaced, from 1 to 0. Half a second of such frames after the screen has
        // finished must not make any action current.
        Interpreter.sees(mapOf(2 to intArrayOf(0)))
        runFor(screen, 500)

        assertNull(screen.actionsDelegate.currentAction)
    }

    @Test
    fun zoomInFillsTheGrownOval() {
        // A 0.35-wide box spans 0.325 to 0.675 across, which is enough for the action to start.
        face(width = 0.35f)
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.ZoomIn)))

        runUntil(screen) { status("ZoomInStatus") == ActionStatus.STARTED }
        runFor(screen, 2000)
        // The face that fitted the small oval does not fill the grown one.
        assertEquals(ActionStatus.STARTED, screen.actionsDelegate.currentAction!!.status)
        // The default 0.6-wide box, spanning 0.2 to 0.8, lets the zoom action finish.
        face()
        runUntil(screen) { screen.isFinishing }

        assertEquals(-1, shadowOf(screen).resultCode)
        assertEquals(listOf(PureLiveMediaTag.VideoSelfieZoomIn), tags(screen))
    }

    @Test
    fun aScanPassesOnTimeAlone() {
        // Scan gets the default face and no change at all. It is still STARTED after 3 s and then
        // finishes on time alone.
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.Scan)))

        runUntil(screen) { status("ScanAction") == ActionStatus.STARTED }
        runFor(screen, 3000)
        assertEquals(ActionStatus.STARTED, screen.actionsDelegate.currentAction!!.status)
        runUntil(screen) { screen.isFinishing }

        assertEquals(-1, shadowOf(screen).resultCode)
        assertEquals(listOf(PureLiveMediaTag.VideoSelfieScan), tags(screen))
    }

    @Test
    fun anActionNotDoneTimesOutAndItsLastAttemptEndsTheScreen() {
        // Built with the activity's own createStartIntent and a raw action name rather than
        // through the SDK's intent; the remaining arguments are passed as they stand.
        val screen = open(LivenessCameraActivity.createStartIntent(RuntimeEnvironment.getApplication(), arrayOf("HeadRight"), 1, null, false, null))

        // The default straight face never does the head-right action, so it reaches TIMEOUT and a
        // dialog with the message "Repeat" follows.
        runUntil(screen) { status("HeadRightAction") == ActionStatus.TIMEOUT }
        runUntil(screen) { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Repeat", shadowOf(dialog).message.toString())
        // Pressing the positive button ends the screen instead of repeating the action, as the
        // result code and error below show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil(screen) { screen.isFinishing }

        // Result code 4 comes with an error text and no media.
        assertEquals(4, shadowOf(screen).resultCode)
        assertEquals("Number of attempts exhausted", PureLiveLivenessSDK.getErrorFromIntent(shadowOf(screen).resultIntent))
        assertNull(PureLiveLivenessSDK.getResultFromIntent(shadowOf(screen).resultIntent))
    }

    @Test
    fun theHostAppCancelsTheScreenDuringAnAction() {
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.EyeBlink)))
        runUntil(screen) { status("BlinkAction") == ActionStatus.STARTED }

        // cancel() acts synchronously: the screen is already finishing when it returns, without
        // the looper being stepped.
        PureLiveLivenessSDK.livenessScreenCancelable.cancel()

        assertTrue(screen.isFinishing)
        // Result code 7 carries neither an error nor media.
        assertEquals(7, shadowOf(screen).resultCode)
        assertNull(PureLiveLivenessSDK.getErrorFromIntent(shadowOf(screen).resultIntent))
        assertNull(PureLiveLivenessSDK.getResultFromIntent(shadowOf(screen).resultIntent))
    }

    @Test
    fun theDebugViewsStayHiddenUnlessDebugIsAllowed() {
        val screen = open(PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.Scan)))

        // When the screen is opened through the SDK's intent, a click on the version text leaves
        // both log views hidden.
        screen.requireViewById<TextView>(R.id.versionText).performClick()

        assertEquals(View.GONE, screen.requireViewById<View>(R.id.logText).visibility)
        assertEquals(View.GONE, screen.requireViewById<View>(R.id.viewLog).visibility)
    }

    @Test
    fun theLogScreenShowsCopiesAndClearsTheLog() {
        // The log writer keeps the file of the app that it first wrote for; clearing starts it on this one.
        LogManager.reset()
        // Unlike the intent at 378, this one passes true in the fifth position, and with it the
        // version-text click shows the log button.
        val intent = LivenessCameraActivity.createStartIntent(RuntimeEnvironment.getApplication(), arrayOf("Scan"), null, null, true, null)
        val screen = open(intent)
        // The log line may reach the file after onCreate has returned, so the test polls for it.
        runUntil(screen) { LogManager.readLogFile().contains("Liveness activity onCreate") }

        assertEquals(View.GONE, screen.requireViewById<View>(R.id.viewLog).visibility)
        screen.requireViewById<TextView>(R.id.versionText).performClick()
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.viewLog).visibility)
        screen.requireViewById<android.view.View>(R.id.viewLog).performClick()
        // Robolectric records the started intent instead of launching it, so the log screen is
        // built from that intent here.
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(LogActivity::class.java.name, started.component!!.className)
        val log = Robolectric.buildActivity(LogActivity::class.java, started).setup().get()
        val text = log.requireViewById<TextView>(R.id.logText)
        assertTrue(text.text.contains("Liveness activity onCreate"))

        log.requireViewById<android.view.View>(R.id.copyButton).performClick()
        val clipboard = log.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy places the shown log text as the first item of the primary clip.
        assertEquals(text.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Clear empties both the text view and the log file.
        log.requireViewById<android.view.View>(R.id.clearButton).performClick()
        assertEquals("", text.text.toString())
        assertFalse(LogManager.readLogFile().contains("Liveness activity onCreate"))
    }

    /**
     * setup() drives the activity through create, start, resume and visible. The controller is
     * kept for the teardown.
     */
    private fun open(intent: Intent): LivenessCameraActivity =
        Robolectric.buildActivity(LivenessCameraActivity::class.java, intent).setup().also { screens.add(it) }.get()

    /** The face in front of the camera, as the model reports it; the defaults fill the oval, looking straight. */
    private fun face(width: Float = 0.6f, turn: Float = 0f, eyesClosed: Boolean = false, smile: Float = 0f) {
        // The box runs from 0.5 - width/2 to 0.5 + width/2 across and from 0.3375 to 0.8375 down,
        // so the default width of 0.6 gives 0.2 to 0.8 across. turn adds turn/80 to 0.1, and
        // eyesClosed switches its value between 0.9 and 0.
        Interpreter.sees(
            mapOf(
                0 to arrayOf(floatArrayOf(0.5f - width / 2, 0.3375f, 0.5f + width / 2, 0.8375f)),
                2 to intArrayOf(1),
                3 to floatArrayOf(smile),
                4 to floatArrayOf(if (eyesClosed) 0.9f else 0f),
                7 to floatArrayOf(100f),
                8 to floatArrayOf(0.5f),
                10 to floatArrayOf(0.1f + turn / 80)
            )
        )
    }

    /** Lets the app run until the listener hears a result or an error, and gives that. */
    private fun <T> await(screen: LivenessCameraActivity, call: (StatusListener<T>) -> Any?): Any {
        // An AtomicReference, so a value stored from a callback thread is seen by the polling in
        // runUntil.
        val outcome = AtomicReference<Any>()
        call(object : StatusListener<T> {
            override fun onSuccess(result: T) = outcome.set(result)

            override fun onError(error: PureLiveException) = outcome.set(error)
        })
        // The loop runs until either callback has stored a value. An error is returned as that
        // value, not thrown, so it is the caller's assertions that catch it.
        runUntil(screen) { outcome.get() != null }
        return outcome.get()
    }

    /**
     * The last status recorded under that simple class name, or null if that action never became
     * current.
     */
    private fun status(action: String): ActionStatus? = history.lastOrNull { it.first == action }?.second

    private fun tags(screen: LivenessCameraActivity) =
        PureLiveLivenessSDK.getResultFromIntent(shadowOf(screen).resultIntent)!!.map { (it as PureLiveVideo).tag }

    /** Lets the screen run (50 ms of the device's clock a step) until the condition holds, noting each action's statuses. */
    private fun runUntil(screen: LivenessCameraActivity, condition: () -> Boolean) {
        // 600 steps of 50 ms give 30 s of device time before the test fails with the whole history
        // in its message.
        for (step in 0 until 600) {
            if (condition()) return
            runFor(screen, 50)
        }
        throw AssertionError("not reached; statuses: $history")
    }

    /**
     * Only the current action is sampled, and only twice per step, so a status that lasts less
     * than a sample interval never reaches the history.
     */
    private fun note(screen: LivenessCameraActivity) {
        screen.actionsDelegate.currentAction?.let { action ->
            val seen = action.javaClass.simpleName to action.status
            if (history.lastOrNull() != seen) history.add(seen)
        }
    }

    private fun runFor(screen: LivenessCameraActivity, ms: Long) {
        // The loop makes ms / 50 steps, so a duration under 50 ms runs nothing and 75 ms runs one
        // step.
        for (step in 0 until ms / 50) {
            // Each step advances the device clock by 50 ms to fire due messages. The test thread
            // then sleeps 25 ms of real time so background threads can post their results, and the
            // looper is idled again to run those posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            note(screen)
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
            note(screen)
        }
    }
}
