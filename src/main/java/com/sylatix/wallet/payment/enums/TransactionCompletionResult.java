package com.sylatix.wallet.payment.enums;

/**
 * Defines the different outcomes for transactions completion
 */
public enum TransactionCompletionResult {

    /**
     * The transaction was completed.
     */
    COMPLETED,
    /**
     * The transaction was not completed.
     */
    NOT_COMPLETED

}
