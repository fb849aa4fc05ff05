package com.sylatix.jose.jwe.exception;

/**
 * A failure while encrypting or decrypting the content encryption key.
 */
public class CEKCryptoException extends JWEException {

    public CEKCryptoException(String message) {
        super(message);
    }

    public CEKCryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
