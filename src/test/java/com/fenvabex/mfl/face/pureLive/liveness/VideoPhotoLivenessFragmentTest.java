/*
 * Drives VideoPhotoLivenessFragment through the MFLBridge native module inside a host console,
 * against a face liveness server started from the console, and checks the COMPLETE_EVENT data each
 * process emits. setUp clears the SDK singleton and finds the bridge among the app's native
 * modules. It then starts the server, registers a client, sets the view and liveness checks, and
 * expects initializeSDK to be rejected for its licence. process starts a process through the
 * bridge, hands the fragment a capture, pumps the looper and console until the promise settles,
 * and parses the event out of the console output. state reads the server's request counts and
 * checked media the same way.
 */
package com.fenvabex.mfl.face.pureLive.liveness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Size;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.SdkState;
import app.face.analysis.FaceAnalyzer;

import com.calnevia.live.core.PureLiveLivenessSDK;
import com.calnevia.live.core.model.PureLiveAbstractMedia.PureLiveVideo;
import com.calnevia.live.core.model.PureLiveMediaTag;
import com.calnevia.live.security.LicenseManager;
import com.calnevia.live.security.model.LicensePayload;
import com.facebook.react.HostConsole;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.model.FeedbackMessage;
import com.fenvabex.mfl.face.util.HashUtil;
import com.privatia.custompackage.efr.liveness.MFLBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.tensorflow.lite.Interpreter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Runs behind the licence check: the SDK's initialize is refused, so each run starts at the screen's capture result. */
@RunWith(RobolectricTestRunner.class)
public class VideoPhotoLivenessFragmentTest {
  /**
   * This is the client key registered on the server; it is sent as the x-api-key header value and
   * addresses the client in face.* commands.
   */
  private static final String KEY = "key-1";

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Collects all console output; run, process and state reset it so only the latest output is
   * searched.
   */
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private HostConsole console;
  private MFLBridge bridge;

  @Before
  public void setUp() throws Exception {
    // Cleared so SDK.getInstance builds a fresh instance instead of keeping the previous test's
    // settings.
    ReflectionHelpers.setStaticField(SDK.class, "instance", null);
    console = new HostConsole(new PrintStream(buffer, true));
    console.start();
    // If several MFLBridge modules were listed, the last one would be kept.
    for (NativeModule module : ((ReactApplication) context).getReactNativeHost().getNativeModules()) {
      if (module instanceof MFLBridge) {
        bridge = (MFLBridge) module;
      }
    }
    // The checks are codes 401 and 300, each with one cycle and timeouts of 10 and 8. The first
    // comes back as SMILE with timeoutSec 10, and the second keeps 300 as codeRawValue.
    run("serve face standin.face.FaceLivenessServer",
        "face.addClient \"" + KEY + "\" \"" + context.getPackageName() + "\" \"licenses/app.license\" 1 2 0 0",
        "MFLView.create 31", "MFLBridge.setView", "MFLBridge.setLivenessChecks "
            + "\"[{\\\"code\\\":401,\\\"cycle\\\":1,\\\"timeout\\\":10},{\\\"code\\\":300,\\\"cycle\\\":1,\\\"timeout\\\":8}]\"",
        "MFLBridge.initializeSDK \"$face\" \"[{\\\"key\\\":\\\"x-api-key\\\",\\\"value\\\":\\\"" + KEY
            + "\\\",\\\"description\\\":\\\"API key\\\"}]\" 1 false");
    // initializeSDK is rejected with INVALID_LICENSE, so each test continues from the capture
    // result.
    assertTrue(buffer.toString(), buffer.toString().contains("initializeSDK rejected Bridge Exception: INVALID_LICENSE"));
    // The direct configuration fetch ends in a licence download error of SERVER_FAILURE.
    assertEquals("licence error SERVER_FAILURE", configure());
  }

  /** Behind the check: the server's configuration as the refused initialize would have had it (its licence is refused). */
  private String configure() throws Exception {
    // A one-element array lets the anonymous handler record its outcome, and each handler adds its
    // own label.
    String[] configured = new String[1];
    SDK.getInstance().faceLivenessController.getConfiguration(context, new SDK.APIConfigHandler() {
      @Override public void onAPIConfigurationSuccess(String path) { configured[0] = "licence " + path; }
      @Override public void onAPIConfigurationError(FeedbackMessage message) { configured[0] = "error " + message; }
      @Override public void onLicenseDownloadError(FeedbackMessage message) { configured[0] = "licence error " + message; }
    });
    // Pumps the console 50 ms at a time for up to 20 s of wall clock; a null return means no
    // handler ran.
    for (long end = System.currentTimeMillis() + 20000; configured[0] == null && System.currentTimeMillis() < end; ) {
      console.pump(50, false);
    }
    return configured[0];
  }

  private String run(String... lines) throws Exception {
    // Reset first, so the return holds only this batch's output.
    buffer.reset();
    for (String line : lines) {
      console.execute(line);
    }
    return buffer.toString();
  }

  /** A picture with a skin-coloured face on a blue background, or the background alone. */
  private String picture(String name, boolean face) throws Exception {
    // Draws a 640×480 image where pixels inside the ellipse centred at (320, 240) with half-axes
    // 100 and 140 get the skin colour. For example, pixel (420, 240) gives dx = 1.0, dy = 0, and a
    // sum of 1, which is not < 1, so it stays blue.
    Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < 480; y++) {
      for (int x = 0; x < 640; x++) {
        double dx = (x - 320) / 100.0;
        double dy = (y - 240) / 140.0;
        bitmap.setPixel(x, y, face && dx * dx + dy * dy < 1 ? Color.rgb(224, 172, 105) : Color.rgb(60, 90, 140));
      }
    }
    File file = new File(context.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Saved as a JPEG at quality 90 in the cache dir; the file name shows up in state and in the
      // portrait's XMP.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return file.getPath();
  }

  private static Intent captured(PureLiveVideo... videos) {
    // The cast selects putExtra's Parcelable[] overload for the array.
    return new Intent().putExtra(PureLiveLivenessSDK.Extra.EXTRA_MEDIA_RESULT, (Parcelable[]) videos);
  }

  /** Starts a process, hands the screen this capture result, and gives the COMPLETE_EVENT's data. */
  private JSONObject process(int resultCode, Intent captured) throws Exception {
    // Feeds the capture straight into onActivityResult, without running the camera.
    return process(screen -> screen.onActivityResult(6, resultCode, captured));
  }

  /** Starts a process, lets the screen capture as given (the device's clock running), and gives the COMPLETE_EVENT's data. */
  private JSONObject process(Consumer<VideoPhotoLivenessFragment> capture) throws Exception {
    String[] settled = new String[1];
    // Resolve records its first argument and reject its second; only "resolved true" passes below.
    bridge.StartProcess(new PromiseImpl(a -> settled[0] = "resolved " + a[0], a -> settled[0] = "rejected " + a[1]));
    // 300 ms of pumping lets the process show the fragment before it is looked up by tag.
    console.pump(300, false);
    VideoPhotoLivenessFragment screen = (VideoPhotoLivenessFragment) ((AppCompatActivity) console.getMainActivity())
        .getSupportFragmentManager().findFragmentByTag("fragment_pl_liveness");
    // Reset after the start, so the COMPLETE_EVENT found later comes from this capture.
    buffer.reset();
    capture.accept(screen);
    // Each round idles the main looper 50 ms and pumps the console 25 ms, for up to 30 s of wall
    // clock, until the promise settles.
    for (long end = System.currentTimeMillis() + 30000; settled[0] == null && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      console.pump(25, false);
    }
    assertEquals("resolved true", settled[0]);
    String out = buffer.toString();
    // The text after the emit prefix is JSON whose data field is itself a JSON string, so it is
    // parsed twice.
    String event = out.substring(out.indexOf("emit \"COMPLETE_EVENT\" ") + "emit \"COMPLETE_EVENT\" ".length());
    return new JSONObject(new JSONObject(event).getString("data"));
  }

  @Test
  public void twoFacesAreCroppedCheckedAtTheServerAndCompleteWithThePortrait() throws Exception {
    JSONObject result = process(Activity.RESULT_OK, captured(
        new PureLiveVideo(PureLiveMediaTag.VideoSelfieSmile, "/v/smile.mp4", picture("face0.jpg", true), null),
        new PureLiveVideo(PureLiveMediaTag.VideoSelfieLeft, "/v/left.mp4", picture("face1.jpg", true), null)));

    // Only face0.jpg reached the server's media check, though both videos carried a face picture.
    assertEquals("config requests 1, licence requests 1, media [face0.jpg passed]", state());
    JSONObject bestFace = result.getJSONObject("bestFaceResult");
    assertEquals("PASSED", bestFace.getString("status"));
    assertEquals("[\"OK\"]", result.getJSONArray("lastWarningMessage").toString());
    JSONArray checks = result.getJSONArray("livenessResult");
    assertEquals(2, checks.length());
    assertEquals("SMILE", checks.getJSONObject(0).getString("code"));
    assertEquals("PASSED", checks.getJSONObject(0).getString("status"));
    assertEquals(10, checks.getJSONObject(0).getInt("timeoutSec"));
    assertEquals(300, checks.getJSONObject(1).getInt("codeRawValue"));

    // One portrait (the portrait count): the cropped face as a JPEG that names the checked media in its XMP.
    JSONArray portraits = bestFace.getJSONArray("portraits");
    assertEquals(1, portraits.length());
    JSONObject portrait = portraits.getJSONObject(0);
    assertEquals("[{\"key\":0,\"message\":\"OK\"}]", portrait.getJSONArray("feedbackMessage").toString());
    byte[] image = Base64.decode(portrait.getString("image"), Base64.NO_WRAP);
    // With no secret key set, imageHash is HashUtil.hash of the decoded image bytes.
    assertArrayEquals(HashUtil.hash(image), Base64.decode(portrait.getString("imageHash"), Base64.NO_WRAP));
    // ISO-8859-1 maps each byte to one char, so the XMP text can be searched inside the binary
    // JPEG.
    assertTrue(new String(image, StandardCharsets.ISO_8859_1).contains("<dc:source>face0.jpg</dc:source>"));
    Bitmap face = BitmapFactory.decodeByteArray(image, 0, image.length);
    assertNotNull(face);
    // The face was cropped, so the portrait is smaller than the 640×480 source.
    assertTrue(face.getWidth() < 640 && face.getHeight() < 480);
  }

  @Test
  public void aSecretKeyMakesThePortraitsHashItsHmac() throws Exception {
    // With a key set, imageHash becomes the HMAC-SHA256 of the image under the key bytes built
    // below.
    run("MFLBridge.setSecretKey \"7\" \"c2VjcmV0LWtleS1ieXRlcw==\" \"2030-01-01\"");
    JSONObject portrait = process(Activity.RESULT_OK, captured(
        new PureLiveVideo(PureLiveMediaTag.VideoSelfieSmile, "/v/smile.mp4", picture("face0.jpg", true), null)))
        .getJSONObject("bestFaceResult").getJSONArray("portraits").getJSONObject(0);

    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec("secret-key-bytes".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    byte[] image = Base64.decode(portrait.getString("image"), Base64.NO_WRAP);
    assertArrayEquals(mac.doFinal(image), Base64.decode(portrait.getString("imageHash"), Base64.NO_WRAP));
  }

  @Test
  public void failedCapturesEndFailedOrStopped() throws Exception {
    JSONObject result = process(Activity.RESULT_OK, captured(
        new PureLiveVideo(PureLiveMediaTag.VideoSelfieSmile, "/v/smile.mp4", picture("face0.jpg", true), null),
        new PureLiveVideo(PureLiveMediaTag.VideoSelfieLeft, "/v/left.mp4", picture("wall.jpg", false), null)));
    // One faceless picture fails the whole process with PARTIAL_FACE_DETECTED, and no media
    // reaches the server.
    assertEquals("FAILED", result.getJSONObject("bestFaceResult").getString("status"));
    assertEquals("[\"PARTIAL_FACE_DETECTED\"]", result.getJSONArray("lastWarningMessage").toString());
    assertEquals("config requests 1, licence requests 1, media []", state());

    // The server alters its next reply, which the process reports as SPOOFING_DETECTED with no
    // portraits.
    server("tamperNextReply");
    result = process(Activity.RESULT_OK, captured(
        new PureLiveVideo(PureLiveMediaTag.VideoSelfieSmile, "/v/smile.mp4", picture("face0.jpg", true), null)));
    assertEquals("FAILED", result.getJSONObject("bestFaceResult").getString("status"));
    assertEquals("[\"SPOOFING_DETECTED\"]", result.getJSONArray("lastWarningMessage").toString());
    assertEquals(0, result.getJSONObject("bestFaceResult").getJSONArray("portraits").length());

    // The camera screen refuses, as its licence does here.
    result = process(11, new Intent().putExtra(PureLiveLivenessSDK.Extra.EXTRA_ERROR_MESSAGE, "The licence does not allow liveness"));
    // Result code 11 with an error message ends FAILED, with ACTION_NOT_DETECTED as the warning.
    assertEquals("FAILED", result.getJSONObject("bestFaceResult").getString("status"));
    assertEquals("[\"ACTION_NOT_DETECTED\"]", result.getJSONArray("lastWarningMessage").toString());

    // A cancelled capture with no intent ends STOPPED rather than FAILED.
    result = process(Activity.RESULT_CANCELED, null);
    assertEquals("STOPPED", result.getJSONObject("bestFaceResult").getString("status"));
  }

  @Test
  public void aVideoCapturedOnTheCameraPassesForAClientThatRequiresOne() throws Exception {
    // The client is registered again with other trailing numbers and a single check of code 9004.
    // With these, state below shows a .mp4 checked as well as a .jpg.
    run("face.addClient \"" + KEY + "\" \"" + context.getPackageName() + "\" \"licenses/app.license\" 1 1 1 1",
        "MFLBridge.setLivenessChecks \"[{\\\"code\\\":9004,\\\"cycle\\\":1,\\\"timeout\\\":10}]\"");
    assertEquals("licence error SERVER_FAILURE", configure());
    // Behind the camera SDK's start, its licence check and its model, as in LivenessCameraActivityTest: the camera
    // films the face picture, and the model sees a face that fills the oval.
    File frames = new File(context.getCacheDir(), "frames");
    // Both mkdir and renameTo must succeed, so the new frames directory holds only the face
    // picture.
    assertTrue(frames.mkdir() && new File(picture("face.jpg", true)).renameTo(new File(frames, "face.jpg")));
    System.setProperty("camera.frames", frames.getPath());
    ReflectionHelpers.setStaticField(SdkState.class, "appContext", context);
    // The payload's first feature flag is true and its expiry is Long.MAX_VALUE, so it does not
    // run out.
    ReflectionHelpers.setStaticField(LicenseManager.class, "licensePayload",
        new LicensePayload(new LicensePayload.Features(true, null, null), Long.MAX_VALUE, null, null));
    // The model holder's current _value is saved, so finally can put it back.
    Object model = ReflectionHelpers.getStaticField(FaceAnalyzer.class, "analyzerModel");
    Object notLoaded = ReflectionHelpers.getField(model, "_value");
    // The loaded model becomes an interpreter over an empty direct buffer paired with a 128×128
    // size.
    ReflectionHelpers.setField(model, "_value", new kotlin.Pair<>(new Interpreter(ByteBuffer.allocateDirect(0)), new Size(128, 128)));
    // Fixes what the interpreter returns for each output index, so every frame yields the same
    // readings.
    Interpreter.sees(Map.of(0, new float[][] {{0.25f, 0.3375f, 0.75f, 0.8375f}}, 2, new int[] {1}, 3, new float[] {0},
        4, new float[] {0}, 7, new float[] {100}, 8, new float[] {0.5f}, 10, new float[] {0.1f}));
    // finally restores each static and property changed above, so later tests see no licence and
    // an unloaded model.
    try {
      // Here the bridge starts the real liveness screen, and the consumer ignores the fragment it
      // is given.
      JSONObject result = process(screen -> bridge.startLivenessProcess());

      assertEquals("PASSED", result.getJSONObject("bestFaceResult").getString("status"));
      // The regex accepts any file names: one .jpg and then one .mp4, both passed.
      assertTrue(state(), state().matches("config requests 1, licence requests 1, media \\[\\S+\\.jpg passed, \\S+\\.mp4 passed]"));
    } finally {
      ReflectionHelpers.setField(model, "_value", notLoaded);
      ReflectionHelpers.setStaticField(LicenseManager.class, "licensePayload", null);
      ReflectionHelpers.setStaticField(SdkState.class, "appContext", null);
      System.clearProperty("camera.frames");
    }
  }

  private void server(String method) throws Exception {
    // Runs face.<method> for this test's client.
    run("face." + method + " \"" + KEY + "\"");
  }

  private String state() throws Exception {
    String out = run("face.state \"" + KEY + "\"");
    // Keeps the text between "returned \"" and the output's last quote.
    return out.substring(out.indexOf("returned \"") + "returned \"".length(), out.lastIndexOf('"'));
  }
}
