/*
 * A person on a task (its owner), read from the task JSON.
 */
package kore.botssdk.models;

public class TaskOwner {
  private String firstName;
  private String lastName;

  /** "First Last", or the one name given; null when neither is. */
  public String getNameInFirstNameFormat() {
    String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    return name.isEmpty() ? null : name;
  }
}
