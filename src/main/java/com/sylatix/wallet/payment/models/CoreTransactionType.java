/*
 * Transaction categories carried in CoreTransactionInfo and returned by CoreTransactionContext.
 */
package com.sylatix.wallet.payment.models;

public enum CoreTransactionType {

    UNKNOWN,

    PURCHASE,

    REFUND,

    CASH_OR_CASHBACK,

    TRANSIT
}
