/*
 * Pairs a wallet state with an app instance state, both domain types from the core package, which
 * Gson reads from the walletState and appInstanceState keys. Setters replace each value
 * independently.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.wallet.AppInstanceState;
import com.sylatix.wallet.core.domain.wallet.WalletState;

public class UserAccountStateInfo {

    /**
     * Either field is null when its key is missing from the JSON, and toString then prints null in
     * its place.
     */
    @SerializedName("walletState")
    private WalletState mWalletState;

    @SerializedName("appInstanceState")
    private AppInstanceState mAppInstanceState;

    public WalletState getWalletState() {
        return mWalletState;
    }

    public void setWalletState(WalletState walletState) {
        mWalletState = walletState;
    }

    public AppInstanceState getAppInstanceState() {
        return mAppInstanceState;
    }

    public void setAppInstanceState(AppInstanceState appInstanceState) {
        mAppInstanceState = appInstanceState;
    }

    @Override
    public String toString() {
        return "UserAccountStateInfo{" +
                "mWalletState=" + mWalletState +
                ", mAppInstanceState=" + mAppInstanceState +
                '}';
    }
}
