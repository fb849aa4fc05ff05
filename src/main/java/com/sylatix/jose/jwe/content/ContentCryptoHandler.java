package com.sylatix.jose.jwe.content;

import com.sylatix.jose.jwe.exception.ContentCryptoException;

/**
 * Encrypts and authenticates an envelope's content under its content encryption key (CEK).
 */
public interface ContentCryptoHandler {

    /**
     * A new CEK for the algorithm.
     */
    Object generateCEK(ContentEncryptionAlgorithm jweContentAlgorithm) throws ContentCryptoException;

    EncryptedData encrypt(byte[] rawData, ContentCryptoData contentCryptoData, ContentEncryptionAlgorithm jweContentAlgorithm)
            throws ContentCryptoException;

    /**
     * Checks the tag and decrypts; a tag that does not match is refused with
     * {@link ContentCryptoException}.
     */
    byte[] decrypt(EncryptedData encData, ContentCryptoData contentCryptoData, ContentEncryptionAlgorithm jweContentAlgorithm)
            throws ContentCryptoException;
}
