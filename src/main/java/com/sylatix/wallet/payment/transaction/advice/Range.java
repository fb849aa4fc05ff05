/*
 * Ranks transaction ranges by a fixed priority: UNKNOWN 0, LVT 1, HVT 2.
 */
package com.sylatix.wallet.payment.transaction.advice;

public enum Range {
    UNKNOWN(0),
    LVT(1),
    HVT(2);

    private int mPriority;

    Range(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
