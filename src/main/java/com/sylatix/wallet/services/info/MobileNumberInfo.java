/*
 * A phone number split into country code and number, mapped by Gson from "countryCode" and
 * "number".
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class MobileNumberInfo {
    @SerializedName("countryCode")
    private String mCountryCode;
    @SerializedName("number")
    private String mNumber;

    public String getCountryCode() {
        return this.mCountryCode;
    }

    /**
     * The setters return this so calls can be chained. Both values stay text, so leading zeros are
     * kept.
     */
    public MobileNumberInfo setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
        return this;
    }

    public String getNumber() {
        return this.mNumber;
    }

    public MobileNumberInfo setNumber(String number) {
        this.mNumber = number;
        return this;
    }
}
