/*
 * Holds three keys as text: transport, MAC and data encryption.
 */
package com.sylatix.wallet.services.info;

public class MobileKeys {
    private String mDataEncryptionKey;
    private String mMacKey;
    private String mTransportKey;

    public String getTransportKey() {
        return this.mTransportKey;
    }

    /**
     * Each setter returns this, so a caller can write new
     * MobileKeys().setTransportKey(t).setMacKey(m).setDataEncryptionKey(d).
     */
    public MobileKeys setTransportKey(String transportKey) {
        this.mTransportKey = transportKey;
        return this;
    }

    public String getMacKey() {
        return this.mMacKey;
    }

    public MobileKeys setMacKey(String macKey) {
        this.mMacKey = macKey;
        return this;
    }

    public String getDataEncryptionKey() {
        return this.mDataEncryptionKey;
    }

    public MobileKeys setDataEncryptionKey(String dataEncryptionKey) {
        this.mDataEncryptionKey = dataEncryptionKey;
        return this;
    }
}
