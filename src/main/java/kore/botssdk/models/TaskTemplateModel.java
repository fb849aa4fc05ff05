/*
 * A task of the bot's task list, read from the message JSON. It is over due once its due date has passed.
 */
package kore.botssdk.models;

public class TaskTemplateModel {
  private String id;
  private String title;
  private long dueDate;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public long getDueDate() {
    return dueDate;
  }

  public boolean isOverDue() {
    return isPast(dueDate);
  }

  /** A due date of 0 means none, which is never over due. */
  static boolean isPast(long dueDate) {
    return dueDate > 0 && dueDate < System.currentTimeMillis();
  }
}
