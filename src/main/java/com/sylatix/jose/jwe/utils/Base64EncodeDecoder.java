package com.sylatix.jose.jwe.utils;

import android.util.Base64;

/**
 * Base64 as JWE uses it: URL-safe and unpadded when encoding; decoding takes either alphabet, with
 * or without padding.
 */
public final class Base64EncodeDecoder {

    private Base64EncodeDecoder() {
    }

    public static String encodeBase64URLSafeString(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Returns null for null input.
     */
    public static byte[] decodeBase64(String data) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data.trim().replace('+', '-').replace('/', '_'), Base64.URL_SAFE);
    }
}
