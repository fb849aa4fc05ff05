/*
 * Bundles the seven transaction rule data objects a payment advice can carry, one per rule kind,
 * so they travel together as a single Gson object under camel-case keys. Each field is independent
 * and may be null. Getters and setters pass the references through without copying, so changing a
 * rule object obtained here also changes the one held here.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.payment.transaction.rule.data.CvmForFirstHvtRuleData;
import com.sylatix.wallet.payment.transaction.rule.data.HvtCounterThresholdRuleData;
import com.sylatix.wallet.payment.transaction.rule.data.HvtIfLvtAvailableRuleData;
import com.sylatix.wallet.payment.transaction.rule.data.HvtSessionDurationRuleData;
import com.sylatix.wallet.payment.transaction.rule.data.LvtCounterThresholdRuleData;
import com.sylatix.wallet.payment.transaction.rule.data.LvtSessionDurationRuleData;
import com.sylatix.wallet.payment.transaction.rule.data.TransitRuleData;

/**
 * Data Class holding the transaction rule data of a payment advice
 *
 */
public class PaymentAdviceData {

    /**
     * Each SerializedName key drops the field's leading m, so the JSON uses cvmForFirstHvtRuleData
     * while the field is mCvmForFirstHvtRuleData. Renaming a field leaves the JSON unchanged.
     * Changing a key means existing JSON under the old key is no longer read into that field.
     */
    @SerializedName("cvmForFirstHvtRuleData")
    private CvmForFirstHvtRuleData mCvmForFirstHvtRuleData;
    @SerializedName("hvtCounterThresholdRuleData")
    private HvtCounterThresholdRuleData mHvtCounterThresholdRuleData;
    @SerializedName("hvtIfLvtAvailableRuleData")
    private HvtIfLvtAvailableRuleData mHvtIfLvtAvailableRuleData;
    @SerializedName("hvtSessionDurationRuleData")
    private HvtSessionDurationRuleData mHvtSessionDurationRuleData;
    @SerializedName("lvtCounterThresholdRuleData")
    private LvtCounterThresholdRuleData mLvtCounterThresholdRuleData;
    @SerializedName("lvtSessionDurationRuleData")
    private LvtSessionDurationRuleData mLvtSessionDurationRuleData;
    /**
     * Like the other rule fields, it stays null when the JSON has no transitRuleData key, because
     * Gson leaves missing fields at their default.
     */
    @SerializedName("transitRuleData")
    private TransitRuleData mTransitRuleData;

    @Override
    public String toString() {
        // Relies on each rule class's own toString. A rule class without one prints its class name
        // and hash code, and a null rule prints null.
        return "PaymentAdviceData{" +
                "mCvmForFirstHvtRuleData=" + mCvmForFirstHvtRuleData +
                ", mHvtCounterThresholdRuleData=" + mHvtCounterThresholdRuleData +
                ", mHvtIfLvtAvailableRuleData=" + mHvtIfLvtAvailableRuleData +
                ", mHvtSessionDurationRuleData=" + mHvtSessionDurationRuleData +
                ", mLvtCounterThresholdRuleData=" + mLvtCounterThresholdRuleData +
                ", mLvtSessionDurationRuleData=" + mLvtSessionDurationRuleData +
                ", mTransitRuleData=" + mTransitRuleData +
                '}';
    }

    /**
     * Get CVM For first HVT Rule Data
     *
     * @return CvmForFirstHvtRuleData
     */
    public CvmForFirstHvtRuleData getCvmForFirstHvtRuleData() {
        return mCvmForFirstHvtRuleData;
    }

    /**
     * Set CVM for first HVT Rule Data
     */
    public void setCvmForFirstHvtRuleData(CvmForFirstHvtRuleData cvmForFirstHvtRuleData) {
        // Accepts null, which clears the rule so that both the getter and toString report it as
        // absent.
        this.mCvmForFirstHvtRuleData = cvmForFirstHvtRuleData;
    }

    /**
     * Get HVT Counter Threshold Rule Data
     *
     * @return HvtCounterThresholdRuleData
     */
    public HvtCounterThresholdRuleData getHvtCounterThresholdRuleData() {
        return mHvtCounterThresholdRuleData;
    }

    /**
     * Set HVT Counter Threshold Rule Data
     */
    public void setHvtCounterThresholdRuleData(HvtCounterThresholdRuleData mHvtCounterThresholdRuleData) {
        // The parameter has the same name as the field, so the this. prefix is required. Without
        // it the assignment would copy the parameter onto itself and the field would stay
        // unchanged. The setters below follow the same pattern.
        this.mHvtCounterThresholdRuleData = mHvtCounterThresholdRuleData;
    }

    /**
     * Get HVT if LVT Available Rule Data
     *
     * @return HvtIfLvtAvailableRuleData
     */
    public HvtIfLvtAvailableRuleData getHvtIfLvtAvailableRuleData() {
        return mHvtIfLvtAvailableRuleData;
    }

    /**
     * Set HVT if LVT Available Rule Data
     */
    public void setHvtIfLvtAvailableRuleData(HvtIfLvtAvailableRuleData mHvtIfLvtAvailableRuleData) {
        this.mHvtIfLvtAvailableRuleData = mHvtIfLvtAvailableRuleData;
    }

    /**
     * Get HVT Session Duration Rule Data
     *
     * @return HvtSessionDurationRuleData
     */
    public HvtSessionDurationRuleData getHvtSessionDurationRuleData() {
        return mHvtSessionDurationRuleData;
    }

    /**
     * Set HVT Session Duration Rule Data
     */
    public void setHvtSessionDurationRuleData(HvtSessionDurationRuleData mHvtSessionDurationRuleData) {
        this.mHvtSessionDurationRuleData = mHvtSessionDurationRuleData;
    }

    /**
     * Get LVT Counter Threshold Rule Data
     *
     * @return LvtCounterThresholdRuleData
     */
    public LvtCounterThresholdRuleData getLvtCounterThresholdRuleData() {
        return mLvtCounterThresholdRuleData;
    }

    /**
     * Set LVT Counter Threshold Rule Data
     */
    public void setLvtCounterThresholdRuleData(LvtCounterThresholdRuleData mLvtCounterThresholdRuleData) {
        this.mLvtCounterThresholdRuleData = mLvtCounterThresholdRuleData;
    }

    /**
     * Get LVT Session Duration Rule Data
     *
     * @return LvtSessionDurationRuleData
     */
    public LvtSessionDurationRuleData getLvtSessionDurationRuleData() {
        return mLvtSessionDurationRuleData;
    }

    /**
     * Set LVT Session Duration Rule Data
     */
    public void setLvtSessionDurationRuleData(LvtSessionDurationRuleData mLvtSessionDurationRuleData) {
        this.mLvtSessionDurationRuleData = mLvtSessionDurationRuleData;
    }

    /**
     * Get Transit Rule Data
     *
     * @return TransitRuleData
     */
    public TransitRuleData getTransitRuleData() {
        // Returns the same reference that was set, or null if it was never set or was deserialized
        // without a transit entry.
        return mTransitRuleData;
    }

    /**
     * Set Transit Rule Data
     */
    public void setTransitRuleData(TransitRuleData mTransitRuleData) {
        this.mTransitRuleData = mTransitRuleData;
    }
}
