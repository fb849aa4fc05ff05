/*
 * The password form's error screen: one row with each error's text.
 */
package kore.botssdk.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ErrorInfoAdapter extends ArrayAdapter<String> {
  public ErrorInfoAdapter(Context context, List<String> errors) {
    super(context, android.R.layout.simple_list_item_1, errors);
  }
}
