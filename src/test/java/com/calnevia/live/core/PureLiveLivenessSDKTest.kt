package com.calnevia.live.core

import android.content.Intent
import android.os.Parcel
import app.action.CaptureItem
import app.action.CaptureType
import app.callback.SdkState
import app.liveness.camera.LivenessCameraActivity
import com.calnevia.live.core.PureLiveLivenessSDK.PureLiveAction
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveVideo
import com.calnevia.live.core.model.PureLiveMediaTag
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PureLiveLivenessSDKTest {

    // SdkState.init stops at the missing native key library, so the tests stand behind it and
    // give the SDK its context themselves.
    private val appContext = SdkState::class.java.getDeclaredField("appContext").apply { isAccessible = true }

    @Before
    fun setContext() = appContext.set(SdkState, RuntimeEnvironment.getApplication())

    @After
    fun clearContext() = appContext.set(SdkState, null)

    @Test
    fun theStartIntentOpensTheScreenWhichTheUninitializedLicenceRefuses() {
        val intent = PureLiveLivenessSDK.createStartIntent(listOf(PureLiveAction.EyeBlink, PureLiveAction.HeadLeft))

        assertEquals(LivenessCameraActivity::class.java.name, intent.component!!.className)
        assertArrayEquals(arrayOf("EyeBlink", "HeadLeft"), intent.getStringArrayExtra(PureLiveLivenessSDK.Extra.EXTRA_ACTIONS))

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
        val result = Intent().putExtra(
            PureLiveLivenessSDK.Extra.EXTRA_MEDIA_RESULT,
            arrayOf(
                CaptureItem.VideoItem(CaptureType.VideoSelfieEyes, "/v/blink.mp4", "/m/blink.jpg", "/v/blink.mp4"),
                CaptureItem.VideoItem(CaptureType.VideoSelfieLeft, "/v/left.mp4")
            )
        )
        // The result crosses from the screen's process to the caller's as a parcel.
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel)
        received.setExtrasClassLoader(CaptureItem.VideoItem::class.java.classLoader)

        assertEquals(
            listOf(
                PureLiveVideo(PureLiveMediaTag.VideoSelfieEyes, "/v/blink.mp4", "/m/blink.jpg", "/v/blink.mp4"),
                PureLiveVideo(PureLiveMediaTag.VideoSelfieLeft, "/v/left.mp4", null, null)
            ),
            PureLiveLivenessSDK.getResultFromIntent(received)
        )
    }
}
