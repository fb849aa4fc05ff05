/*
 * Tests MFLBridge, the native module that sets up the face SDK, in two ways: through HostConsole
 * command lines, and by calling the module found in the application's React host. Before each test
 * the SDK's static instance field is nulled, so settings from one test cannot reach the next, and
 * a fresh console is started. Results are read from printed resolved or rejected lines, from a
 * RecordingPromise, or from fields of SDK.getInstance().
 */
package com.privatia.custompackage.efr.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.HostConsole;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.fenvabex.mfl.face.FrameStyle;
import com.fenvabex.mfl.face.SDK;
import com.fenvabex.mfl.face.liveness.LivenessCheck;
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MFLBridgeTest {
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private HostConsole console;

  /** Every settlement it is given, in order. */
  static final class RecordingPromise implements Promise {
    /**
     * Each settlement adds "resolved " or "rejected " plus the value or message; rejections with
     * only a throwable use its message, and one list makes a double settlement visible.
     */
    final List<String> settled = new ArrayList<>();

    @Override public void resolve(Object value) { settled.add("resolved " + value); }
    @Override public void reject(String code, String message) { settled.add("rejected " + message); }
    @Override public void reject(String code, Throwable throwable) { settled.add("rejected " + throwable.getMessage()); }
    @Override public void reject(String code, String message, Throwable throwable) { settled.add("rejected " + message); }
    @Override public void reject(Throwable throwable) { settled.add("rejected " + throwable.getMessage()); }
    @Override public void reject(String message) { settled.add("rejected " + message); }
  }

  @Before
  public void startConsole() throws Exception {
    // Clears the cached singleton by reflection so SDK.getInstance() builds a new one for this
    // test.
    ReflectionHelpers.setStaticField(SDK.class, "instance", null);
    console = new HostConsole(new PrintStream(buffer, true));
    console.start();
  }

  private String run(String... lines) throws Exception {
    buffer.reset();
    for (String line : lines) {
      console.execute(line);
    }
    return buffer.toString();
  }

  /**
   * Scans the host's native modules for an MFLBridge and fails the test if none is registered.
   */
  static MFLBridge bridge() {
    for (NativeModule module : ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getNativeModules()) {
      if (module instanceof MFLBridge) {
        return (MFLBridge) module;
      }
    }
    throw new AssertionError("MFLBridge is not in the app's package");
  }

  @Test
  public void getVersionGivesTheVersionAndTheTrialExpiry() throws Exception {
    String out = run("MFLBridge.getVersion");
    // Matches up to the expiry label and leaves the date that follows unchecked.
    assertTrue(out, out.contains("MFLBridge.getVersion resolved \"EFR-MobileSDK version  1.0.0, expiry date : "));
  }

  @Test
  public void customizeMFLUISetsTheFrameAndSettlesABadColourOnlyAsARejection() {
    RecordingPromise good = new RecordingPromise();
    // true selects a rectangle frame; radius 12 and both colours land on the SDK's frame fields.
    bridge().customizeMFLUI(true, 12f, 4f, "#2196F3", "#FF9800", good);
    assertEquals(List.of("resolved UI customization is success"), good.settled);
    SDK sdk = SDK.getInstance();
    assertEquals(FrameStyle.RECTANGLE, sdk.frameShape);
    assertEquals(12f, sdk.frameCornerRadius, 0f);
    assertEquals(Color.parseColor("#2196F3"), sdk.frameColorNeutralFeedbackMessage);
    assertEquals(Color.parseColor("#FF9800"), sdk.frameColorWarningFeedbackMessage);

    RecordingPromise bad = new RecordingPromise();
    // An unparseable warning colour settles once, as a rejection naming frameWarningColor, with no
    // resolve.
    bridge().customizeMFLUI(false, 0f, 0f, "#4CAF50", "orange-ish", bad);
    assertEquals(List.of("rejected UI customization failed, invalid frameWarningColor value"), bad.settled);
  }

  @Test
  public void getAllLivenessChecksListsTheEightChecks() throws Exception {
    String out = run("MFLBridge.getAllLivenessChecks");
    // The resolved value prints as a JSON string literal, so it is tokenised once to unquote it
    // and then parsed as the array.
    String json = out.substring(out.indexOf("resolved ") + "resolved ".length()).trim();
    JSONArray checks = new JSONArray((String) new org.json.JSONTokener(json).nextValue());
    assertEquals(8, checks.length());
    assertEquals(100, checks.getJSONObject(0).getInt("code"));
    assertEquals("Smile", checks.getJSONObject(1).getString("message"));
  }

  @Test
  public void setLivenessChecksSetsTheChecksAndRejectsAnUnknownCode() throws Exception {
    // Codes 401 and 300 become SMILE and TURN_HEAD_TO_LEFT in the given order; cycle and timeout
    // fill getCheckCycles and getTimeoutSec.
    String out = run("MFLBridge.setLivenessChecks \"[{\\\"code\\\":401,\\\"cycle\\\":1,\\\"timeout\\\":10},"
        + "{\\\"code\\\":300,\\\"cycle\\\":2,\\\"timeout\\\":8}]\"");
    assertTrue(out, out.contains("MFLBridge.setLivenessChecks resolved true"));
    LivenessCheckProcess[] checks = SDK.getInstance().liveness.getProcessingLivenessChecks();
    assertEquals(2, checks.length);
    assertEquals(LivenessCheck.SMILE, checks[0].getCode());
    assertEquals(LivenessCheck.TURN_HEAD_TO_LEFT, checks[1].getCode());
    assertEquals(8, checks[1].getTimeoutSec());
    assertEquals(2, checks[1].getCheckCycles());

    out = run("MFLBridge.setLivenessChecks \"[{\\\"code\\\":12345,\\\"cycle\\\":1,\\\"timeout\\\":10}]\"");
    // An unknown code rejects with the code in the message.
    assertTrue(out, out.contains("MFLBridge.setLivenessChecks rejected EUNSPECIFIED: Unknown liveness check code 12345"));
  }

  @Test
  public void setLivenessChecksGivesAnOmittedTimeoutItsDefault() throws Exception {
    String out = run("MFLBridge.setLivenessChecks \"[{\\\"code\\\":401}]\"");
    assertTrue(out, out.contains("MFLBridge.setLivenessChecks resolved true"));
    LivenessCheckProcess check = SDK.getInstance().liveness.getProcessingLivenessChecks()[0];
    // With no timeout given, the check gets 10 seconds.
    assertEquals(10, check.getTimeoutSec());
  }

  @Test
  public void setSecretKeyTakesABase64KeyAndRejectsANonNumericId() throws Exception {
    // The id is parsed as a number: "7" resolves, while "seven" rejects with the
    // NumberFormatException message.
    String out = run("MFLBridge.setSecretKey \"7\" \"c2VjcmV0LWtleQ==\" \"2030-01-01\"",
        "MFLBridge.setSecretKey \"seven\" \"c2VjcmV0LWtleQ==\" \"2030-01-01\"");
    assertTrue(out, out.contains("MFLBridge.setSecretKey resolved \"Secret key value set successfully\""));
    assertTrue(out, out.contains("MFLBridge.setSecretKey rejected EUNSPECIFIED: For input string: \"seven\""));
  }

  @Test
  public void initializeSDKIsRefusedAfterTheTrialExpiryBeforeAnyServerCall() throws Exception {
    // Serves a face server as face, registers this app under key-1 and initialises with a header
    // list naming x-api-key.
    String out = run("serve face standin.face.FaceLivenessServer",
        "face.addClient \"key-1\" \"" + RuntimeEnvironment.getApplication().getPackageName() + "\" \"licenses/app.license\" 1 2 0 0",
        "MFLBridge.initializeSDK \"$face\" \"[{\\\"key\\\":\\\"x-api-key\\\",\\\"value\\\":\\\"key-1\\\",\\\"description\\\":\\\"API key\\\"}]\" 2 true",
        "face.state \"key-1\"");
    // Refused with INVALID_LICENSE, and the zero counts show that neither a config request nor a
    // licence request was made.
    assertTrue(out, out.contains("MFLBridge.initializeSDK rejected Bridge Exception: INVALID_LICENSE"));
    assertTrue(out, out.contains("face.state returned \"config requests 0, licence requests 0, media []\""));
    // The refused call still leaves bestFace's portrait count at 1.
    assertEquals(1, SDK.getInstance().bestFace.getPortraitCount());
  }

  @Test
  public void startProcessShowsTheScreenInTheViewAndStopSettlesItStopped() throws Exception {
    // MFLView.create 31 makes the view that setView then attaches to the bridge.
    String out = run("MFLView.create 31", "MFLBridge.setView");
    assertTrue(out, out.contains("MFLBridge.setView resolved true"));

    buffer.reset();
    RecordingPromise process = new RecordingPromise();
    bridge().StartProcess(process);
    // Lets queued work run before the fragment and the first event are looked for.
    console.pump(500, false);
    assertNotNull(((AppCompatActivity) console.getMainActivity()).getSupportFragmentManager()
        .findFragmentByTag("fragment_pl_liveness"));
    out = buffer.toString();
    // The first INFO_EVENT reports CLOSE_EYES_AND_OPEN as PENDING at 0 of 10 seconds, with the
    // state JSON nested as a string under data.
    assertTrue(out, out.contains("emit \"INFO_EVENT\" {\"data\":\"{\\\"livenessCheckState\\\":{\\\"code\\\":\\\"CLOSE_EYES_AND_OPEN\\\","
        + "\\\"elapsedSec\\\":0.0,\\\"timeoutSec\\\":10,\\\"status\\\":\\\"PENDING\\\"}}\"}"));
    // The start promise stays unsettled while the process runs.
    assertTrue(process.settled.isEmpty());

    out = run("MFLBridge.stopLivenessProcess");
    // The emitted event's data field is JSON text itself, parsed a second time to reach
    // bestFaceResult.
    JSONObject data = new JSONObject(new JSONObject(out.substring(out.indexOf("{"))).getString("data"));
    assertEquals("STOPPED", data.getJSONObject("bestFaceResult").getString("status"));
    // Stopping settles the start promise exactly once, with true.
    assertEquals(List.of("resolved true"), process.settled);
  }
}
