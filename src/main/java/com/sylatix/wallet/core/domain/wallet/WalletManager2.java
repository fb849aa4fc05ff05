/*
 * The process-wide entry point for wallet, QR profile and payment token operations, reached
 * through getInstance. Its collaborators arrive through setters after creation, and the calls that
 * use each one need it to be set first. Wallet changes follow a read, change, save cycle against
 * the WalletStore. resetWallet clears the store and the wallet's cached QR profile and, when a
 * payment SDK is set, also resets the SDK and deletes every token.
 */
package com.sylatix.wallet.core.domain.wallet;

import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.qr.QrProfile;
import com.sylatix.wallet.core.domain.qr.QrProfileStore;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.repository.PaymentTokenRepository;

import java.util.List;

public class WalletManager2 {
    private static WalletManager2 instance = null;
    private WalletStore walletStore;
    private QrProfileStore qrProfileStore;
    private MastercardPaymentSdk paymentSdk;
    private PaymentTokenRepository tokenRepository;

    private WalletManager2() {
    }

    /**
     * Creates the shared instance on the first call; the second null check inside the class lock
     * means two threads racing here create only one instance.
     */
    public static WalletManager2 getInstance() {
        if (instance == null) {
            synchronized (WalletManager2.class) {
                if (instance == null) {
                    instance = new WalletManager2();
                }
            }
        }
        return instance;
    }

    public void release() {

    }

    public void setWalletStore(WalletStore walletStore) {
        this.walletStore = walletStore;
    }

    public void setQrProfileStore(QrProfileStore qrProfileStore) {
        this.qrProfileStore = qrProfileStore;
    }

    public void setTokenRepository(PaymentTokenRepository tokenRepository){
        this.tokenRepository = tokenRepository;
    }

    public void setQrProfile(QrProfile qrProfile) throws DeviceException {
        // Needs setQrProfileStore to have been called; the profile and any DeviceException pass
        // straight through.
        this.qrProfileStore.setQrProfile(qrProfile);
    }

    public QrProfile getQrProfile() throws DeviceException{
        return this.qrProfileStore.getQrProfile();
    }

    public void setPaymentSdk(MastercardPaymentSdk paymentSdk) {
        this.paymentSdk = paymentSdk;
    }

    public Wallet getWallet() throws WalletException {
        return getWalletStore().getWallet();
    }

    /**
     * A guard used by every wallet method: a missing store becomes a WalletException with code
     * REPOSITORY_NOT_INITIALIZED_ERROR rather than a NullPointerException.
     */
    private WalletStore getWalletStore() throws WalletException {
        if (walletStore == null) {
            throw new WalletException("REPOSITORY_NOT_INITIALIZED_ERROR", "Wallet Repository is not yet initialized.");
        }
        return walletStore;
    }

    public void saveWallet(Wallet wallet) throws WalletException {
        // Copies the id of the currently stored wallet onto the given one before saving, so the
        // saved wallet keeps that id whatever id it came with.
        wallet.setId(getWallet().getId());
        getWalletStore().save(wallet);
    }

    public void activateWallet() throws WalletException {
        Wallet wallet = getWallet();
        wallet.activate();
        getWalletStore().save(wallet);
    }

    public void resetWallet() throws WalletException {
        // The store is reset first, whether or not an SDK is set; the SDK reset and token clearing
        // happen only when a payment SDK has been set, and token clearing also needs the token
        // repository.
        getWalletStore().reset();
        // The cached QR profile is the reset wallet's: a wallet registered next must not show it.
        try {
            if (qrProfileStore != null) {
                qrProfileStore.setQrProfile(null);
            }
        } catch (DeviceException e) {
            throw new WalletException(e.getCode(), e.getMessage());
        }
        if (paymentSdk != null) {
            paymentSdk.reset();
            clearTokens();
        }
    }

    public void blockWallet() throws WalletException {
        Wallet wallet = getWallet();
        wallet.block();
        getWalletStore().save(wallet);
    }

    public void addToken(CorePaymentTokenInfo tokenInfo) throws PaymentSdkException {
        tokenRepository.insertTokenDetails(tokenInfo);
    }

    public CorePaymentTokenInfo getTokenByTur(String tur) throws PaymentSdkException {
        return tokenRepository.getTokenDetailsByTur(tur);
    }

    public void updateToken(CorePaymentTokenInfo tokenInfo) throws PaymentSdkException {
        tokenRepository.updateTokenDetails(tokenInfo);
    }

    public void clearTokens(){
        // Unlike updateTokenStatus, deleteToken and getPreferredToken, this method and the other
        // token methods use tokenRepository without a null check, so setTokenRepository must be
        // called first.
        tokenRepository.deleteAllTokens();
    }

    public void updateTokenStatus(String tur, CorePaymentTokenInfo.TokenStatus status) throws PaymentSdkException {
        // Does nothing, with no error, when no token repository has been set.
        if(tokenRepository != null){
            tokenRepository.updateTokenStatus(tur, status);
        }
    }

    public List<CorePaymentTokenInfo> getAllTokens() {
        return tokenRepository.getAllTokens();
    }

    public void deleteToken(String tur) throws PaymentSdkException {
        if(tokenRepository != null){
            tokenRepository.deleteTokenByTur(tur);
        }
    }

    public CorePaymentTokenInfo getPreferredToken() {
        // No preferred token, with no error, when no token repository has been set.
        return tokenRepository != null ? tokenRepository.getPreferredPaymentToken() : null;
    }
}
