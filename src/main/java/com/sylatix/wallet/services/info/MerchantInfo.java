package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

/**
 * The merchant of a contactless transaction, as the server sends it.
 */
public class MerchantInfo {

    @SerializedName("name")
    private String mName;

    @SerializedName("type")
    private String mType;

    @SerializedName("postalCode")
    private String mPostalCode;

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public String getPostalCode() {
        return mPostalCode;
    }
}
