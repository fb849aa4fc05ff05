/*
 * Holds an amount and its currency, mapped by Gson from the "balance" and "currency" keys. Both
 * are fixed at construction.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class BalanceInfo {
    @SerializedName("balance")
    private final Double mBalance;
    @SerializedName("currency")
    private final String mCurrency;

    /**
     * The boxed Double lets the balance be null, and toString then prints "null".
     */
    public BalanceInfo(Double balance, String currency) {
        this.mBalance = balance;
        this.mCurrency = currency;
    }

    public Double getBalance() {
        return this.mBalance;
    }

    public String getCurrency() {
        return this.mCurrency;
    }

    @Override
    public String toString() {
        return "BalanceInfo{balance=" + this.mBalance + ", currency='" + this.mCurrency + "'}";
    }
}
