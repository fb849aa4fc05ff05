/*
 * Stands in for the wallet manager with fixed demo answers. No method here touches the network or
 * storage, and none throws DigitalWalletException itself, though each declares it to match the
 * interface. createWalletAccount always yields the same id in ACTIVE state, and getWalletState
 * also reports ACTIVE, so the two agree. Boolean operations report true, except
 * isDeviceCompromised, which reports false. Info objects and lists come back new and empty.
 */
package com.sylatix.wallet.sdk.consumer;

import android.content.Context;

import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.sdk.consumer.managers.WalletManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.data.WalletRegistrationData;
import com.sylatix.wallet.services.info.BalanceInfo;
import com.sylatix.wallet.services.info.TermsAndConditionsInfo;
import com.sylatix.wallet.services.info.TransactionHistoryInfo;
import com.sylatix.wallet.services.info.WalletInfo;
import com.sylatix.wallet.services.info.WalletProfileInfo;
import com.sylatix.wallet.services.info.WalletTenantInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The mock factory's wallet manager: demo responses, no server calls.
 */
class StubWalletManager implements WalletManager {
    private Context context;

    public StubWalletManager(Context context) {
        this.context = context;
    }

    @Override
    public WalletInfo createWalletAccount(WalletRegistrationData wallet) throws DigitalWalletException {
        //Demo response
        WalletInfo walletInfo = new WalletInfo();
        // A fixed id, so repeated registrations return the same wallet and cannot be told apart.
        walletInfo.setWalletId("80345799920");
        walletInfo.setWalletState(WalletState.ACTIVE);
        return walletInfo;
    }

    @Override
    public TermsAndConditionsInfo getTermsAndConditions() throws DigitalWalletException {
        // Delegates with forceRefresh false. The stub ignores the flag, so both forms give version
        // "1.0".
        return getTermsAndConditions(false);
    }

    @Override
    public TermsAndConditionsInfo getTermsAndConditions(boolean forceRefresh) throws DigitalWalletException {
        //Demo response
        TermsAndConditionsInfo termsAndConditionsInfo = new TermsAndConditionsInfo();
        termsAndConditionsInfo.setVersion("1.0");
        termsAndConditionsInfo.setContent("Terms and conditions");
        return termsAndConditionsInfo;
    }

    @Override
    public boolean updateTermsAndCondition(String termsId) throws DigitalWalletException {
        // Returns true for any termsId, null included, whether or not getTermsAndConditions served
        // it.
        return true;
    }

    @Override
    public TransactionHistoryInfo getTransactionHistory(TransactionHistoryData transactionHistoryRequest) throws DigitalWalletException {
        // The request is ignored, and each call builds a fresh object holding only
        // TransactionHistoryInfo's defaults.
        return new TransactionHistoryInfo();
    }

    @Override
    public List<WalletTenantInfo> getWallets() throws DigitalWalletException {
        // A new list on each call, so a caller that adds to it does not change what later calls
        // return.
        return new ArrayList<>();
    }

    @Override
    public WalletProfileInfo getWalletProfile() throws DigitalWalletException {
        return new WalletProfileInfo();
    }

    @Override
    public BalanceInfo getWalletBalance() throws DigitalWalletException {
        //Demo response
        return new BalanceInfo(100.0, "AED");
    }

    @Override
    public WalletState getWalletState() throws DigitalWalletException {
        // Stays ACTIVE after blockWallet or terminateWallet, because the stub keeps no state.
        return WalletState.ACTIVE;
    }

    @Override
    public boolean blockWallet() throws DigitalWalletException {
        return true;
    }

    @Override
    public boolean unblockWallet() throws DigitalWalletException {
        return true;
    }

    @Override
    public boolean terminateWallet(String walletTerminationData) throws DigitalWalletException {
        return true;
    }

    @Override
    public boolean setAsDefaultWallet() throws DigitalWalletException {
        return true;
    }

    @Override
    public boolean terminateAppInstance() throws DigitalWalletException {
        return true;
    }

    /**
     * The token is discarded.
     */
    @Override
    public void updateDeviceToken(String deviceToken) throws DigitalWalletException {
    }

    @Override
    public boolean isDeviceCompromised(String currentInformation) throws DigitalWalletException {
        return false;
    }
}
