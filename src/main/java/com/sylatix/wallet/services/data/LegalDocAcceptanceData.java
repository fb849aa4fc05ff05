/*
 * Records which terms and conditions version the consumer accepted, as one Gson-mapped string
 * under the key acceptedTnCVersion. It implements Serializable but declares no serialVersionUID,
 * so the runtime computes one from the class shape. Changing the class's members changes that
 * value, and data serialized earlier then no longer reads back.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The LegalDocAcceptanceData class represents the data entity for legal doc acceptance information 
 */
public class LegalDocAcceptanceData implements Serializable{


    /**
     * The version of the Terms and Conditions accepted by the consumer.
     */
    @SerializedName("acceptedTnCVersion")
    private String acceptedTnCVersion;

    /**
     * Default constructor
     */
    public LegalDocAcceptanceData() {
    }

    /**
     * Get version of the Terms and Conditions accepted by the consumer.
     *
     * @return String containing version.
     */
    public String getAcceptedTnCVersion() {
        return acceptedTnCVersion;
    }

    /**
     * Set version of the Terms and Conditions accepted by the consumer.
     *
     * @param acceptedTnCVersion String containing version.
     */
    public void setAcceptedTnCVersion(String acceptedTnCVersion) {
        // Stores the version string unchanged; passing null clears it.
        this.acceptedTnCVersion = acceptedTnCVersion;
    }
}
