/*
 * Six transaction kinds; TransactionHistoryData holds a list of them.
 */
package com.sylatix.wallet.services.data;

public enum TransactionType {

    ADDED,
    REFUNDED,
    PAID,
    RECEIVED,
    TRANSFERRED,
    WITHDRAWN;
}
