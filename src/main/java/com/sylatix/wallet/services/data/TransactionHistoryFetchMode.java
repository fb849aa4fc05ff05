/*
 * Three fetch modes; TransactionHistoryData starts in BASE_FILTER unless changed.
 */
package com.sylatix.wallet.services.data;

public enum TransactionHistoryFetchMode {

    BASE_FILTER,
    TRANSACTION_ID,
    SUMMARY
}
