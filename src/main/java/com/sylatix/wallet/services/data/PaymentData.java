/*
 * Holds the details of a person-to-person payment: amount, currency, remarks, and the
 * beneficiary's mobile number, country code and user type. It is a plain bean whose setters store
 * values unchanged and perform no checks on format or consistency.
 */
package com.sylatix.wallet.services.data;

/**
 * Data Class for P2P Payment details. <br>
 */
public class PaymentData {

	/**
	 * A boxed Double, so an unset amount is null rather than 0. Unboxing it into a double while it
	 * is null throws NullPointerException. As binary floating point, a value such as 0.1 is not
	 * held exactly.
	 */
	private Double mAmount;
    private String mBeneficiaryCountryCode;
    private String mBeneficiaryMobileNumber;
    /**
     * The payee user type is stored in this beneficiary field. getPayeeUserType and
     * setPayeeUserType are its only accessors, so the field name and the method names differ.
     */
    private String mBeneficiaryUserType;
    /**
     * Currency is free text. Nothing links it to the amount or checks it against a list of codes.
     */
    private String mCurrency;
    private String mRemarks;

    /**
     * Gets the value of amount field.
     *
     * @return Double representing the amount of the payment.
     */
    public Double getAmount() {
        return mAmount;
    }

    /**
     * Set the value of amount field.
     *
     * @param amount of mPayment
     */
    public void setAmount(Double amount) {
        mAmount = amount;
    }

    /**
     * Gets the value of Currency field.
     *
     * @return String representing the currency of the payment.
     */
    public String getCurrency() {
        return mCurrency;
    }

    /**
     * Set the value of currency field.
     *
     * @param currency of mPayment
     */
    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    /**
     * Gets the value of Remarks field.
     *
     * @return String representing the remarks of the mPayment.
     */
    public String getRemarks() {
        return mRemarks;
    }

    /**
     * Set the value of remarks field.
     *
     * @param remarks of mPayment
     */
    public void setRemarks(String remarks) {
        mRemarks = remarks;
    }

    /**
     * Gets the payee's userType.
     *
     * @return String representing the user type of the mPayment.
     */
    public String getPayeeUserType() {
        return mBeneficiaryUserType;
    }

    /**
     * Set the payee's userType.
     *
     * @param payeeUserType of mPayment
     */
    public void setPayeeUserType(String payeeUserType) {
        mBeneficiaryUserType = payeeUserType;
    }

    /**
     * Get the Beneficiary Mobile Number.
     *
     * @return String containing Beneficiary's Mobile number.
     */
    public String getBeneficiaryMobileNumber() {
        return mBeneficiaryMobileNumber;
    }

    /**
     * Set the Beneficiary Mobile Number.
     *
     * @param beneficiaryMobileNumber of mPayment
     */
    public void setBeneficiaryMobileNumber(String beneficiaryMobileNumber) {
        mBeneficiaryMobileNumber = beneficiaryMobileNumber;
    }

    /**
     * Get the Beneficiary Country Code.
     *
     * @return String containing Beneficiary's Country Code.
     */
    public String getBeneficiaryCountryCode() {
        return mBeneficiaryCountryCode;
    }

    /**
     * Set the Beneficiary Country Code.
     *
     * @param beneficiaryCountryCode of mPayment
     */
    public void setBeneficiaryCountryCode(String beneficiaryCountryCode) {
        // Stored separately from the mobile number, so the two are never combined or checked
        // against each other here.
        mBeneficiaryCountryCode = beneficiaryCountryCode;
    }

}
