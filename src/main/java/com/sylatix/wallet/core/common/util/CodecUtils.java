package com.sylatix.wallet.core.common.util;

import android.util.Base64;

import java.math.BigDecimal;

/**
 * Encoding helpers shared by the wallet SDK: Base64, hex, byte concatenation and the plain
 * decimal text of an amount.
 */
public final class CodecUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CodecUtils() {
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static char[] toHex(byte[] data) {
        char[] hex = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            hex[2 * i] = HEX[(data[i] >> 4) & 0x0f];
            hex[2 * i + 1] = HEX[data[i] & 0x0f];
        }
        return hex;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /**
     * The amount as plain decimal text, unrounded and without an exponent: 12.5 gives "12.5",
     * 1.005 stays "1.005".
     */
    public static String formatAmount(Double amount) {
        return BigDecimal.valueOf(amount).toPlainString();
    }
}
