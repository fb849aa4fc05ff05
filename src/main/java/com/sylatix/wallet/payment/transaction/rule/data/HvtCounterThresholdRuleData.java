/*
 * Gson-mapped settings with an integer count threshold and an amount threshold, bound to the JSON
 * keys hvtCounterThreshold and lvtThresholdAmount; plain getters and setters expose both with no
 * validation.
 */
package com.sylatix.wallet.payment.transaction.rule.data;

import com.google.gson.annotations.SerializedName;

public class HvtCounterThresholdRuleData {
    /**
     * Has no initializer, so it is 0 when the key is absent, and negative values are accepted as
     * they are.
     */
    @SerializedName("hvtCounterThreshold")
    private int mHvtCounterThreshold;

    @SerializedName("lvtThresholdAmount")
    private double mLvtThresholdAmount = 0;

    @Override
    public String toString() {
        return "HvtCounterThresholdRuleData{" +
                "mHvtCounterThreshold=" + mHvtCounterThreshold +
                ", mLvtThresholdAmount=" + mLvtThresholdAmount +
                '}';
    }

    public int getHvtCounterThreshold() {
        return mHvtCounterThreshold;
    }

    public void setHvtCounterThreshold(int mHvtCounterThreshold) {
        this.mHvtCounterThreshold = mHvtCounterThreshold;
    }

    public double getLvtThresholdAmount() {
        return mLvtThresholdAmount;
    }

    public void setLvtThresholdAmount(double mLvtThresholdAmount) {
        this.mLvtThresholdAmount = mLvtThresholdAmount;
    }
}
