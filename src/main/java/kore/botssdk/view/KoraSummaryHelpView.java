/*
 * The view of the bot's help summary (summary_help_layout).
 */
package kore.botssdk.view;

import android.content.Context;
import android.widget.FrameLayout;

public class KoraSummaryHelpView extends FrameLayout {
  public KoraSummaryHelpView(Context context) {
    super(context);
  }
}
