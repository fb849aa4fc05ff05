/*
 * Pairs a token reference with its list of contactless card transactions, read by Gson from
 * "tokenUniqueReference" and "transactionInfo".
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactlessCardTransactionHistoryInfo {
    @SerializedName("transactionInfo")
    private List<ContactlessCardTransactionInfo> mContactlessCardTransactionInfo;
    @SerializedName("tokenUniqueReference")
    private String mTokenUniqueReference;

    public String getTokenUniqueReference() {
        return this.mTokenUniqueReference;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.mTokenUniqueReference = tokenUniqueReference;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up here. It is null
     * until set.
     */
    public List<ContactlessCardTransactionInfo> getContactlessCardTransactionInfo() {
        return this.mContactlessCardTransactionInfo;
    }

    public void setContactlessCardTransactionInfo(List<ContactlessCardTransactionInfo> contactlessCardTransactionInfo) {
        this.mContactlessCardTransactionInfo = contactlessCardTransactionInfo;
    }
}
