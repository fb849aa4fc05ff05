/*
 * Holds what ActivationManager.getRegistrationRequest returns: a random generating key and a new
 * mobile PIN, both strings fixed at construction because no setters exist.
 */
package com.sylatix.wallet.payment.models;

public class RegistrationRequestParams {

    private String mRandomGeneratingKey;
    private String mNewMobilePin;

    public RegistrationRequestParams(String randomGeneratingKey, String newMobilePin) {
        this.mRandomGeneratingKey = randomGeneratingKey;
        this.mNewMobilePin = newMobilePin;
    }

    public String getRandomGeneratingKey() {
        return mRandomGeneratingKey;
    }

    public String getNewMobilePin() {
        return mNewMobilePin;
    }

}
