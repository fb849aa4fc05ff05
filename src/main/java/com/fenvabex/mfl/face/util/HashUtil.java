/*
 * The digest the SDK and its liveness server agree on: SHA-256. Media hashes sent with a liveness
 * check and the Content-Hash of the server's replies are Base64 of this digest.
 */
package com.fenvabex.mfl.face.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private HashUtil() {
    }

    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data == null ? new byte[0] : data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
