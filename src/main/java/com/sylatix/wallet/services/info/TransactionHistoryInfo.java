/*
 * Groups a transaction history response. It holds a list of TransactionsListInfo entries, each a
 * date with its TransactionInfo items, plus one TransactionSummaryInfo with the totals.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryInfo {

    /**
     * Starts as an empty ArrayList, so a new object returns an empty list rather than null.
     * setTransactionList can still replace it with null.
     */
    @SerializedName("transactionList")
    private List<TransactionsListInfo> mTransactionList = new ArrayList<>();

    @SerializedName("transactionSummary")
    private TransactionSummaryInfo mTransactionSummary;

    public List<TransactionsListInfo> getTransactionList() {
        return mTransactionList;
    }

    public void setTransactionList(List<TransactionsListInfo> transactionList) {
        mTransactionList = transactionList;
    }

    /**
     * Despite the SummaryList name, this getter and its setter handle the single summary object
     * stored under the transactionSummary key.
     */
    public TransactionSummaryInfo getTransactionSummaryList() {
        return mTransactionSummary;
    }

    public void setTransactionSummaryList(TransactionSummaryInfo transactionSummaryList) {
        mTransactionSummary = transactionSummaryList;
    }

    @Override
    public String toString() {
        return "TransactionHistoryInfo{" +
                "transactionList=" + mTransactionList +
                ", transactionSummary=" + mTransactionSummary +
                '}';
    }
}
