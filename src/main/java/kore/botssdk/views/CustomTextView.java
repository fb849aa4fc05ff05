/*
 * The bot SDK's text view: the regular weight of its text styles.
 */
package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(typeface());
  }

  /** The typeface of this weight. */
  Typeface typeface() {
    return Typeface.SANS_SERIF;
  }
}
