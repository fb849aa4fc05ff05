/*
 * Carries a terminal transaction's token id, transaction identifier, amount, currency code and
 * type. Gson maps each field from the key in its annotation. Setters and getters read and write
 * the fields directly, and toString prints them on one line.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class TerminalTransactionInfo {

    @SerializedName("paymentTokenId")
    private String mPaymentTokenId;

    @SerializedName("transactionIdentifier")
    private String mTransactionIdentifier;

    /**
     * Primitive double, so an absent amount key reads as 0.0 and cannot be told apart from a real
     * zero. Values are binary floating point, so for example 0.1 + 0.2 gives 0.30000000000000004.
     */
    @SerializedName("amount")
    private double mAmount;

    @SerializedName("currencyCode")
    private String mCurrencyCode;

    /**
     * Kept as a plain string rather than the TransactionType enum, so whatever text the JSON holds
     * is accepted unchanged.
     */
    @SerializedName("transactionType")
    private String mTransactionType;

    public String getPaymentTokenId() {
        return mPaymentTokenId;
    }

    public void setPaymentTokenId(String paymentTokenId) {
        this.mPaymentTokenId = paymentTokenId;
    }

    public String getTransactionIdentifier() {
        return mTransactionIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.mTransactionIdentifier = transactionIdentifier;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public void setTransactionType(String transactionType) {
        this.mTransactionType = transactionType;
    }

    @Override
    public String toString() {
        // The labels here start with capital letters and do not match the lowercase JSON keys.
        return "TerminalTransactionInfo{" +
                "PaymentTokenId='" + mPaymentTokenId + '\'' +
                ", TransactionIdentifier='" + mTransactionIdentifier + '\'' +
                ", Amount=" + mAmount +
                ", CurrencyCode='" + mCurrencyCode + '\'' +
                ", TransactionType='" + mTransactionType + '\'' +
                '}';
    }
}
