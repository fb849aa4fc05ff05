/*
 * Starts the app's bot chat connection (KoreBotSdk.show calls it) through a BotClient, with the bot of SDKConfiguration:
 * the authorization is the user's JWT (empty: an anonymous user). When the bot server ends the session, it marks the
 * session expired in the SDK's preferences (IS_SESSION_EXPIRED, which KoreBotSdk.isSessionExpired reads) and tells
 * the session expiry listener the event code.
 */
package kore.botssdk.listener;

import android.content.Context;

import kore.botssdk.bot.BotClient;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.websocket.SocketConnectionListener;
import kore.botssdk.websocket.SocketWrapper;

public class BotSocketConnectionManager implements SocketConnectionListener {
  private static BotSocketConnectionManager instance;
  private Context context;
  private SessionExpiryListner sessionExpiryListner;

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
    new BotClient(context).connectAsAnonymousUser(authorization, xauth, SDKConfiguration.Client.bot_name,
        SDKConfiguration.Client.bot_id, this, isReconnect, loginId);
  }

  @Override
  public void onOpen(boolean isReconnection) {
  }

  @Override
  public void onTextMessage(String payload) {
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
