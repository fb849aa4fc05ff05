package com.sylatix.wallet.sdk.consumer;

import android.content.Context;
import android.os.PowerManager;

import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.core.notification.KeyRolloverListener;
import com.sylatix.wallet.core.notification.TransactionNotificationListener;
import com.sylatix.wallet.core.notification.WalletNotificationListener;
import com.sylatix.wallet.notification.PushNotificationDispatcher;
import com.sylatix.wallet.payment.OnPaymentTokenUpdatedListener;
import com.sylatix.wallet.payment.PaymentSdkTransactionListener;
import com.sylatix.wallet.payment.TokenMapper;
import com.sylatix.wallet.payment.cdcvm.TransactionConsentListener;
import com.sylatix.wallet.payment.cdcvm.WalletCdCvmListener;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.device.DeviceInfoProvider;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.info.TerminalTransactionInfo;
import com.sylatix.wallet.services.info.TransactionContext;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.Date;
import java.util.List;

import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.ENDED;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.IN_PROGRESS;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.STARTED;

/**
 * Wallet Callback handler responsible for interaction between merchant app and core sdk
 */

public class WalletCallbackHandler implements PushNotificationDispatcher.TransactionListener, OnPaymentTokenUpdatedListener, PaymentSdkTransactionListener, TransactionConsentListener, WalletCdCvmListener {

    private static final String LOG_TAG = "\u027e";
    /**
     * Keeps track of currently executing method name
     */
    private String currentMethodName = "";
    private KeyRolloverListener keyRolloverListener;
    private TransactionNotificationListener transactionListener;
    private WalletNotificationListener walletListener;
    private final DeviceSecurityFacade deviceStateChecker;
    private final WalletManager2 walletInstance;
    private final PowerManager powerManager;


    /**
     * Parameterized constructor class to assign DeviceSecurityFacade
     * @param context
     *      calling context
     */
    public WalletCallbackHandler(Context context) {
        deviceStateChecker = new DeviceSecurityFacade(new DeviceInfoProvider(context));
        walletInstance = WalletManager2.getInstance();
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * set keyRolloverListener required to invoke call back
     * @param keyRolloverListener keyRolloverListener passed through parameters
     */
    void setKeyRolloverListener(KeyRolloverListener keyRolloverListener) {
        this.keyRolloverListener = keyRolloverListener;
    }

    /**
     * set TransactionListener required to invoke call back
     * @param TransactionListener transaction listener passed through parameters
     */
    void setTransactionListener(TransactionNotificationListener TransactionListener) {
        this.transactionListener = TransactionListener;
    }

    /**
     * set WalletNotificationListener required to invoke call back
     * @param walletNotificationListener walletNotificationListener passed through parameters
     */
    void setWalletListener(WalletNotificationListener walletNotificationListener) {
        this.walletListener = walletNotificationListener;
    }

    /**
     * Check user authentication status from merchant app
     *
     * @return True if user is authenticated otherwise false.
     */
    @Override
    public boolean isAuthenticated() {
        currentMethodName = "isAuthenticated()";
        Logger.info(LOG_TAG, currentMethodName, STARTED);
        if (transactionListener != null) {
            Logger.debug(LOG_TAG, currentMethodName, "isUserAuthenticated: " + transactionListener.isUserAuthenticated(), IN_PROGRESS);
            return transactionListener.isUserAuthenticated();
        }

        Logger.info(LOG_TAG, currentMethodName, ENDED);
        return false;
    }

    /**
     * Get date of last successful card holder authentication from merchant app
     *
     * @return Returns the time when the user last successfully authenticated
     */
    @Override
    public Date getLastAuthenticationDate() {
        currentMethodName = "getLastAuthenticationDate()";
        Logger.info(LOG_TAG, currentMethodName, STARTED);
        if (transactionListener != null && transactionListener.getUserLastAuthTime() != null) {
            Logger.debug(LOG_TAG, currentMethodName, "getUserLastAuthTime: " + transactionListener.getUserLastAuthTime(), IN_PROGRESS);
            return transactionListener.getUserLastAuthTime();
        }

        Logger.info(LOG_TAG, currentMethodName, ENDED);
        return null;
    }

    /**
     * invoked before accepting transaction from card
     * Gets whether or not wallet owner provides consent
     * to proceed with the payment
     *
     * @return whether or not wallet owner provide consent or not
     */
    @Override
    public boolean hasConsented() {
        boolean isConsent = false;

        currentMethodName = "hasConsented()";
        Logger.info(LOG_TAG, currentMethodName, STARTED);

        /*
         * check if transaction listener is bind
         */
        if (transactionListener == null) {
            Logger.error(LOG_TAG, currentMethodName, "mTransactionNotificationListener is null ", null);
            return false;
        }
        /*
         * check if device os is compromised
         */
        if (deviceStateChecker.isRooted()) {
            Logger.error(LOG_TAG, currentMethodName, "Device OS is compromised.", null);
            return isConsent;
        }
        /*
         * check if wallet is active
         */
        Wallet wallet;
        try {
            wallet = walletInstance.getWallet();

            WalletState walletStatus = WalletState.INACTIVE;
            if (wallet != null) {
                walletStatus = wallet.getWalletState();
            }

            if (WalletState.ACTIVE != walletStatus) {
                Logger.error(LOG_TAG, currentMethodName, "WalletStatus : " + walletStatus, null);
                return isConsent;
            }
        } catch (WalletException e) {
            Logger.error(LOG_TAG, currentMethodName, e.getMessage(), e);
            return isConsent;
        }

        /*
         * Consent is only asked for while the device screen is interactive.
         */
        isConsent = powerManager != null && powerManager.isInteractive();
        if (isConsent) {
            isConsent = transactionListener.isConsentGiven();
            Logger.debug(LOG_TAG, currentMethodName, "hasConsented : " + isConsent, IN_PROGRESS);
        } else {
            Logger.debug(LOG_TAG, currentMethodName, "Device screen is not interactive", IN_PROGRESS);
        }
        Logger.info(LOG_TAG, currentMethodName, ENDED);
        return isConsent;
    }

    /**
     * Callback triggered after transaction history is fetched
     */
    @Override
    public void onTransactionsUpdated(List<ContactlessTransactionInfo> transactions) {
        Logger.info(LOG_TAG, "onTransactionHistoryFetched()", STARTED);
        if (transactionListener != null) {

            if (transactions != null && !transactions.isEmpty()) {
                transactionListener.onTransactionProcessed(transactions.get(0));
            }

        } else {
            Logger.error(LOG_TAG, "onTransactionHistoryFetched()", "mTransactionNotificationListener is not initialized ", null);
        }

        Logger.info(LOG_TAG, "onTransactionHistoryFetched()", ENDED);
    }

    /**
     * Callback triggered on receiving payment token sync info
     *
     * @param tokenInfos contains payment token info list
     */
    @Override
    public void onTokensUpdated(List<PaymentTokenInfo> tokenInfos) {
        currentMethodName = "onPaymentTokenUpdated()";
        Logger.info(LOG_TAG, "onPaymentTokenUpdated()", STARTED);
        walletListener.onPaymentTokenUpdated(tokenInfos);
        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }

    /**
     * Callback triggered on receiving payment token replenish success
     *
     * @param corePaymentTokenInfo contains payment token info
     */
    @Override
    public void onPaymentTokenReplenished(CorePaymentTokenInfo corePaymentTokenInfo) {
        currentMethodName = "onPaymentTokenReplenished()";
        Logger.info(LOG_TAG, "onPaymentTokenReplenished()", STARTED);
        walletListener.onCardReplenishSucceeded(corePaymentTokenInfo.getTokenUniqueReference());
        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }

    /**
     * Callback triggered on receiving payment token replenish failed response
     *
     * @param corePaymentTokenInfo And error codes and messages
     */
    @Override
    public void onPaymentTokenReplenishedFailed(CorePaymentTokenInfo corePaymentTokenInfo, String errorCode, String errorMessage) {
        currentMethodName = "onPaymentTokenReplenishedFailed()";
        Logger.info(LOG_TAG, "onPaymentTokenReplenishedFailed()", STARTED);
        walletListener.onCardReplenishFailed(corePaymentTokenInfo.getTokenUniqueReference(), errorCode, errorMessage);
        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }

    /**
     * Callback triggered on receiving payment token provision failed
     *
     * @param tokenList contain payment token list
     */
    @Override
    public void onPaymentTokenProvisionFailed(List<CorePaymentTokenInfo> tokenList) {
        currentMethodName = "onPaymentTokenProvisionFailed()";
        Logger.info(LOG_TAG, "onPaymentTokenProvisionFailed()", STARTED);
        CorePaymentTokenInfo corePaymentTokenInfo = tokenList.get(0);
        if (corePaymentTokenInfo != null) {
            walletListener.onProvisionFailed(TokenMapper.fromCorePaymentTokenInfo(corePaymentTokenInfo));
        }

        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }

    /**
     * Inform merchant to perform cvm
     *
     * @param transactionContext information about current transaction
     */
    @Override
    public void onPerformCVM(TransactionContext transactionContext) {
        currentMethodName = "onPerformCVM()";
        Logger.info(LOG_TAG, "onPerformCVM()", STARTED);
        transactionListener.onPerformCVM(transactionContext);
        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }

    /**
     * Callback triggered on receiving transaction started response from sdk
     */
    @Override
    public void onTransactionStarted() {
        currentMethodName = "onTransactionStarted()";
        Logger.info(LOG_TAG, "onTransactionStarted()", STARTED);
        if (transactionListener != null) {
            transactionListener.onTransactionStarted();
        } else {
            Logger.error(LOG_TAG, currentMethodName, "mTransactionNotificationListener is null ", null);
        }
        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }

    /**
     * Callback triggered on receiving transaction processed response from sdk
     *
     * @param terminalTransactionInfo contain terminal transaction info
     */
    @Override
    public void onTransactionCompleted(TerminalTransactionInfo terminalTransactionInfo) {
        currentMethodName = "onTransactionCompleted()";
        Logger.info(LOG_TAG, "onTransactionCompleted()", STARTED);

        ConsumerWallet.restoreDefaultPaymentToken();

        if (transactionListener != null) {
            transactionListener.onTransactionCompleted(terminalTransactionInfo);
        } else {
            Logger.error(LOG_TAG, currentMethodName, "mTransactionNotificationListener is null ", null);
        }
        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }

    /**
     * Callback triggered on receiving onTransactionError response
     */
    @Override
    public void onTransactionError(PaymentSdkException paymentSdkException) {
        currentMethodName = "onTransactionError()";
        Logger.info(LOG_TAG, "onTransactionError()", STARTED);

        ConsumerWallet.restoreDefaultPaymentToken();
        if (transactionListener != null) {
            transactionListener.onTransactionError(paymentSdkException.getCode(), paymentSdkException.getMessage());
            Logger.debug(LOG_TAG, currentMethodName, "ErrorCode: " + paymentSdkException.getCode() + " ErrorMessage: " + paymentSdkException.getMessage(), IN_PROGRESS);
        } else {
            Logger.error(LOG_TAG, currentMethodName, "mTransactionNotificationListener is null ", null);
        }
        Logger.info(LOG_TAG, currentMethodName, ENDED);
    }
}
