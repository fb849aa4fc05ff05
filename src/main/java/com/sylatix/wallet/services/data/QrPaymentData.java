/*
 * Holds a QR code payment: the raw QR code string alongside the merchant ID, category code, name,
 * city, country code, terminal ID, currency, amount, transaction ID and remarks. It is a plain
 * bean with no Gson annotations and no parsing. Nothing keeps the separate fields consistent with
 * mQrCodeString, and setters store whatever they are given.
 */
package com.sylatix.wallet.services.data;

/**
 * Data Class for QR Payment details. <br>
 */
public class QrPaymentData {

	/**
	 * A boxed Double, so it is null when unset, and unboxing null throws NullPointerException.
	 * Binary floating point cannot hold every decimal amount exactly: 0.1 plus 0.2 is not exactly
	 * 0.3.
	 */
	private Double mAmount;
	private String mCity;
	private String mCountryCode;
	private String mCurrency;
	private String mMerchantCategoryCode;
	private String mMerchantId;
	private String mName;
	/**
	 * The raw QR text. Nothing here derives the merchant or amount fields from it, so each must be
	 * set on its own.
	 */
	private String mQrCodeString;
	private String mRemarks;
	private String mTerminalId;
	/**
	 * Stays null until set. No uniqueness is enforced, so two objects can hold the same
	 * transaction ID.
	 */
	private String mTransactionId;


	/**
	 * Get the Merchant ID.
	 *
	 * @return String containing merchant id
	 */
	public String getMerchantId() {
		return mMerchantId;
	}

	/**
	 * Set the Merchant ID.
	 *
	 * @param merchantId of mPayment
	 */
	public void setMerchantId(String merchantId) {
		this.mMerchantId = merchantId;
	}

	/**
	 * Get the Merchant category Code
	 *
	 * @return String containing merchant category code
	 */
	public String getMerchantCategoryCode() {
		return mMerchantCategoryCode;
	}

	/**
	 * Set the Merchant Category Code.
	 *
	 * @param merchantCategoryCode of mPayment
	 */
	public void setMerchantCategoryCode(String merchantCategoryCode) {
		this.mMerchantCategoryCode = merchantCategoryCode;
	}


	/**
	 * Get the Currency
	 *
	 * @return String containing currency
	 */
	public String getCurrency() {
		return mCurrency;
	}

	/**
	 * Set the Currency
	 *
	 * @param currency of mPayment
	 */
	public void setCurrency(String currency) {
		this.mCurrency = currency;
	}

	/**
	 * Get the Country Code
	 *
	 * @return String containing Country code
	 */
	public String getCountryCode() {
		return mCountryCode;
	}

	/**
	 * Set the Country Code
	 *
	 * @param countryCode of mPayment
	 */
	public void setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
	}

	/**
	 * Get the Name
	 *
	 * @return String containing name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Set the Name
	 *
	 * @param name of mPayment
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Get the City Name
	 *
	 * @return String containing city name
	 */
	public String getCity() {
		return mCity;
	}

	/**
	 * Set the City Name
	 *
	 * @param city of mPayment
	 */
	public void setCity(String city) {
		this.mCity = city;
	}

	/**
	 * Get the Amount
	 *
	 * @return Double containing amount
	 */
	public Double getAmount() {
		return mAmount;
	}

	/**
	 * Set the Amount.
	 *
	 * @param amount of mPayment
	 */
	public void setAmount(Double amount) {
		this.mAmount = amount;
	}

	/**
	 * Get the Terminal id.
	 *
	 * @return String containing terminal ID
	 */
	public String getTerminalId() {
		return mTerminalId;
	}

	/**
	 * Set the terminal id.
	 *
	 * @param terminalId of mPayment
	 */
	public void setTerminalId(String terminalId) {
		this.mTerminalId = terminalId;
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
		// Unlike most setters here, this one assigns without this., which works because the
		// parameter name differs from the field name. setTransactionId does the same.
		mRemarks = remarks;
	}

	/**
	 * Get the Transaction ID.
	 *
	 * @return String containing Transaction ID
	 */
	public String getTransactionId() {
		return mTransactionId;
	}

	/**
	 * Set the Transaction ID.
	 *
	 * @param transactionId of mPayment
	 */
	public void setTransactionId(String transactionId) {
		mTransactionId = transactionId;
	}

	/**
	 * Get the QR Code String.
	 *
	 * @return String containing QR code String.
	 */
	public String getQrCodeString() {
		return mQrCodeString;
	}

	/**
	 * Set the QR code String.
	 *
	 * @param qrCodeString of mPayment
	 */
	public void setQrCodeString(String qrCodeString) {
		this.mQrCodeString = qrCodeString;
	}


	@Override
	public String toString() {
		// Lists every field, including the raw QR string and remarks. Strings appear in single
		// quotes and the amount without, so an unset amount prints as mAmount=null. The printed
		// order differs from the declaration order, with the transaction ID near the top.
		return "QrPaymentData{" +
				"mMerchantId='" + mMerchantId + '\'' +
				", mMerchantCategoryCode='" + mMerchantCategoryCode + '\'' +
				", mCurrency='" + mCurrency + '\'' +
				", mTransactionId='" + mTransactionId + '\'' +
				", mCountryCode='" + mCountryCode + '\'' +
				", mName='" + mName + '\'' +
				", mCity='" + mCity + '\'' +
				", mTerminalId='" + mTerminalId + '\'' +
				", mAmount=" + mAmount +
				", mQrCodeString='" + mQrCodeString + '\'' +
				", mRemarks='" + mRemarks + '\'' +
				'}';
	}
}
