/*
 * Cardholder gender for digitization requests. Gson writes Male as "M" and Female as "F" and reads
 * those letters back.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * The Gender class represents the gender of cardholder associated with the payment card during a digitization request
 */
public enum Gender {
        
        @SerializedName("M")
        Male,
        
        @SerializedName("F")
        Female;
        
    }
