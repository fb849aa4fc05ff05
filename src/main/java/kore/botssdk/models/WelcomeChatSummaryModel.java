/*
 * One line of the bot's welcome or help summary, read from the message JSON.
 */
package kore.botssdk.models;

public class WelcomeChatSummaryModel {
  private String summary;

  public String getSummary() {
    return summary;
  }
}
