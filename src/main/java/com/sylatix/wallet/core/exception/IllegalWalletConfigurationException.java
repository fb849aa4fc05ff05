/*
 * Unchecked exception for a wallet that is set up wrongly; its text is kept in its own field and
 * read through getErrorMessage.
 */
package com.sylatix.wallet.core.exception;

/**
 * Exception thrown if wallet is not configured properly
 */
public class IllegalWalletConfigurationException extends RuntimeException {
    private final String mErrorMessage;

    public IllegalWalletConfigurationException(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
