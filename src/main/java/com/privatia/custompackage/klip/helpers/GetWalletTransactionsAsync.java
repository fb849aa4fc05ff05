/*
 * Loads the wallet's transaction history for a query object on a background thread and passes the
 * status, the history and any error message to a listener on the main thread.
 */
package com.privatia.custompackage.klip.helpers;

import android.os.AsyncTask;

import com.sylatix.wallet.sdk.consumer.ConsumerWallet;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.info.TransactionHistoryInfo;

public class GetWalletTransactionsAsync extends AsyncTask<TransactionHistoryData, Integer, String> {

    private WalletTransactionsListener walletTransactionsListener;
    private String status;
    private String error;
    private TransactionHistoryInfo transactionHistoryInfo;

    public interface WalletTransactionsListener {
        void onGetWalletTransactions(String status, TransactionHistoryInfo transactionHistoryInfo, String error);
    }

    public GetWalletTransactionsAsync(WalletTransactionsListener walletTransactionsListener) {
        this.walletTransactionsListener = walletTransactionsListener;
    }

    @Override
    protected String doInBackground(TransactionHistoryData... transactionHistoryData) {
        try {
            // Only the first TransactionHistoryData given to execute is used; extra values are
            // ignored, and calling execute with none makes this index throw.
            transactionHistoryInfo = ConsumerWallet.walletManager().getTransactionHistory(transactionHistoryData[0]);
            status = Constants.SUCCESS;
            error = "";
        } catch (DigitalWalletException digitalWalletException) {
            // An SDK failure becomes ERROR with the exception's error string, and
            // transactionHistoryInfo stays null for the listener.
            status = Constants.ERROR;
            error = digitalWalletException.getErrorString();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Called whatever the outcome, so the listener must branch on SUCCESS or ERROR.
        walletTransactionsListener.onGetWalletTransactions(status, transactionHistoryInfo, error);
    }
}
