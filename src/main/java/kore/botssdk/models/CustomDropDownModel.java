/*
 * One option of the bot's drop-down, as the bot's payload gives it (read with Gson).
 */
package kore.botssdk.models;

public class CustomDropDownModel {
  private String title;

  public String getTitle() {
    return title;
  }
}
