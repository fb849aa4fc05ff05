/*
 * Values of the suspender array in a token status reply. Gson matches each constant by the exact
 * text in its annotation.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;

public enum SuspenderType {

    @SerializedName("ISSUER")
    ISSUER,

    @SerializedName("PAYMENT_APP_PROVIDER")
    PAYMENT_APP_PROVIDER,

    @SerializedName("CARDHOLDER")
    CARDHOLDER

}
