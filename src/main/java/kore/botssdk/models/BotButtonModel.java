/*
 * A button of a bot message template, read from the message JSON; action_item_layout shows its title.
 */
package kore.botssdk.models;

public class BotButtonModel {
  private String title;

  public String getTitle() {
    return title;
  }
}
