/*
 * Exercises the SDK's public entry points under Robolectric: the start intent and the licence
 * refusal, the parcelled media result, and the frame customization as the oval view draws it. It
 * also covers the logging observer, a custom localization and the phone-info JSON. Before each
 * test the application is stored as SdkState's context through reflection. After each test the
 * shared config's customization, logging, locale and localization are reset, so one test's
 * settings do not carry into the next.
 */
package com.calnevia.live.core

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Looper
import android.os.Parcel
import android.widget.TextView
import app.action.CaptureItem
import app.action.CaptureType
import app.callback.SdkState
import app.clock.log.AnalyticsEvent
import app.face.status.BlinkAction
import app.face.status.LivenessAction
import app.liveness.camera.LivenessCameraActivity
import com.calnevia.live.R
import com.calnevia.live.api.logging.PureLiveLogging
import com.calnevia.live.core.PureLiveLivenessSDK.PureLiveAction
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveVideo
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.customizations.PureLiveCustomization
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization
import com.calnevia.live.customizations.PureLiveFaceFrameCustomization.GeometryType
import com.calnevia.live.localization.CustomLocalization
import com.calnevia.live.widgets.PLOvalView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PureLiveLivenessSDKTest {

    // SdkState.init stops at the missing native key library, so the tests stand behind it and
    // give the SDK its context themselves.
    private val appContext = SdkState::class.java.getDeclaredField("appContext").apply { isAccessible = true }

    @Before
    fun setContext() = appContext.set(SdkState, RuntimeEnvironment.getApplication())

    @After
    fun clearContext() {
        PureLiveLivenessSDK.config.customization = PureLiveCustomization()
        PureLiveLivenessSDK.config.logging = PureLiveLogging()
        // A bundled language turns custom strings off again; a null locale alone would keep them.
        PureLiveLivenessSDK.config.currentLocale = Locale.ENGLISH
        PureLiveLivenessSDK.config.currentLocale = null
        PureLiveLivenessSDK.setCustomLocalization(CustomLocalization())
        appContext.set(SdkState, null)
    }

    @Test
    fun theStartIntentOpensTheScreenWhichTheUninitializedLicenceRefuses() {
        val intent = PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.EyeBlink, PureLiveAction.HeadLeft))

        assertEquals(LivenessCameraActivity::class.java.name, intent.component!!.className)
        // The actions travel as their enum names in a string-array extra.
        assertArrayEquals(arrayOf("EyeBlink", "HeadLeft"), intent.getStringArrayExtra(PureLiveLivenessSDK.Extra.EXTRA_ACTIONS))

        // setup() runs the screen through to resume. With no licence payload set, it finishes at
        // once with result code 11 and the refusal text as its error.
        val screen = Robolectric.buildActivity(LivenessCameraActivity::class.java, intent).setup().get()
        assertEquals(true, screen.isFinishing)
        assertEquals(11, shadowOf(screen).resultCode)
        assertEquals(
            "The licence does not allow liveness",
            PureLiveLivenessSDK.getErrorFromIntent(shadowOf(screen).resultIntent)
        )
    }

    @Test
    fun theScreensVideoItemsComeBackAsVideosWithTheirBestShots() {
        // One item with all three paths and one with only the video path. The two missing paths
        // come back as null.
        val result = Intent().putExtra(
            PureLiveLivenessSDK.Extra.EXTRA_MEDIA_RESULT,
            arrayOf(
                CaptureItem.VideoItem(CaptureType.VideoSelfieEyes, "/v/blink.mp4", "/m/blink.jpg", "/v/blink.mp4"),
                CaptureItem.VideoItem(CaptureType.VideoSelfieLeft, "/v/left.mp4")
            )
        )
        // The result crosses from the screen's process to the caller's as a parcel.
        val parcel = Parcel.obtain()
        // Writing the intent to a Parcel and reading it back makes getResultFromIntent unmarshal
        // the items as a caller would, instead of reading the original objects.
        result.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel)
        // The received extras are given the class loader of CaptureItem.VideoItem so its items can
        // be unparcelled.
        received.setExtrasClassLoader(CaptureItem.VideoItem::class.java.classLoader)

        assertEquals(
            listOf(
                PureLiveVideo(PureLiveMediaTag.VideoSelfieEyes, "/v/blink.mp4", "/m/blink.jpg", "/v/blink.mp4"),
                PureLiveVideo(PureLiveMediaTag.VideoSelfieLeft, "/v/left.mp4", null, null)
            ),
            PureLiveLivenessSDK.getResultFromIntent(received)
        )
    }

    @Test
    fun theFaceFrameSetFromTheFacePartIsWhatTheScreensOvalDraws() {
        // As the face part does: the current customization with only the frame swapped.
        val customization = PureLiveLivenessSDK.config.customization
        // copy keeps every other customization field and replaces only the frame. The assertions
        // show that 20f becomes the corner radius, 7f the stroke width, MAGENTA the first colour
        // and CYAN the colour once the face is fitted.
        PureLiveLivenessSDK.config.customization = customization.copy(
            frameCustomization = PureLiveFaceFrameCustomization(GeometryType.RECTANGLE, 20f, 7f, Color.MAGENTA, Color.CYAN)
        )
        val intent = PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.Smile, PureLiveAction.ZoomIn))
        // Only create() runs, which is enough to inflate the oval view.
        val oval = Robolectric.buildActivity(LivenessCameraActivity::class.java, intent).create().get()
            .findViewById<PLOvalView>(R.id.ozOval)!!

        // The oval is drawn once before and once after setFaceFitted(true). With RECTANGLE
        // geometry the canvas records two rounded rectangles and no ovals.
        val canvas = Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888))
        oval.draw(canvas)
        oval.setFaceFitted(true)
        oval.draw(canvas)

        val drawn = shadowOf(canvas)
        assertEquals(0, drawn.ovalPaintHistoryCount)
        assertEquals(2, drawn.roundRectPaintHistoryCount)
        with(drawn.getDrawnRoundRect(0)) {
            assertEquals(20f, rx)
            assertEquals(7f, paint.strokeWidth)
            assertEquals(Color.MAGENTA, paint.color)
        }
        assertEquals(Color.CYAN, drawn.getDrawnRoundRect(1).paint.color)
    }

    @Test
    fun theJournalObserverSetInTheLoggingHearsAnActionFinish() {
        val lines = mutableListOf<String>()
        // Every line handed to the logging's observer lambda is collected here.
        PureLiveLivenessSDK.config.logging = PureLiveLogging(true, true) { lines.add(it) }

        // A listener whose callbacks do nothing. Its scenario session id is what the assertion
        // looks for in the finish line.
        val session = object : LivenessAction.ActionListener {
            override val scenarioSessionId = "scenario-1"
            override val deviceInfo = AnalyticsEvent.EventDetails(deviceId = "device-1")
            override val eventSource: AnalyticsEvent.EventDetails.ActionProgress? = null
            override fun onStatusChanged(status: LivenessAction.ActionStatus) = Unit
            override fun onProgress(progress: Float) = Unit
            override fun onTimeUpdated(value: Long) = Unit
            override fun showHint(messageId: Int?) = Unit
            override fun onStatusesUpdated(statuses: List<LivenessAction.Hint>) = Unit
            override fun onFaceLost() = Unit
        }
        BlinkAction(session, LivenessAction.ActionParams(false)).finishAction("timeout", false)

        // The finish line is queued on the main thread once the worker has hashed (or skipped) the video.
        val deadline = System.currentTimeMillis() + 5000
        // The main looper is idled on each pass because Robolectric holds posted messages until
        // then. The wait gives up after 5 s, and the assertion message then prints the lines seen.
        while (lines.none { it.contains("action finished") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(lines.toString(), lines.any { it.contains("action finished") && it.contains("scenario-1") })
    }

    @Test
    fun aCustomLocalizationReplacesTheScreensTextForALanguageTheSdkLacks() {
        // The look-at hint is given another resource package's app_name string, and German becomes
        // the current locale. The hint is expected to show that string.
        PureLiveLivenessSDK.setCustomLocalization(
            CustomLocalization(lookAtTextHintActionStringRes = com.garrimex.R.string.app_name)
        )
        PureLiveLivenessSDK.config.currentLocale = Locale.GERMAN

        val intent = PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.Scan))
        val screen = Robolectric.buildActivity(LivenessCameraActivity::class.java, intent).create().get()

        assertEquals("Garrimex", screen.findViewById<TextView>(R.id.scanHint)!!.text.toString())
    }

    @Test
    fun thePhoneInfoIsTheDevicesJson() {
        // getPhoneInfo returns a JSON string. Its fields are compared with the Build values of
        // Robolectric's device, and sdk_version with the SDK's own version constant.
        val info = JsonParser.parseString(PureLiveLivenessSDK.getPhoneInfo()).asJsonObject

        assertEquals(Build.MANUFACTURER, info["manufacturer"].asString)
        assertEquals(Build.MODEL, info["model"].asString)
        assertEquals(Build.DEVICE, info["device"].asString)
        assertEquals("35", info["os_version"].asString)
        assertEquals(PureLiveLivenessSDK.version, info["sdk_version"].asString)
    }
}
