/*
 * Gathers what a card digitization request needs. It has the same card fields as
 * CheckEligibilityData, plus an eligibility receipt value, how many minutes that receipt stays
 * valid, a terms and conditions asset ID, and a flag saying whether a security code applies. It is
 * a plain mutable bean with no Gson annotations. Reference fields start null, the minutes start at
 * 0 and the flag starts false. Setters store values unchanged, and nothing here checks that the
 * fields agree with each other.
 */
package com.sylatix.wallet.services.data;

/**
 * Data Class for initiate Digitize API
 *
 */
public class DigitizeCardData {

    /**
     * Like the other card fields below, it stays null until set and is returned exactly as stored.
     */
    private String mCardHolderName;
    private String mCardNumber;
    /**
     * The minutes are held as an int. 0 is both the default and a value that can be set, so
     * callers cannot tell an unset validity from a zero one.
     */
    private int mEligibilityReceiptValidForMinutes;
    /**
     * Stays null until set. Nothing here records when it was set, so the minutes value alone
     * cannot show whether the receipt has expired.
     */
    private String mEligibilityReceiptValue;
    private String mExpiryMonth;
    private String mExpiryYear;
    /**
     * Defaults to false, so a caller that never sets it reports the security code as not
     * applicable even when mSecurityCode holds a value. The two fields are independent.
     */
    private boolean mIsSecurityCodeApplicable;
    private PaymentNetworkType mPaymentNetworkType;
    /**
     * Kept whether or not mIsSecurityCodeApplicable is true; nothing clears it when the flag is
     * false.
     */
    private String mSecurityCode;
    private String mTermsAndConditionsAssetId;

    /**
     * Get Eligibility ReceiptValue
     *
     * @return String containing eligibility receipt value
     */
    public String getEligibilityReceiptValue() {
        return mEligibilityReceiptValue;
    }

    /**
     * Set Eligibility Receipt Value
     *
     * @param eligibilityReceiptValue containing eligibility receipt value
     */
    public void setEligibilityReceiptValue(String eligibilityReceiptValue) {
        this.mEligibilityReceiptValue = eligibilityReceiptValue;
    }

    /**
     * Get Eligibility Receipt Valid For Minutes.
     *
     * @return int containing  eligibility receipt validity
     */
    public int getEligibilityReceiptValidForMinutes() {
        return mEligibilityReceiptValidForMinutes;
    }

    /**
     * Set Eligibility Receipt Valid For Minutes.
     *
     * @param eligibilityReceiptValidForMinutes int containing  eligibility receipt validity
     */
    public void setEligibilityReceiptValidForMinutes(int eligibilityReceiptValidForMinutes) {
        // Accepts any int, including negative values. No conversion to seconds or milliseconds
        // happens here, so the unit stays minutes.
        this.mEligibilityReceiptValidForMinutes = eligibilityReceiptValidForMinutes;
    }

    /**
     * Get Terms and Condition Asset Id
     *
     * @return String containing T&C asset ID
     */
    public String getTermsAndConditionsAssetId() {
        return mTermsAndConditionsAssetId;
    }

    /**
     * Set Terms and Condition Asset Id
     *
     * @param termsAndConditionsAssetId containing T&C Asset ID
     */
    public void setTermsAndConditionsAssetId(String  termsAndConditionsAssetId) {
        // The asset ID is stored as given. An empty string is kept as is and stays distinct from
        // null.
        this.mTermsAndConditionsAssetId = termsAndConditionsAssetId;
    }

    /**
     * Get if the Security code is applicable.
     *
     * @return  boolean value containing security code applicability
     */
    public boolean getIsSecurityCodeApplicable() {
        // The getter uses a get prefix rather than is, so code that looks up boolean properties by
        // name must use getIsSecurityCodeApplicable.
        return mIsSecurityCodeApplicable;
    }

    /**
     * Set if the Security code is applicable.
     *
     * @param isSecurityCodeApplicable boolean value to be set for security code applicability
     */
    public void setIsSecurityCodeApplicable(boolean isSecurityCodeApplicable) {
        this.mIsSecurityCodeApplicable = isSecurityCodeApplicable;
    }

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
        // Card fields hold plain text with no format checks. A number with spaces, or a one-digit
        // month such as "3", is stored exactly as passed.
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
        // Overwrites any earlier code. Passing null clears it without changing the applicability
        // flag.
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
        // Null is accepted and stays null. Only the two enum constants MASTERCARD and VISA can be
        // stored otherwise.
        this.mPaymentNetworkType = paymentNetworkType;
    }

}
