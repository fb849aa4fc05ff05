/*
 * Holds two registration values, a public key fingerprint and the value named rgk, both as
 * strings. They start null and are stored unchanged by plain void setters.
 */
package com.sylatix.wallet.services.data;

/**
 * Data class for Mdes registration
 *
 */
public  class MdesRegistrationData {

    private String mPublicKeyFingerprint;
    /**
     * Kept as a String; no encoding or length is checked here.
     */
    private String mRgk;

   /*
    * Default Constructor
    */
    public MdesRegistrationData() {
    }

    /**
     * Set the public key fingerprint.
     *
     * @param publicKeyFingerprint public key fingerprint
     */
    public void setPublicKeyFingerprint(String publicKeyFingerprint) {
        this.mPublicKeyFingerprint = publicKeyFingerprint;
     }

    /**
     * Get Public key Fingerprint.
     */
    public String getPublicKeyFingerprint() {
        return mPublicKeyFingerprint;
    }

    /**
     * Set the rgk
     */
    public void setRgk(String  rgk) {
        this.mRgk = rgk;
    }

    /**
     * Get the rgk.
     */
    public String getRgk() {
        return mRgk;
    }
}
