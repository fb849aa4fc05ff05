/*
 * The payment fields of a push-payment QR code: what QrCodeHelper writes into a code and what
 * QrCaptureManager reads back from a scanned one, handed between activities as an intent extra.
 */
package com.sylatix.wallet.components.qr.dto;

import java.io.Serializable;

/**
 * A mutable bean with no checks: each setter stores its argument as given, null included, and each
 * getter returns it unchanged. Java serialization works here only because every field is a String
 * or a Double; a field of a non-serializable type would make writing the object fail with
 * NotSerializableException.
 */
public class QrPaymentInfo implements Serializable {

    private String currency;
    private String countryCode;
    private String pseudoPan;
    private String merchantCategoryCode;
    private String payeeCity;
    private String payeeName;
    private String transactionId;
    private String terminalId;
    /**
     * Boxed, so an amount that was never set stays null rather than 0.0, and unboxing it throws
     * NullPointerException.
     */
    private Double transactionAmount;
    /**
     * Kept beside the separate fields with nothing to keep them in step, so changing a field
     * through its setter does not change this string.
     */
    private String qrCodeString;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPseudoPan() {
        return pseudoPan;
    }

    public void setPseudoPan(String pseudoPan) {
        this.pseudoPan = pseudoPan;
    }

    public String getMerchantCategoryCode() {
        return merchantCategoryCode;
    }

    public void setMerchantCategoryCode(String merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    public String getPayeeCity() {
        return payeeCity;
    }

    public void setPayeeCity(String payeeCity) {
        this.payeeCity = payeeCity;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getQrCodeString() {
        return qrCodeString;
    }

    public void setQrCodeString(String qrCodeString) {
        this.qrCodeString = qrCodeString;
    }
}
