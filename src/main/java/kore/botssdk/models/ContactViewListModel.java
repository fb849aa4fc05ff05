/*
 * One line of a contact card (a header such as "Phone", its value, and an icon glyph), read from the message JSON.
 */
package kore.botssdk.models;

public class ContactViewListModel {
  private String header;
  private String value;
  private String image;

  public String getHeader() {
    return header;
  }

  public String getValue() {
    return value;
  }

  public String getImage() {
    return image;
  }
}
