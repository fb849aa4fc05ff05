/*
 * Immutable value pairing an Assessment with its Reason and Range; the constructor stores the
 * arguments as given, and each getter returns one of them unchanged.
 */
package com.sylatix.wallet.payment.transaction.advice;

public final class Advice {
    private final Assessment mAssessment;
    private final Reason mReason;
    private final Range mRange;

    public Advice(Assessment assessment, Reason reason, Range range) {
        mAssessment = assessment;
        mReason = reason;
        mRange = range;
    }

    public Assessment getAssessment() {
        return mAssessment;
    }

    public Reason getReason() {
        return mReason;
    }

    public Range getRange() {
        return mRange;
    }

    @Override
    public String toString() {
        // Null fields print as "null" here, because string concatenation accepts null references.
        return "Advice{" +
                "mAssessment=" + mAssessment +
                ", mReason=" + mReason +
                ", mRange=" + mRange +
                '}';
    }
}
