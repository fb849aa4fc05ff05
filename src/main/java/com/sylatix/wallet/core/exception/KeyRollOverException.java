/*
 * Checked exception for a failed key rollover, so callers must catch or declare it; its text comes
 * from getErrorMessage.
 */
package com.sylatix.wallet.core.exception;

/**
 * Exception thrown if key rollover is failed
 */
public class KeyRollOverException extends Exception {
    private final String errorMessage;

    public KeyRollOverException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
