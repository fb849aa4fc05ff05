/*
 * A meeting the bot asks to confirm, read from the message JSON: meeting_info_view shows its title, place and
 * participants, and hides the place when it has none.
 */
package kore.botssdk.models;

import android.view.View;

import java.util.List;

public class MeetingConfirmationModel {
  private String title;
  private String where;
  private List<String> participants;

  public String getTitle() {
    return title;
  }

  public String getWhere() {
    return where;
  }

  public int getLocVisibility() {
    return where == null || where.isEmpty() ? View.GONE : View.VISIBLE;
  }

  /** The participants, comma-separated, or "" when none. */
  public String getparticipantsAsString() {
    return participants == null ? "" : String.join(", ", participants);
  }
}
