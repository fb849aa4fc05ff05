/*
 * Holds the total debit, total credit and currency of a transaction history, each mapped by Gson
 * from its JSON key.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class TransactionSummaryInfo {

    /**
     * The totals are primitive doubles, so an absent key reads as 0.0 and neither total can be
     * null.
     */
    @SerializedName("totalDebit")
    private double mTotalDebit;

    @SerializedName("totalCredit")
    private double mTotalCredit;

    @SerializedName("currency")
    private String mCurrency;

    public double getTotalDebit() {
        return mTotalDebit;
    }

    public void setTotalDebit(double totalDebit) {
        mTotalDebit = totalDebit;
    }

    public double getTotalCredit() {
        return mTotalCredit;
    }

    public void setTotalCredit(double totalCredit) {
        mTotalCredit = totalCredit;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    @Override
    public String toString() {
        // Prints both totals as doubles and the currency in quotes, using the field names as
        // labels.
        return "TransactionSummaryInfo{" +
                "mTotalDebit=" + mTotalDebit +
                ", mTotalCredit=" + mTotalCredit +
                ", mCurrency='" + mCurrency + '\'' +
                '}';
    }
}
