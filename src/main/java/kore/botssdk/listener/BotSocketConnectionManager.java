/*
 * Starts the app's bot chat connection (KoreBotSdk.show calls it) through a BotClient, with the bot of SDKConfiguration:
 * the authorization is the user's JWT (empty: an anonymous user). When the bot server ends the session, it marks the
 * session expired in the SDK's preferences (IS_SESSION_EXPIRED, which KoreBotSdk.isSessionExpired reads) and tells
 * the session expiry listener the event code. It keeps the client that it connected, which the chat screen sends
 * with, and hands each message from the bot on to the open chat screen.
 */
package kore.botssdk.listener;

import android.content.Context;

import java.util.function.Consumer;

import kore.botssdk.bot.BotClient;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.websocket.SocketConnectionListener;
import kore.botssdk.websocket.SocketWrapper;

public class BotSocketConnectionManager implements SocketConnectionListener {
  private static BotSocketConnectionManager instance;
  private Context context;
  private SessionExpiryListner sessionExpiryListner;
  private BotClient botClient;
  private Consumer<String> chatScreen;

  public static synchronized BotSocketConnectionManager getInstance() {
    if (instance == null) {
      instance = new BotSocketConnectionManager();
    }
    return instance;
  }

  public void startAndInitiateConnectionWithConfig(Context context, String authorization, String xauth,
      boolean isReconnect, SessionExpiryListner sessionExpiryListner, String loginId) {
    this.context = context.getApplicationContext();
    this.sessionExpiryListner = sessionExpiryListner;
    botClient = new BotClient(context);
    botClient.connectAsAnonymousUser(authorization, xauth, SDKConfiguration.Client.bot_name,
        SDKConfiguration.Client.bot_id, this, isReconnect, loginId);
  }

  public BotClient getBotClient() {
    return botClient;
  }

  /** The open chat screen, which is handed each message from the bot (as its JSON); null when none is open. */
  public void setChatScreen(Consumer<String> chatScreen) {
    this.chatScreen = chatScreen;
  }

  @Override
  public void onOpen(boolean isReconnection) {
  }

  @Override
  public void onTextMessage(String payload) {
    if (chatScreen != null) {
      chatScreen.accept(payload);
    }
  }

  @Override
  public void onClose(int code, String reason) {
    if (code == SocketWrapper.SESSION_ENDED) {
      context.getSharedPreferences("THEME_NAME", Context.MODE_PRIVATE).edit().putBoolean("IS_SESSION_EXPIRED", true).commit();
      if (sessionExpiryListner != null) {
        sessionExpiryListner.sessionExpired(reason, null);
      }
    }
  }
}
