/*
 * The help summary the bot sends, read from the message JSON: summary_help_layout shows its text as the title.
 */
package kore.botssdk.models;

public class KoraSummaryHelpModel {
  private String text;

  public String getText() {
    return text;
  }
}
