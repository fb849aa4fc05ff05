/*
 * An email found by the bot's email lookup, read from the message JSON. The sender may hold HTML entities.
 */
package kore.botssdk.models;

import kore.botssdk.utils.DateUtils;

public class EmailModel {
  private String subject;
  private String from;
  private String desc;
  private long date;
  private String[] attachments;

  public String getSubject() {
    return subject;
  }

  public String getFrom() {
    return from;
  }

  public String getDesc() {
    return desc;
  }

  public String[] getAttachments() {
    return attachments;
  }

  public String getDateFormat() {
    return DateUtils.getDateWithTime(date);
  }
}
