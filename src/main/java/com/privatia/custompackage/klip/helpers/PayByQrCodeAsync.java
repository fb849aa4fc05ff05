/*
 * Pays with QR payment data through the wallet SDK on a background thread and passes the status,
 * the payment info and any error message to a listener on the main thread.
 */
package com.privatia.custompackage.klip.helpers;

import android.os.AsyncTask;

import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.QrPaymentData;
import com.sylatix.wallet.services.info.PaymentInfo;

public class PayByQrCodeAsync extends AsyncTask<QrPaymentData, Integer, String> {

    private PayByQrCodeListener payByQrCodeListener;
    private String status;
    private String error;
    private PaymentInfo paymentInfo;

    public interface PayByQrCodeListener {
        void onPayByQrCodeSuccess(String status, PaymentInfo paymentInfo, String error);
    }

    public PayByQrCodeAsync(PayByQrCodeListener payByQrCodeListener) {
        this.payByQrCodeListener = payByQrCodeListener;
    }

    @Override
    protected String doInBackground(QrPaymentData... qrPaymentData) {

        try {
            // Only the first QrPaymentData passed to execute is sent; an empty argument list
            // throws here.
            paymentInfo = ConsumerWallet.paymentManager().payByQr(qrPaymentData[0]);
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
        // Reached on both outcomes: SUCCESS with paymentInfo and an empty error, or ERROR with
        // paymentInfo null and the SDK's error string.
        payByQrCodeListener.onPayByQrCodeSuccess(status, paymentInfo, error);
    }
}
