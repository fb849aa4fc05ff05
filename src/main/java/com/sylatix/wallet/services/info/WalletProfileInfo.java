/*
 * Carries a cardholder's profile for one card: pseudo PAN, Name, email, a default-wallet flag and
 * MobileNumberInfo. Gson fills or emits each field under the JSON key in its annotation, and
 * toString renders all five. No setter checks or copies its argument; each assigns the reference
 * directly, so the Name and MobileNumberInfo objects stay shared with the caller.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.data.Name;

/**
 * Wallet profile info.
 * Contains all information about cardholder's profile
 */
public class WalletProfileInfo {
    @SerializedName("pseudoPan")
    private String mPseudoPan;
    @SerializedName("name")
    private Name mName;
    @SerializedName("email")
    private String mEmail;
    /**
     * A primitive, so it reads false rather than null when never set or when the JSON has no
     * isDefaultWallet key; callers cannot tell a missing flag from false.
     */
    @SerializedName("isDefaultWallet")
    private boolean mIsDefaultWallet;
    @SerializedName("mobileNumberInfo")
    private MobileNumberInfo mMobileNumberInfo;

    /**
     * Get card pseudo PAN
     *
     * @return Card pseudo PAN
     */
    public String getPseudoPan() {
        return mPseudoPan;
    }

    /**
     * Set card pseudo PAN
     *
     * @param pseudoPan Card pseudo PAN
     */
    public void setPseudoPan(String pseudoPan) {
        mPseudoPan = pseudoPan;
    }

    /**
     * Get cardholder's name.
     *
     * @return Cardholder's name
     */
    public Name getName() {
        return mName;
    }

    /**
     * Set cardholder's name
     *
     * @param name Cardholder's name
     */
    public void setName(Name name) {
        mName = name;
    }

    /**
     * Get cardholder's email as per profile
     *
     * @return Cardholder's email address
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * Set cardholder's email address
     *
     * @param email Cardholder's email address
     */
    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * Get default wallet flag
     *
     * @return Default wallet flag
     */
    public boolean isDefaultWallet() {
        return mIsDefaultWallet;
    }

    /**
     * Set default wallet flag
     *
     * @param defaultWallet Default wallet flag.
     *                      Accepted values are true (if default wallet) and false (if not default wallet)
     */
    public void setDefaultWallet(boolean defaultWallet) {
        mIsDefaultWallet = defaultWallet;
    }

    /**
     * Get cardholder's mobile number
     *
     * @return Cardholder's mobile number
     */
    public MobileNumberInfo getMobileNumberInfo() {
        return mMobileNumberInfo;
    }

    /**
     * Set cardholder's mobile number
     *
     * @param mobileNumberInfo Cardholder's mobile number
     */
    public void setMobileNumberInfo(MobileNumberInfo mobileNumberInfo) {
        mMobileNumberInfo = mobileNumberInfo;
    }

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration. Strings are wrapped in
        // single quotes, nested objects print through their own toString, and null values print as
        // the word null.
        return "WalletProfileInfo{" +
                "name=" + mName +
                ", mobileNumberInfo=" + mMobileNumberInfo +
                ", email='" + mEmail + '\'' +
                ", isDefaultWallet=" + mIsDefaultWallet +
                ", pseudoPan='" + mPseudoPan + '\'' +
                '}';
    }
}
