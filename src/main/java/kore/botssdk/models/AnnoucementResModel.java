/*
 * An announcement of the bot's announcements template, read from the message JSON. A title, description or
 * shared-with line that is empty is hidden (View.GONE).
 */
package kore.botssdk.models;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnnoucementResModel {
  private String title;
  private String desc;
  private Owner owner;
  private List<Owner> sharedList;
  private Long nUpVotes;
  private Long nComments;

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  public Owner getOwner() {
    return owner;
  }

  public Long getNUpVotes() {
    return nUpVotes;
  }

  public Long getNComments() {
    return nComments;
  }

  /** The full names of the people it is shared with, comma-separated, or "" when none. */
  public String getSharedUserList() {
    List<String> names = new ArrayList<>();
    if (sharedList != null) {
      for (Owner user : sharedList) {
        names.add(user.getFullName());
      }
    }
    return String.join(", ", names);
  }

  public int getTitleVisiblity() {
    return visibleIfText(title);
  }

  public int getDescriptionVisiblity() {
    return visibleIfText(desc);
  }

  public int getSharedVisiblity() {
    return visibleIfText(getSharedUserList());
  }

  private static int visibleIfText(String text) {
    return text == null || text.isEmpty() ? View.GONE : View.VISIBLE;
  }

  public static class Owner {
    private String fullName;

    public String getFullName() {
      return fullName;
    }
  }
}
