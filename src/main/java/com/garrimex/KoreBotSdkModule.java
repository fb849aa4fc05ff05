/*
 * Exposes a bot chat SDK to React Native as the module KoreBotSdk. initialize stores the caller's
 * configuration in private SharedPreferences. show copies those values into SDKConfiguration's
 * static fields, starts the socket connection and launches BotChatActivity. sessionExpired later
 * reports events through the callback that show saved. isSessionExpired and resetSession read and
 * clear an IS_SESSION_EXPIRED flag in the same preferences, and minimize sends a broadcast;
 * initialize must run before show, or show falls back to placeholder defaults.
 */
package com.garrimex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Locale;
import java.util.UUID;

import kore.botssdk.activity.BotChatActivity;
import kore.botssdk.listener.BotSocketConnectionManager;
import kore.botssdk.listener.SessionExpiryListner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.BundleUtils;
import kore.botssdk.utils.StringUtils;

public class KoreBotSdkModule extends ReactContextBaseJavaModule
        implements SessionExpiryListner {
  public static final String NAME = "KoreBotSdk";

  private ReactApplicationContext reactContext;
  /**
   * Opened once in the constructor and shared by initialize, show and the flag methods.
   */
  private SharedPreferences sharedPreferences;

  private String BOT_ID = "BOT_ID";
  private String BOT_NAME = "BOT_NAME";
  private String AUTHORIZATION = "AUTHORIZATION";
  private String XAUTH = "XAUTH";
  private String SERVER_URL = "SERVER_URL";
  private String BRANDING_SERVER_URL = "Branding_SERVER_URL";

  private String ACCOUNT_ID = "ACCOUNT_ID";
  private String JWT_SERVER_URL = "JWT_SERVER_URL";
  private String LOGIN_URL = "LOGIN_URL";
  private String PRE_LANG = "LANG";
  private String LOGIN_ID = "LOGIN_ID";
  private String preferenceName = "THEME_NAME";
  private String HARD_EXPIRY = "HARD_EXPIRY";
  private String SOFT_EXPIRY = "SOFT_EXPIRY";
  private String USER_CANCELLED = "USER_CANCELLED";
  private String DEEPLINK_ROUTER = "DEEPLINK_ROUTER";
  /**
   * Starts as INITIALIZE and becomes SHOW the first time show sees a changed xauth; after that,
   * initialize no longer stores the preferred language.
   */
  private String RECONNECT_STRING = "INITIALIZE";
  /**
   * Set by show: true when the stored xauth equals the one already in SDKConfiguration. The value
   * is passed on to the connection manager.
   */
  private boolean isReConnect = false;
  /**
   * Saved by show so sessionExpired can report events back to JavaScript.
   */
  private Callback callback;
  private WritableMap writableMap = new WritableNativeMap();

  public KoreBotSdkModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    sharedPreferences = reactContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  // Example method
  @ReactMethod
  public void multiply(int a, int b, Promise promise) {
     // Integer product, which wraps on overflow; for example, 65536 times 65536 gives 0.
     promise.resolve(a*b);
  }

  @ReactMethod
  public void initialize(ReadableMap botSdkConfig) {
    // Every value is read with getString and written under this module's own key names; commit
    // writes synchronously before returning.
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(BOT_ID, botSdkConfig.getString("bot_id"));
    editor.putString(BOT_NAME, botSdkConfig.getString("bot_name"));
    editor.putString(SERVER_URL, botSdkConfig.getString("server_url"));
    editor.putString(BRANDING_SERVER_URL, botSdkConfig.getString("branding_server_url"));
    editor.putString(AUTHORIZATION, botSdkConfig.getString("authorization"));
    editor.putString(XAUTH, botSdkConfig.getString("xauth"));
    editor.putString(ACCOUNT_ID, botSdkConfig.getString("account_id"));
    editor.putString(JWT_SERVER_URL, botSdkConfig.getString("jwt_server_url"));
    editor.putString(LOGIN_URL, botSdkConfig.getString("login_url"));
    editor.putString(LOGIN_ID, botSdkConfig.getString("login_id"));
    if (RECONNECT_STRING.equalsIgnoreCase("INITIALIZE")) {
      editor.putString(PRE_LANG, botSdkConfig.getString("preferred_language"));
    }
    // A fresh initialize clears the expiry flag that isSessionExpired reports.
    editor.putBoolean(("IS_SESSION_EXPIRED"), false);
    editor.commit();
  }

  @ReactMethod
  public void show(Callback callback) {
    this.callback = callback;
    // The placeholder defaults apply only when initialize has not stored a value.
    SDKConfiguration.Client.bot_id = sharedPreferences.getString(BOT_ID, "YOUR_BOT_ID");
    SDKConfiguration.Client.bot_name = sharedPreferences.getString(BOT_NAME, "BankAssist Dev");
    SDKConfiguration.Client.authorization = sharedPreferences.getString(AUTHORIZATION, "");
    // This comparison must run before the assignment below overwrites Client.xauth. A match means
    // the same user is reconnecting; otherwise a new random session id is made and the language
    // marker switches to SHOW.
    if (SDKConfiguration.Client.xauth.equalsIgnoreCase(sharedPreferences.getString(XAUTH, ""))) {
      isReConnect = true;
    } else {
      isReConnect = false;
      RECONNECT_STRING = "SHOW";
      SDKConfiguration.Server.SESSION_ID = UUID.randomUUID().toString();
    }

    SDKConfiguration.Client.xauth = sharedPreferences.getString(XAUTH, "");
    SDKConfiguration.Client.tenant_id = sharedPreferences.getString(ACCOUNT_ID, "YOUR_ACCOUNT_ID");
    SDKConfiguration.Server.JWT_SERVER_URL = sharedPreferences.getString(JWT_SERVER_URL, "");
    SDKConfiguration.Server.KORE_BOT_SERVER_URL = sharedPreferences.getString(SERVER_URL, "");
    SDKConfiguration.Server.SERVER_URL = sharedPreferences.getString(SERVER_URL, "");
    SDKConfiguration.Server.Branding_SERVER_URL = sharedPreferences.getString(BRANDING_SERVER_URL, "");
    SDKConfiguration.Server.LOGIN_URL = sharedPreferences.getString(LOGIN_URL, "");
    // Lowercased with Locale.ROOT, so for example EN becomes en whatever the device locale is.
    SDKConfiguration.Server.PREFERRED_LANGUAGE = sharedPreferences.getString(PRE_LANG, "en").toLowerCase(Locale.ROOT);
    SDKConfiguration.Client.LOGIN_ID = sharedPreferences.getString(LOGIN_ID, "");

    // The connection starts before the chat screen launches, with this module passed as the
    // session expiry listener.
    BotSocketConnectionManager.getInstance().startAndInitiateConnectionWithConfig(reactContext, SDKConfiguration.Client.authorization
            , SDKConfiguration.Client.xauth, isReConnect, this, SDKConfiguration.Client.LOGIN_ID);

    Intent intent = new Intent(reactContext, BotChatActivity.class);
    // Needed because reactContext is not an Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    bundle.putBoolean(BundleUtils.SHOW_PROFILE_PIC, false);

    // The initials are the first character of the bot name, for example B for BankAssist Dev; a
    // null or empty name falls back to B.
    if(!StringUtils.isNullOrEmpty(SDKConfiguration.Client.bot_name)) bundle.putString(BundleUtils.BOT_NAME_INITIALS, SDKConfiguration.Client.bot_name.charAt(0) + "");
    else bundle.putString(BundleUtils.BOT_NAME_INITIALS, "B");
    intent.putExtras(bundle);
    reactContext.startActivity(intent);
  }

  @ReactMethod
  public void minimize() {
    // Broadcasts the finish_activity action; any receiver registered for that action decides what
    // to close.
    Intent intent = new Intent("finish_activity");
    reactContext.sendBroadcast(intent);
  }

  @ReactMethod
  public void isSessionExpired(final Callback callback){
    if(sharedPreferences !=null){
      // Defaults to false when the flag was never written.
      boolean isExpired = sharedPreferences.getBoolean("IS_SESSION_EXPIRED", false);
      callback.invoke(isExpired);
    }
    else callback.invoke(false);
  }

  public static native int nativeMultiply(int a, int b);

  @Override
  public void sessionExpired(String errorMessage,String path) {
    if (callback != null) {
      // A null errorMessage throws inside this try, so the stack trace is printed and the callback
      // is not invoked.
      try {
        // A new map each time, so fields from an earlier event never carry over into this one.
        writableMap = new WritableNativeMap();
        writableMap.putString("event_code",errorMessage);
        // Deep link events also carry the path; every other code gets the same generic message.
        if(errorMessage.equalsIgnoreCase(DEEPLINK_ROUTER)){
          writableMap.putString("event_message","Deeplink navigation");
          writableMap.putString("path",path);

        }else{
          writableMap.putString("event_message","User Cancelled Event Occurred");

        }

        callback.invoke(writableMap);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @ReactMethod
  public void resetSession(){
    // Only the expiry flag is cleared; the stored configuration stays.
    if(sharedPreferences !=null){
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean(("IS_SESSION_EXPIRED"), false);
      editor.commit();
    }
  }
}
