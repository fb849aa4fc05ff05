/*
 * The person a task is assigned to; named like its owner.
 */
package kore.botssdk.models;

public class TaskAssignee extends TaskOwner {
}
