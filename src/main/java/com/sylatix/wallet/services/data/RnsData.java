/*
 * Holds one registration ID, mapped by Gson to the key rnsRegistrationId. The setter returns this
 * so it can be chained. The value starts null and is stored unchanged, with no format or length
 * check.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * Data Class for the RNS registration
 *
 */
public class RnsData {


    /**
     * RNS registration ID
     */
    @SerializedName("rnsRegistrationId")
    private String mRnsRegistrationId;

    /**
     * Gets the value of the rnsRegistrationId property.
     *
     * @return String containing the RNS device registration ID.
     */
    public String getRnsRegistrationId() {
        return mRnsRegistrationId;
    }

    /**
     * Sets the value of the rnsRegistrationId property.
     *
     * @param value String containing the RNS device registration ID.
     * @return The updated RnsData object
     */
    public RnsData setRnsRegistrationId(String value) {
        this.mRnsRegistrationId = value;
        return this;
    }
}
