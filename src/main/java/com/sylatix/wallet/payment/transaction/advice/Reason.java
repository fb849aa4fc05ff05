/*
 * Lists the Reason values an Advice can hold; the constants carry no data, only names and
 * declaration order.
 */
package com.sylatix.wallet.payment.transaction.advice;

public enum Reason {
    ALWAYS_CVM_REQUIRED,
    LVT_COUNT_THRESHOLD_REACHED,
    HVT_COUNT_THRESHOLD_REACHED,
    LVT_SESSION_DURATION_EXPIRED,
    HVT_SESSION_DURATION_EXPIRED,
    CVM_REQUIRED_FOR_FIRST_HVT,
    ACCUMULATED_AMOUNT_THRESHOLD_REACHED,
    NONE
}
