/*
 * Gson-mapped settings holding two integer count thresholds and one amount threshold, read from
 * the keys lvtCounterThreshold, hvtCounterThreshold and lvtThresholdAmount. Getters and setters
 * pass values through with no range checks, so any int or double, including negatives, is kept.
 */
package com.sylatix.wallet.payment.transaction.rule.data;

import com.google.gson.annotations.SerializedName;

public class HvtIfLvtAvailableRuleData {
    /**
     * Both counters are 0 when their keys are missing from the JSON, matching the explicit 0
     * initializer on the amount.
     */
    @SerializedName("lvtCounterThreshold")
    private int mLvtCounterThreshold;

    @SerializedName("hvtCounterThreshold")
    private int mHvtCounterThreshold;

    @SerializedName("lvtThresholdAmount")
    private double mLvtThresholdAmount = 0;

    @Override
    public String toString() {
        return "HvtIfLvtAvailableRuleData{" +
                "mLvtCounterThreshold=" + mLvtCounterThreshold +
                ", mHvtCounterThreshold=" + mHvtCounterThreshold +
                ", mLvtThresholdAmount=" + mLvtThresholdAmount +
                '}';
    }

    public int getLvtCounterThreshold() {
        return mLvtCounterThreshold;
    }

    public int getHvtCounterThreshold() {
        return mHvtCounterThreshold;
    }

    public double getLvtThresholdAmount() {
        return mLvtThresholdAmount;
    }

    public void setLvtThresholdAmount(double mLvtThresholdAmount) {
        this.mLvtThresholdAmount = mLvtThresholdAmount;
    }

    public void setLvtCounterThreshold(int mLvtCounterThreshold) {
        this.mLvtCounterThreshold = mLvtCounterThreshold;
    }

    public void setHvtCounterThreshold(int mHvtCounterThreshold) {
        this.mHvtCounterThreshold = mHvtCounterThreshold;
    }
}
