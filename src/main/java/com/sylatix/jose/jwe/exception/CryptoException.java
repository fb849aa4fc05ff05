package com.sylatix.jose.jwe.exception;

/**
 * A failure of a cryptographic operation of the JCA.
 */
public class CryptoException extends JWEException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
