/*
 * Describes the tenant behind a wallet: the wallet ID plus the bank's ID, name and logo. All four
 * are mutable String fields that Gson maps to walletId, bankId, bankName and bankLogo. The
 * accessors only read or assign a field, and toString prints all four values in quotes.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

/**
 * Wallet tenant info.
 * Contains all information about wallet tenant
 */
public class WalletTenantInfo {
    /**
     * The accessors spell ID in capitals while the fields and JSON keys use Id; Gson reads the
     * fields directly, so the getter names do not affect the JSON.
     */
    @SerializedName("walletId")
    private String mWalletId;
    @SerializedName("bankId")
    private String mBankId;
    @SerializedName("bankName")
    private String mBankName;
    /**
     * Kept as a plain String; nothing here checks its form or loads it.
     */
    @SerializedName("bankLogo")
    private String mBankLogo;

    /**
     * Get wallet ID
     *
     * @return Wallet ID
     */
    public String getWalletID() {
        return mWalletId;
    }

    /**
     * Set wallet ID
     *
     * @param walletID Wallet Id
     */
    public void setWalletID(String walletID) {
        mWalletId = walletID;
    }

    /**
     * Get bank ID
     *
     * @return Bank ID
     */
    public String getBankID() {
        return mBankId;
    }

    /**
     * Set Bank ID
     *
     * @param bankID Bank Id
     */
    public void setBankID(String bankID) {
        mBankId = bankID;
    }

    /**
     * Get Bank name
     *
     * @return Bank name
     */
    public String getBankName() {
        return mBankName;
    }

    /**
     * Set Bank name
     *
     * @param bankName Bank name
     */
    public void setBankName(String bankName) {
        mBankName = bankName;
    }

    /**
     * Get Bank logo
     *
     * @return Bank logo
     */
    public String getBankLogo() {
        return mBankLogo;
    }

    /**
     * Set bank logo
     *
     * @param bankLogo Bank logo
     */
    public void setBankLogo(String bankLogo) {
        mBankLogo = bankLogo;
    }

    @Override
    public String toString() {
        return "WalletTenantInfo{" +
                "walletId='" + mWalletId + '\'' +
                ", bankId='" + mBankId + '\'' +
                ", bankName='" + mBankName + '\'' +
                ", bankLogo='" + mBankLogo + '\'' +
                '}';
    }
}
