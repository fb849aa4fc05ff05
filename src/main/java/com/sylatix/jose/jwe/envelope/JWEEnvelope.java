package com.sylatix.jose.jwe.envelope;

import java.util.Map;

/**
 * The parts of a JWE: the protected header as encoded (BASE64URL of its JSON), the unprotected
 * header, the encrypted key, the IV, the ciphertext, the tag and the additional authenticated data
 * (null when none).
 */
public class JWEEnvelope {

    private String encodedProtectedHeader;
    private Map<String, String> unprotectedHeader;
    private byte[] encryptedKey;
    private byte[] iv;
    private byte[] cipherText;
    private byte[] tag;
    private byte[] aad;

    public String getEncodedProtectedHeader() {
        return encodedProtectedHeader;
    }

    public void setEncodedProtectedHeader(String encodedProtectedHeader) {
        this.encodedProtectedHeader = encodedProtectedHeader;
    }

    public Map<String, String> getUnprotectedHeader() {
        return unprotectedHeader;
    }

    public void setUnprotectedHeader(Map<String, String> unprotectedHeader) {
        this.unprotectedHeader = unprotectedHeader;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(byte[] encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getCipherText() {
        return cipherText;
    }

    public void setCipherText(byte[] cipherText) {
        this.cipherText = cipherText;
    }

    public byte[] getTag() {
        return tag;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public byte[] getAad() {
        return aad;
    }

    public void setAad(byte[] aad) {
        this.aad = aad;
    }
}
