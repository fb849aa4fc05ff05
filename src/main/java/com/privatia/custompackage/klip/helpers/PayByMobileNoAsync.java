/*
 * Sends a payment to a mobile number through the wallet SDK on a background thread and reports the
 * outcome to a listener on the main thread.
 */
package com.privatia.custompackage.klip.helpers;

import android.os.AsyncTask;

import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentData;
import com.sylatix.wallet.services.info.PaymentInfo;

public class PayByMobileNoAsync extends AsyncTask<PaymentData, Integer, String> {

    private PayByMobileNoListener payByMobileNoListener;
    private String status;
    private String error;
    private PaymentInfo paymentInfo;

    public interface PayByMobileNoListener {
        void onPayByMobileNoSuccess(String status, PaymentInfo paymentInfo, String error);
    }

    public PayByMobileNoAsync(PayByMobileNoListener payByMobileNoListener) {
        this.payByMobileNoListener = payByMobileNoListener;
    }

    @Override
    protected String doInBackground(PaymentData... paymentData) {
        try {
            // Uses only the first PaymentData given to execute; calling execute with none throws
            // at this index.
            paymentInfo = ConsumerWallet.paymentManager().payByMobileNumber(paymentData[0]);
            status = Constants.SUCCESS;
            error = "";
        } catch (DigitalWalletException digitalWalletException) {
            status = Constants.ERROR;
            error = digitalWalletException.getErrorString();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The callback runs for failures as well as successes; on ERROR paymentInfo is null and
        // error carries the SDK's message.
        payByMobileNoListener.onPayByMobileNoSuccess(status, paymentInfo, error);
    }
}
