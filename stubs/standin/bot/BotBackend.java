/* Stands in for the bot backend (the bot platform's server, which can't be had here), on a free loopback port.
   POST api/session opens a chat session: for a JWT login ("assertion") the user is the token's subject (its signature
   is not checked: the key is the bot client's), with none the user is a new anonymous one; a reconnect that names a
   session of the same user resumes it. The answer holds the access token, the user id and the chat socket's URL.
   On the socket, each message is kept and answered as the bot, plainly: "You said: " and its text; nextPayload(json)
   makes the next answer also carry that payload (a sheet's, which the chat screen opens).
   endSession() ends the open sessions by closing their sockets with code 4001 and the event code HARD_EXPIRY. */
package standin.bot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BotBackend {
  private static final int SESSION_ENDED = 4001;

  private static class Session {
    final String id;
    final String userId;
    final String token = UUID.randomUUID().toString();
    volatile WebSocket socket;

    Session(String id, String userId) {
      this.id = id;
      this.userId = userId;
    }
  }

  private final Gson gson = new Gson();
  private final MockWebServer server = new MockWebServer();
  private final Map<String, Session> sessions = new ConcurrentHashMap<>();
  private final List<String> logins = new CopyOnWriteArrayList<>();
  private final List<String> messages = new CopyOnWriteArrayList<>();
  private int anonymousUsers;
  private volatile JsonObject nextPayload;

  public String start() throws IOException {
    Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/api/session") && request.getMethod().equals("POST")) {
          return login(gson.fromJson(request.getBody().readUtf8(), JsonObject.class));
        }
        if (path.equals("/api/socket")) {
          String token = request.getRequestUrl().queryParameter("token");
          for (Session session : sessions.values()) {
            if (session.token.equals(token)) {
              return new MockResponse().withWebSocketUpgrade(new ChatSocket(session));
            }
          }
          return new MockResponse().setResponseCode(401).setBody("no such session");
        }
        return new MockResponse().setResponseCode(404);
      }
    });
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    return "http://127.0.0.1:" + server.getPort() + "/";
  }

  private synchronized MockResponse login(JsonObject request) {
    String userId;
    boolean anonymous;
    String assertion = text(request, "assertion");
    if (assertion == null || assertion.isEmpty()) {
      userId = "anonymous-" + (++anonymousUsers);
      anonymous = true;
    } else {
      String[] parts = assertion.split("\\.");
      JsonObject claims;
      try {
        claims = gson.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
      } catch (RuntimeException e) {
        return new MockResponse().setResponseCode(401).setBody("the assertion is not a JWT");
      }
      if (claims == null || !claims.has("sub")) {
        return new MockResponse().setResponseCode(401).setBody("the JWT has no subject");
      }
      userId = claims.get("sub").getAsString();
      anonymous = claims.has("isAnonymous") && claims.get("isAnonymous").getAsBoolean();
    }
    String sessionId = text(request, "sessionId");
    Session session = sessionId == null ? null : sessions.get(sessionId);
    boolean reconnected = request.get("isReconnect").getAsBoolean() && session != null && session.userId.equals(userId);
    if (!reconnected) {
      session = new Session(sessionId == null || sessionId.isEmpty() ? UUID.randomUUID().toString() : sessionId, userId);
      sessions.put(session.id, session);
    }
    JsonObject answer = new JsonObject();
    answer.addProperty("userId", userId);
    answer.addProperty("anonymous", anonymous);
    answer.addProperty("sessionId", session.id);
    answer.addProperty("reconnected", reconnected);
    answer.addProperty("xauth", text(request, "xauth"));
    answer.addProperty("loginId", text(request, "loginId"));
    logins.add(answer.toString());
    answer.addProperty("accessToken", session.token);
    answer.addProperty("url", "ws://127.0.0.1:" + server.getPort() + "/api/socket?token=" + session.token);
    return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
  }

  private static String text(JsonObject object, String name) {
    JsonElement value = object.get(name);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }

  private class ChatSocket extends WebSocketListener {
    private final Session session;

    ChatSocket(Session session) {
      this.session = session;
    }

    @Override
    public void onOpen(WebSocket socket, Response response) {
      session.socket = socket;
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
      messages.add(text);
      JsonObject message = gson.fromJson(text, JsonObject.class).getAsJsonObject("message");
      String said = message.has("renderMsg") ? text(message, "renderMsg") : text(message, "body");
      JsonObject answer = new JsonObject();
      answer.addProperty("type", "bot_response");
      answer.addProperty("from", "bot");
      answer.addProperty("text", "You said: " + said);
      if (nextPayload != null) {
        answer.add("payload", nextPayload);
        nextPayload = null;
      }
      socket.send(answer.toString());
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
      socket.close(code, null);
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
      session.socket = null;
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
      session.socket = null;
    }
  }

  /** The next answer carries this payload (a JSON object), as well as its text. */
  public void nextPayload(String payload) {
    nextPayload = gson.fromJson(payload, JsonObject.class);
  }

  /** Each login as the server answered it (without the token): user, session, whether it resumed one. */
  public List<String> logins() {
    return new ArrayList<>(logins);
  }

  /** Each message that came in on a chat socket, as its JSON. */
  public List<String> messages() {
    return new ArrayList<>(messages);
  }

  public int openSockets() {
    int open = 0;
    for (Session session : sessions.values()) {
      open += session.socket != null ? 1 : 0;
    }
    return open;
  }

  /** Ends every session with an open socket, as the platform does when a session expires; gives how many. */
  public synchronized int endSession() {
    int ended = 0;
    for (Session session : new ArrayList<>(sessions.values())) {
      WebSocket socket = session.socket;
      if (socket != null) {
        socket.close(SESSION_ENDED, "HARD_EXPIRY");
        sessions.remove(session.id);
        ended++;
      }
    }
    return ended;
  }
}
