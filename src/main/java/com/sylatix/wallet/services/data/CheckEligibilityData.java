/*
 * Holds the card details sent for an eligibility check: holder name, number, expiry month and
 * year, security code and payment network. It is a plain mutable bean. Every field starts as null,
 * and each setter stores its argument exactly as given, with no trimming, format checks or
 * copying. Callers must therefore validate the values themselves before relying on them.
 */
package com.sylatix.wallet.services.data;

/**
 * Data Class for check eligibility API
 *
 */
public class CheckEligibilityData {

    private String mCardHolderName;
    /**
     * The card number is kept as a String, so leading zeros and any spaces or separators the
     * caller supplies survive unchanged.
     */
    private String mCardNumber;
    /**
     * Month and year are separate strings. Nothing here checks their range or that together they
     * form a date that has not passed.
     */
    private String mExpiryMonth;
    private String mExpiryYear;
    /**
     * Stays null until setPaymentNetworkType is called. The enum allows only MASTERCARD or VISA,
     * so no other network can be stored.
     */
    private PaymentNetworkType mPaymentNetworkType;
    /**
     * The security code is kept as text, so a code beginning with zero keeps that leading digit.
     */
    private String mSecurityCode;

    /**
     * Get the card holder name field
     *
     * @return String containing card holder name
     */
    public String getCardHolderName() {
        return mCardHolderName;
    }

    /**
     * Set the card holder name field
     *
     * @param cardHolderName containing card holder name
     */
    public void setCardHolderName(String cardHolderName) {
        this.mCardHolderName = cardHolderName;
    }

    /**
     * Get the card number field
     *
     * @return String containing Card Number
     */
    public String getCardNumber() {
        return mCardNumber;
    }

    /**
     * Set the card number field
     *
     * @param cardNumber containing card number
     */
    public void setCardNumber(String cardNumber) {
        this.mCardNumber = cardNumber;
    }

    /**
     * Get the card expiry month field
     *
     * @return String containing expiry month
     */
    public String getExpiryMonth() {
        return mExpiryMonth;
    }

    /**
     * Set the card expiry month field
     *
     * @param expiryMonth containing expiry month
     */
    public void setExpiryMonth(String expiryMonth) {
        this.mExpiryMonth = expiryMonth;
    }

    /**
     * Get the card expiry year field
     *
     * @return String containing expiry year
     */
    public String getExpiryYear() {
        return mExpiryYear;
    }

    /**
     * Set the card expiry year field
     *
     * @param expiryYear containing expiry year
     */
    public void setExpiryYear(String expiryYear) {
        this.mExpiryYear = expiryYear;
    }

    /**
     * Get the card security code field
     *
     * @return String containing security code
     */
    public String getSecurityCode() {
        return mSecurityCode;
    }

    /**
     * Set the card security code field
     *
     * @param securityCode containing security code
     */
    public void setSecurityCode(String securityCode) {
        this.mSecurityCode = securityCode;
    }

    /**
     * Get the Network type field
     *
     * @return PaymentNetworkType containing  Network type
     */
    public PaymentNetworkType getPaymentNetworkType() {
        return mPaymentNetworkType;
    }

    /**
     * Set the payment network type field
     *
     * @param paymentNetworkType containing payment network type
     */
    public void setPaymentNetworkType(PaymentNetworkType paymentNetworkType) {
        this.mPaymentNetworkType = paymentNetworkType;
    }
}
