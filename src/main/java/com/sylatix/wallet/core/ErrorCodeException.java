package com.sylatix.wallet.core;

/**
 * Base of the domain exceptions (device, identity, wallet): a message with an error code.
 * Callers read the code under both names.
 */
public class ErrorCodeException extends Exception {

    private final String code;

    public ErrorCodeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getErrorCode() {
        return code;
    }
}
