/*
 * A knowledge article the bot found, read from the message JSON: title, HTML description, link image and counts.
 */
package kore.botssdk.models;

import android.text.Html;
import android.text.Spanned;

import kore.botssdk.utils.DateUtils;

public class KnowledgeDetailModel {
  private String title;
  private String desc;
  private String imageUrl;
  private long lastMod;
  private int nUpVotes;
  private int nDownVotes;
  private int nShares;
  private int nComments;
  private long nViews;

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  /** The description's HTML as styled text, or null when there is none. */
  public Spanned getSpannedString() {
    return desc == null ? null : Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY);
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getLastModifiedDate() {
    return DateUtils.getDateWithTime(lastMod);
  }

  public int getNUpVotes() {
    return nUpVotes;
  }

  public int getNDownVotes() {
    return nDownVotes;
  }

  public int getNShares() {
    return nShares;
  }

  public int getNComments() {
    return nComments;
  }

  public long getNViews() {
    return nViews;
  }
}
