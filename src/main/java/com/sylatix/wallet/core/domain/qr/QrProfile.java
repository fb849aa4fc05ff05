/*
 * Holds a QR profile: name, city, pseudoPan, merchant category code and residence country are
 * fixed at construction, and the terminal id and label can be set afterwards. QrProfileStore reads
 * and writes instances of this class.
 */
package com.sylatix.wallet.core.domain.qr;

public class QrProfile {

    private String mName;
    private String mCity;
    private String mPseudoPan;
    private String mMerchantCategoryCode;
    /**
     * Null until setTerminalId is called, since the constructor does not take it.
     */
    private String mTerminalId;
    private String mTerminalLabel;
    private String mResidenceCountry;

    /**
     * The arguments come in a different order from the fields: pseudoPan is second and city third,
     * and mccGroup is stored as the merchant category code.
     */
    public QrProfile(String name, String pseudoPan, String city, String residenceCountry, String mccGroup) {
        this.mName = name;
        this.mPseudoPan = pseudoPan;
        this.mCity = city;
        this.mResidenceCountry = residenceCountry;
        this.mMerchantCategoryCode = mccGroup;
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

    public void setTerminalId(String terminalId){
        this.mTerminalId = terminalId;
    }

    public void setTerminalLabel(String terminalLabel){
        this.mTerminalLabel = terminalLabel;
    }


    /**
     * Lists every field except the terminal label.
     */
    @Override
    public String toString() {
        return "QrProfile{" +
                "mName='" + mName + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mPseudoPan='" + mPseudoPan + '\'' +
                ", mMerchantCategoryCode='" + mMerchantCategoryCode + '\'' +
                ", mTerminalId='" + mTerminalId + '\'' +
                ", mResidenceCountry='" + mResidenceCountry + '\'' +
                '}';
    }
}
