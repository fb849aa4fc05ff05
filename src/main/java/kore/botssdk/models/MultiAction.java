/*
 * One of the actions a bot widget offers, read from the widget JSON; waction_item_layout shows its title.
 */
package kore.botssdk.models;

public class MultiAction {
  private String title;

  public String getTitle() {
    return title;
  }
}
