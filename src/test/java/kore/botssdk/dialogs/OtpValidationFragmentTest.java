/*
 * Tests the fragment that shows one of several input forms from a Gson-parsed payload: a six-box
 * code form with a resend countdown, a four-digit PIN reset form, a wallet number and PIN form,
 * and a password reset form with an error panel. Each test calls show to build the fragment,
 * attach it to a fresh host activity and drain the main looper, then types into the boxes and
 * reads the listener calls collected in sent. A payload's "type" field picks the reset form, and
 * the view type passed to setData switches between the first form family (1) and the wallet form
 * (2).
 */
package kore.botssdk.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kore.botssdk.R;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.models.PayloadInner;

@RunWith(RobolectricTestRunner.class)
public class OtpValidationFragmentTest {
  /**
   * The resend countdown starts from response_time's 30 seconds, which the timer text and the
   * 31-second idle below depend on.
   */
  private static final String OTP = "{\"title\":\"Verify it is you\",\"description\":\"Enter the code we sent to\","
      + "\"mobileNumber\":\"+971 50 XXX 1234\",\"mobileDesc\":\"Did not get it?\",\"resend_payload\":\"resend otp\","
      + "\"response_time\":{\"title\":\"Resend in\",\"time\":30,\"time_type\":\"sec\"}}";
  private static final String RESET_PIN = "{\"type\":\"resetPin\",\"title\":\"New card PIN\",\"enterPinTitle\":\"Enter PIN\","
      + "\"reEnterPinTitle\":\"Enter it again\",\"errorMessage\":\"No repeated digits\",\"warningMessage\":\"The PINs differ\"}";

  /**
   * Each entry joins the listener's arguments with spaces. JUnit makes a new test instance per
   * test, so every test starts with an empty list.
   */
  private final List<String> sent = new ArrayList<>();
  private AppCompatActivity host;
  private View view;

  @Before
  public void startHost() {
    host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  private void show(String payload, int viewType) {
    OtpValidationFragment sheet = new OtpValidationFragment();
    sheet.setComposeFooterInterface(new ComposeFooterInterface() {
      @Override public void onSendClick(String message, boolean isFromUtterance) { sent.add(message + " " + isFromUtterance); }
      @Override public void onSendClick(String message, String payload, boolean isFromUtterance) {
        sent.add(message + " " + payload + " " + isFromUtterance);
      }
    });
    // setData runs before show, so the payload and view type are in place when the fragment builds
    // its view.
    sheet.setData(new Gson().fromJson(payload, PayloadInner.class), viewType);
    sheet.show(host.getSupportFragmentManager(), "otp");
    host.getSupportFragmentManager().executePendingTransactions();
    shadowOf(Looper.getMainLooper()).idle();
    view = sheet.getView();
  }

  private String text(int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /**
   * Puts the i-th character of digits into the i-th box, so digits must have at least as many
   * characters as there are boxes. Filling the last box is what triggers a send in the tests
   * below.
   */
  private void type(String digits, int... boxes) {
    for (int i = 0; i < boxes.length; i++) {
      ((EditText) view.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
    }
  }

  private void typePins(String pin, String confirm) {
    type(pin, R.id.edtPinNumberOne, R.id.edtPinNumberTwo, R.id.edtPinNumberThree, R.id.edtPinNumberFour);
    type(confirm, R.id.edtConfirmPinOne, R.id.edtConfirmPinTwo, R.id.edtConfirmPinThree, R.id.edtConfirmPinFour);
  }

  @Test
  public void theOtpFormShowsItsTextsAndSendsAFullCode() {
    show(OTP, 1);
    assertEquals("Verify it is you", text(R.id.tvOtpHeader));
    assertEquals("Enter the code we sent to", text(R.id.tvOtpDescription));
    assertEquals("+971 50 XXX 1234", text(R.id.tvOtpMobileNumber));
    assertEquals("Did not get it?", text(R.id.tvOtpHavenot));
    assertEquals("Resend in", text(R.id.tvResendDesc));
    // Either 30 or 29 is accepted, in case one countdown tick has already run while the looper was
    // drained.
    assertTrue(text(R.id.tvOtpResendTimerSec).matches("(29|30) sec"));
    type("123456", R.id.edtOtpNumberOne, R.id.edtOtpNumberTwo, R.id.edtOtpNumberThree, R.id.edtOtpNumberFour,
        R.id.edtOtpNumberFive, R.id.edtOtpNumberSix);
    // The message is one asterisk per digit, the payload is the real code, and isFromUtterance is
    // false.
    assertEquals(List.of("****** 123456 false"), sent);
  }

  @Test
  public void resendSendsItsPayloadOnceTheCountdownEnds() {
    show(OTP, 1);
    assertEquals(View.GONE, view.findViewById(R.id.tvResend).getVisibility());
    // Advancing the looper clock past 30 seconds ends the countdown, which swaps the timer row for
    // the resend link.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    assertEquals(View.VISIBLE, view.findViewById(R.id.tvResend).getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.llResendOtp).getVisibility());
    view.findViewById(R.id.tvResend).performClick();
    assertEquals(List.of("resend otp false"), sent);
  }

  @Test
  public void closeSendsCancel() {
    show(OTP, 1);
    view.findViewById(R.id.btnClose).performClick();
    assertEquals(List.of("Cancel false"), sent);
  }

  @Test
  public void matchingPinsAreSent() {
    show(RESET_PIN, 1);
    assertEquals(View.VISIBLE, view.findViewById(R.id.rlResetPin).getVisibility());
    assertEquals("Enter PIN", text(R.id.tvEnterPin));
    assertEquals("Enter it again", text(R.id.tvConfirmPin));
    // The entry has four asterisks because the PIN is four digits long.
    typePins("1357", "1357");
    assertEquals(List.of("**** 1357 false"), sent);
  }

  @Test
  public void mismatchedOrRepeatedDigitPinsShowTheirMessageAndSendNothing() {
    show(RESET_PIN, 1);
    // Here the confirmation differs only in its last digit. The form shows the payload's
    // warningMessage and sends nothing.
    typePins("1357", "1358");
    assertEquals(View.VISIBLE, view.findViewById(R.id.tvErrorMessage).getVisibility());
    assertEquals("The PINs differ", text(R.id.tvErrorMessage));
    // Both entries match here, but the PIN repeats a digit, so the text changes to the payload's
    // errorMessage.
    typePins("1135", "1135");
    assertEquals("No repeated digits", text(R.id.tvErrorMessage));
    assertTrue(sent.isEmpty());
  }

  @Test
  public void theWalletFormSendsTheWalletNumberAndPinAsJson() throws Exception {
    show("{\"pinTitle\":\"Wallet PIN\",\"description\":\"Pay from your wallet\",\"placeHolder\":\"Your wallet number\"}", 2);
    assertEquals(View.VISIBLE, view.findViewById(R.id.rlSalikPin).getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.rlOtpValidation).getVisibility());
    assertEquals("Wallet PIN", text(R.id.tvSalikPinHeader));
    assertEquals("Pay from your wallet", text(R.id.tvWalletDescription));
    assertEquals("Your wallet number", ((EditText) view.findViewById(R.id.edtWalletNumber)).getHint().toString());
    ((EditText) view.findViewById(R.id.edtWalletNumber)).setText("78412345");
    type("4321", R.id.edtSalikNumberOne, R.id.edtSalikNumberTwo, R.id.edtSalikNumberThree, R.id.edtSalikNumberFour);
    assertEquals(1, sent.size());
    assertTrue(sent.get(0), sent.get(0).startsWith("**** ") && sent.get(0).endsWith(" false"));
    // The entry is "**** " plus the JSON plus " false": substring(5, length - 6) removes the
    // five-character prefix and the six-character suffix, which leaves only the JSON object.
    JSONObject data = new JSONObject(sent.get(0).substring(5, sent.get(0).length() - 6));
    assertEquals("78412345", data.getString("walletId"));
    assertEquals("4321", data.getString("salikPin"));
  }

  @Test
  public void thePasswordFormShowsItsHintsAndErrorScreen() {
    show("{\"type\":\"passwordReset\",\"title\":\"New password\",\"enterTitle\":\"New password\",\"reEnterTitle\":\"Again\","
        + "\"error_info_screen\":{\"title\":\"Not accepted\",\"subtitle\":\"The password needs\","
        + "\"error_info\":[\"8 characters\",\"a digit\"]}}", 1);
    assertEquals(View.VISIBLE, view.findViewById(R.id.rlResetPassword).getVisibility());
    assertEquals("New password", ((EditText) view.findViewById(R.id.edtPassword)).getHint().toString());
    assertEquals("Again", ((EditText) view.findViewById(R.id.edtResetPassword)).getHint().toString());
    assertEquals("Not accepted", text(R.id.tvErrorTitle));
    assertEquals("The password needs", text(R.id.tvErrorDescription));
    // The adapter holds one row for each error_info string, so the two strings in the payload give
    // a count of 2.
    assertEquals(2, ((ListView) view.findViewById(R.id.lvError)).getAdapter().getCount());
    // Tapping the cross hides the whole error panel, not only its text.
    view.findViewById(R.id.ivErrorCross).performClick();
    assertEquals(View.GONE, view.findViewById(R.id.rlError).getVisibility());
  }
}
