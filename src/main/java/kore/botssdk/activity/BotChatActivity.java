/*
 * The bot chat screen that KoreBotSdk.show opens. It closes when KoreBotSdk.minimize broadcasts finish_activity.
 */
package kore.botssdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class BotChatActivity extends Activity {
  private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter filter = new IntentFilter("finish_activity");
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(finishReceiver, filter);
    }
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver(finishReceiver);
    super.onDestroy();
  }
}
