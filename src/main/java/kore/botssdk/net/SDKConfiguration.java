/*
 * The bot SDK's settings, as static fields: KoreBotSdk.show copies the app's stored configuration into them before it
 * connects. xauth and PREFERRED_LANGUAGE start non-null because show compares and lower-cases them.
 */
package kore.botssdk.net;

public class SDKConfiguration {
  public static class Client {
    public static String bot_id = "";
    public static String bot_name = "";
    public static String authorization = "";
    public static String xauth = "";
    public static String tenant_id = "";
    public static String LOGIN_ID = "";
  }

  public static class Server {
    /** The client's chat session; a reconnect sends the same id, so the bot server resumes that session. */
    public static String SESSION_ID = "";
    public static String JWT_SERVER_URL = "";
    /** The bot server: its session endpoint and, through it, the chat socket. */
    public static String KORE_BOT_SERVER_URL = "";
    public static String SERVER_URL = "";
    public static String Branding_SERVER_URL = "";
    public static String LOGIN_URL = "";
    public static String PREFERRED_LANGUAGE = "en";
  }
}
