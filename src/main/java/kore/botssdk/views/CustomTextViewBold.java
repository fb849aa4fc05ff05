/*
 * The bot SDK's text view in its bold weight.
 */
package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CustomTextViewBold extends CustomTextView {
  public CustomTextViewBold(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  Typeface typeface() {
    return Typeface.DEFAULT_BOLD;
  }
}
