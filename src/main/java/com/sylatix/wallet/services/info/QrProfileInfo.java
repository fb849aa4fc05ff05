/*
 * Holds a QR profile. Name, pseudo PAN, city, residence country and merchant category code are
 * fixed in the constructor and have no setters. Terminal id and sequence number are set afterwards
 * and stay null until their setters run. The class carries no Gson key annotations.
 */
package com.sylatix.wallet.services.info;

public class QrProfileInfo {


    private String mSequenceNumber;
    private String mName;
    private String mPseudoPan;
    private String mCity;
    private String mMerchantCategoryCode;
    private String mResidenceCountry;
    private String mTerminalId;

    /**
     * The parameter order differs from the field order, with residence country before merchant
     * category code. Both are Strings, so passing them swapped still compiles.
     */
    public QrProfileInfo(String name, String pseudoPan, String city, String residenceCountry, String merchantCategoryCode) {
        mName = name;
        mPseudoPan = pseudoPan;
        mCity = city;
        mResidenceCountry = residenceCountry;
        mMerchantCategoryCode = merchantCategoryCode;
    }

    public String getName() {
        return mName;
    }

    public String getCity() {
        return mCity;
    }

    public String getPseudoPan() {
        return mPseudoPan;
    }

    public String getMerchantCategoryCode() {
        return mMerchantCategoryCode;
    }

    public String getResidenceCountry() {
        return mResidenceCountry;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

    public void setTerminalId(String terminalId) {
        this.mTerminalId = terminalId;
    }

    public String getSequenceNumber() {
        return mSequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.mSequenceNumber = sequenceNumber;
    }
}
