package com.sylatix.jose.jwe.cek;

import com.sylatix.jose.jwe.exception.CEKCryptoException;
import com.sylatix.jose.jwe.exception.CryptoException;

import java.util.Map;

/**
 * Protects the content encryption key (CEK) of an envelope for its receiver, and recovers it on
 * the receiving side.
 */
public interface CEKCryptoHandler {

    /**
     * Encrypts the CEK; the result holds the encrypted key and the header parameters the
     * receiver needs.
     */
    CEKData encrypt(Object cek, KeyEncryptionAlgorithm keyAlg) throws CEKCryptoException, CryptoException;

    /**
     * Recovers the CEK from the encrypted key and the envelope's protected header.
     */
    Object decrypt(byte[] encryptedKey, Map<String, String> headers) throws CEKCryptoException, CryptoException;
}
