package com.sylatix.jose.jwe.exception;

/**
 * Base of the library's exceptions. It is unchecked: callers catch it where they can act on it.
 */
public class JWEException extends RuntimeException {

    /**
     * The payload that could not be read as an envelope, when there is one.
     */
    private byte[] invalidJWEContent;

    public JWEException(String message) {
        super(message);
    }

    public JWEException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setInvalidJWEContent(byte[] invalidJWEContent) {
        this.invalidJWEContent = invalidJWEContent;
    }
}
