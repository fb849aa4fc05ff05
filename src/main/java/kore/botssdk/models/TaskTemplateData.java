/*
 * The details of a widget task: due date, owner and assignee.
 */
package kore.botssdk.models;

public class TaskTemplateData {
  private long dueDate;
  private TaskOwner owner;
  private TaskAssignee assignee;

  public long getDueDate() {
    return dueDate;
  }

  public TaskOwner getOwner() {
    return owner;
  }

  public TaskAssignee getAssignee() {
    return assignee;
  }
}
