/* Stand-in for the data-binding adapters library (not served): android:text as a binding sets the text only when
   it differs from what the view shows, so a rebind keeps the cursor and spans of an unchanged text. */
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
  private TextViewBindingAdapter() {
  }

  public static void setText(TextView view, CharSequence text) {
    CharSequence old = view.getText();
    boolean unchanged = text instanceof Spanned ? text.equals(old) : TextUtils.equals(text == null ? "" : text, old);
    if (!unchanged) {
      view.setText(text);
    }
  }
}
