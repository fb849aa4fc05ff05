/*
 * The bot chat screen that KoreBotSdk.show opens: the conversation (what the user sent, and the text of each bot
 * reply with the bot's initials beside it), a text field and a send button, which sends through the client that
 * BotSocketConnectionManager connected. A reply whose payload is a sheet's opens that sheet, which hands its result
 * back here: a payload with options the drop-down sheet; any other the OTP sheet (its type picks the OTP, PIN or
 * password form; "walletPin" the wallet form). It closes when KoreBotSdk.minimize broadcasts finish_activity.
 */
package kore.botssdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import kore.botssdk.R;
import kore.botssdk.dialogs.CustomDropDownSheetFragment;
import kore.botssdk.dialogs.OtpValidationFragment;
import kore.botssdk.listener.BotSocketConnectionManager;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.models.CustomDropDownModel;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.BundleUtils;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.view.ProfileTextView;

public class BotChatActivity extends AppCompatActivity implements ComposeFooterInterface {
  private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };
  private final Gson gson = new Gson();
  /** Each message: the bot's initials (null for the user's own) and its text. */
  private ArrayAdapter<String[]> conversation;
  private EditText edtMessage;
  private String botInitials;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bot_chat);
    botInitials = getIntent().getStringExtra(BundleUtils.BOT_NAME_INITIALS);
    edtMessage = findViewById(R.id.edtMessage);
    conversation = new ArrayAdapter<String[]>(this, 0) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        String[] message = getItem(position);
        LinearLayout row = new LinearLayout(getContext());
        TextView initials = new ProfileTextView(getContext(), null);
        initials.setText(message[0]);
        initials.setPadding(0, 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
        initials.setVisibility(message[0] == null ? View.GONE : View.VISIBLE);
        TextView text = new TextView(getContext());
        text.setText(message[1]);
        row.addView(initials);
        row.addView(text);
        return row;
      }
    };
    ((ListView) findViewById(R.id.lvChat)).setAdapter(conversation);
    findViewById(R.id.btnSend).setOnClickListener(view -> {
      onSendClick(edtMessage.getText().toString(), false);
      edtMessage.setText("");
    });
    BotSocketConnectionManager.getInstance().setChatScreen(this::onBotMessage);
    IntentFilter filter = new IntentFilter("finish_activity");
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(finishReceiver, filter);
    }
  }

  @Override
  public void onSendClick(String message, boolean isFromUtterance) {
    BotSocketConnectionManager.getInstance().getBotClient().sendMessage(message);
    show(null, message);
  }

  /** From a sheet: the label is what the chat shows, the payload what is sent. */
  @Override
  public void onSendClick(String message, String payload, boolean isFromUtterance) {
    BotSocketConnectionManager.getInstance().getBotClient().sendFormData(payload, message);
    show(null, message);
  }

  private void show(String initials, String text) {
    if (!StringUtils.isNullOrEmpty(text)) {
      conversation.add(new String[] {initials, text});
    }
  }

  /** A reply from the bot: {"text": ..., "payload": a sheet's payload, if any}. */
  private void onBotMessage(String json) {
    JsonObject reply = gson.fromJson(json, JsonObject.class);
    show(botInitials, gson.fromJson(reply.get("text"), String.class));
    JsonObject payload = reply.getAsJsonObject("payload");
    if (payload == null) {
      return;
    }
    if (payload.has("options")) {
      CustomDropDownSheetFragment sheet = new CustomDropDownSheetFragment();
      sheet.setComposeFooterInterface(this);
      sheet.setData(gson.fromJson(payload.get("title"), String.class),
          gson.fromJson(payload.get("options"), new TypeToken<ArrayList<CustomDropDownModel>>() { }.getType()));
      sheet.setAlignment(SDKConfiguration.Server.PREFERRED_LANGUAGE);
      sheet.show(getSupportFragmentManager(), "options");
    } else {
      PayloadInner payloadInner = gson.fromJson(payload, PayloadInner.class);
      OtpValidationFragment sheet = new OtpValidationFragment();
      sheet.setComposeFooterInterface(this);
      sheet.setData(payloadInner, "walletPin".equalsIgnoreCase(payloadInner.getType()) ? 2 : 1);
      sheet.show(getSupportFragmentManager(), "otp");
    }
  }

  @Override
  protected void onDestroy() {
    BotSocketConnectionManager.getInstance().setChatScreen(null);
    unregisterReceiver(finishReceiver);
    super.onDestroy();
  }
}
