/*
 * The bot a message is for, sent with every payload, with the app's custom data for that bot.
 */
package kore.botssdk.models;

import kore.botssdk.net.RestResponse;

public class BotInfoModel {
  private final String botName;
  private final String botId;
  private final RestResponse.BotCustomData customData;

  public BotInfoModel(String botName, String botId, RestResponse.BotCustomData customData) {
    this.botName = botName;
    this.botId = botId;
    this.customData = customData;
  }
}
