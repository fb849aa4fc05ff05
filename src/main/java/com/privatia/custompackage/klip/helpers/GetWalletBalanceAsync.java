/*
 * Reads the wallet balance from the SDK on a background thread and reports the status, the balance
 * and any error message to a listener on the main thread.
 */
package com.privatia.custompackage.klip.helpers;

import android.os.AsyncTask;

import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.info.BalanceInfo;

public class GetWalletBalanceAsync extends AsyncTask<Void, Integer, String> {

    private WalletBalanceListener walletBalanceListener;
    private String status;
    private String error;
    private BalanceInfo balanceInfo;

    public interface WalletBalanceListener {
        void onGetWalletBalance(String status, BalanceInfo balanceInfo, String error);
    }

    public GetWalletBalanceAsync(WalletBalanceListener walletBalanceListener) {
        this.walletBalanceListener = walletBalanceListener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            balanceInfo = ConsumerWallet.walletManager().getWalletBalance();
            status = Constants.SUCCESS;
            error = "";
        } catch (DigitalWalletException dwe) {
            // On a DigitalWalletException balanceInfo stays null; other exception types are not
            // caught here.
            status = Constants.ERROR;
            error = dwe.getErrorString();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread and reads the fields set by doInBackground; the result parameter
        // is not used, and the status field holds the same value.
        walletBalanceListener.onGetWalletBalance(status, balanceInfo, error);
    }
}
