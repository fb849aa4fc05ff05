/*
 * Tests the bottom sheet that lists drop-down options from a title and a Gson-parsed list, filters
 * them by the search box's text, and passes the tapped option to the compose-footer listener
 * before dismissing itself. The single test shows the sheet on a Robolectric host activity, drains
 * the main looper, then drives the search field and the list directly.
 */
package kore.botssdk.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kore.botssdk.R;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.models.CustomDropDownModel;

@RunWith(RobolectricTestRunner.class)
public class CustomDropDownSheetFragmentTest {
  @Test
  public void theSheetListsTheOptionsFiltersThemAndHandsTheChosenOneOn() {
    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    // Both listener overloads record into this list, so the final assertion holds whichever one
    // the sheet calls.
    List<String> sent = new ArrayList<>();
    CustomDropDownSheetFragment sheet = new CustomDropDownSheetFragment();
    sheet.setComposeFooterInterface(new ComposeFooterInterface() {
      @Override public void onSendClick(String message, boolean isFromUtterance) { sent.add(message); }
      @Override public void onSendClick(String message, String payload, boolean isFromUtterance) { sent.add(payload); }
    });
    // The three titles decide the counts below: "account" matches two titles, and "CARD" matches
    // only "Credit card", so the filter ignores case.
    sheet.setData("Choose an account", new Gson().fromJson(
        "[{\"title\":\"Current account\"},{\"title\":\"Savings account\"},{\"title\":\"Credit card\"}]",
        new TypeToken<ArrayList<CustomDropDownModel>>() { }.getType()));
    sheet.show(host.getSupportFragmentManager(), "options");
    host.getSupportFragmentManager().executePendingTransactions();
    // Draining the main looper runs any work posted while the view was created, so the title and
    // adapter are filled before they are read.
    shadowOf(Looper.getMainLooper()).idle();

    View view = sheet.getView();
    ListView options = view.findViewById(R.id.lvMoreData);
    EditText search = view.findViewById(R.id.edtSearch);
    assertEquals("Choose an account", ((TextView) view.findViewById(R.id.tvOptionsTitle)).getText().toString());
    assertEquals(3, options.getAdapter().getCount());
    search.setText("account");
    assertEquals(2, options.getAdapter().getCount());
    // Clearing the search box must bring back all three options, not leave the last filtered
    // result.
    search.setText("");
    assertEquals(3, options.getAdapter().getCount());
    search.setText("CARD");
    assertEquals(1, options.getAdapter().getCount());

    // Position 0 counts within the filtered adapter, so with "CARD" typed it is "Credit card" and
    // not the first option of the full list.
    options.performItemClick(null, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("Credit card"), sent);
    // After the choice is sent the sheet must no longer be attached to the host's fragment
    // manager.
    assertFalse(sheet.isAdded());
  }
}
