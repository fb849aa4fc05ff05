/*
 * Gson-mapped settings pairing a session duration in seconds, stored as a long, with an amount
 * threshold, read from the keys lvtSessionDurationInSeconds and lvtThresholdAmount.
 */
package com.sylatix.wallet.payment.transaction.rule.data;

import com.google.gson.annotations.SerializedName;

public class LvtSessionDurationRuleData {
    /**
     * Is 0 when the key is missing, and the setter accepts any long, including negatives.
     */
    @SerializedName("lvtSessionDurationInSeconds")
    private long mLvtSessionDurationInSeconds;

    @SerializedName("lvtThresholdAmount")
    private double mLvtThresholdAmount = 0;

    @Override
    public String toString() {
        // The labels here omit the m prefix that the field names carry.
        return "LvtSessionDurationRuleData{" +
                "LvtSessionDurationInSeconds=" + mLvtSessionDurationInSeconds +
                ", LvtThresholdAmount=" + mLvtThresholdAmount +
                '}';
    }

    public long getLvtSessionDurationInSeconds() {
        return mLvtSessionDurationInSeconds;
    }

    public void setLvtSessionDurationInSeconds(long mLvtSessionDurationInSeconds) {
        this.mLvtSessionDurationInSeconds = mLvtSessionDurationInSeconds;
    }

    public double getLvtThresholdAmount() {
        return mLvtThresholdAmount;
    }

    public void setLvtThresholdAmount(double mLvtThresholdAmount) {
        this.mLvtThresholdAmount = mLvtThresholdAmount;
    }
}
