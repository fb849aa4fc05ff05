package com.sylatix.wallet.payment;

import com.sylatix.wallet.core.notification.KeyRolloverListener;
import com.sylatix.wallet.core.notification.TransactionNotificationListener;
import com.sylatix.wallet.core.notification.WalletNotificationListener;
import com.sylatix.wallet.services.data.PaymentAdviceData;

import java.util.List;

/**
 * Defines the configuration parameters of the {@link MastercardPaymentSdk}
 */
public interface PaymentSdkConfigurations {

    /**
     * The maximum number of replenishment retries
     *
     * @return
     */
    int getReplenishMaxRetryCount();

    /**
     * Represents the number of credentials left on the device
     *
     * @return credentials threshold
     */
    int getCredentialsReplenishmentThreshold();

    /**
     * For suspending incoming transactions during key rollover. Wallet provider has to implement
     * this interface and suspend transactions and provide new wallet.
     *
     * @return
     */
    KeyRolloverListener getKeyRolloverListener();

    /**
     * Timeout in seconds
     *
     * @return
     */
    int getTimeoutSeconds();

    /**
     * Unique identifier of the payment app provider
     *
     * @return
     */
    String getPaymentAppProviderId();

    /**
     * Represents the payment advice requirement by wallet provider
     *
     * @return
     */
    PaymentAdviceData getPaymentAdviceData();

    /**
     * Various state of the wallet
     *
     * @return
     */
    WalletNotificationListener getWalletNotificationListener();

    /**
     * Listener responsible for various events for each transaction
     *
     * @return
     */
    TransactionNotificationListener getTransactionNotificationListener();

    /**
     * All host names to be used for setting CMS OKHTTP and CMS D Certificate Pinning
     *
     * @return
     */
    List<String> getHostNames();

    /**
     * cms-d certificate name including extension, must be wrapped in assets folder. String should be null
     * if you don't want to activate certificate pinning cms-d
     *
     * @return
     */
    String getCmsDCertificatePinningFilenameFromAssets();

    /**
     * SSL protocols used for setting CMS okHttp and CMS-D Certificate pinning
     *
     * @return
     */
    String[] getSslProtocols();

    /**
     * Defines if wallet pin authentication is enabled
     *
     * @return
     */
    boolean isWalletPinAuthEnabled();

    /**
     * defines if transaction id is required
     *
     * @return
     */
    boolean isTransactionIdRequired();

    /**
     * defines if screen off is allowed
     *
     * @return
     */
    boolean isScreenOffAllowed();

    /**
     * defines if dsrp is supported
     *
     * @return
     */
    boolean isDsrpSupported();

    /**
     * defines if contactless is supported
     *
     * @return
     */
    boolean isContactlessSupported();
}
