/*
 * Drives FaceLivenessController against a local FaceLivenessServer under Robolectric. Each test
 * checks two things: the text of the handler callback it receives, and the per-key request and
 * media counts the server records. Each test registers a client for KEY and then calls configure()
 * or check(). Both start an asynchronous controller call with a new Recorder and wait until that
 * Recorder sees a callback. Before each test, setUp points SdkSettings at the freshly started
 * server. A check made before any configure() fails, so configuration has to come first; tearDown
 * stops the server.
 */
package com.fenvabex.mfl.face.pureLive.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.SdkSettings;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.pureLive.liveness.models.analysis.LivenessAnalysisResult;
import com.fenvabex.mfl.face.pureLive.remote.datasource.LivenessRemoteDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.face.FaceLivenessServer;

@RunWith(RobolectricTestRunner.class)
public class FaceLivenessControllerTest {
  /**
   * API key value under which the client is registered and which is sent under
   * FaceLivenessServer.KEY_HEADER; server.state is looked up by the same value.
   */
  private static final String KEY = "key-1";
  /**
   * Bytes written to each image file by check(); tests pair them with a plain text byte string to
   * get one failing media result.
   */
  private static final byte[] JPEG = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4};

  private final Context context = RuntimeEnvironment.getApplication();
  private final FaceLivenessServer server = new FaceLivenessServer();
  /**
   * Shared by all calls in a test; check() only passes once configure() has run earlier in the
   * same test.
   */
  private final FaceLivenessController controller = new FaceLivenessController();

  /** What a handler was told, as text. */
  private static final class Recorder implements SDK.APIConfigHandler, SDK.LivenessCompletionHandler {
    /**
     * Last callback as text, or null while none has arrived; volatile so a write from a callback
     * thread is seen by the loop polling in await().
     */
    volatile String event;

    @Override public void onAPIConfigurationSuccess(String licenseFilePath) { event = "configured " + licenseFilePath; }
    @Override public void onAPIConfigurationError(FeedbackMessage message) { event = "configuration error " + message; }
    @Override public void onLicenseDownloadError(FeedbackMessage message) { event = "licence error " + message; }
    @Override public void onLivenessCompletedFailed(FeedbackMessage message) { event = "failed " + message; }
    @Override public void onLivenessCompletedSuccess(LivenessAnalysisResult result, FeedbackMessage message,
                                                     List<String> portraitsXMP) {
      // Joins result, message and portrait list, e.g. "SUCCESS OK [face0.jpg, face1.jpg]"; a null
      // list prints as null.
      event = result + " " + message + " " + portraitsXMP;
    }

    /**
     * Polls for up to 20 seconds and idles the main looper on each pass so posted callbacks run.
     * It then returns the event and clears it, so one Recorder could be awaited again. It returns
     * null on timeout.
     */
    String await() throws InterruptedException {
      for (long end = System.currentTimeMillis() + 20000; event == null && System.currentTimeMillis() < end; ) {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      String seen = event;
      event = null;
      return seen;
    }
  }

  @Before
  public void setUp() throws IOException {
    // server.start() yields the base URL; the package name sent here is what the client's allowed
    // list is matched against.
    SdkSettings.pointAt(server.start(), FaceLivenessServer.KEY_HEADER, KEY, context.getPackageName());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private String configure() throws InterruptedException {
    Recorder recorder = new Recorder();
    controller.getConfiguration(context, recorder);
    return recorder.await();
  }

  /**
   * Writes image i to face<i>.jpg in the cache directory, so reported names read face0.jpg,
   * face1.jpg; two images can pass, one alone is declined.
   */
  private String check(byte[]... images) throws Exception {
    List<String> paths = new java.util.ArrayList<>();
    for (int i = 0; i < images.length; i++) {
      File file = new File(context.getCacheDir(), "face" + i + ".jpg");
      Files.write(file.toPath(), images[i]);
      paths.add(file.getPath());
    }
    Recorder recorder = new Recorder();
    controller.getImageLivenessResult(context, paths, Collections.emptyList(), recorder);
    return recorder.await();
  }

  @Test
  public void configurationListingThisAppGoesOnToTheLicenceWhichIsRefused() throws Exception {
    // Allowed packages are comma separated and this app is listed second, so a later entry matches
    // too.
    server.addClient(KEY, "com.other.app," + context.getPackageName(), "licenses/app.license", 1, 2, 0, 0);
    // The package check passes but the licence download is refused, reported as SERVER_FAILURE.
    assertEquals("licence error SERVER_FAILURE", configure());
    assertEquals("config requests 1, licence requests 1, media []", server.state(KEY));

    // An expired licence on the device is downloaded again, and refused again.
    File dir = context.getDir("lic", Context.MODE_PRIVATE);
    // The stored licence wraps this Base64 payload in a payloadB64 field; the second round of
    // counts shows it did not stop a new config and licence request.
    String payload = Base64.encodeToString("{\"expires\":1000}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    Files.write(new File(dir, "forensics.license").toPath(),
        ("{\"payloadB64\":\"" + payload + "\"}").getBytes(StandardCharsets.UTF_8));
    assertEquals("licence error SERVER_FAILURE", configure());
    assertEquals("config requests 2, licence requests 2, media []", server.state(KEY));
  }

  @Test
  public void configurationNotListingThisAppIsRefused() throws Exception {
    server.addClient(KEY, "com.other.app", "licenses/app.license", 1, 2, 0, 0);
    assertEquals("configuration error INVALID_CONFIGURATION", configure());
    assertEquals("config requests 1, licence requests 0, media []", server.state(KEY));
  }

  @Test
  public void livenessCheckSendsBothImagesAndPassesThem() throws Exception {
    server.addClient(KEY, context.getPackageName(), "licenses/app.license", 1, 2, 0, 0);
    configure();
    assertEquals("SUCCESS OK [face0.jpg, face1.jpg]", check(JPEG, JPEG));
    assertEquals("config requests 1, licence requests 1, media [face0.jpg passed, face1.jpg passed]",
        server.state(KEY));
  }

  @Test
  public void livenessCheckFailsOnAFailedImageATamperedReplyOrTooFewImages() throws Exception {
    server.addClient(KEY, context.getPackageName(), "licenses/app.license", 2, 2, 0, 0);
    // With no configuration done yet, the check fails at once with INVALID_CONFIGURATION.
    assertEquals("failed INVALID_CONFIGURATION", check(JPEG, JPEG));
    configure();
    // One readable and one unreadable image: the result is FAILED with SPOOFING_DETECTED.
    assertEquals("FAILED SPOOFING_DETECTED [face0.jpg, face1.jpg]", check(JPEG, "not a jpeg".getBytes()));
    server.tamperNextReply(KEY);
    // After the server alters its next reply, the same images yield DECLINED instead of FAILED.
    assertEquals("DECLINED SPOOFING_DETECTED [face0.jpg, face1.jpg]", check(JPEG, "not a jpeg".getBytes()));
    // A single image is declined as INSUFFICIENT_IMAGES and no portrait list comes back, so it
    // prints as null.
    assertEquals("DECLINED INSUFFICIENT_IMAGES null", check(JPEG));
  }

  @Test
  public void errorsMapToTheirFeedback() throws Exception {
    server.addClient(KEY, context.getPackageName(), "licenses/app.license", 1, 2, 0, 0);
    // Keeps the current base URL and changes only the key value, so the refusal is INVALID_TOKEN.
    SdkSettings.pointAt(SDK.getInstance().getApiSettings().getPrimaryConfig().getBaseURL(),
        FaceLivenessServer.KEY_HEADER, "wrong key", context.getPackageName());
    assertEquals("configuration error INVALID_TOKEN", configure());

    SdkSettings.pointAt(SDK.getInstance().getApiSettings().getPrimaryConfig().getBaseURL(),
        FaceLivenessServer.KEY_HEADER, KEY, context.getPackageName());
    configure();
    // With the server down, both an image check and a new configuration report NETWORK_FAILURE.
    server.stop();
    assertEquals("failed NETWORK_FAILURE", check(JPEG));
    assertEquals("configuration error NETWORK_FAILURE", configure());

    Recorder recorder = new Recorder();
    // Passes a timeout straight through mapError into the config error handler, showing
    // SocketTimeoutException becomes SERVER_TIMEOUT without a live server.
    new ApiConfigErrorHandler(recorder).call(
        LivenessRemoteDataSource.mapError(LivenessRemoteDataSource.instance, new SocketTimeoutException()));
    assertEquals("configuration error SERVER_TIMEOUT", recorder.await());

    // A server at another address is used from then on.
    FaceLivenessServer other = new FaceLivenessServer();
    // The new base URL is used by the next configure(), which meets this server's client list that
    // leaves out this app.
    SdkSettings.pointAt(other.start(), FaceLivenessServer.KEY_HEADER, KEY, context.getPackageName());
    other.addClient(KEY, "com.other.app", "licenses/app.license", 1, 2, 0, 0);
    try {
      assertEquals("configuration error INVALID_CONFIGURATION", configure());
    } finally {
      // tearDown stops only the field server, so this one is stopped here even when the assertion
      // fails.
      other.stop();
    }
  }
}
