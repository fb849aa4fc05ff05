/*
 * The bot's welcome summary card, read from the message JSON: a title and a message above the summary lines.
 */
package kore.botssdk.models;

public class WelcomeSummaryModel {
  private String title;
  private String message;

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }
}
