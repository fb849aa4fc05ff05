/*
 * The text view that shows a person's initials in place of a profile picture.
 */
package kore.botssdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProfileTextView extends TextView {
  public ProfileTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
