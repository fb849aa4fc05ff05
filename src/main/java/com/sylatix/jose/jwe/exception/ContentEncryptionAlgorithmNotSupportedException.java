package com.sylatix.jose.jwe.exception;

/**
 * A content encryption algorithm that the handler does not implement.
 */
public class ContentEncryptionAlgorithmNotSupportedException extends ContentCryptoException {

    public ContentEncryptionAlgorithmNotSupportedException(String message) {
        super(message);
    }

    public ContentEncryptionAlgorithmNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
