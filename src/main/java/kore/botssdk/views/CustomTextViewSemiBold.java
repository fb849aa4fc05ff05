/*
 * The bot SDK's text view in its semi-bold weight.
 */
package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CustomTextViewSemiBold extends CustomTextView {
  public CustomTextViewSemiBold(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  Typeface typeface() {
    return Typeface.create("sans-serif-medium", Typeface.BOLD);
  }
}
