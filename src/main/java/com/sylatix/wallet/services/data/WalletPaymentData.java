/*
 * Holds a wallet payment's amount, currency, beneficiary wallet id and remarks. All four start
 * null and are stored unchecked.
 */
package com.sylatix.wallet.services.data;

public class WalletPaymentData {

    /**
     * This is a boxed Double, so an unset amount reads back as null, and unboxing it to a double
     * then throws NullPointerException.
     */
    private Double mAmount;
    private String mCurrency;
    private String mBeneficiaryWalletId;
    private String mRemarks;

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

    public String getBeneficiaryWalletId() {
        return mBeneficiaryWalletId;
    }

    public void setBeneficiaryWalletId(String beneficiaryWalletId) {
        mBeneficiaryWalletId = beneficiaryWalletId;
    }

    public String getRemarks() {
        return mRemarks;
    }

    public void setRemarks(String remarks) {
        this.mRemarks = remarks;
    }
}
