/*
 * Fetches the wallet's terms and conditions on a background thread and hands the status, the
 * returned info and any error message to a listener on the main thread.
 */
package com.privatia.custompackage.klip.helpers;

import android.os.AsyncTask;

import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.info.TermsAndConditionsInfo;

public class GetTncAsync extends AsyncTask<Boolean, Integer, String> {

    private TncListener tncListener;
    private String status;
    private String error;
    private TermsAndConditionsInfo termsAndConditionsInfo;

    public interface TncListener {
        void onGetTnc(String status, TermsAndConditionsInfo termsAndConditionsInfo, String error);
    }

    public GetTncAsync(TncListener tncListener) {
        this.tncListener = tncListener;
    }

    @Override
    protected String doInBackground(Boolean... booleans) {
        // The first Boolean argument goes straight to the SDK call, so execute must get at least
        // one value or the array access throws.
        try {
            //GET TERMS AND CONDITIONS
            termsAndConditionsInfo = ConsumerWallet.walletManager().getTermsAndConditions(booleans[0]);
            status = Constants.SUCCESS;
            error = "";
        } catch (DigitalWalletException digitalWalletException) {
            // On failure termsAndConditionsInfo stays null and error holds the SDK's error string.
            status = Constants.ERROR;
            error = digitalWalletException.getErrorString();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        tncListener.onGetTnc(status, termsAndConditionsInfo, error);
    }
}
