/*
 * The bot SDK's text view in its medium weight.
 */
package kore.botssdk.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CustomTextViewMedium extends CustomTextView {
  public CustomTextViewMedium(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  Typeface typeface() {
    return Typeface.create("sans-serif-medium", Typeface.NORMAL);
  }
}
