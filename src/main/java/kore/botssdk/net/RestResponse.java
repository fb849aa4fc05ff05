/*
 * The bot chat's message types, sent as Gson JSON over the chat socket: a payload holds the message, the bot it is
 * for (with the custom data) and meta data about the device.
 */
package kore.botssdk.net;

import java.util.ArrayList;
import java.util.HashMap;

import kore.botssdk.models.BotInfoModel;

public class RestResponse {
  /** Values the app adds to each message for the bot (tokens, the signed-in user). */
  public static class BotCustomData extends HashMap<String, String> {
  }

  public static class BotPayLoad {
    private BotMessage message;
    private BotInfoModel botInfo;
    private Meta meta;

    public void setMessage(BotMessage message) {
      this.message = message;
    }

    public void setBotInfo(BotInfoModel botInfo) {
      this.botInfo = botInfo;
    }

    public void setMeta(Meta meta) {
      this.meta = meta;
    }
  }

  public static class BotMessage {
    private final String body;
    /** What the chat shows for this message instead of its body (a masked PIN or OTP); null shows the body. */
    private String renderMsg;
    private ArrayList<HashMap<String, String>> attachments;
    private BotCustomData customData;
    private HashMap<String, Object> params;

    public BotMessage(String body) {
      this.body = body;
    }

    public BotMessage(String body, ArrayList<HashMap<String, String>> attachments) {
      this.body = body;
      this.attachments = attachments;
    }

    public BotMessage(String body, String renderMsg) {
      this.body = body;
      this.renderMsg = renderMsg;
    }

    public void setCustomData(BotCustomData customData) {
      this.customData = customData;
    }

    public void setParams(HashMap<String, Object> params) {
      this.params = params;
    }
  }

  public static class Meta {
    private final String timezone;
    private final String locale;

    public Meta(String timezone, String locale) {
      this.timezone = timezone;
      this.locale = locale;
    }
  }
}
