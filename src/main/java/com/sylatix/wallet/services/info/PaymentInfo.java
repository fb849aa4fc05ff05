/*
 * Holds one payment record that Gson reads from or writes to JSON, matching each field to the key
 * named in its SerializedName annotation. Because of that mapping, the Java field names can change
 * freely but the keys cannot. Plain getters and setters expose the fields, and toString prints all
 * four on one line.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class PaymentInfo {

    @SerializedName("description")
    private String mDescription;

    @SerializedName("transactionId")
    private String mTransactionId;

    @SerializedName("transactionTimeStamp")
    private String mTransactionTimeStamp;

    /**
     * Boxed Double, so it stays null when the balance key is missing from the JSON instead of
     * reading as 0. Callers that unbox it must check for null first.
     */
    @SerializedName("balance")
    private Double mBalance;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    public String getTransactionTimeStamp() {
        return mTransactionTimeStamp;
    }

    public void setTransactionTimeStamp(String transactionTimeStamp) {
        this.mTransactionTimeStamp = transactionTimeStamp;
    }

    public Double getBalance() {
        return mBalance;
    }

    public void setBalance(Double balance) {
        this.mBalance = balance;
    }

    @Override
    public String toString() {
        return "PaymentInfo{" +
                "description='" + mDescription + '\'' +
                ", transactionId='" + mTransactionId + '\'' +
                ", transactionTimeStamp='" + mTransactionTimeStamp + '\'' +
                ", balance=" + mBalance +
                '}';
    }
}
