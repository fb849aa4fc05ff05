/*
 * Screen helpers of the bot chat.
 */
package kore.botssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AppUtils {
  private AppUtils() {
  }

  /** Shows the keyboard for the view, or hides it. */
  public static void showHideVirtualKeyboard(Activity activity, View view, boolean show) {
    InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (show) {
      view.requestFocus();
      keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    } else {
      keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
