/*
 * Ranks advice outcomes with a fixed integer priority, from NONE at 0 up to ABORT at 3.
 */
package com.sylatix.wallet.payment.transaction.advice;

public enum Assessment {

    NONE(0),
    PASS(1),
    SUCCESS(2),
    ABORT(3);

    private int mPriority;

    Assessment(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
