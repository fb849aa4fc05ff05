/*
 * One contactless transaction as Gson reads it: identifiers, type, amount and currency,
 * authorization status, timestamp, and merchant name, type and postal code. Unlike
 * ContactlessCardTransactionInfo, the timestamp is a string and the merchant data sits in flat
 * fields rather than a MerchantInfo.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class ContactlessTransactionInfo {
    /**
     * The amount is text, so callers parse it themselves.
     */
    @SerializedName("amount")
    private String mAmount;
    /**
     * Gson leaves this null when the status string matches no AuthorizationStatus constant. The
     * same holds for transactionType and TransactionType.
     */
    @SerializedName("authorizationStatus")
    private AuthorizationStatus mAuthorizationStatus;
    @SerializedName("currencyCode")
    private String mCurrencyCode;
    @SerializedName("merchantName")
    private String mMerchantName;
    /**
     * The postal code is held as text, so leading zeros survive.
     */
    @SerializedName("merchantPostalCode")
    private String mMerchantPostalCode;
    @SerializedName("merchantType")
    private String mMerchantType;
    /**
     * This JSON key keeps the m prefix, so only a "mTokenUniqueReference" entry fills the field. A
     * "tokenUniqueReference" key in the payload is ignored.
     */
    @SerializedName("mTokenUniqueReference")
    private String mTokenUniqueReference;
    @SerializedName("transactionIdentifier")
    private String mTransactionIdentifier;
    /**
     * The timestamp is kept as raw text; no format is applied or checked here.
     */
    @SerializedName("transactionTimestamp")
    private String mTransactionTimestamp;
    @SerializedName("transactionType")
    private TransactionType mTransactionType;

    public String getTokenUniqueReference() {
        return this.mTokenUniqueReference;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.mTokenUniqueReference = tokenUniqueReference;
    }

    public String getTransactionIdentifier() {
        return this.mTransactionIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.mTransactionIdentifier = transactionIdentifier;
    }

    public TransactionType getTransactionType() {
        return this.mTransactionType;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.mTransactionType = transactionType;
    }

    public String getAmount() {
        return this.mAmount;
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public String getCurrencyCode() {
        return this.mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    public AuthorizationStatus getAuthorizationStatus() {
        return this.mAuthorizationStatus;
    }

    public void setAuthorizationStatus(AuthorizationStatus authorizationStatus) {
        this.mAuthorizationStatus = authorizationStatus;
    }

    public String getTransactionTimestamp() {
        return this.mTransactionTimestamp;
    }

    public void setTransactionTimestamp(String transactionTimestamp) {
        this.mTransactionTimestamp = transactionTimestamp;
    }

    public String getMerchantName() {
        return this.mMerchantName;
    }

    public void setMerchantName(String merchantName) {
        this.mMerchantName = merchantName;
    }

    public String getMerchantType() {
        return this.mMerchantType;
    }

    public void setMerchantType(String merchantType) {
        this.mMerchantType = merchantType;
    }

    public String getMerchantPostalCode() {
        return this.mMerchantPostalCode;
    }

    public void setMerchantPostalCode(String merchantPostalCode) {
        this.mMerchantPostalCode = merchantPostalCode;
    }
}
