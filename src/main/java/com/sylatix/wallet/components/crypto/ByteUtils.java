package com.sylatix.wallet.components.crypto;

class ByteUtils {

    /**
     * Treats a null array and a zero-length array alike as empty.
     */
    public static boolean isEmpty(byte[] bytes) {
        return (bytes == null || bytes.length == 0);
    }

}
