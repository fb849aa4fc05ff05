package com.sylatix.jose.jwe.cek;

/**
 * A content encryption key, the key as encrypted for the receiver and the parameters that go to
 * the protected header (null when there are none).
 */
public class CEKData {

    private final Object cek;
    private final byte[] encryptedKey;
    private final KEKDerivationParameters params;

    public CEKData(Object cek, byte[] encryptedKey, KEKDerivationParameters params) {
        this.cek = cek;
        this.encryptedKey = encryptedKey;
        this.params = params;
    }

    public Object getCek() {
        return cek;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public KEKDerivationParameters getParams() {
        return params;
    }
}
