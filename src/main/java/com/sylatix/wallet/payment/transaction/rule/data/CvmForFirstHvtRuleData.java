/*
 * Gson-mapped settings holding one amount, read from the JSON key lvtThresholdAmount.
 */
package com.sylatix.wallet.payment.transaction.rule.data;

import com.google.gson.annotations.SerializedName;

public class CvmForFirstHvtRuleData {
    /**
     * Starts at 0, so a JSON document without this key leaves the threshold at 0 after Gson
     * deserialization.
     */
    @SerializedName("lvtThresholdAmount")
    private double mLvtThresholdAmount = 0;

    @Override
    public String toString() {
        return "CvmForFirstHvtRuleData{" +
                "mLvtThresholdAmount=" + mLvtThresholdAmount +
                '}';
    }

    public double getLvtThresholdAmount() {
        return mLvtThresholdAmount;
    }

    public void setLvtThresholdAmount(double mLvtThresholdAmount) {
        this.mLvtThresholdAmount = mLvtThresholdAmount;
    }
}
