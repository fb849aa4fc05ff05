/*
 * Implements PBES2 key wrapping for the CEK handler contract: a KEK is derived by PBKDF2 from the
 * PIN block key, and the CEK is wrapped or unwrapped under it with AES key wrap. The sender calls
 * setPinBlock and setCount, and optionally setSalt, before encrypt. The receiver needs only
 * setPinBlock, because decrypt takes the algorithm, salt and count from the header. Both
 * directions go through deriveKek, which picks the HMAC and key length from the algorithm and
 * checks that a PIN key is set.
 */
package com.sylatix.jose.jwe.cek.impl;

import com.sylatix.jose.crypto.JavaCryptoSpi;
import com.sylatix.jose.crypto.jca.JCABasedPBES2AESWrap;
import com.sylatix.jose.jwe.cek.CEKCryptoHandler;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.exception.CEKCryptoException;
import com.sylatix.jose.jwe.exception.KeyEncryptionAlgorithmNotSupportedException;
import com.sylatix.jose.jwe.exception.KeyNotFoundException;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;
import com.sylatix.jose.jwe.utils.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 * PBES2-HS***+A***KW: the KEK is PBKDF2 with the algorithm's HMAC over the PIN block key, the
 * salt being the "alg" value, a zero byte and the salt set ("p2s"), with the count set ("p2c");
 * the CEK is AES-wrapped under it. Without a salt set, a random 8-byte one is taken each time.
 * A received count above MAX_COUNT is refused, so one message cannot hold the receiver in PBKDF2.
 */
public class JCABasedPBES2CEKCryptoHandler implements CEKCryptoHandler {

    private static final String KEY_WRAP = "AESWrap";
    /**
     * The upper bound for a received "p2c"; encrypt does not apply it to the configured count.
     */
    public static final int MAX_COUNT = 1000000;

    private final JavaCryptoSpi spi;
    private SecretKey pinKey;
    private byte[] salt;
    /**
     * This stays zero until setCount is called, and encrypt refuses any value below 1.
     */
    private int count;

    public JCABasedPBES2CEKCryptoHandler() {
        this(new JCABasedPBES2AESWrap());
    }

    public JCABasedPBES2CEKCryptoHandler(JavaCryptoSpi javaCryptoSpi) {
        if (javaCryptoSpi == null) {
            throw new CEKCryptoException("javaCryptoSpi is null.", new NullPointerException());
        }
        this.spi = javaCryptoSpi;
    }

    @Override
    public CEKData encrypt(Object cek, KeyEncryptionAlgorithm keyAlg) {
        if (count < 1) {
            throw new CEKCryptoException("p2c is not set; call setCount with a positive value.", new IllegalArgumentException());
        }
        // A configured salt is reused for every message. Otherwise each call draws a fresh 8-byte
        // salt, which the header carries as "p2s".
        byte[] p2s = salt != null ? salt : CommonUtils.generateSecureRandom(8);
        SecretKey kek = deriveKek(keyAlg, p2s, count);
        byte[] encryptedKey = spi.encrypt(((SecretKey) cek).getEncoded(), kek, null, KEY_WRAP);
        // The salt and count actually used go to the header, so that decrypt can repeat the same
        // derivation.
        return new CEKData(cek, encryptedKey, new PBES2KEKDerivationParameters(keyAlg, count, p2s));
    }

    @Override
    public Object decrypt(byte[] encryptedKey, Map<String, String> headers) {
        String p2s = headers.get("p2s");
        String p2c = headers.get("p2c");
        // Both values are required, and an empty "p2c" is refused here rather than left to
        // parseInt.
        if (p2s == null || p2c == null || p2c.isEmpty()) {
            throw new CEKCryptoException("p2c/p2s is not provided in protected header", new NullPointerException());
        }
        // A non-numeric "p2c" makes Integer.parseInt throw NumberFormatException rather than a
        // CEKCryptoException.
        int iterations = Integer.parseInt(p2c);
        if (iterations > MAX_COUNT) {
            throw new CEKCryptoException("p2c exceeds " + MAX_COUNT, new IllegalArgumentException());
        }
        // An absent or unknown "alg" resolves to null, and deriveKek refuses it.
        SecretKey kek = deriveKek(KeyEncryptionAlgorithm.getKeyEncryptionAlgorithmFor(headers.get("alg")),
                Base64EncodeDecoder.decodeBase64(p2s), iterations);
        return spi.unwrap(encryptedKey, kek, KEY_WRAP);
    }

    private SecretKey deriveKek(KeyEncryptionAlgorithm keyAlg, byte[] p2s, int p2c) {
        String macAlgorithm;
        int keyLength;
        if (KeyEncryptionAlgorithm.PBES2_HS256_A128KW.equals(keyAlg)) {
            macAlgorithm = "HmacSHA256";
            // keyLength is in bytes here: 16, 24 or 32 for A128KW, A192KW and A256KW.
            keyLength = 16;
        } else if (KeyEncryptionAlgorithm.PBES2_HS384_A192KW.equals(keyAlg)) {
            macAlgorithm = "HmacSHA384";
            keyLength = 24;
        } else if (KeyEncryptionAlgorithm.PBES2_HS512_A256KW.equals(keyAlg)) {
            macAlgorithm = "HmacSHA512";
            keyLength = 32;
        } else {
            throw new KeyEncryptionAlgorithmNotSupportedException("This implementation only supports PBES2-HS***+A***KW algorithms.",
                    new IllegalArgumentException());
        }
        // This is checked after the algorithm, so an unsupported algorithm is reported even when
        // no PIN key is set.
        if (pinKey == null) {
            throw new KeyNotFoundException("PIN block can not be null.", new NullPointerException());
        }
        // The salt input is the UTF-8 "alg" value, one zero byte, then p2s. For
        // "PBES2-HS256+A128KW" and an 8-byte salt, that is 18 + 1 + 8 = 27 bytes.
        byte[] saltInput = CommonUtils.concat(keyAlg.getAlgorithm().getBytes(StandardCharsets.UTF_8), new byte[1], p2s);
        return (SecretKey) spi.deriveKeyUsingPBKDF2(macAlgorithm, keyLength, pinKey, saltInput, p2c);
    }

    public void setPinBlock(SecretKey pinKey) {
        this.pinKey = pinKey;
    }

    public void setSalt(byte[] salt) {
        // The array is copied, so later changes the caller makes to it do not alter the salt that
        // is used.
        this.salt = salt != null ? salt.clone() : null;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
