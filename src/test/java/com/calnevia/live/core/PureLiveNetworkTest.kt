/*
 * Exercises the liveness SDK's network layer under Robolectric against an in-process API server.
 * It covers login and logout, the A/B config fetch, media upload with and without analyses, the
 * raw service calls, a missing network, an unreachable server, and access-token refresh. Around
 * each test, start and stop give SdkState the application context through reflection, register one
 * user, point the SDK's base URL at the server, and afterwards log out, stop the server and clear
 * the context. Asynchronous SDK calls go through await, which returns whichever listener callback
 * fires while it advances the main looper.
 */
package com.calnevia.live.core

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.callback.LivenessSdk
import app.callback.SdkState
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.core.exceptions.NoNetworkException
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveDocumentPhoto
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveVideo
import com.calnevia.live.core.model.PureLiveAnalysis
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.core.model.PureLiveUploadResult
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import standin.liveness.LivenessApiServer

@RunWith(RobolectricTestRunner::class)
class PureLiveNetworkTest {

    @get:Rule
    val files = TemporaryFolder()

    /**
     * JUnit makes a new test instance per test method, so each test gets its own server object.
     */
    private val server = LivenessApiServer()

    // SdkState.init stops at the missing native key library, so the tests stand behind it and
    // give the SDK its context themselves.
    private val appContext = SdkState::class.java.getDeclaredField("appContext").apply { isAccessible = true }

    @Before
    fun start() {
        // Set before the SDK is touched, so the baseUrl setting below has a context for the
        // preferences it is kept in.
        appContext.set(SdkState, RuntimeEnvironment.getApplication())
        // These are the credentials login() uses, and any other password is refused, as the first
        // test checks.
        server.addUser("teller@bank.test", "s3cret")
        // The setting that points the SDK at a server (kept in the SDK's preferences).
        LivenessSdk.config.baseUrl = server.start()
    }

    @After
    fun stop() {
        // Logout runs first, while the context is still set, so the next test starts logged out.
        PureLiveLivenessSDK.logout()
        server.stop()
        // Cleared last, in the reverse order of start, so no test inherits another's context.
        appContext.set(SdkState, null)
    }

    /** Robolectric's device has no network with internet until a test gives it one. */
    private fun connect() {
        // withoutNetworkAnUploadFailsWithTheNoNetworkError skips this, and there the upload fails
        // with NoNetworkException.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Runs the app's main thread until the listener hears a result or an error, and gives that. */
    private fun <T> await(call: (StatusListener<T>) -> Any?): Any {
        // Holds the first callback's value, either the result or the PureLiveException, and
        // callers tell them apart by casting.
        val outcome = AtomicReference<Any>()
        call(object : StatusListener<T> {
            override fun onSuccess(result: T) = outcome.set(result)

            override fun onError(error: PureLiveException) = outcome.set(error)
        })
        // Runs up to 1000 rounds of 100 ms virtual looper time plus a 10 ms real sleep, about 10 s
        // of wall clock, before failing. The sleep lets network work on other threads progress
        // while idleFor runs main-thread posts.
        repeat(1000) {
            // Checked before idling, so a callback that fired synchronously returns at once.
            outcome.get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    private fun login() = await<String> { PureLiveLivenessSDK.login("teller@bank.test", "s3cret", it) }

    /**
     * Writes twelve bytes, four header bytes plus the eight of "ftypisom"; the folder listings
     * below expect exactly 12 bytes per video.
     */
    private fun mp4(name: String) = File(files.root, name).apply { writeBytes(byteArrayOf(0, 0, 0, 24) + "ftypisom".toByteArray()) }.path

    /**
     * Serves as the document photo file in the analyze test.
     */
    private fun jpeg(name: String) = File(files.root, name).apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16)) }.path

    @Test
    fun loginWithGoodAndWrongCredentialsAndLogout() {
        // The cast fails the test if a wrong password reached onSuccess; the message comes from
        // the server's refusal.
        val refused = await<String> { PureLiveLivenessSDK.login("teller@bank.test", "guess", it) } as PureLiveException
        assertEquals("Invalid credentials", refused.message)
        assertFalse(PureLiveLivenessSDK.isLoggedIn())

        login()
        assertTrue(PureLiveLivenessSDK.isLoggedIn())
        // The SDK's calls now carry the token that the server gave.
        assertTrue(await<AddFolderResponse> { PureLiveLivenessSDK.service.addFolder(it) } is AddFolderResponse)

        PureLiveLivenessSDK.logout()
        assertFalse(PureLiveLivenessSDK.isLoggedIn())
    }

    @Test
    fun theServersAbConfigReachesTheSdk() {
        // Pointing the SDK at the server started a fetch of its A/B config, which runs on the main thread.
        server.setAbConfig("""{"attempts_count":{"single":3,"common":5},"short_action_duration":2500}""")
        // Runs up to 300 rounds of idling until the single attempt count reads 3. Once it does,
        // later rounds skip the idle and the sleep, so no time is wasted.
        repeat(300) {
            if (SdkState.attemptsCount?.single != 3) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)).also { Thread.sleep(10) }
        }
        // Checks both nested counts and the top-level duration, so each key of the served JSON
        // reached SdkState.
        assertEquals(listOf(3, 5, 2500), listOf(SdkState.attemptsCount?.single, SdkState.attemptsCount?.common, SdkState.shortActionDuration))
        // The raw value for a key comes back as its compact JSON text.
        assertEquals("""{"single":3,"common":5}""", PureLiveLivenessSDK.getABConfigForKey("attempts_count"))
    }

    @Test
    fun uploadMediaOfTwoMediaCreatesAFolderWithBoth() {
        // The upload needs an internet-capable network, so connect comes before login.
        connect()
        login()
        val media = listOf(
            PureLiveVideo(PureLiveMediaTag.VideoSelfieEyes, mp4("blink.mp4"), null, null),
            PureLiveVideo(PureLiveMediaTag.VideoSelfieLeft, mp4("left.mp4"), null, null)
        )

        // The third argument is extra metadata that the server keeps with the folder, as checked
        // at the end.
        val result = await<PureLiveUploadResult> { PureLiveLivenessSDK.uploadMedia(media, it, mapOf("client_id" to "42")) } as PureLiveUploadResult

        assertEquals(2, result.sourceMedia?.size)
        // The listing has one line per folder: its id, then each media's name, file name, tags and
        // size. Each video gets video_selfie and orientation_portrait beside its own tag.
        assertEquals(
            "${result.folderId}: media_1 (blink.mp4: video_selfie,video_selfie_eyes,orientation_portrait, 12 bytes)" +
                " media_2 (left.mp4: video_selfie,video_selfie_left,orientation_portrait, 12 bytes)\n",
            server.folders()
        )
        // The stored meta text doubles as the failure message, so a mismatch shows what the server
        // kept.
        assertTrue(server.folderMeta(result.folderId!!), server.folderMeta(result.folderId!!).contains(""""client_id":"42""""))
    }

    @Test
    fun uploadMediaAndAnalyzeReturnsTheAnalysesOnceTheyAreDone() {
        connect()
        login()
        val media = listOf(
            PureLiveVideo(PureLiveMediaTag.VideoSelfieSmile, mp4("smile.mp4"), null, null),
            PureLiveDocumentPhoto(PureLiveMediaTag.PhotoIdFront, jpeg("id.jpg"))
        )

        @Suppress("UNCHECKED_CAST")
        val results = await<List<PureLiveAnalysisResult>> {
            // Results come back in the order the analyses were requested, and each one covers both
            // media.
            PureLiveLivenessSDK.uploadMediaAndAnalyze(media, listOf(PureLiveAnalysis.QUALITY, PureLiveAnalysis.BIOMETRY), it)
        } as List<PureLiveAnalysisResult>

        assertEquals(listOf("quality", "biometry"), results.map { it.type })
        assertEquals(List(2) { PureLiveAnalysisResult.Resolution.SUCCESS }, results.map { it.resolution })
        assertEquals(List(2) { 2 }, results.map { it.sourceMedia?.size })
        // The folder listing begins with the first result's folder id, tying the analyses to the
        // folder the upload made.
        assertTrue(server.folders(), server.folders().startsWith(results[0].folderId!!))
    }

    @Test
    fun theServiceCallsAnswerFromTheServersState() {
        login()
        val service = PureLiveLivenessSDK.service

        // The !! fails the test if the server returned no folder id.
        val folderId = (await<AddFolderResponse> { service.addFolder(it) } as AddFolderResponse).folderId!!
        @Suppress("UNCHECKED_CAST")
        val media = await<List<Media>> {
            service.uploadMediaToFolderWithSpecificId(true, File(mp4("zoom.mp4")).readBytes(), "media_1", "zoom.mp4", folderId, PureLiveMediaTag.VideoSelfieZoomIn, it)
        } as List<Media>
        @Suppress("UNCHECKED_CAST")
        val started = await<List<AnalysesResponse>> {
            service.addFolderAnalyzes(folderId, AnalysesRequest(listOf(AnalysesRequest.Analysis("quality"))), it)
        } as List<AnalysesResponse>
        // A newly added analysis reads PROCESSING, while the fetch below reads SUCCESS, so the
        // server finishes it between calls.
        assertEquals("PROCESSING", started.single().resolution)

        val analysis = await<AnalysesResponse> { service.getAnalysis(started.single().analyseId!!, it) } as AnalysesResponse
        // The finished analysis names as its only source the media id the upload returned.
        assertEquals(listOf("SUCCESS", media.single().mediaId), listOf(analysis.resolution, analysis.sourceMedia?.single()))
        assertEquals(listOf(analysis), await<List<AnalysesResponse>> { service.getAnalyzesForFolder(folderId, it) })

        // This call takes no listener, so the loop below polls for up to 100 × 20 ms = 2 s until
        // the listing is empty.
        service.deleteAnalysisFolder(folderId)
        repeat(100) { if (server.folders().isNotEmpty()) Thread.sleep(20) }
        assertEquals("", server.folders())
    }

    @Test
    fun withoutNetworkAnUploadFailsWithTheNoNetworkError() {
        // No connect here, so the device reports no internet network.
        login()

        val error = await<PureLiveUploadResult> {
            PureLiveLivenessSDK.uploadMedia(listOf(PureLiveVideo(PureLiveMediaTag.VideoSelfieEyes, mp4("blink.mp4"), null, null)), it)
        } as PureLiveException

        // The empty listing shows that the refused upload never created a folder.
        assertTrue(error.cause is NoNetworkException)
        assertEquals("", server.folders())
    }

    @Test
    fun aLoginThatCannotReachTheServerFailsWithTheConnectionErrorAsCause() {
        // With the server down, login cannot connect, and the SDK passes the IOException on as the
        // error's cause.
        server.stop()

        val error = await<String> { PureLiveLivenessSDK.login("teller@bank.test", "s3cret", it) } as PureLiveException

        // The cause's text is the failure message, so an unexpected cause shows what it was.
        assertTrue(error.cause.toString(), error.cause is IOException)
    }

    @Test
    fun aRejectedTokenIsRefreshedOnceAndTheCallRetried() {
        login()
        // Tokens issued so far are now rejected, so the next call's first attempt fails and
        // triggers the refresh.
        server.expireAccessTokens()

        val folder = await<AddFolderResponse> { PureLiveLivenessSDK.service.addFolder(it) }

        assertTrue(folder.toString(), folder is AddFolderResponse)
        // Exactly one refresh happened for the retried call.
        assertEquals(1, server.refreshes())
        assertTrue(PureLiveLivenessSDK.isLoggedIn())
        // The next call carries the new token: no second refresh.
        assertTrue(await<AddFolderResponse> { PureLiveLivenessSDK.service.addFolder(it) } is AddFolderResponse)
        assertEquals(1, server.refreshes())
    }

    @Test
    fun twoCallsAfterTheTokenRanOutShareOneRefresh() {
        login()
        // Moves the device clock two hours ahead without touching the server, so the SDK sees its
        // token as run out.
        ShadowSystemClock.advanceBy(Duration.ofHours(2))
        val other = AtomicReference<Any>()

        // Both addFolder calls start before await idles the looper, so both meet the run-out token
        // together. await itself returns the second call's outcome.
        val folder = await<AddFolderResponse> {
            PureLiveLivenessSDK.service.addFolder(object : StatusListener<AddFolderResponse> {
                override fun onSuccess(result: AddFolderResponse) = other.set(result)

                override fun onError(error: PureLiveException) = other.set(error)
            })
            PureLiveLivenessSDK.service.addFolder(it)
        }
        // The first call's listener may fire later, so this polls it for up to 2 s.
        repeat(100) { if (other.get() == null) Thread.sleep(20) }

        assertTrue(folder.toString(), folder is AddFolderResponse)
        assertTrue(other.get().toString(), other.get() is AddFolderResponse)
        // A single refresh served both calls.
        assertEquals(1, server.refreshes())
    }
}
