/*
 * Shows a bottom sheet that collects a six-digit one-time code, a new four-digit PIN with its
 * confirmation, a password pair, or a wallet number with a four-digit PIN. setData chooses the
 * form, and it must be called before the view is created. Each digit has its own one-character
 * box. Text watchers move focus forward when a box fills and back when it empties, and the watcher
 * on the last box checks the whole group. A valid entry dismisses the sheet and passes a masked
 * label plus the real value to the ComposeFooterInterface, whose setter must run before any input
 * or button fires. When the payload gives a wait time, a shared countdown timer shows the resend
 * wait and then reveals the resend link; close, OTP submit and onDestroy all cancel it.
 */
package kore.botssdk.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import kore.botssdk.R;
import kore.botssdk.adapter.ErrorInfoAdapter;
import kore.botssdk.application.AppControl;
import kore.botssdk.listener.ComposeFooterInterface;
import kore.botssdk.listener.InvokeGenericWebViewInterface;
import kore.botssdk.models.PayloadInner;
import kore.botssdk.net.SDKConfiguration;
import kore.botssdk.utils.AppUtils;
import kore.botssdk.utils.Constants;
import kore.botssdk.utils.StringUtils;
import kore.botssdk.utils.ToastUtils;
import kore.botssdk.view.viewUtils.DimensionUtil;

public class OtpValidationFragment extends BottomSheetDialogFragment {

    /**
     * Set in onCreateDialog and dismissed by every submit, close and resend path, each of which
     * checks it for null first.
     */
    private BottomSheetDialog bottomSheetDialog;
    private RelativeLayout rlOtpValidation;
    private RelativeLayout rlResetPin;
    private RelativeLayout rlSalikPin;
    private TextView tvOtpHeader;
    private TextView tvOtpDescription;
    private TextView tvOtpMobileNumber;
    private TextView tvOtpResendTimerSec;
    private TextView tvResendDesc;
    private TextView tvOtpHavenot;
    private TextView tvEnterPin;
    private TextView tvConfirmPin;
    private TextView tvErrorMessage;
    private ImageView btnClose;
    private LinearLayout llResendOtp;
    private TextView tvResend;
    private RelativeLayout rlResetPassword;
    private TextView tvErrorTitle;
    private TextView tvErrorDescription;
    private ListView lvError;
    private ImageView ivErrorCross;
    private RelativeLayout rlError;
    private TextView tvWalletDescription;
    private TextView tvSalikPinHeader;

    private EditText edtOtpNumberOne;
    private EditText edtOtpNumberTwo;
    private EditText edtOtpNumberThree;
    private EditText edtOtpNumberFour;
    private EditText edtOtpNumberFive;
    private EditText edtOtpNumberSix;
    private EditText edtPinNumberOne;
    private EditText edtPinNumberTwo;
    private EditText edtPinNumberThree;
    private EditText edtPinNumberFour;
    private EditText edtConfirmPinOne;
    private EditText edtConfirmPinTwo;
    private EditText edtConfirmPinThree;
    private EditText edtConfirmPinFour;
    private EditText edtWalletNumber;
    private EditText edtSalikNumberOne;
    private EditText edtSalikNumberTwo;
    private EditText edtSalikNumberThree;
    private EditText edtSalikNumberFour;
    private EditText edtPassword;
    private EditText edtResetPassword;

    private ComposeFooterInterface composeFooterInterface;
    private InvokeGenericWebViewInterface invokeGenericWebViewInterface;
    /**
     * Both values come from setData and are read once in onCreateView, so changing them later does
     * not redraw the sheet. viewType 1 picks OTP, resetPin or passwordReset by payload type, 2
     * shows the wallet form, and any other value keeps the layout's default visibility.
     */
    private PayloadInner payloadInner;
    private int viewType;
    /**
     * Non-null only after setCountDownTimer ran, which needs a non-zero payload time; every cancel
     * call checks for null.
     */
    private CountDownTimer countDownTimer;
    /**
     * One density-independent pixel in raw pixels, truncated to int, used by onCreateDialog to
     * size the sheet.
     */
    private int dp1;
    /**
     * Turns the wallet map into JSON in SalikPinTextWatcher.
     */
    private Gson gson = new Gson();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the dialog adds the returned view to
        // the sheet itself.
        view = inflater.inflate(R.layout.otp_validation, container, false);

        // setLayoutDirection exists only from API 17, so older devices keep the layout's own
        // direction. The language code is compared ignoring case, so "AR" also gives
        // right-to-left.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            boolean isRightToLeftCompose = SDKConfiguration.Server.PREFERRED_LANGUAGE.equalsIgnoreCase("ar");
            view.setLayoutDirection(isRightToLeftCompose ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        // Every view of every form is looked up whatever the mode, because the watchers and
        // handlers below use boxes from all forms and the forms differ only by visibility.
        tvOtpHeader = (TextView) view.findViewById(R.id.tvOtpHeader);
        rlOtpValidation = (RelativeLayout) view.findViewById(R.id.rlOtpValidation);
        rlResetPin = (RelativeLayout) view.findViewById(R.id.rlResetPin);
        rlSalikPin = (RelativeLayout) view.findViewById(R.id.rlSalikPin);
        tvOtpDescription = (TextView) view.findViewById(R.id.tvOtpDescription);
        tvOtpMobileNumber = (TextView) view.findViewById(R.id.tvOtpMobileNumber);
        tvOtpResendTimerSec = (TextView) view.findViewById(R.id.tvOtpResendTimerSec);
        tvResendDesc = (TextView) view.findViewById(R.id.tvResendDesc);
        tvOtpHavenot = (TextView) view.findViewById(R.id.tvOtpHavenot);
        tvEnterPin = (TextView) view.findViewById(R.id.tvEnterPin);
        tvConfirmPin = (TextView) view.findViewById(R.id.tvConfirmPin);
        tvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);
        btnClose = (ImageView) view.findViewById(R.id.btnClose);
        llResendOtp = (LinearLayout) view.findViewById(R.id.llResendOtp);
        tvResend = (TextView) view.findViewById(R.id.tvResend);
        rlResetPassword = (RelativeLayout) view.findViewById(R.id.rlResetPassword);
        tvErrorTitle = (TextView) view.findViewById(R.id.tvErrorTitle);
        tvErrorDescription = (TextView) view.findViewById(R.id.tvErrorDescription);
        lvError = (ListView) view.findViewById(R.id.lvError);
        ivErrorCross = (ImageView) view.findViewById(R.id.ivErrorCross);
        rlError = (RelativeLayout) view.findViewById(R.id.rlError);
        tvWalletDescription = (TextView) view.findViewById(R.id.tvWalletDescription);
        tvSalikPinHeader = (TextView) view.findViewById(R.id.tvSalikPinHeader);

        edtOtpNumberOne = (EditText) view.findViewById(R.id.edtOtpNumberOne);
        edtOtpNumberTwo = (EditText) view.findViewById(R.id.edtOtpNumberTwo);
        edtOtpNumberThree = (EditText) view.findViewById(R.id.edtOtpNumberThree);
        edtOtpNumberFour = (EditText) view.findViewById(R.id.edtOtpNumberFour);
        edtOtpNumberFive = (EditText) view.findViewById(R.id.edtOtpNumberFive);
        edtOtpNumberSix = (EditText) view.findViewById(R.id.edtOtpNumberSix);
        edtPinNumberOne = (EditText) view.findViewById(R.id.edtPinNumberOne);
        edtPinNumberTwo = (EditText) view.findViewById(R.id.edtPinNumberTwo);
        edtPinNumberThree = (EditText) view.findViewById(R.id.edtPinNumberThree);
        edtPinNumberFour = (EditText) view.findViewById(R.id.edtPinNumberFour);
        edtConfirmPinOne = (EditText) view.findViewById(R.id.edtConfirmPinOne);
        edtConfirmPinTwo = (EditText) view.findViewById(R.id.edtConfirmPinTwo);
        edtConfirmPinThree = (EditText) view.findViewById(R.id.edtConfirmPinThree);
        edtConfirmPinFour = (EditText) view.findViewById(R.id.edtConfirmPinFour);
        edtWalletNumber = (EditText) view.findViewById(R.id.edtWalletNumber);
        edtSalikNumberOne = (EditText) view.findViewById(R.id.edtSalikNumberOne);
        edtSalikNumberTwo = (EditText) view.findViewById(R.id.edtSalikNumberTwo);
        edtSalikNumberThree = (EditText) view.findViewById(R.id.edtSalikNumberThree);
        edtSalikNumberFour = (EditText) view.findViewById(R.id.edtSalikNumberFour);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        edtResetPassword = (EditText) view.findViewById(R.id.edtResetPassword);

        AppControl.getInstance().getDimensionUtil();
        // The cast truncates, so a density of 2.75 gives dp1 = 2.
        this.dp1 = (int) DimensionUtil.dp1;
        // With no payload, the layout keeps its default sections and texts, but the close, resend
        // and watcher wiring below still runs.
        if (payloadInner != null) {
            tvOtpHeader.setText(payloadInner.getTitle());
            if (viewType == 1) {
                // The type is matched ignoring case, so "RESETPIN" also opens the PIN form; a null
                // or empty type falls through to the OTP form.
                if (!StringUtils.isNullOrEmpty(payloadInner.getType())
                        && payloadInner.getType().equalsIgnoreCase("resetPin")) {
                    rlOtpValidation.setVisibility(View.GONE);
                    rlResetPin.setVisibility(View.VISIBLE);
                    tvEnterPin.setText(payloadInner.getEnterPinTitle());
                    tvConfirmPin.setText(payloadInner.getReEnterPinTitle());
                } else  if (!StringUtils.isNullOrEmpty(payloadInner.getType())
                        && payloadInner.getType().equalsIgnoreCase("passwordReset")) {
                    rlOtpValidation.setVisibility(View.GONE);
                    rlResetPin.setVisibility(View.GONE);
                    rlResetPassword.setVisibility(View.VISIBLE);
                    edtPassword.setHint(payloadInner.getEnterTitle());
                    edtResetPassword.setHint(payloadInner.getReEnterTitle());
                    // Each part of the error screen is optional. Title and subtitle are set only
                    // when non-empty, and the list adapter only when the list has at least one
                    // entry; otherwise the layout's content remains.
                    if (payloadInner.getError_info_screen() != null) {
                        if (!StringUtils.isNullOrEmpty(payloadInner.getError_info_screen().getTitle())) {
                            tvErrorTitle.setText(payloadInner.getError_info_screen().getTitle());
                        }
                        if (!StringUtils.isNullOrEmpty(payloadInner.getError_info_screen().getSubtitle())) {
                            tvErrorDescription.setText(payloadInner.getError_info_screen().getSubtitle());
                        }
                        if (payloadInner.getError_info_screen().getError_info() != null && payloadInner.getError_info_screen().getError_info().size() > 0) {
                            lvError.setAdapter(new ErrorInfoAdapter(getActivity(), payloadInner.getError_info_screen().getError_info()));
                        }
                    }
                    // The cross hides only the error panel; the password form stays open.
                    InstrumentationCallbacks.setOnClickListenerCalled(ivErrorCross,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rlError.setVisibility(View.GONE);
                            }
                        });
                } else {
                    // The OTP form is used for any type other than the two above, including null
                    // or empty.
                    rlOtpValidation.setVisibility(View.VISIBLE);
                    rlResetPin.setVisibility(View.GONE);
                    tvOtpDescription.setText(payloadInner.getDescription());
                    tvOtpMobileNumber.setText(payloadInner.getMobileNumber());
                    tvOtpHavenot.setText(payloadInner.getMobileDesc());
                    // The response time drives the resend line. With time 30 and time_type "sec",
                    // the label first reads "30 sec" and the countdown then overwrites it each
                    // tick. With time 0 no timer starts, so onFinish never reveals the resend
                    // link.
                    if (payloadInner.getResponse_time() != null) {
                        if (!StringUtils.isNullOrEmpty(payloadInner.getResponse_time().getTitle())) {
                            tvResendDesc.setText(payloadInner.getResponse_time().getTitle());
                        }
                        if (!StringUtils.isNullOrEmpty(payloadInner.getResponse_time().getTime_type())) {
                            tvOtpResendTimerSec.setText(payloadInner.getResponse_time().getTime() + " " + payloadInner.getResponse_time().getTime_type());
                        }
                        if (payloadInner.getResponse_time().getTime() != 0) {
                            setCountDownTimer(payloadInner.getResponse_time().getTime(), tvOtpResendTimerSec);
                        }
                    }
                }
            } else if (viewType == 2) {
                // Wallet mode hides the other three sections explicitly, so it does not rely on
                // the layout's default visibility.
                rlOtpValidation.setVisibility(View.GONE);
                rlResetPin.setVisibility(View.GONE);
                rlSalikPin.setVisibility(View.VISIBLE);
                rlResetPassword.setVisibility(View.GONE);
                tvSalikPinHeader.setText(payloadInner.getPinTitle());
                tvWalletDescription.setText(payloadInner.getDescription());
                edtWalletNumber.setHint(payloadInner.getPlaceHolder());
            }
        }
        // Close dismisses the sheet, reports "Cancel" to the footer, then cancels the timer so
        // onFinish cannot change views after the sheet is gone.
        InstrumentationCallbacks.setOnClickListenerCalled(btnClose,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.dismiss();
                        }
                        // composeFooterInterface is used without a null check, so
                        // setComposeFooterInterface must run before the user can tap close.
                        composeFooterInterface.onSendClick("Cancel", false);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                });

        // Resend dismisses the sheet and sends the payload's resend text. With no payload or an
        // empty resend text, it only dismisses.
        InstrumentationCallbacks.setOnClickListenerCalled(tvResend,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.dismiss();
                        }
                        if (payloadInner != null && !StringUtils.isNullOrEmpty(payloadInner.getResend_payload())) {
                            composeFooterInterface.onSendClick(payloadInner.getResend_payload(), false);
                        }
                    }
                });

        // Start textwatcher for forms
        edtOtpNumberOne.addTextChangedListener(new GenericTextWatcher(edtOtpNumberOne));
        edtOtpNumberTwo.addTextChangedListener(new GenericTextWatcher(edtOtpNumberTwo));
        edtOtpNumberThree.addTextChangedListener(new GenericTextWatcher(edtOtpNumberThree));
        edtOtpNumberFour.addTextChangedListener(new GenericTextWatcher(edtOtpNumberFour));
        edtOtpNumberFive.addTextChangedListener(new GenericTextWatcher(edtOtpNumberFive));
        edtOtpNumberSix.addTextChangedListener(new GenericTextWatcher(edtOtpNumberSix));
        // Each watcher keeps its own box and branches on that box's id, so one class serves a
        // whole row. The wallet-number and password fields get no watcher.
        edtPinNumberOne.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberOne));
        edtPinNumberTwo.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberTwo));
        edtPinNumberThree.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberThree));
        edtPinNumberFour.addTextChangedListener(new GenericPinTextWatcher(edtPinNumberFour));
        edtSalikNumberOne.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberOne));
        edtSalikNumberTwo.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberTwo));
        edtSalikNumberThree.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberThree));
        edtSalikNumberFour.addTextChangedListener(new SalikPinTextWatcher(edtSalikNumberFour));
        // The confirm row has its own watcher because its last box compares against the PIN row
        // rather than submitting directly.
        edtConfirmPinOne.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinOne));
        edtConfirmPinTwo.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinTwo));
        edtConfirmPinThree.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinThree));
        edtConfirmPinFour.addTextChangedListener(new GenericConfirmPinTextWatcher(edtConfirmPinFour));

        return view;
    }

    /**
     * Counts down totalSeconds with one tick per second. For example, 30 gives a 30000 ms timer,
     * and a tick at 29400 ms left shows "29 sec" because integer division truncates. The started
     * timer is stored so that close, OTP submit and onDestroy can cancel it.
     */
    private void setCountDownTimer(int totalSeconds, TextView tv) {
        this.countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000) {
            // 1000 means, onTick function will be called at every 1000
            public void onTick(long millisUntilFinished) {
                tv.setText((millisUntilFinished / 1000) + " sec");
            }
            // When the wait ends, the waiting row is hidden and the resend link is shown in its
            // place.
            public void onFinish() {
                llResendOtp.setVisibility(View.GONE);
                tvResend.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Must be set before any submit or close, since every send path calls it without a null check.
     */
    public void setComposeFooterInterface(ComposeFooterInterface composeFooterInterface) {
        this.composeFooterInterface = composeFooterInterface;
    }

    public void setInvokeGenericWebViewInterface(InvokeGenericWebViewInterface invokeGenericWebViewInterface) {
        this.invokeGenericWebViewInterface = invokeGenericWebViewInterface;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sizes the sheet from the screen height once it is shown
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Sizing is done in onShow, once the shown dialog's sheet container can be found by the
        // material design_bottom_sheet id.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                // The sheet height leaves 70 dp free at the top: with screenHeight 2000 px and dp1
                // = 3, the sheet is 2000 - 210 = 1790 px tall. dp1 is set in onCreateView, so this
                // relies on the view being created before the dialog is shown.
                layoutParams.height = (int) (AppControl.getInstance(getContext()).getDimensionUtil().screenHeight - (dp1 * 70));
                // The peek height is 10 px more than the full screen height, so the collapsed
                // state already shows the whole sheet rather than a partial peek.
                BottomSheetBehavior.from(bottomSheet).setPeekHeight((int) AppControl.getInstance(getContext()).getDimensionUtil().screenHeight + 10);
            }
        });
        return bottomSheetDialog;
    }

    /**
     * Call before the fragment's view is created, since onCreateView reads both values once. A
     * later call only changes what the watchers read, such as the error and warning messages from
     * payloadInner.
     */
    public void setData(PayloadInner payloadInner, int viewType) {
        this.payloadInner = payloadInner;
        this.viewType = viewType;
    }

    /**
     * Drives the six OTP boxes: a filled box passes focus right, an emptied box passes it left,
     * and filling the sixth box submits the code.
     */
    public class GenericTextWatcher implements TextWatcher{
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            // Box one has no left neighbour, so emptying it leaves focus where it is.
            if (id == R.id.edtOtpNumberOne) {
                if(text.length()==1)
                    edtOtpNumberTwo.requestFocus();
            } else if (id == R.id.edtOtpNumberTwo) {
                if(text.length()==1)
                    edtOtpNumberThree.requestFocus();
                else if(text.length()==0)
                    edtOtpNumberOne.requestFocus();
            } else if (id == R.id.edtOtpNumberThree) {
                if(text.length()==1)
                    edtOtpNumberFour.requestFocus();
                else if(text.length()==0)
                    edtOtpNumberTwo.requestFocus();
            } else if (id == R.id.edtOtpNumberFour) {
                if(text.length()==1)
                    edtOtpNumberFive.requestFocus();
                else if(text.length()==0)
                    edtOtpNumberThree.requestFocus();
            } else if (id == R.id.edtOtpNumberFive) {
                if(text.length()==1)
                    edtOtpNumberSix.requestFocus();
                else if(text.length()==0)
                    edtOtpNumberFour.requestFocus();
            } else if (id == R.id.edtOtpNumberSix) {
                // If box six is filled while an earlier box is still empty, for example after
                // tapping ahead, validate fails. The box is then cleared, which runs this watcher
                // again with length 0 and moves focus to box five.
                if(text.length()==1) {
                    if (validate()) {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.dismiss();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // The masked label goes first and the six joined digits second, so boxes
                        // 1,2,3,4,5,6 send "123456". The sheet is dismissed and the timer
                        // cancelled before sending.
                        composeFooterInterface.onSendClick("******", getOtpString(), false);
                    } else {
                        ToastUtils.showToast(getActivity(), "Invalid OTP, Kindly enter six digits otp.");
                        edtOtpNumberSix.setText("");
                    }
                } else if(text.length()==0)
                    edtOtpNumberFive.requestFocus();
            }
        }
    }

    /**
     * True only when all six OTP boxes are non-empty. It checks left to right and stops at the
     * first empty box; it tests presence only, not which characters were typed.
     */
    private boolean validate(){
        if (StringUtils.isNullOrEmpty(edtOtpNumberOne.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberTwo.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberThree.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberFour.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberFive.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtOtpNumberSix.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The same presence test for the four new-PIN boxes, used before focus moves on to the confirm
     * row.
     */
    private boolean validatePinNumber(){
        if (StringUtils.isNullOrEmpty(edtPinNumberOne.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtPinNumberTwo.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtPinNumberThree.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtPinNumberFour.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The same presence test for the four confirm boxes, used before the two PINs are compared.
     */
    private boolean validateConfirmPinNumber(){
        if (StringUtils.isNullOrEmpty(edtConfirmPinOne.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtConfirmPinTwo.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtConfirmPinThree.getText().toString())) {
            return false;
        } else if (StringUtils.isNullOrEmpty(edtConfirmPinFour.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves focus across the four new-PIN boxes. A complete PIN sends focus to the first confirm
     * box instead of submitting, so the PIN is only ever sent from the confirm row.
     */
    public class GenericPinTextWatcher implements TextWatcher{
        private View view;

        private GenericPinTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            if (id == R.id.edtPinNumberOne) {
                if (text.length() == 1)
                    edtPinNumberTwo.requestFocus();
            } else if (id == R.id.edtPinNumberTwo) {
                if (text.length() == 1)
                    edtPinNumberThree.requestFocus();
                else if (text.length() == 0)
                    edtPinNumberOne.requestFocus();
            } else if (id == R.id.edtPinNumberThree) {
                if (text.length() == 1)
                    edtPinNumberFour.requestFocus();
                else if (text.length() == 0)
                    edtPinNumberTwo.requestFocus();
            } else if (id == R.id.edtPinNumberFour) {
                // If box four is filled while an earlier PIN box is empty, a toast appears and box
                // four is cleared; that re-entry with length 0 moves focus to box three.
                if (text.length() == 1) {
                    if (validatePinNumber()) {
                        edtConfirmPinOne.requestFocus();
                    } else {
                        ToastUtils.showToast(getActivity(), "Invalid PIN, Kindly enter four digits pin.");
                        edtPinNumberFour.setText("");
                    }
                } else if (text.length() == 0)
                    edtPinNumberThree.requestFocus();
            }
        }
    }

    /**
     * Moves focus across the four wallet PIN boxes and submits when the fourth is filled, provided
     * the wallet number field has text.
     */
    public class SalikPinTextWatcher implements TextWatcher{
        private View view;

        private SalikPinTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            if (id == R.id.edtSalikNumberOne) {
                if (text.length() == 1) {
                    edtSalikNumberTwo.requestFocus();
                }
            } else if (id == R.id.edtSalikNumberTwo) {
                if (text.length() == 1) {
                    edtSalikNumberThree.requestFocus();
                } else if (text.length() == 0) {
                    edtSalikNumberOne.requestFocus();
                }
            } else if (id == R.id.edtSalikNumberThree) {
                if (text.length() == 1) {
                    edtSalikNumberFour.requestFocus();
                } else if (text.length() == 0) {
                    edtSalikNumberTwo.requestFocus();
                }
            } else if (id == R.id.edtSalikNumberFour) {
                if (text.length() == 1) {
                    // Submitting needs a non-empty wallet number. If it is empty, nothing happens
                    // and the fourth digit stays, so the user must fill the wallet field and then
                    // retype the last digit for this watcher to fire again.
                    if (!StringUtils.isNullOrEmpty(edtWalletNumber.getText().toString())) {
                        if (bottomSheetDialog != null) {
                            bottomSheetDialog.dismiss();
                        }
                        // The wallet number and joined PIN are stored under Constants.WALLET_ID
                        // and Constants.SALIK_PIN and turned into one JSON object string. That
                        // string goes as the second argument behind the "****" label.
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put(Constants.WALLET_ID, edtWalletNumber.getText().toString());
                        dataMap.put(Constants.SALIK_PIN, getSalikPin());
                        JsonObject data = gson.toJsonTree(dataMap).getAsJsonObject();
                        String walletJsonData = data.toString();
                        composeFooterInterface.onSendClick("****", walletJsonData, false);
                    }
                } else if (text.length() == 0) {
                    edtSalikNumberThree.requestFocus();
                }
            }
        }
    }

    /**
     * Returns true when any two neighbouring entries are equal, comparing ignoring case. "1123",
     * "1223" and "1233" give true, while "1212" and "1234" give false, because only adjacent pairs
     * are compared.
     */
    private boolean checkForConsequtiveNumbers(String pinOne, String pinTwo, String pinThree, String pinFour) {
        if (pinOne.equalsIgnoreCase(pinTwo)) {
            return true;
        } else if (pinTwo.equalsIgnoreCase(pinThree)) {
            return true;
        } else if (pinThree.equalsIgnoreCase(pinFour)) {
            return true;
        }
        return false;
    }

    /**
     * Handles the four confirm boxes. Filling the last one compares the confirm row with the PIN
     * row and either submits or shows a payload message.
     */
    public class GenericConfirmPinTextWatcher implements TextWatcher{
        private View view;

        private GenericConfirmPinTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            if (id == R.id.edtConfirmPinOne) {
                if(text.length()==1)
                    edtConfirmPinTwo.requestFocus();
            } else if (id == R.id.edtConfirmPinTwo) {
                if(text.length()==1)
                    edtConfirmPinThree.requestFocus();
                else if(text.length()==0)
                    edtConfirmPinOne.requestFocus();
            } else if (id == R.id.edtConfirmPinThree) {
                if(text.length()==1)
                    edtConfirmPinFour.requestFocus();
                else if(text.length()==0)
                    edtConfirmPinTwo.requestFocus();
            } else if (id == R.id.edtConfirmPinFour) {
                if(text.length()==1){
                    // Confirm box four is checked only when the user types into it. Editing the
                    // PIN row afterwards does not re-run this comparison.
                    if (validateConfirmPinNumber()) {
                        String confirmPin = getConfirmPin();
                        String pin = getPinNumber();
                        // Matching ignores case. A match is still refused when neighbouring digits
                        // repeat: confirm "1123" against PIN "1123" shows the payload's error
                        // message, while "1234" against "1234" dismisses the sheet and sends.
                        if (confirmPin.equalsIgnoreCase(pin)) {
                            if (checkForConsequtiveNumbers(edtConfirmPinOne.getText().toString(), edtConfirmPinTwo.getText().toString(), edtConfirmPinThree.getText().toString(), edtConfirmPinFour.getText().toString())) {
                                // Clearing runs this watcher again with length 0, which moves
                                // focus to confirm box three before the keyboard is hidden.
                                edtConfirmPinFour.setText("");
                                tvErrorMessage.setVisibility(View.VISIBLE);
                                // payloadInner is used without a null check, so this path needs
                                // setData to have supplied a payload.
                                tvErrorMessage.setText(payloadInner.getErrorMessage());
                                AppUtils.showHideVirtualKeyboard(getActivity(), edtConfirmPinFour,false);
                            } else {
                                if (bottomSheetDialog != null) {
                                    bottomSheetDialog.dismiss();
                                }
                                composeFooterInterface.onSendClick("****", getConfirmPin(), false);
                            }
                        } else {
                            // On a mismatch, for example PIN 1234 and confirm 1235, the payload's
                            // warning message is shown and only the last confirm box is cleared.
                            // The first three confirm digits and the whole PIN row stay as they
                            // were.
                            edtConfirmPinFour.setText("");
                            tvErrorMessage.setVisibility(View.VISIBLE);
                            tvErrorMessage.setText(payloadInner.getWarningMessage());
                            AppUtils.showHideVirtualKeyboard(getActivity(), edtConfirmPinFour,false);
                        }
                    } else {
                        // Reached when confirm box four is filled while an earlier confirm box is
                        // empty; clearing box four moves focus back to box three.
                        ToastUtils.showToast(getActivity(), "Invalid PIN, Kindly enter four digits pin.");
                        edtConfirmPinFour.setText("");
                    }
                }
                else if(text.length()==0)
                    edtConfirmPinThree.requestFocus();
            }
        }
    }

    /**
     * Joins the six boxes in order. An empty box adds nothing and the result is shorter, so
     * callers run validate first.
     */
    private String getOtpString() {
        String otp = edtOtpNumberOne.getText().toString() + edtOtpNumberTwo.getText().toString()
                +  edtOtpNumberThree.getText().toString() + edtOtpNumberFour.getText().toString()
                + edtOtpNumberFive.getText().toString() + edtOtpNumberSix.getText().toString();
        return otp;
    }

    /**
     * Joins the four confirm boxes in order; compared with getPinNumber and sent as the new PIN.
     */
    private String getConfirmPin() {
        String confirmPin = edtConfirmPinOne.getText().toString() + edtConfirmPinTwo.getText().toString()
                +  edtConfirmPinThree.getText().toString() + edtConfirmPinFour.getText().toString();
        return confirmPin;
    }

    /**
     * Joins the four wallet PIN boxes in order; placed in the JSON map with the wallet number.
     */
    private String getSalikPin() {
        String salikPin = edtSalikNumberOne.getText().toString() + edtSalikNumberTwo.getText().toString()
                +  edtSalikNumberThree.getText().toString() + edtSalikNumberFour.getText().toString();
        return salikPin;
    }

    /**
     * Joins the four new-PIN boxes in order, for comparison with the confirm row only.
     */
    private String getPinNumber() {
        String pinNumber = edtPinNumberOne.getText().toString() + edtPinNumberTwo.getText().toString()
                +  edtPinNumberThree.getText().toString() + edtPinNumberFour.getText().toString();
        return pinNumber;
    }

    /**
     * Cancels the countdown when the fragment is destroyed by a path that skipped close or OTP
     * submit, so onFinish cannot change views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
