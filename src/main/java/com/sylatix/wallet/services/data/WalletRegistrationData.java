/*
 * Bundles the three parts of a wallet registration: the user identifier, the user data and
 * mRnsData. Gson writes them under the keys userIdentifier, userData and rnsData. Each part is
 * held by reference, so changes made to a part after it is set still show here.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

public class WalletRegistrationData {

    @SerializedName("userIdentifier")
    private UserIdentifier mUserIdentifier;
    @SerializedName("userData")
    private UserData mUserData;
    @SerializedName("rnsData")
    private RnsData mRnsData;

    public WalletRegistrationData() {
    }

    public UserData getUserData() {
        return mUserData;
    }

    public void setUserData(UserData userData) {
        this.mUserData = userData;
    }

    public RnsData getRnsData() {
        return mRnsData;
    }

    public void setRnsData(RnsData rnsData) {
        this.mRnsData = rnsData;
    }

    public UserIdentifier getUserIdentifier() {
        return mUserIdentifier;
    }

    public void setUserIdentifier(UserIdentifier userIdentifier) {
        this.mUserIdentifier = userIdentifier;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and a part that was never set prints as null.
        // UserData's output includes fields such as email and national id exactly as stored.
        final StringBuilder sb = new StringBuilder("WalletRegistrationData{");
        sb.append("mUserIdentifier=").append(mUserIdentifier);
        sb.append(", mUserData=").append(mUserData);
        sb.append(", mRnsData=").append(mRnsData);
        sb.append('}');
        return sb.toString();
    }
}
