/*
 * Gson-mapped settings with an integer count threshold and an amount threshold, bound to the JSON
 * keys lvtCounterThreshold and lvtThresholdAmount; getters and setters pass values through
 * unchecked.
 */
package com.sylatix.wallet.payment.transaction.rule.data;

import com.google.gson.annotations.SerializedName;

public class LvtCounterThresholdRuleData {
    /**
     * Without an initializer this stays 0 when the key is absent from the JSON, matching the
     * explicit default on the amount.
     */
    @SerializedName("lvtCounterThreshold")
    private int mLvtCounterThreshold;

    @SerializedName("lvtThresholdAmount")
    private double mLvtThresholdAmount = 0;

    @Override
    public String toString() {
        return "LvtCounterThresholdRuleData{" +
                "mLvtCounterThreshold=" + mLvtCounterThreshold +
                ", mLvtThresholdAmount=" + mLvtThresholdAmount +
                '}';
    }

    public int getLvtCounterThreshold() {
        return mLvtCounterThreshold;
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
}
