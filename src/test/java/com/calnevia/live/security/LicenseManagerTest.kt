/*
 * Checks that the SDK's init refuses licence files, giving each refusal a message that names the
 * source and its reason, and keeps nothing after a refusal. The licence helper writes a temporary
 * file holding the given payload in Base64 beside a fixed signature and key. With that, even a
 * well-formed, unexpired payload is refused as corrupted. init passes the sources to
 * PureLiveLivenessSDK.init and blocks for up to ten seconds on a one-slot queue for either the
 * payload or the error's message.
 */
package com.calnevia.live.security

import android.util.Base64
import app.callback.SdkState
import com.calnevia.live.core.PureLiveLivenessSDK
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.security.model.LicensePayload
import com.calnevia.live.security.model.LicenseSource
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenseManagerTest {

    @get:Rule
    val files = TemporaryFolder()

    // SdkState.init stops at the missing native key library, so the tests stand behind it and
    // give the SDK its context themselves.
    private val appContext = SdkState::class.java.getDeclaredField("appContext").apply { isAccessible = true }

    @Before
    fun setContext() = appContext.set(SdkState, RuntimeEnvironment.getApplication())

    @After
    fun clearContext() = appContext.set(SdkState, null)

    /** A licence file whose payload is the given JSON; its signature and key are not the licence key's. */
    private fun licence(payload: String): LicenseSource {
        val file = files.newFile()
        file.writeText(
            """{"payloadB64":"${Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP)}",""" +
                """"signature":"c2lnbmF0dXJl","encodedPublicKey":"a2V5"}"""
        )
        return LicenseSource.LicenseFilePath(file.path)
    }

    /** What init reports for the sources: the payload, or the refusal's message. */
    private fun init(vararg sources: LicenseSource): Any {
        // Capacity one suffices because one callback is expected; a second add would throw
        // IllegalStateException.
        val outcome = ArrayBlockingQueue<Any>(1)
        PureLiveLivenessSDK.init(sources.toList(), object : StatusListener<LicensePayload> {
            override fun onSuccess(result: LicensePayload) {
                outcome.add(result)
            }

            override fun onError(error: PureLiveException) {
                // The !! turns a refusal without a message into a test failure.
                outcome.add(error.message!!)
            }
        })
        // poll returns null after 10 s without a callback, and the !! then fails the test.
        return outcome.poll(10, TimeUnit.SECONDS)!!
    }

    /**
     * Expiry is now plus 86400 s, one day ahead in epoch seconds. The appIds and expires entries
     * are both needed, as the bad-format cases below show.
     */
    private val valid = """{"features":{"liveness":true,"watermark":false},"expires":${System.currentTimeMillis() / 1000 + 86400},"appIds":["com.garrimex"]}"""

    @Test
    fun aLicenceFileIsRefusedByTheSignatureCheckWithoutTheLicenceKey() {
        val source = licence(valid)

        // Each message starts with a newline, then the source's toString, then its reason.
        assertEquals("\n$source - Corrupted license", init(source))
        // Nothing was kept: the feature gates still refuse.
        val refused = runCatching { LicenseManager.isLivenessEnabled() }.exceptionOrNull()
        assertEquals("License is not initialized. Call 'OzLivenessSDK.init before using SDK", refused?.message)
    }

    @Test
    fun expiredBadlyFormedAndMissingLicencesAreRefusedEachWithItsReason() {
        val expired = licence("""{"features":{"liveness":true},"expires":${System.currentTimeMillis() / 1000 - 60},"appIds":["com.garrimex"]}""")
        val noExpiry = licence("""{"features":{"liveness":true},"appIds":["com.garrimex"]}""")
        val noAppIds = licence("""{"features":{"liveness":true},"expires":${System.currentTimeMillis() / 1000 + 86400}}""")
        val missing = LicenseSource.LicenseFilePath(File(files.root, "absent.json").path)

        // The expired payload is reported as expired rather than corrupted, even though its
        // signature is as false as the valid one's.
        assertEquals("\n$expired - License is expired", init(expired))
        // For two sources, the reasons are joined with ", " in source order.
        assertEquals("\n$noExpiry - Bad license format, \n$noAppIds - Bad license format", init(noExpiry, noAppIds))
        // A path with no file yields a single message without any source prefix.
        assertEquals("App must have a license", init(missing))
    }
}
