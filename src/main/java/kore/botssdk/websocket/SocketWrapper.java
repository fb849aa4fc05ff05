/*
 * The chat connection to the bot server, one for the app. A connect call starts a session with the server
 * (POST api/session with the JWT, or none for an anonymous user, and the client's session id), keeps the access
 * token and bot user id it answers with, and opens the chat socket at the URL it gives. Messages go out as JSON text;
 * the listener hears open, each message and close on the main thread. The server ends a session by closing the socket
 * with SESSION_ENDED and the event code as reason. A socket that fails is opened again (as a reconnect) unless
 * shouldAttemptToReconnect(false) was called.
 */
package kore.botssdk.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import kore.botssdk.models.BotInfoModel;
import kore.botssdk.net.SDKConfiguration;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SocketWrapper {
  /** The close code with which the bot server ends a session; the close reason is the event code. */
  public static final int SESSION_ENDED = 4001;
  /** The close code reported when the socket fails without a close from the server. */
  public static final int ABNORMAL_CLOSURE = 1006;
  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
  private static SocketWrapper instance;

  private final OkHttpClient client = new OkHttpClient();
  private final Gson gson = new Gson();
  private volatile WebSocket webSocket;
  private volatile Call pendingCall;
  private volatile String accessToken;
  private volatile String botUserId;
  private volatile boolean connected;
  private volatile boolean shouldReconnect = true;

  public static synchronized SocketWrapper getInstance(Context context) {
    if (instance == null) {
      instance = new SocketWrapper();
    }
    return instance;
  }

  /**
   * For a user who already has a bot access token and user id (kept until the server answers): starts the session at
   * the given server url, with auth as its xauth and the bot user id as its login id.
   */
  public void ConnectAnonymousForKora(String userAccessToken, String jwtToken, BotInfoModel botInfoModel,
      SocketConnectionListener listener, String url, String botUserId, String auth) {
    this.accessToken = userAccessToken;
    this.botUserId = botUserId;
    connect(url, jwtToken, auth, botUserId, botInfoModel, listener, false);
  }

  /** url null: the server of SDKConfiguration. */
  public void connectAnonymous(String jwtToken, BotInfoModel botInfoModel, SocketConnectionListener listener,
      String url, boolean isReconnect) {
    connect(url, jwtToken, null, null, botInfoModel, listener, isReconnect);
  }

  public void connectAnonymous(String jwtToken, String xauthToken, String botId, BotInfoModel botInfoModel,
      SocketConnectionListener listener, String url, boolean isReconnect, String loginId) {
    connect(url, jwtToken, xauthToken, loginId, botInfoModel, listener, isReconnect);
  }

  private void connect(String url, String jwtToken, String xauth, String loginId, BotInfoModel botInfoModel,
      SocketConnectionListener listener, boolean isReconnect) {
    disConnect();
    HttpUrl server = HttpUrl.parse(url != null ? url : SDKConfiguration.Server.KORE_BOT_SERVER_URL);
    if (server == null) {
      onMain(() -> listener.onClose(ABNORMAL_CLOSURE, "no bot server url"));
      return;
    }
    JsonObject body = new JsonObject();
    body.addProperty("assertion", jwtToken);
    body.addProperty("xauth", xauth);
    body.addProperty("loginId", loginId);
    body.addProperty("sessionId", SDKConfiguration.Server.SESSION_ID);
    body.addProperty("isReconnect", isReconnect);
    body.add("botInfo", gson.toJsonTree(botInfoModel));
    Request request = new Request.Builder().url(server.resolve("api/session"))
        .post(RequestBody.create(body.toString(), JSON)).build();
    Call sessionCall = client.newCall(request);
    pendingCall = sessionCall;
    sessionCall.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (call != pendingCall) {
          return;
        }
        onMain(() -> listener.onClose(ABNORMAL_CLOSURE, e.toString()));
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String text = response.body().string();
        if (!response.isSuccessful()) {
          onMain(() -> listener.onClose(response.code(), text));
          return;
        }
        JsonObject session = gson.fromJson(text, JsonObject.class);
        accessToken = session.get("accessToken").getAsString();
        botUserId = session.get("userId").getAsString();
        Runnable reconnect = () -> connect(url, jwtToken, xauth, loginId, botInfoModel, listener, true);
        synchronized (SocketWrapper.this) {
          if (call != pendingCall) {
            return;
          }
          webSocket = client.newWebSocket(new Request.Builder().url(session.get("url").getAsString()).build(),
              new ChatListener(listener, isReconnect, reconnect));
        }
      }
    });
  }

  private class ChatListener extends WebSocketListener {
    private final SocketConnectionListener listener;
    private final boolean isReconnect;
    private final Runnable reconnect;

    ChatListener(SocketConnectionListener listener, boolean isReconnect, Runnable reconnect) {
      this.listener = listener;
      this.isReconnect = isReconnect;
      this.reconnect = reconnect;
    }

    @Override
    public void onOpen(WebSocket socket, Response response) {
      connected = true;
      onMain(() -> listener.onOpen(isReconnect));
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
      onMain(() -> listener.onTextMessage(text));
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
      socket.close(code, null);
    }

    @Override
    public void onClosed(WebSocket socket, int code, String reason) {
      if (socket == webSocket) {
        connected = false;
        webSocket = null;
        onMain(() -> listener.onClose(code, reason));
      }
    }

    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
      if (socket == webSocket) {
        connected = false;
        webSocket = null;
        onMain(() -> listener.onClose(ABNORMAL_CLOSURE, t.toString()));
        if (shouldReconnect) {
          reconnect.run();
        }
      }
    }
  }

  private static void onMain(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  public void shouldAttemptToReconnect(boolean shouldAttemptToReconnect) {
    this.shouldReconnect = shouldAttemptToReconnect;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getBotUserId() {
    return botUserId;
  }

  public synchronized void disConnect() {
    WebSocket socket = webSocket;
    webSocket = null;
    connected = false;
    Call pending = pendingCall;
    pendingCall = null;
    if (pending != null) {
      pending.cancel();
    }
    if (socket != null) {
      socket.close(1000, null);
    }
  }

  public boolean isConnected() {
    return connected;
  }

  /** Sends one JSON message on the open socket; with none open, the message is dropped. */
  public void sendMessage(String payload) {
    WebSocket socket = webSocket;
    if (socket != null) {
      socket.send(payload);
    }
  }
}
