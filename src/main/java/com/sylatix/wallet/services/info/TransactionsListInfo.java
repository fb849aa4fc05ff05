/*
 * Holds the transactions of one date string. TransactionHistoryInfo keeps a list of these, and
 * toString prints each TransactionInfo inside.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionsListInfo {

    @SerializedName("date")
    private String mDate;

    /**
     * Has no initializer, unlike the list in TransactionHistoryInfo, so it is null until Gson
     * finds the transactions key or the setter runs. Check for null before iterating.
     */
    @SerializedName("transactions")
    private List<TransactionInfo> mTransactions;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public List<TransactionInfo> getTransactions() {
        return mTransactions;
    }

    public void setTransactions(List<TransactionInfo> transactions) {
        mTransactions = transactions;
    }

    @Override
    public String toString() {
        return "TransactionsListInfo{" +
                "mDate='" + mDate + '\'' +
                ", mTransactions=" + mTransactions +
                '}';
    }
}
