/*
 * Runs BotClient against a local BotBackend server to check the JWT it signs and the JSON it sends
 * over the socket. Before each test, connect points the SDK server URL at the backend, seeds the
 * preferences holding user details, connects anonymously and waits for the connection. Each test
 * then sends messages and compares what the backend recorded with the replies the listener
 * collected. Waiting pumps the main looper between polls, because work posted there only runs when
 * Robolectric idles it.
 */
package kore.botssdk.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.websocket.SocketConnectionListener;
import standin.bot.BotBackend;

@RunWith(RobolectricTestRunner.class)
public class BotClientTest {
  /**
   * Records the login requests and the socket messages it receives, and answers each message.
   */
  private final BotBackend backend = new BotBackend();
  /**
   * A copy-on-write list, because the listener adds answers while the test thread reads them.
   */
  private final List<String> answers = new CopyOnWriteArrayList<>();
  private final SocketConnectionListener listener = new SocketConnectionListener() {
    @Override public void onOpen(boolean isReconnection) { }
    @Override public void onTextMessage(String payload) { answers.add(payload); }
    @Override public void onClose(int code, String reason) { }
  };
  private BotClient client;

  @Before
  public void connect() throws Exception {
    // The server URL is a static field, so it must be set before the client is built and it
    // carries over between tests.
    SDKConfiguration.Server.KORE_BOT_SERVER_URL = backend.start();
    // commit writes synchronously, so the client sees these values; sendMessage's test expects
    // each of them in the message's customData.
    RuntimeEnvironment.getApplication().getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE).edit()
        .putString("AUTHORIZATION", "bearer-1").putString("XAUTH", "xauth-1").putString("USER_ID", "u-1")
        .putString("USER_TYPE", "retail").putString("CUSTOMER_CIF", "cif-1").putString("CUSTOMER_NAME", "Ann")
        .putString("LOGIN_ID", "ann42").commit();
    client = new BotClient(RuntimeEnvironment.getApplication());
    // The login made here is the one whose guest-7 user id generateJWT's test later finds in the
    // backend's record.
    client.connectAsAnonymousUser(client.generateJWT("guest-7", "key", "client-1", true), "BankAssist", "st-1", listener, false);
    await(client::isConnected);
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls for up to 10 seconds, idling the main looper and sleeping 10 ms per round, and stops
    // early once the condition holds.
    for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // The final check turns a timeout into a test failure.
    assertTrue(condition.getAsBoolean());
  }

  private JsonObject received(int index) throws InterruptedException {
    // Waits for both the backend's record and the matching answer, so index 0 pairs the first
    // message sent with its reply.
    await(() -> backend.messages().size() > index && answers.size() > index);
    return new Gson().fromJson(backend.messages().get(index), JsonObject.class);
  }

  @Test
  public void generateJWTSignsItsClaimsWithTheKey() {
    String token = client.generateJWT("guest-7", "key", "client-1", true);
    // Parsing with the same key bytes verifies the signature, and parseClaimsJws throws if the
    // token was signed with another key.
    Claims claims = Jwts.parser().setSigningKey("key".getBytes()).parseClaimsJws(token).getBody();
    assertEquals("client-1", claims.getIssuer());
    assertEquals("guest-7", claims.getSubject());
    assertEquals(true, claims.get("isAnonymous"));
    // exp and iat are in seconds: 86400 is one day. The expiry is then checked to lie within 10
    // seconds of now plus 86,400,000 ms.
    assertEquals(86400L, ((Number) claims.get("exp")).longValue() - ((Number) claims.get("iat")).longValue());
    assertEquals(System.currentTimeMillis() + 86400000L, claims.getExpiration().getTime(), 10000);
    assertTrue(backend.logins().get(0).contains("\"userId\":\"guest-7\",\"anonymous\":true"));
  }

  @Test
  public void sendMessageCarriesTheTokenAndTheStoredUserAndAnEmptyOneSendsNothing() throws Exception {
    // The empty message is sent first, and after the first message is received the backend still
    // holds only one, so the empty one produced nothing.
    client.sendMessage("");
    client.sendMessage("hello");
    JsonObject payload = received(0);
    assertEquals(1, backend.messages().size());
    assertEquals("hello", payload.getAsJsonObject("message").get("body").getAsString());
    JsonObject customData = payload.getAsJsonObject("botInfo").getAsJsonObject("customData");
    assertEquals(client.getAccessToken(), customData.get("botToken").getAsString());
    assertEquals("mobile", customData.get("rtmType").getAsString());
    assertEquals("bearer-1", customData.get("accessToken").getAsString());
    assertEquals("xauth-1", customData.get("xAuthToken").getAsString());
    assertEquals("u-1", customData.get("userId").getAsString());
    assertEquals("retail", customData.get("userType").getAsString());
    assertEquals("cif-1", customData.get("customerCif").getAsString());
    assertEquals("Ann", customData.get("customerName").getAsString());
    assertEquals("ann42", customData.get("loginId").getAsString());
    assertTrue(answers.get(0).contains("You said: hello"));
  }

  @Test
  public void formDataIsMaskedOnlyForAFieldIdWithFourStars() throws Exception {
    // With the id **** the message gets a renderMsg of **** and the reply echoes it, while params
    // still carry the real value.
    client.sendFormData("{\"pin\":\"1234\"}", "****");
    JsonObject masked = received(0);
    client.sendFormData("{\"iban\":\"AE07\"}", "field-7");
    JsonObject plain = received(1);
    assertEquals("****", masked.getAsJsonObject("message").get("renderMsg").getAsString());
    assertEquals("1234", masked.getAsJsonObject("message").getAsJsonObject("params").get("pin").getAsString());
    assertEquals("ann42", masked.getAsJsonObject("botInfo").getAsJsonObject("customData").get("loginId").getAsString());
    assertTrue(answers.get(0).contains("You said: ****"));
    // Any other id leaves renderMsg out entirely.
    assertFalse(plain.getAsJsonObject("message").has("renderMsg"));
    assertEquals("AE07", plain.getAsJsonObject("message").getAsJsonObject("params").get("iban").getAsString());
  }
}
