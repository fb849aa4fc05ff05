/*
 * Holds a mobile number split into country code and local number, mapped by Gson to the keys
 * countryCode and number. Setters return this for chaining and store values exactly as given. The
 * country code may therefore arrive with or without a leading plus, and nothing strips spaces or
 * checks digits.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * The MobileNumberData class represents the details of the mobile number
 */
public class MobileNumberData {

    /**
     * The country code for the mobile number
     */
    @SerializedName("countryCode")
    private String mCountryCode;

    /**
     * The number of mobile number
     */
    @SerializedName("number")
    private String mNumber;

    /**
     *
     * Default constructor
     */
    public MobileNumberData() {
    }

    /**
     * Gets the country code of the mobile number.
     *
     * @return String containing the country code of the number.
     */
    public String getCountryCode() {
        return mCountryCode;
    }

    /**
     * Sets the country code of the mobile number.
     *
     * @param value String containing the country code of the number.
     * @return The updated MobileNumberData object.
     */
    public MobileNumberData setCountryCode(String value) {
        this.mCountryCode = value;
        return this;
    }

    /**
     * Gets the value of the mobile number property.
     *
     * @return String containing the mobile number.
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * Sets the value of Number
     *
     * @param  value String containing the mobile number.
     * @return The updated MobileNumberData object.
     */
    public MobileNumberData setNumber(String value) {
        // Overwrites any earlier number and returns the same object, so setCountryCode can follow
        // in one chain.
        this.mNumber = value;
        return this;
    }

    @Override
    public String toString() {
        // Prints the number before the country code, each in single quotes, so an unset field
        // shows as 'null'.
        return "MobileNumberData{" +
                "mNumber='" + mNumber + '\'' +
                ", mCountryCode='" + mCountryCode + '\'' +
                '}';
    }
}
