/*
 * Holds one payment card's account number, holder name, expiry month and year, security code and
 * network. Fields start null, and setters store values unchanged with no validation. Where
 * CheckEligibilityData calls the card number a card number, here it is called the account number.
 */
package com.sylatix.wallet.services.data;

/**
 * Data Class for payment Card
 *
 */
public class PaymentCardData {

    /**
     * Kept as a String, so leading zeros and separators are preserved as given, and no check digit
     * is verified.
     */
    private String mAccountNumber;
    private String mCardHolderName;
    /**
     * Month and year are separate strings with no range check, so a two-digit or four-digit year
     * is stored as given.
     */
    private String mExpiryMonth;
    private String mExpiryYear;
    private PaymentNetworkType mPaymentNetworkType;
    /**
     * The class has no toString, unlike several of its sibling classes, so printing this object
     * shows only its class name and hash code.
     */
    private String mSecurityCode;

    /**
     * Get the Account Number
     *
     * @return String containing Account Number
     */
    public String getAccountNumber() {
        return mAccountNumber;
    }

    /**
     * Set the Account Number
     */
    public void setAccountNumber(String accountNumber) {
        this.mAccountNumber = accountNumber;
    }

    /**
     * Get the Card Expiry Month
     *
     * @return String containing expiry month
     */
    public String getExpiryMonth() {
        return mExpiryMonth;
    }

    /**
     * Set the Card Expiry Month
     */
    public void setExpiryMonth(String expiryMonth) {
        this.mExpiryMonth = expiryMonth;
    }

    /**
     * Get the Card Expiry Year
     *
     * @return String containing expiry Year
     */
    public String getExpiryYear() {
        return mExpiryYear;
    }

    /**
     * Set Card Expiry Year
     */
    public void setExpiryYear(String expiryYear) {
        this.mExpiryYear = expiryYear;
    }

    /**
     * Get Card Holder Name
     *
     * @return String containing Card Holder Name
     */
    public String getCardHolderName() {
        return mCardHolderName;
    }

    /**
     * Set Card Holder Name
     */
    public void setCardHolderName(String cardHolderName) {
        this.mCardHolderName = cardHolderName;
    }

    /**
     * Get Security Code
     *
     * @return String containing Security Code
     */
    public String getSecurityCode() {
        return mSecurityCode;
    }

    /**
     * Set Security Code
     */
    public void setSecurityCode(String securityCode) {
        this.mSecurityCode = securityCode;
    }

    /**
     * Get Payment Network Type
     *
     * @return PaymentNetworkType containing Payment Network Type
     */
    public PaymentNetworkType getPaymentNetworkType() {
        return mPaymentNetworkType;
    }

    /**
     * Set Payment Network Type
     */
    public void setPaymentNetworkType(PaymentNetworkType paymentNetworkType) {
        this.mPaymentNetworkType = paymentNetworkType;
    }
}
