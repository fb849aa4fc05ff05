/*
 * One contactless card transaction as Gson reads it: identifiers, type, amount and currency as
 * text, authorization status, combo account type, timestamp, country, installments, merchant
 * details, and whether it belongs to the requested token reference. Every field has a plain getter
 * and setter.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class ContactlessCardTransactionInfo {
    /**
     * The amount is kept as text, so callers parse it themselves; no numeric check happens here.
     */
    @SerializedName("amount")
    private String mAmount;
    /**
     * Gson leaves an enum field null when the JSON string matches none of its constants.
     * getAuthorizationStatus, getComboCardAccountType and getTransactionType can therefore return
     * null.
     */
    @SerializedName("authorizationStatus")
    private ContactlessCardAuthorizationStatus mAuthorizationStatus;
    @SerializedName("comboCardAccountType")
    private ComboCardAccountType mComboCardAccountType;
    @SerializedName("currencyCode")
    private String mCurrencyCode;
    /**
     * Installments are text as well, and null when the key is absent.
     */
    @SerializedName("installments")
    private String mInstallments;
    /**
     * This is a primitive boolean, so a missing key reads as false.
     */
    @SerializedName("belongsToRequestedTokenUniqueReference")
    private boolean mIsBelongsToRequestedTokenUniqueReference;
    /**
     * Unlike its neighbours, this JSON key starts with a capital M, and the field is
     * package-private rather than private.
     */
    @SerializedName("MerchantInfo")
    MerchantInfo mMerchantInfo;
    @SerializedName("recordId")
    private String mRecordId;
    @SerializedName("tokenUniqueReference")
    private String mTokenUniqueReference;
    @SerializedName("transactionCountryCode")
    private String mTransactionCountryCode;
    @SerializedName("transactionIdentifier")
    private String mTransactionIdentifier;
    /**
     * This is held as a long, unlike the string timestamp in ContactlessTransactionInfo; a missing
     * key reads as 0.
     */
    @SerializedName("transactionTimestamp")
    private long mTransactionTimestamp;
    @SerializedName("transactionType")
    private ContactlessCardTransactionType mTransactionType;

    public String getTokenUniqueReference() {
        return this.mTokenUniqueReference;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.mTokenUniqueReference = tokenUniqueReference;
    }

    public String getRecordId() {
        return this.mRecordId;
    }

    public void setRecordId(String recordId) {
        this.mRecordId = recordId;
    }

    public String getTransactionIdentifier() {
        return this.mTransactionIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.mTransactionIdentifier = transactionIdentifier;
    }

    public ContactlessCardTransactionType getTransactionType() {
        return this.mTransactionType;
    }

    public void setTransactionType(ContactlessCardTransactionType contactlessCardTransactionType) {
        this.mTransactionType = contactlessCardTransactionType;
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

    public ContactlessCardAuthorizationStatus getAuthorizationStatus() {
        return this.mAuthorizationStatus;
    }

    public void setAuthorizationStatus(ContactlessCardAuthorizationStatus contactlessCardAuthorizationStatus) {
        this.mAuthorizationStatus = contactlessCardAuthorizationStatus;
    }

    public ComboCardAccountType getComboCardAccountType() {
        return this.mComboCardAccountType;
    }

    public void setComboCardAccountType(ComboCardAccountType comboCardAccountType) {
        this.mComboCardAccountType = comboCardAccountType;
    }

    public long getTransactionTimestamp() {
        return this.mTransactionTimestamp;
    }

    public void setTransactionTimestamp(long timestamp) {
        this.mTransactionTimestamp = timestamp;
    }

    public boolean isBelongsToRequestedTokenUniqueReference() {
        return this.mIsBelongsToRequestedTokenUniqueReference;
    }

    public void setIsBelongsToRequestedTokenUniqueReference(boolean belongsToRequestedTokenUniqueReference) {
        this.mIsBelongsToRequestedTokenUniqueReference = belongsToRequestedTokenUniqueReference;
    }

    public String getInstallments() {
        return this.mInstallments;
    }

    public void setInstallments(String installments) {
        this.mInstallments = installments;
    }

    public String getTransactionCountryCode() {
        return this.mTransactionCountryCode;
    }

    public void setTransactionCountryCode(String transactionCountryCode) {
        this.mTransactionCountryCode = transactionCountryCode;
    }

    /**
     * Returns the stored MerchantInfo reference, which is null until set.
     */
    public MerchantInfo getMerchantInfo() {
        return this.mMerchantInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.mMerchantInfo = merchantInfo;
    }
}
