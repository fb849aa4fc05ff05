/*
 * Describes one transaction in a history list, mapped by Gson from JSON keys into mostly string
 * fields with plain accessors. Amount and fee are stored as the text received and are parsed to
 * Double only when read; empty or missing text reads as 0.0. Several accessor names differ from
 * their keys: getTransactionId reads id, getTransactionDescription reads description, and getFees
 * reads fee. Code and JSON therefore use different words for the same value, and renaming a key
 * annotation changes what these accessors return.
 */
package com.sylatix.wallet.services.info;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TransactionInfo {

    @SerializedName("id")
    private String mId;

    @SerializedName("requestId")
    private String mRequestId;

    /**
     * Kept as the received text. getAmount does the parsing, so the raw string shows only in
     * toString.
     */
    @SerializedName("amount")
    private String mAmount;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("code")
    private String mCode;

    /**
     * Both date-time fields stay raw strings; nothing in this class parses or validates their
     * format.
     */
    @SerializedName("requestDateTime")
    private String mRequestDateTime;

    @SerializedName("processingDateTime")
    private String mProcessingDateTime;

    @SerializedName("senderName")
    private String mSenderName;

    @SerializedName("senderPhoneNumber")
    private String mSenderPhoneNumber;

    @SerializedName("beneficiaryName")
    private String mBeneficiaryName;

    @SerializedName("beneficiaryPhoneNumber")
    private String mBeneficiaryPhoneNumber;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("type")
    private String mType;

    @SerializedName("authorizationCode")
    private String mAuthorizationCode;

    @SerializedName("terminalId")
    private String mTerminalId;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("senderBankCode")
    private String mSenderBankCode;

    @SerializedName("senderProgramCode")
    private String mSenderProgramCode;

    @SerializedName("merchantName")
    private String mMerchantName;

    @SerializedName("beneficiaryBankCode")
    private String mBeneficiaryBankCode;

    @SerializedName("beneficiaryProgramCode")
    private String mBeneficiaryProgramCode;

    /**
     * Primitive boolean, so an absent ownTransaction key reads as false.
     */
    @SerializedName("ownTransaction")
    private boolean mOwnTransaction;

    @SerializedName("agentId")
    private String mAgentId;

    @SerializedName("agentName")
    private String mAgentName;

    /**
     * The JSON key is the singular fee, while the field and its accessors use the plural.
     */
    @SerializedName("fee")
    private String mFees;

    @SerializedName("mode")
    private String mMode;

    /**
     * Returns the value read from the id key.
     */
    public String getTransactionId() {
        return mId;
    }

    public void setTransactionId(String transactionId) {
        mId = transactionId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Returns 0.0 when the text is null or empty, as checked by TextUtils.isEmpty; otherwise the
     * text is parsed. For example, "12.50" gives 12.5. Text that is not a number, such as "12,50"
     * or a blank " ", makes Double.parseDouble throw NumberFormatException. Parsing runs on every
     * call, and the int 0 in the ternary is widened to double before boxing.
     */
    public Double getAmount() {
        return TextUtils.isEmpty(mAmount) ? 0 : Double.parseDouble(mAmount);
    }

    /**
     * Takes text rather than a number, so callers must supply the same string form the JSON
     * carries. getAmount only fails on that text when it is read, not here.
     */
    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getRequestDateTime() {
        return mRequestDateTime;
    }

    public void setRequestDateTime(String requestDateTime) {
        mRequestDateTime = requestDateTime;
    }

    public String getProcessingDateTime() {
        return mProcessingDateTime;
    }

    public void setProcessingDateTime(String processingDateTime) {
        mProcessingDateTime = processingDateTime;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public String getSenderPhoneNumber() {
        return mSenderPhoneNumber;
    }

    public void setSenderPhoneNumber(String senderPhoneNumber) {
        mSenderPhoneNumber = senderPhoneNumber;
    }

    public String getBeneficiaryName() {
        return mBeneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        mBeneficiaryName = beneficiaryName;
    }

    public String getBeneficiaryPhoneNumber() {
        return mBeneficiaryPhoneNumber;
    }

    public void setBeneficiaryPhoneNumber(String beneficiaryPhoneNumber) {
        mBeneficiaryPhoneNumber = beneficiaryPhoneNumber;
    }

    /**
     * Reads and writes the field bound to the description key.
     */
    public String getTransactionDescription() {
        return mDescription;
    }

    public void setTransactionDescription(String description) {
        mDescription = description;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        mAuthorizationCode = authorizationCode;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

    public void setTerminalId(String terminalId) {
        mTerminalId = terminalId;
    }

    /**
     * Status, type, code and mode are all free strings; no enum restricts their values here.
     */
    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getSenderBankCode() {
        return mSenderBankCode;
    }

    public void setSenderBankCode(String senderBankCode) {
        mSenderBankCode = senderBankCode;
    }

    public String getSenderProgramCode() {
        return mSenderProgramCode;
    }

    public void setSenderProgramCode(String senderProgramCode) {
        mSenderProgramCode = senderProgramCode;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public void setMerchantName(String merchantName) {
        mMerchantName = merchantName;
    }

    public String getBeneficiaryBankCode() {
        return mBeneficiaryBankCode;
    }

    public void setBeneficiaryBankCode(String beneficiaryBankCode) {
        mBeneficiaryBankCode = beneficiaryBankCode;
    }

    public String getBeneficiaryProgramCode() {
        return mBeneficiaryProgramCode;
    }

    public void setBeneficiaryProgramCode(String beneficiaryProgramCode) {
        mBeneficiaryProgramCode = beneficiaryProgramCode;
    }

    /**
     * Reads the ownTransaction key, which defaults to false when absent.
     */
    public boolean isOwnTransaction() {
        return mOwnTransaction;
    }

    public void setOwnTransaction(boolean ownTransaction) {
        mOwnTransaction = ownTransaction;
    }

    public String getAgentId() {
        return mAgentId;
    }

    public void setAgentId(String agentId) {
        mAgentId = agentId;
    }

    public String getAgentName() {
        return mAgentName;
    }

    public void setAgentName(String agentName) {
        mAgentName = agentName;
    }

    /**
     * Uses the same rule as getAmount. Null or empty text returns 0.0, valid text is parsed, and
     * text that is not a number throws NumberFormatException on every read.
     */
    public Double getFees() {
        return TextUtils.isEmpty(mFees) ? 0 : Double.parseDouble(mFees);
    }

    public void setFees(String fees) {
        mFees = fees;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String modeTransaction) {
        mMode = modeTransaction;
    }

    @Override
    public String toString() {
        // The labels are the field names with their m prefix, not the JSON keys. Amount and fee
        // appear as the raw stored text, not as parsed numbers.
        return "TransactionInfo{" +
                "mId='" + mId + '\'' +
                ", mRequestId='" + mRequestId + '\'' +
                ", mAmount='" + mAmount + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mRequestDateTime='" + mRequestDateTime + '\'' +
                ", mProcessingDateTime='" + mProcessingDateTime + '\'' +
                ", mSenderName='" + mSenderName + '\'' +
                ", mSenderPhoneNumber='" + mSenderPhoneNumber + '\'' +
                ", mBeneficiaryName='" + mBeneficiaryName + '\'' +
                ", mBeneficiaryPhoneNumber='" + mBeneficiaryPhoneNumber + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mType='" + mType + '\'' +
                ", mAuthorizationCode='" + mAuthorizationCode + '\'' +
                ", mTerminalId='" + mTerminalId + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mSenderBankCode='" + mSenderBankCode + '\'' +
                ", mSenderProgramCode='" + mSenderProgramCode + '\'' +
                ", mMerchantName='" + mMerchantName + '\'' +
                ", mBeneficiaryBankCode='" + mBeneficiaryBankCode + '\'' +
                ", mBeneficiaryProgramCode='" + mBeneficiaryProgramCode + '\'' +
                ", mOwnTransaction=" + mOwnTransaction +
                ", mAgentId='" + mAgentId + '\'' +
                ", mAgentName='" + mAgentName + '\'' +
                ", mFees='" + mFees + '\'' +
                ", mMode='" + mMode + '\'' +
                '}';
    }
}
