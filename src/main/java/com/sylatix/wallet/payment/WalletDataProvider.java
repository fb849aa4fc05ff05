package com.sylatix.wallet.payment;

/**
 * This interface provides the following wallet related data to the SDK:
 * <ul>
 * <li>Payment App Instance id.</li>
 * <li>Device binding characteristic.</li>
 * <li>Wallets pre-selected payment token unique reference.</li>
 * </ul>
 */
public interface WalletDataProvider {
    /**
     * Returns an identifier that's unique to app instance and maintained for the life of the app instance
     *
     * @return an identifier that's unique to app instance
     */
    String getPaymentAppInstanceId();

    /**
     * Returns a device fingerprint
     *
     * @return device fingerprint
     */
    String getDeviceFingerprint();

    /**
     * Returns the wallet's pre-selected payment token unique reference
     *
     * @return the wallet's pre-selected payment token unique reference
     */
    String getDefaultPaymentToken();
}
