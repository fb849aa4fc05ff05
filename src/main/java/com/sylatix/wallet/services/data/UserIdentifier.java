/*
 * Gson maps the two fields to the JSON keys bankId and mobileNumber. WalletRegistrationData nests
 * an instance under userIdentifier. Both fields stay null until set, and the setters accept any
 * value unchecked.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class holding the bank id and mobile number
 * that identify the user for wallet registration
 */
public class UserIdentifier {

    @SerializedName("bankId")
    private String mBankId;
    @SerializedName("mobileNumber")
    private MobileNumberData mMobileNumber;

    public UserIdentifier() {
    }

    public String getBankId() {
        return mBankId;
    }

    public void setBankId(String bankId) {
        this.mBankId = bankId;
    }

    public MobileNumberData getMobileNumber() {
        return mMobileNumber;
    }

    public void setMobileNumber(MobileNumberData mobileNumber) {
        this.mMobileNumber = mobileNumber;
    }
}
