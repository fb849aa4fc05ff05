/*
 * Gson-parsed reply shape for calls that return a token's status and who suspended it. The JSON
 * key suspender holds an array, so if that key is missing, getSuspenders returns null rather than
 * an empty array.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.info.PaymentTokenInfo;

public class PaymentTokenStatusResponse extends ErrorResponse {

    @SerializedName("status")
    private PaymentTokenInfo.TokenStatus status;

    @SerializedName("suspender")
    private SuspenderType[] suspenders;

    public PaymentTokenInfo.TokenStatus getStatus() {
        return status;
    }

    public SuspenderType[] getSuspenders() {
        return suspenders;
    }

}
