/*
 * Gson-mapped settings pairing a session duration in seconds, held as a long, with an amount
 * threshold, read from the keys hvtSessionDurationInSeconds and lvtThresholdAmount.
 */
package com.sylatix.wallet.payment.transaction.rule.data;

import com.google.gson.annotations.SerializedName;

public class HvtSessionDurationRuleData {
    /**
     * Is 0 when the key is missing, and the setter accepts any long, including negatives.
     */
    @SerializedName("hvtSessionDurationInSeconds")
    private long mHvtSessionDurationInSeconds;

    @SerializedName("lvtThresholdAmount")
    private double mLvtThresholdAmount = 0;

    @Override
    public String toString() {
        // The labels here drop the m prefix that the field names carry.
        return "HvtSessionDurationRuleData{" +
                "HvtSessionDurationInSeconds=" + mHvtSessionDurationInSeconds +
                ", LvtThresholdAmount=" + mLvtThresholdAmount +
                '}';
    }

    public long getHvtSessionDurationInSeconds() {
        return mHvtSessionDurationInSeconds;
    }

    public double getLvtThresholdAmount() {
        return mLvtThresholdAmount;
    }

    public void setLvtThresholdAmount(double mLvtThresholdAmount) {
        this.mLvtThresholdAmount = mLvtThresholdAmount;
    }

    public void setHvtSessionDurationInSeconds(long mHvtSessionDurationInSeconds) {
        this.mHvtSessionDurationInSeconds = mHvtSessionDurationInSeconds;
    }
}
