/*
 * Mutable holder for the amount, currency code and type of one transaction, the input that
 * WalletRiskManager checks and records.
 */
package com.sylatix.wallet.payment.models;

public class CoreTransactionInfo {

    /**
     * transaction amount
     */
    private double mAmount;

    /**
     * transaction currency code
     */
    private String mCurrencyCode;

    /**
     * transaction type
     */
    private CoreTransactionType mCoreTransactionType;

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    /**
     * The accessors say TxnType while the field is mCoreTransactionType; when never set it returns
     * null, not UNKNOWN, and an unset amount reads 0.0.
     */
    public CoreTransactionType getTxnType() {
        return mCoreTransactionType;
    }

    public void setTxnType(CoreTransactionType coreTransactionType) {
        mCoreTransactionType = coreTransactionType;
    }


}
