/*
 * Asks the wallet SDK, on a background thread, for a payment QR code for an amount and currency.
 * It encodes the bitmap as Base64 PNG text and reports the status, the code and any error to a
 * listener on the main thread. Results travel in fields rather than in the AsyncTask return value.
 */
package com.privatia.custompackage.klip.helpers;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;

import java.io.ByteArrayOutputStream;

public class GenerateQrCodeAsync extends AsyncTask<Void, Integer, String> {

    private GenerateQrListener generateQrListener;
    private double amount;
    private String currency;
    private String status;
    private String qrData;
    private String error;

    public interface GenerateQrListener {
        void onGenerateQr(String status, String qrCode, String error);
    }

    public GenerateQrCodeAsync(GenerateQrListener generateQrListener, double amount, String currency) {
        this.generateQrListener = generateQrListener;
        this.amount = amount;
        this.currency = currency;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // A DigitalWalletException becomes an ERROR status; on that path qrData stays null.
            Bitmap bitmap = ConsumerWallet.paymentManager().generateQrCode(amount, currency);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            // Base64.DEFAULT wraps lines, so the encoded string contains newlines.
            qrData = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            status = Constants.SUCCESS;
            error = "";
        } catch (DigitalWalletException dwe) {
            status = Constants.ERROR;
            error = dwe.getErrorString();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        generateQrListener.onGenerateQr(status, qrData, error);
    }
}
