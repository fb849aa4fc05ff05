/*
 * The view of the bot's welcome summary card (welcome_chat_summary).
 */
package kore.botssdk.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WelcomeSummaryView extends FrameLayout {
  public WelcomeSummaryView(Context context) {
    super(context);
  }
}
