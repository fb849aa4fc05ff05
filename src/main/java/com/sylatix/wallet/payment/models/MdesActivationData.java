/*
 * Carries the values for ActivationManager.activateWallet: a mobile key set id, three encrypted
 * keys as strings and a remote management URL. The fields are not final, but with no setters they
 * keep their constructor values.
 */
package com.sylatix.wallet.payment.models;

public class MdesActivationData {

    private String mobileKeySetId;
    private String encryptedTransportKey;
    private String encryptedMacKey;
    private String encryptedDataEncryptionKey;
    private String remoteManagementUrl;

    /**
     * Takes five String parameters in a fixed order with no checks, so swapping two encrypted keys
     * compiles without error.
     */
    public MdesActivationData(String mobileKeySetId, String encryptedTransportKey,
                              String encryptedMacKey, String encryptedDataEncryptionKey, String remoteManagementUrl) {
        this.mobileKeySetId = mobileKeySetId;
        this.encryptedTransportKey = encryptedTransportKey;
        this.encryptedMacKey = encryptedMacKey;
        this.encryptedDataEncryptionKey = encryptedDataEncryptionKey;
        this.remoteManagementUrl = remoteManagementUrl;
    }

    public String getMobileKeySetId() {
        return mobileKeySetId;
    }

    public String getEncryptedTransportKey() {
        return encryptedTransportKey;
    }

    public String getEncryptedMacKey() {
        return encryptedMacKey;
    }

    public String getEncryptedDataEncryptionKey() {
        return encryptedDataEncryptionKey;
    }

    public String getRemoteManagementUrl() {
        return remoteManagementUrl;
    }

}
