/*
 * Holds the three byte arrays that one content encryption produces, for the envelope to carry.
 */
package com.sylatix.jose.jwe.content;

/**
 * Encrypted content: the ciphertext, its authentication tag and the IV.
 */
public class EncryptedData {

    private final byte[] cipherText;
    private final byte[] tag;
    private final byte[] iv;

    public EncryptedData(byte[] cipherText, byte[] tag, byte[] iv) {
        // The arrays are stored as given, not copied, so the caller and this object share them.
        this.cipherText = cipherText;
        this.tag = tag;
        this.iv = iv;
    }

    public byte[] getCipherText() {
        return cipherText;
    }

    public byte[] getTag() {
        return tag;
    }

    public byte[] getIv() {
        return iv;
    }
}
