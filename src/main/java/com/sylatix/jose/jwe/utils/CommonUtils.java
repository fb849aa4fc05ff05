package com.sylatix.jose.jwe.utils;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Byte helpers shared by the CEK handlers.
 */
public final class CommonUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CommonUtils() {
    }

    public static byte[] generateSecureRandom(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * The data preceded by its length as a 4-byte big-endian number, as the Concat KDF's
     * AlgorithmID and PartyUInfo take it.
     */
    public static byte[] concatDataWithLength(byte[] data) {
        return ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
    }

    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (byte[] part : parts) {
            buffer.put(part);
        }
        return buffer.array();
    }
}
