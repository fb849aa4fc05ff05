/*
 * The view of a bot contact card (contact_info_view); each line's icon glyph shows only when the line has one.
 */
package kore.botssdk.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import kore.botssdk.models.ContactViewListModel;

public class ContactInfoView extends FrameLayout {
  public ContactInfoView(Context context) {
    super(context);
  }

  public int contactListItemImageVisibillity(ContactViewListModel line) {
    return line == null || line.getImage() == null || line.getImage().isEmpty() ? View.GONE : View.VISIBLE;
  }
}
