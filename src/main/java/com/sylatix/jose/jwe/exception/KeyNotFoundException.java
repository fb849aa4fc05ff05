package com.sylatix.jose.jwe.exception;

/**
 * A key that the CEK handler needs has not been given to it.
 */
public class KeyNotFoundException extends CEKCryptoException {

    public KeyNotFoundException(String message) {
        super(message);
    }

    public KeyNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
