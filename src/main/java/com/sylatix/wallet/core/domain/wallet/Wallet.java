/*
 * Holds one wallet's identifiers, state and credential data. The wallet, device reference and
 * payment app instance ids are fixed at construction, while the storage id, salt, state, PIN data
 * and auth code details change through setters. The state starts INACTIVE and changes only through
 * setWalletState, activate or block, none of which checks the current state.
 */
package com.sylatix.wallet.core.domain.wallet;

public class Wallet {

    /**
     * Stays 0 until setId is called; WalletManager2.saveWallet copies it from the stored wallet
     * before saving.
     */
    private int id;
    private final String walletId;

    private final String deviceReferenceId;
    private final String paymentAppInstanceId;
    private String paymentAppProviderId;
    private WalletState walletState;
    private String salt;

    private String authCodeChannel;
    private String authCodeReceiver;
    private String encryptedHashedPin;
    private String terminalId;

    /**
     * Every new wallet starts INACTIVE; the other mutable fields start as null or 0.
     */
    public Wallet(String walletId, String deviceReferenceId, String paymentAppInstanceId) {
        this.walletState = WalletState.INACTIVE;
        this.walletId = walletId;
        this.deviceReferenceId = deviceReferenceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getDeviceReferenceId() {
        return deviceReferenceId;
    }

    /**
     * The tenant part of the wallet id: the text before the first underscore ("T1_42" gives "T1").
     */
    public String getTenantDiscriminator() {
        return walletId.split("_")[0];
    }

    public String getPaymentAppInstanceId() {
        return paymentAppInstanceId;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public WalletState getWalletState() {
        return walletState;
    }

    public void setWalletState(WalletState walletState) {
        this.walletState = walletState;
    }

    public void setAuthCodeChannel(String channel) {
        this.authCodeChannel = channel;
    }

    public void setAuthCodeReceiver(String receiver) {
        this.authCodeReceiver = receiver;
    }

    public String getEncryptedHashedPin() {
        return encryptedHashedPin;
    }

    public void setEncryptedHashedPin(String encryptedHashedPin) {
        this.encryptedHashedPin = encryptedHashedPin;
    }

    /**
     * Sets ACTIVE from any state, BLOCKED included, and changes only this object in memory;
     * WalletManager2 saves it afterwards.
     */
    public void activate() {
        this.walletState = WalletState.ACTIVE;
    }

    public void block() {
        this.walletState = WalletState.BLOCKED;
    }

    @Override
    public String toString() {
        return "Wallet{" +
                "mWalletId='" + walletId + '\'' +
                ", mDeviceReferenceId='" + deviceReferenceId + '\'' +
                ", mPaymentAppInstanceId='" + paymentAppInstanceId + '\'' +
                ", mId=" + id +
                ", mPaymentAppProviderId='" + paymentAppProviderId + '\'' +
                ", mWalletState=" + walletState +
                ", mSalt='" + salt + '\'' +
                ", mAuthCodeChannel='" + authCodeChannel + '\'' +
                ", mAuthCodeReceiver='" + authCodeReceiver + '\'' +
                ", mEncryptedHashedPin='" + encryptedHashedPin + '\'' +
                ", mTerminalId='" + terminalId + '\'' +
                '}';
    }
}
