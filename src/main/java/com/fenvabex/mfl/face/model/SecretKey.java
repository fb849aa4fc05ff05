/*
 * A secret key handed in by the caller: its id, the key bytes and the date it expires.
 */
package com.fenvabex.mfl.face.model;

public class SecretKey {
    public final long keyId;
    public final byte[] key;
    public final String expirationDate;

    public SecretKey(long keyId, byte[] key, String expirationDate) {
        this.keyId = keyId;
        this.key = key;
        this.expirationDate = expirationDate;
    }
}
