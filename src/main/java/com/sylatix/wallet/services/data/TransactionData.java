/*
 * Holds one transaction's details, filled through setters and read back through getters. Every
 * field starts null. No setter checks or converts its input, so a null or empty value is returned
 * unchanged. The sender and the beneficiary each have the same three fields: mobile number, bank
 * code and program code. They are kept as separate fields rather than a shared party type.
 */
package com.sylatix.wallet.services.data;

public class TransactionData {

    private String mType;
    /**
     * mCode is separate from mType and mAuthorizationCode, and each is stored exactly as given.
     */
    private String mCode;
    private String mCurrency;
    /**
     * This is a boxed Double rather than a double, so an unset amount reads back as null. Unboxing
     * it to a primitive before setAmount is called throws NullPointerException.
     */
    private Double mAmount;
    private String mId;
    /**
     * mId and mRequestId are distinct fields with their own accessors, and setting one never fills
     * the other.
     */
    private String mRequestId;
    private String mAuthorizationCode;
    private String mRemarks;
    /**
     * Both timestamps are plain strings that nothing here parses or checks. Comparing or sorting
     * them depends on the format the caller supplies.
     */
    private String mRequestDateTime;
    private String mProcessingDateTime;
    private String mSenderMobileNumber;
    private String mSenderBankCode;
    private String mSenderProgramCode;
    private String mBeneficiaryMobileNumber;
    private String mBeneficiaryBankCode;
    private String mBeneficiaryProgramCode;
    /**
     * TransactionHistoryData has its own terminal id field, and nothing here keeps the two in
     * step.
     */
    private String mTerminalId;

    public String getSenderMobileNumber() {
        return mSenderMobileNumber;
    }

    public void setSenderMobileNumber(String senderMobileNumber) {
        mSenderMobileNumber = senderMobileNumber;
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

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public Double getAmount() {
        return mAmount;
    }

    public void setAmount(Double amount) {
        this.mAmount = amount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getRequestDateTime() {
        return mRequestDateTime;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.mRequestDateTime = requestDateTime;
    }

    public String getProcessingDateTime() {
        return mProcessingDateTime;
    }

    public void setProcessingDateTime(String processingDateTime) {
        this.mProcessingDateTime = processingDateTime;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.mAuthorizationCode = authorizationCode;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

    public void setTerminalId(String terminalId) {
        this.mTerminalId = terminalId;
    }

    public String getRemarks() {
        return mRemarks;
    }

    public void setRemarks(String remarks) {
        this.mRemarks = remarks;
    }

    public String getBeneficiaryMobileNumber() {
        return mBeneficiaryMobileNumber;
    }

    public void setBeneficiaryMobileNumber(String beneficiaryMobileNumber) {
        mBeneficiaryMobileNumber = beneficiaryMobileNumber;
    }
}
