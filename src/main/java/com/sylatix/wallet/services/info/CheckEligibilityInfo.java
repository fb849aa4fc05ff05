/*
 * Mutable holder for an eligibility result: a receipt value and how many minutes it stays valid, a
 * terms-and-conditions asset id, a security-code flag and the responding host.
 */
package com.sylatix.wallet.services.info;

public class CheckEligibilityInfo {
    /**
     * These are primitives, so an unset lifetime reads as 0 and an unset security-code flag as
     * false, never null.
     */
    private int mEligibilityReceiptValidForMinutes;
    private String mEligibilityReceiptValue;
    private boolean mIsSecurityCodeApplicable;
    private String mResponseHost;
    private String mTermsAndConditionsAssetId;

    public String getEligibilityReceiptValue() {
        return this.mEligibilityReceiptValue;
    }

    public void setEligibilityReceiptValue(String eligibilityReceiptValue) {
        this.mEligibilityReceiptValue = eligibilityReceiptValue;
    }

    public int getEligibilityReceiptValidForMinutes() {
        return this.mEligibilityReceiptValidForMinutes;
    }

    /**
     * The value is stored as given, with no check for zero or negative values.
     */
    public void setEligibilityReceiptValidForMinutes(int minutes) {
        this.mEligibilityReceiptValidForMinutes = minutes;
    }

    public String getTermsAndConditionsAssetId() {
        return this.mTermsAndConditionsAssetId;
    }

    public void setTermsAndConditionsAssetId(String termsAndConditionsAssetId) {
        this.mTermsAndConditionsAssetId = termsAndConditionsAssetId;
    }

    public boolean getIsSecurityCodeApplicable() {
        return this.mIsSecurityCodeApplicable;
    }

    public void setIsSecurityCodeApplicable(boolean securityCodeApplicable) {
        this.mIsSecurityCodeApplicable = securityCodeApplicable;
    }

    public String getResponseHost() {
        return this.mResponseHost;
    }

    public void setResponseHost(String responseHost) {
        this.mResponseHost = responseHost;
    }
}
