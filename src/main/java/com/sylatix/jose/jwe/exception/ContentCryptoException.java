package com.sylatix.jose.jwe.exception;

/**
 * A failure while encrypting or decrypting the content, an integrity check that fails included.
 */
public class ContentCryptoException extends JWEException {

    public ContentCryptoException(String message) {
        super(message);
    }

    public ContentCryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
