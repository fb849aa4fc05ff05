/*
 * A contact card of the bot (name, role and the source it comes from), read from the message JSON; its lines are
 * ContactViewListModels shown by contact_info_view's list.
 */
package kore.botssdk.models;

import java.util.Locale;

public class ContactInfoModel {
  private String name;
  private String role;
  private String source;

  public String getName() {
    return name;
  }

  public String getRole() {
    return role;
  }

  public String getSource() {
    return source;
  }

  /** The first letters of the first two words of the name, upper case ("Ada Lovelace" gives "AL"). */
  public String getInitials() {
    StringBuilder initials = new StringBuilder();
    for (String word : (name == null ? "" : name.trim()).split("\\s+")) {
      if (!word.isEmpty() && initials.length() < 2) {
        initials.append(word.charAt(0));
      }
    }
    return initials.toString().toUpperCase(Locale.ROOT);
  }
}
