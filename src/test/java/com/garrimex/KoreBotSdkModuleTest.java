/*
 * Exercises KoreBotSdkModule through a HostConsole that runs text command lines against the React
 * Native host and prints what each call returned, resolved, called back or emitted. Each test
 * starts a console and serves a bot backend under the name bot, which config() refers to as $bot
 * in every URL field. Tests then send KoreBotSdk calls and bot.* queries and search the captured
 * output. The last test skips the console and calls the module directly, checking the event maps
 * that sessionExpired builds.
 */
package com.garrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.HostConsole;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KoreBotSdkModuleTest {
  /**
   * Sent as the authorization field; the backend's login record for it reports userId customer-42,
   * while an empty authorization gives an anonymous login.
   */
  private static final String JWT = "eyJhbGciOiJIUzI1NiJ9.eyJzdWIiOiJjdXN0b21lci00MiIsImlzQW5vbnltb3VzIjpmYWxzZX0.c2lnbmVk";

  /**
   * Console output; run() clears it first, so each result holds only the output of that batch of
   * lines.
   */
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private HostConsole console;

  @Before
  public void startConsole() throws Exception {
    console = new HostConsole(new PrintStream(buffer, true));
    console.start();
    console.execute("serve bot standin.bot.BotBackend");
  }

  private String run(String... lines) throws Exception {
    buffer.reset();
    for (String line : lines) {
      console.execute(line);
    }
    return buffer.toString();
  }

  /**
   * Builds one initialize command; only authorization and xauth vary, and a repeated xauth makes
   * show resume the earlier session.
   */
  private static String config(String authorization, String xauth) {
    return "KoreBotSdk.initialize {\"bot_id\":\"st-1\",\"bot_name\":\"BankAssist\",\"server_url\":\"$bot\","
        + "\"branding_server_url\":\"$bot\",\"authorization\":\"" + authorization + "\",\"xauth\":\"" + xauth + "\","
        + "\"account_id\":\"acc-1\",\"jwt_server_url\":\"$bot\",\"login_url\":\"$bot\",\"login_id\":\"customer42\","
        + "\"preferred_language\":\"EN\"}";
  }

  /**
   * Takes the text after "returned " in the bot.logins output and parses it as a JSON array, one
   * entry per login in order.
   */
  private JSONArray logins() throws Exception {
    String out = run("bot.logins");
    return new JSONArray(out.substring(out.indexOf("returned ") + "returned ".length()).trim());
  }

  @Test
  public void showOpensTheSessionAndTheChatScreenAndMinimizeClosesIt() throws Exception {
    // The wait lets the chat activity start and the socket open before bot.openSockets counts
    // them.
    String out = run(config(JWT, "xauth-1"), "KoreBotSdk.show", "wait 500", "bot.openSockets");
    assertTrue(out, out.contains("activity started kore.botssdk.activity.BotChatActivity"));
    assertTrue(out, out.contains("bot.openSockets returned 1"));
    JSONObject login = logins().getJSONObject(0);
    assertEquals("customer-42", login.getString("userId"));
    assertEquals("xauth-1", login.getString("xauth"));
    assertEquals("customer42", login.getString("loginId"));

    out = run("KoreBotSdk.minimize");
    assertTrue(out, out.contains("activity finished kore.botssdk.activity.BotChatActivity"));
    // Minimize leaves no started activity behind.
    assertTrue(console.getStartedActivities().isEmpty());
  }

  @Test
  public void theChatScreenSendsWhatIsTypedListsTheReplyAndSendsTheCodeTypedIntoTheOtpSheet() throws Exception {
    String out = run(config(JWT, "xauth-4"), "KoreBotSdk.show", "wait 500", "type edtMessage \"hello\"", "click btnSend",
        "wait 500", "read lvChat");
    // lvChat reads as indented rows: the typed text, then the backend's echo of it.
    assertTrue(out, out.contains("  hello\n  B You said: hello\n"));
    // bot.nextPayload sets the payload for the next reply. The OTP boxes One to Six are then typed
    // one digit each, 1 to 6.
    run("bot.nextPayload \"{}\"", "type edtMessage \"block my card\"", "click btnSend", "wait 500");
    String[] boxes = {"One", "Two", "Three", "Four", "Five", "Six"};
    for (int i = 0; i < boxes.length; i++) {
      run("type edtOtpNumber" + boxes[i] + " \"" + (i + 1) + "\"");
    }
    out = run("wait 500", "bot.messages", "read lvChat");
    // The sent message carries 123456 as body but ****** as renderMsg, and only the masked form
    // appears in the chat list.
    assertTrue(out, out.contains("{\"body\":\"123456\",\"renderMsg\":\"******\""));
    assertTrue(out, out.contains("  ******\n  B You said: ******\n"));
  }

  @Test
  public void sessionEndedByTheServerReachesTheCallbackAndStaysExpiredUntilReset() throws Exception {
    String out = run(config(JWT, "xauth-2"), "KoreBotSdk.show", "wait 500", "KoreBotSdk.isSessionExpired");
    // Index 0 of the callback carries the boolean answer.
    assertTrue(out, out.contains("KoreBotSdk.isSessionExpired callback 0 false"));
    out = run("bot.endSession", "wait 500", "KoreBotSdk.isSessionExpired");
    // The server ending the session reaches the callback registered by show as HARD_EXPIRY.
    assertTrue(out, out.contains(
        "KoreBotSdk.show callback 0 {\"event_code\":\"HARD_EXPIRY\",\"event_message\":\"User Cancelled Event Occurred\"}"));
    assertTrue(out, out.contains("KoreBotSdk.isSessionExpired callback 0 true"));
    // resetSession clears the expired flag.
    out = run("KoreBotSdk.resetSession", "KoreBotSdk.isSessionExpired");
    assertTrue(out, out.contains("KoreBotSdk.isSessionExpired callback 0 false"));
  }

  @Test
  public void theSameXauthResumesTheSessionAndAnotherStartsANewOne() throws Exception {
    // The second show with the same xauth reconnects and reuses the first session id.
    run(config(JWT, "xauth-3"), "KoreBotSdk.show", "wait 500", "KoreBotSdk.show", "wait 500");
    // An empty authorization with a different xauth logs in anonymously under a new session id.
    run(config("", "xauth-guest"), "KoreBotSdk.show", "wait 500");
    JSONArray logins = logins();
    assertEquals(3, logins.length());
    assertFalse(logins.getJSONObject(0).getBoolean("reconnected"));
    assertTrue(logins.getJSONObject(1).getBoolean("reconnected"));
    assertEquals(logins.getJSONObject(0).getString("sessionId"), logins.getJSONObject(1).getString("sessionId"));
    JSONObject guest = logins.getJSONObject(2);
    assertFalse(guest.getBoolean("reconnected"));
    assertNotEquals(logins.getJSONObject(0).getString("sessionId"), guest.getString("sessionId"));
    assertTrue(guest.getBoolean("anonymous"));
  }

  @Test
  public void aDeepLinkEventCarriesItsPathAndAnyOtherEventReportsACancel() {
    // Built directly on the application context, without the console.
    KoreBotSdkModule module = new KoreBotSdkModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    List<ReadableMap> events = new ArrayList<>();
    // show() keeps the callback; each of the two sessionExpired calls below delivers one event map
    // to it, collected in order.
    module.show(args -> events.add((ReadableMap) args[0]));
    // DEEPLINK_ROUTER gives the message Deeplink navigation plus a path key; USER_CANCELLED keeps
    // its code, gets the cancel message and no path key.
    module.sessionExpired("DEEPLINK_ROUTER", "/cards/1");
    module.sessionExpired("USER_CANCELLED", null);
    assertEquals("Deeplink navigation", events.get(0).getString("event_message"));
    assertEquals("/cards/1", events.get(0).getString("path"));
    assertEquals("USER_CANCELLED", events.get(1).getString("event_code"));
    assertEquals("User Cancelled Event Occurred", events.get(1).getString("event_message"));
    assertFalse(events.get(1).hasKey("path"));
  }
}
