package com.sylatix.wallet.payment;

import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.cdcvm.TransactionConsentListener;
import com.sylatix.wallet.payment.cdcvm.WalletCdCvmListener;
import com.sylatix.wallet.payment.managers.ActivationManager;
import com.sylatix.wallet.payment.managers.CardManager;
import com.sylatix.wallet.payment.managers.CertificateManager;

/**
 * Interface definition of Payment SDK features
 * <p>
 * This payment SDK provides the following type of functionality:
 * <ul>
 * <li>Initialize the SDK</li>
 * <li>Card management
 * <p>Use {@link CardManager}</li>
 * <li>Payment token operations
 * <p>Use {@link ActivationManager}</li>
 * <li>Payment operations</li>
 * </ul>
 */
public interface MastercardPaymentSdk {

    /**
     * <p>
     * Initializes the SDK with supplied configurations
     *
     * @throws PaymentSdkException
     */
    void initialize() throws PaymentSdkException;

    /**
     * <p>
     * Sets an instance of {@link PaymentSdkTransactionListener} listener on SDK
     *
     * @param transactionListener
     */
    void setPaymentSdkTransactionListener(PaymentSdkTransactionListener transactionListener);

    /**
     * <p>
     * Sets an instance of {@link PaymentTokenOperationListener} listener on SDK
     *
     * @param listener
     */
    void setPaymentTokenOperationListener(PaymentTokenOperationListener listener);

    /**
     * <p>
     * Process raw APDU data and respond with response APDU
     *
     * @return response APDU data
     *
     * @param commandApdu raw APDU data
     */
    byte[] processApdu(byte[] commandApdu);

    /**
     * <p>
     * Notifies SDK of card deactivation and other transaction failure
     */
    void processOnDeactivated();

    /**
     * <p>
     * Return {@link ActivationManager} to perform token provisioning and lifecycle operation on SDK
     *
     * @return ActivationManager instance of {@link ActivationManager}
     */
    ActivationManager getActivationManager();

    /**
     * <p>
     * Return {@link CardManager} to perform card management operations on SDK
     *
     * @return CardManager instance of {@link CardManager}
     */
    CardManager getCardManager();

    /**
     * <p>
     * Return {@link CertificateManager} to perform various certificate maintenance operations on SDK
     *
     * @return certificateManager instance of {@link CertificateManager}
     */
    CertificateManager getCertificateManager();

    /**
     * <p>
     * Sets an instance of {@link TransactionConsentListener} listener on SDK
     *
     * @param transactionConsentListener
     */
    void setTransactionConsentListener(TransactionConsentListener transactionConsentListener);

    /**
     * <p>
     * Sets an instance of {@link WalletDataProvider} on SDK
     *
     * @param walletDataProvider
     */
    void setWalletDataProvider(WalletDataProvider walletDataProvider);

    /**
     * <p>
     * Removes the token and the app instance
     */
    void reset();

    /**
     * <p>
     * Sets an instance of {@link WalletCdCvmListener} on SDK
     *
     * @param walletCdCvmListener
     */
    void setWalletCdCvmListener(WalletCdCvmListener walletCdCvmListener);

    /**
     * <p>
     * Processes the Notification data on SDK
     *
     * @param data
     */
    void processNotificationData(String data);
}
