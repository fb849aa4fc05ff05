/*
 * A file found by the bot's file lookup, read from the message JSON: its name, who shared it and when it was last
 * edited.
 */
package kore.botssdk.models;

import kore.botssdk.utils.DateUtils;

public class KaFileLookupModel {
  private String title;
  private String sharedBy;
  private long lastEdited;

  public String getTitle() {
    return title;
  }

  public String getSharedBy() {
    return sharedBy;
  }

  public String getLastEdited() {
    return DateUtils.getDateWithTime(lastEdited);
  }
}
