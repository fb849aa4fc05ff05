package com.sylatix.jose.jwe.exception;

/**
 * A key encryption algorithm that the handler does not implement.
 */
public class KeyEncryptionAlgorithmNotSupportedException extends CEKCryptoException {

    public KeyEncryptionAlgorithmNotSupportedException(String message) {
        super(message);
    }

    public KeyEncryptionAlgorithmNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
