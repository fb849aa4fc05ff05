/*
 * Holds three values for one wallet, a pseudo PAN, a wallet ID and a WalletState, as a plain
 * mutable bean whose getters and setters only read or assign a field. Gson maps the fields through
 * the JSON keys pseudoPan, walletId and walletState.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.wallet.WalletState;

/**
 * Wallet info.
 * Contains all information about wallet
 */
public class WalletInfo {
    /**
     * Every field starts as null; Gson leaves a field at that default when its key is missing from
     * the JSON, so callers must allow a null state or ID.
     */
    @SerializedName("pseudoPan")
    private String mPseudoPan;
    @SerializedName("walletId")
    private String mWalletId;
    @SerializedName("walletState")
    private WalletState mWalletState;

    /**
     * Get card pseudo PAN
     *
     * @return Card pseudo PAN
     */
    public String getPseudoPan() {
        return mPseudoPan;
    }

    /**
     * Set card pseudo PAN
     *
     * @param pseudoPan Card pseudo PAN
     */
    public void setPseudoPan(String pseudoPan) {
        mPseudoPan = pseudoPan;
    }

    /**
     * Get wallet ID
     *
     * @return Wallet ID
     */
    public String getWalletId() {
        return mWalletId;
    }

    /**
     * Set wallet ID
     *
     * @param walletId Wallet ID
     */
    public void setWalletId(String walletId) {
        mWalletId = walletId;
    }

    /**
     * Get wallet state
     *
     * @return Wallet state
     */
    public WalletState getWalletState() {
        return mWalletState;
    }

    /**
     * Set wallet state
     *
     * @param walletState Wallet state
     */
    public void setWalletState(WalletState walletState) {
        mWalletState = walletState;
    }
}
