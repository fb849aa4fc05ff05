/*
 * A task of the bot's task widget, read from the widget JSON; its details are in data. It is over due once the due
 * date there has passed.
 */
package kore.botssdk.models;

public class WTaskTemplateModel {
  private String id;
  private String title;
  private TaskTemplateData data;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public TaskTemplateData getData() {
    return data;
  }

  public boolean isOverDue() {
    return data != null && TaskTemplateModel.isPast(data.getDueDate());
  }
}
