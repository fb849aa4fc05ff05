/*
 * Routes payment-card token operations from the SDK's manager interface to a token service chosen
 * by payment network, and keeps the local wallet store in step with the server. The constructor
 * wires the WalletManager2 instance with its stores and builds the TokenServiceFactory that every
 * routed call queries by the token's payment network type. Most per-token operations share one
 * order: validate the token unique reference, load the local CorePaymentTokenInfo with
 * getTokenByTur, validate that record, then delegate. PaymentSdkException and ValidationException
 * are rethrown as DigitalWalletException carrying the cause's code. syncPaymentTokens reconciles
 * server tokens with local ones and schedules background re-digitization, while cancelTransaction
 * applies default-token restore state kept in WalletPreferences.
 */
package com.sylatix.wallet.sdk.consumer;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.TokenMapper;
import com.sylatix.wallet.payment.VisaPaymentSdk;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.sdk.ExceptionMapper;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.consumer.tokens.TokenServiceFactory;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.digitization.GetPaymentTokensService;
import com.sylatix.wallet.services.application.digitization.ReDigitizationWorker;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.device.DeviceInfoProvider;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.validation2.ValidationException;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.repository.PaymentTokenRepository;
import com.sylatix.wallet.services.repository.SessionHolder;
import com.sylatix.wallet.services.repository.WalletPreferences;
import com.sylatix.wallet.services.repository.WalletRepository;
import com.sylatix.wallet.services.validation.PaymentTokenValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The implementation of {@link PaymentCardTokenManager}, apis managing payment card (tokens) are aggregated and delegated here.
 */
public class DefaultPaymentCardTokenManager implements PaymentCardTokenManager {

    private static final String TAG = "if";
    /**
     * Kept for WorkManager.getInstance when re-digitization work is enqueued; the repositories
     * built in the constructor receive it too.
     */
    private final Context context;
    /**
     * Shared wallet state holder obtained from WalletManager2.getInstance(); every token lookup,
     * update and default-token query in this class goes through it.
     */
    private final WalletManager2 walletManager;
    /**
     * Built once in the constructor; getTokenService(networkType) picks the service that performs
     * each network-specific operation.
     */
    private final TokenServiceFactory paymentNetworkRouter;

    /**
     * Instantiates a new Default payment card token manager.
     *
     * @param context          Application context
     * @param mastercardSdk   the mastercard sdk
     * @param visaSdk the visa sdk
     */
    public DefaultPaymentCardTokenManager(Context context, MastercardPaymentSdk mastercardSdk, VisaPaymentSdk visaSdk) {
        Logger.info(TAG, "Constructor", LogMessageState.STARTED);

        this.context = context;

        // The stores below are set on the instance returned by getInstance(). insertCardEntity
        // reads the wallet through getInstance() again rather than through this field, so both
        // paths rely on that call returning this same configured instance.
        this.walletManager = WalletManager2.getInstance();
        walletManager.setWalletStore(new WalletRepository(context));
        walletManager.setQrProfileStore(new SessionHolder());
        walletManager.setTokenRepository(new PaymentTokenRepository(context));
        // Only the Mastercard SDK is set on the wallet manager; both SDKs are handed to the router
        // builder below.
        walletManager.setPaymentSdk(mastercardSdk);

        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(context);
        DeviceSecurityFacade deviceSecurityManager = new DeviceSecurityFacade(deviceInfoProvider);

        // The wallet manager is configured before it is given to the builder, so the services the
        // router creates receive a manager whose stores are already set.
        final TokenServiceFactory.Builder paymentNetworkRouterBuilder = new TokenServiceFactory.Builder();
        paymentNetworkRouterBuilder.setMastercardSdk(mastercardSdk).setVisaSdk(visaSdk)
                .setContext(context)
                .setWalletService(walletManager)
                .setCoreTokenService(deviceSecurityManager);

        this.paymentNetworkRouter = paymentNetworkRouterBuilder.build();

        Logger.info(TAG, "Constructor", LogMessageState.ENDED);
    }

    /**
     * This method digitizes a payment card based on the payment network type specified
     * in the PaymentCardData.
     *
     * @param paymentCardData The payment card data
     * @return the digitized payment token
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public PaymentTokenInfo digitize(PaymentCardData paymentCardData) throws DigitalWalletException {
        Logger.info(TAG, "digitize()", LogMessageState.STARTED);
        // A null card is rejected with code INVALID_INPUT before routing, because the network type
        // used for routing is read from this object.
        if (paymentCardData == null) {
            Logger.debug(TAG, "digitize()", "Payment Card Data is Null", LogMessageState.IN_PROGRESS);
            throw new DigitalWalletException("INVALID_INPUT", "Digitize payment card failed");
        }

        // The card's own network type selects the service. Unlike the per-token operations below,
        // nothing here catches PaymentSdkException or ValidationException, so whatever the service
        // throws reaches the caller unchanged.
        PaymentTokenInfo tokenInfo = paymentNetworkRouter.getTokenService(paymentCardData.getPaymentNetworkType()).digitize(paymentCardData);
        Logger.info(TAG, "digitize()", LogMessageState.ENDED);
        return tokenInfo;
    }

    /**
     * <p>
     * Initiates a payment transaction for the token through its payment network's token service.
     * </p>
     *
     * @param tokenUniqueReference Unique Payment Token Identifier.
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public void initiateTransaction(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "initiateTransaction()", LogMessageState.STARTED);
        try {
            // Same order as the other per-token calls: the reference is validated first, then
            // looked up, and the loaded record must pass validateActive before its network type is
            // read for routing.
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            PaymentTokenValidator.validateActive(corePaymentTokenInfo);
            paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).initiateTransaction(corePaymentTokenInfo);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "initiateTransaction()", e.getMessage(), e);
            // Both catch branches keep the underlying error code, via getCode() for SDK errors and
            // getErrorCode() for validation errors, and replace the message with a fixed text.
            throw new DigitalWalletException(e.getCode(), "Initiate Payment Transaction Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "initiateTransaction()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Initiate Payment Transaction Failed");
        }

        Logger.info(TAG, "initiateTransaction()", LogMessageState.ENDED);
    }

    /**
     * <p>
     * Cancels the transaction in progress for the default token.
     * </p>
     * <p>
     * Afterwards the default status is either removed from that token or restored to the
     * token stored to be restored, depending on the stored preferences.
     * </p>
     *
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public void cancelTransaction() throws DigitalWalletException {
        Logger.info(TAG, "cancelTransaction()", LogMessageState.STARTED);

        // Read the stored restore state.
        WalletPreferences walletPreferences = new WalletPreferences(AppSessionStore.getInstance().getContext());
        // Both values are read before anything is cancelled. The local copy of the restore id
        // stays usable after the stored value is cleared below.
        String defaultTokenIdToRestore = walletPreferences.getString("DEFAULT_PAYMENT_TOKEN_ID_TO_RESTORE");
        boolean isRemoveDefaultStatus = walletPreferences.getBoolean("IS_REMOVE_TOKEN_DEFAULT_STATUS");

        try {
            // Without a preferred token, nothing is cancelled and both preference entries are left
            // as they were.
            CorePaymentTokenInfo preferredToken = walletManager.getPreferredToken();
            if (preferredToken != null) {
                String tokenUniqueReference = preferredToken.getTokenUniqueReference();
                // The cancel is routed by the preferred token's own network. If it throws, control
                // jumps to the catch, so the restore id is not cleared and no default-status
                // change happens.
                paymentNetworkRouter.getTokenService(preferredToken.getPaymentNetworkType()).cancelTransaction(tokenUniqueReference);
                // The stored restore id is cleared as soon as the cancel succeeds, whichever
                // branch follows.
                walletPreferences.putString("DEFAULT_PAYMENT_TOKEN_ID_TO_RESTORE", null);

                // Check for remove default status from the token
                if (isRemoveDefaultStatus) {

                    Logger.debug(TAG, "cancelTransaction()", "Remove default status of Token", LogMessageState.IN_PROGRESS);
                    // The flag is reset before the token update, so a failing update still leaves
                    // the flag cleared.
                    walletPreferences.putBoolean("IS_REMOVE_TOKEN_DEFAULT_STATUS", false);
                    // Set token default status false
                    preferredToken.setDefault(false);
                    // Update the token in the wallet
                    walletManager.updateToken(preferredToken);

                    // Check for restoring  default status of payment token
                } else if (!TextUtils.isEmpty(defaultTokenIdToRestore)) {
                    Logger.debug(TAG, "cancelTransaction()", "Restore Token status as default: " + defaultTokenIdToRestore, LogMessageState.IN_PROGRESS);
                    // Any DigitalWalletException from this call is not caught by the
                    // PaymentSdkException handler below, so it leaves this method as thrown.
                    setDefaultPaymentToken(defaultTokenIdToRestore);

                }
            }

        } catch (PaymentSdkException e) {
            Logger.error(TAG, "cancelTransaction()", e.getMessage(), e);
            // Unlike the other operations, the SDK error's own code is dropped here in favour of
            // TECHNICAL_ERROR.
            throw new DigitalWalletException("TECHNICAL_ERROR", "Transaction cannot be canceled");
        }

        Logger.info(TAG, "cancelTransaction()", LogMessageState.ENDED);
    }

    /**
     * Get Default Payment Token.
     *
     * @return The default payment token, or null if there is none
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public PaymentTokenInfo getDefaultPaymentToken() throws DigitalWalletException {
        Logger.info(TAG, "getDefaultPaymentToken()", LogMessageState.STARTED);
        // The preferred token from the wallet manager is what this API reports as the default.
        CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getPreferredToken();
        PaymentTokenInfo paymentTokenInfo;
        if (corePaymentTokenInfo == null) {
            Logger.info(TAG, "getDefaultPaymentToken()", "No default payment token found", LogMessageState.IN_PROGRESS);
            Logger.info(TAG, "getDefaultPaymentToken()", LogMessageState.ENDED);
            // The empty case returns null rather than throwing.
            return null;
        } else {
            // TokenMapper converts the internal record to the public PaymentTokenInfo type.
            paymentTokenInfo = TokenMapper.fromCorePaymentTokenInfo(corePaymentTokenInfo);
        }
        Logger.debug(TAG, "getDefaultPaymentToken()", paymentTokenInfo.toString(), LogMessageState.IN_PROGRESS);
        Logger.info(TAG, "getDefaultPaymentToken()", LogMessageState.ENDED);
        return paymentTokenInfo;
    }

    /**
     * Remove Payment Token.
     *
     * @param tokenUniqueReference The token unique reference
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public void removePaymentToken(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "removePaymentToken()", LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            PaymentTokenValidator.validateActive(corePaymentTokenInfo);
            // Routing uses the network type stored on the local record, not anything supplied by
            // the caller.
            paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).removePaymentToken(corePaymentTokenInfo);
            Logger.info(TAG, "removePaymentToken()", LogMessageState.ENDED);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "removePaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Remove Payment Token Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "removePaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Remove Payment Token Failed");
        }
    }

    /**
     * Synchronise Payment Tokens.
     *
     * @return List of PaymentTokenInfo objects {@link PaymentTokenInfo}
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public List<PaymentTokenInfo> syncPaymentTokens() throws DigitalWalletException {
        Logger.info(TAG, "syncPaymentTokens()", LogMessageState.STARTED);
        // executeService returns Object, so the result is cast to the expected list type. The cast
        // is unchecked, so the element type is not verified at this point.
        final List<PaymentTokenInfo> paymentTokenInfoList = (List<PaymentTokenInfo>) executeService(new GetPaymentTokensService(walletManager));
        // A null or empty server list skips reconciliation and is returned as is, without the
        // ENDED log line.
        if (paymentTokenInfoList != null && !paymentTokenInfoList.isEmpty()) {
            CorePaymentTokenInfo corePaymentTokenInfoInDb;
            // A ListIterator rather than a for-each loop is used because the iterator itself is
            // handed to each network's syncPaymentToken, which gives that service a way to change
            // the returned list at the current position.
            ListIterator<PaymentTokenInfo> redigitizedTokenIterator = paymentTokenInfoList.listIterator();
            while (redigitizedTokenIterator.hasNext()) {
                PaymentTokenInfo redigitizedTokenInfo = redigitizedTokenIterator.next();
                // Reset each pass so a failed lookup cannot reuse the previous token's record.
                corePaymentTokenInfoInDb = null;
                try {
                    corePaymentTokenInfoInDb = walletManager.getTokenByTur(redigitizedTokenInfo.getTokenUniqueReference());
                } catch (PaymentSdkException e) {
                    // A lookup failure is only logged. The token is then treated as missing
                    // locally and can fall into the insert branch below.
                    Logger.error(TAG, "syncPaymentTokens()", e.getCode(), e);
                }
                if (corePaymentTokenInfoInDb != null) {
                    // The server copy and the local record are passed together so the network
                    // service can reconcile them.
                    paymentNetworkRouter.getTokenService(corePaymentTokenInfoInDb.getPaymentNetworkType()).syncPaymentToken(corePaymentTokenInfoInDb, redigitizedTokenInfo, redigitizedTokenIterator);

                    // The check runs on the local record after the sync call, so it sees any
                    // change that call made to it. Example: reDigitizationRequired true with
                    // status ACTIVE or SUSPENDED schedules work; the same flag with status
                    // INACTIVE does not.
                    boolean handleReDigitization = corePaymentTokenInfoInDb.reDigitizationRequired()
                            && (corePaymentTokenInfoInDb.getStatus() == CorePaymentTokenInfo.TokenStatus.ACTIVE
                            || corePaymentTokenInfoInDb.getStatus() == CorePaymentTokenInfo.TokenStatus.SUSPENDED);
                    if (handleReDigitization) {
                        handleReDigitization(corePaymentTokenInfoInDb.getTokenUniqueReference());
                    }

                } else {
                    // Only inactive tokens missing from the wallet are inserted
                    if (redigitizedTokenInfo.getTokenStatus().name().equals(CorePaymentTokenInfo.TokenStatus.INACTIVE.name())) {
                        try {
                            insertCardEntity(redigitizedTokenInfo);
                        } catch (PaymentSdkException e) {
                            // A PaymentSdkException while inserting aborts the whole sync. Tokens
                            // later in the list are not reconciled, and the list is not returned.
                            throw new DigitalWalletException(e.getCode(), "Sync Payment Tokens Failed");
                        }
                    }
                }
            }
            Logger.info(TAG, "syncPaymentTokens()", LogMessageState.ENDED);
        }
        return paymentTokenInfoList;
    }

    // Schedules re-digitization of the token once a network connection is available.
    private void handleReDigitization(String tokenUniqueReference) {

        Logger.info(TAG, "handleReDigitization()", LogMessageState.STARTED);
        // The CONNECTED constraint holds the work until the device has a network connection.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data.Builder builder = new Data.Builder();
        // The token unique reference is the only input handed to ReDigitizationWorker, under the
        // key TOKEN_UNIQUE_REFERENCE.
        builder.putString("TOKEN_UNIQUE_REFERENCE", tokenUniqueReference);
        OneTimeWorkRequest repeatReDigitizationWorkRequest = new OneTimeWorkRequest.Builder(ReDigitizationWorker.class)
                .setConstraints(constraints)
                .setInputData(builder.build())
                .build();

        // Each call enqueues a new, unnamed one-time request. A token that a later sync flags
        // again gets another request.
        WorkManager.getInstance(context).enqueue(repeatReDigitizationWorkRequest);
        Logger.info(TAG, "handleReDigitization()", LogMessageState.ENDED);
    }

    /**
     * get payment tokens
     *
     * @return the payment tokens
     */
    @Override
    public List<PaymentTokenInfo> getPaymentTokens() throws DigitalWalletException {
        Logger.info(TAG, "getPaymentTokens()", LogMessageState.STARTED);
        // The caller always gets a list: it stays empty when the wallet holds no tokens, and that
        // case is logged as an error rather than thrown.
        List<PaymentTokenInfo> list = new ArrayList<>();
        List<CorePaymentTokenInfo> corePaymentTokenInfos = walletManager.getAllTokens();
        if (corePaymentTokenInfos != null && !corePaymentTokenInfos.isEmpty()) {
            list = mapToPaymentTokenInfos(corePaymentTokenInfos);
            Logger.info(TAG, "getPaymentTokens()", LogMessageState.ENDED);
        } else {
            Logger.error(TAG, "getPaymentTokens()", "No Payment token found", null);
        }
        return list;
    }

    /**
     * Map to payment token info list.
     *
     * @param tokenList the token list
     * @return the list
     */
    private List<PaymentTokenInfo> mapToPaymentTokenInfos(List<CorePaymentTokenInfo> tokenList) {
        // The capacity of 5 is only a starting size; the list grows past it. Order follows
        // tokenList.
        List<PaymentTokenInfo> paymentTokenInfoList = new ArrayList<>(5);
        for (CorePaymentTokenInfo corePaymentTokenInfo : tokenList) {
            PaymentTokenInfo paymentTokenInfo = TokenMapper.fromCorePaymentTokenInfo(corePaymentTokenInfo) ;
            paymentTokenInfoList.add(paymentTokenInfo);
        }

        return paymentTokenInfoList;
    }

    /**
     * The single place where service-layer CodedException is turned into the SDK's exception type,
     * through ExceptionMapper.getException.
     */
    private Object executeService(BaseApiService request) throws DigitalWalletException {
        try {
            return ServiceEngine.getInstance().execute(request);
        } catch (CodedException e) {
            Logger.error(TAG, "executeService()", e.getMessage(), e);
            throw ExceptionMapper.getException(e);
        }
    }
    /**
     * Copies the server-side token fields onto a new CorePaymentTokenInfo and stores it with
     * updateToken, which is used here to add a token the local store does not yet have.
     */
    private void insertCardEntity(PaymentTokenInfo paymentTokenInfo) throws PaymentSdkException {
        try {
            CorePaymentTokenInfo corePaymentTokenInfo = new CorePaymentTokenInfo();
            corePaymentTokenInfo.setAccountPanSuffix(paymentTokenInfo.getAccountPanSuffix());
            corePaymentTokenInfo.setCardReferenceId(paymentTokenInfo.getCardReferenceId());
            corePaymentTokenInfo.setDefault(paymentTokenInfo.isDefault());
            corePaymentTokenInfo.setTokenPanSuffix(paymentTokenInfo.getTokenPanSuffix());
            corePaymentTokenInfo.setTokenUniqueReference(paymentTokenInfo.getTokenUniqueReference());
            // Status and decision are converted through TokenMapper because the public and core
            // models use different types for them.
            corePaymentTokenInfo.setStatus(TokenMapper.toCorePaymentTokenStatus(paymentTokenInfo.getTokenStatus()));
            corePaymentTokenInfo.setPaymentNetworkType(paymentTokenInfo.getPaymentNetworkType());
            corePaymentTokenInfo.setDecision(TokenMapper.toCorePaymentTokenDecision(paymentTokenInfo.getDecision()));
            // The payment app instance id is not part of the server record; it is taken from the
            // current wallet.
            corePaymentTokenInfo.setPaymentAppInstanceId(WalletManager2.getInstance().getWallet().getPaymentAppInstanceId());

            walletManager.updateToken(corePaymentTokenInfo);
        } catch (WalletException e) {
            // A WalletException is logged and swallowed, so syncPaymentTokens goes on with the
            // next token. Only a PaymentSdkException reaches the caller.
            Logger.error(TAG, "insertCardEntity()", e.getMessage(), e);
        }
    }

    /**
     * Set Default Payment Token.
     *
     * @param tokenUniqueReference The token unique reference
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public void setDefaultPaymentToken(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "setDefaultPaymentToken()", LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            PaymentTokenValidator.validateActive(corePaymentTokenInfo);
            // Every change to the default token goes through the network's service.
            // cancelTransaction also uses this method to restore a saved default.
            paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).setDefaultPaymentToken(corePaymentTokenInfo);
            Logger.info(TAG, "setDefaultPaymentToken()", LogMessageState.ENDED);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "setDefaultPaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Set Default Payment Token Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "setDefaultPaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Set Default Payment Token Failed");
        }

    }

    /**
     * Suspend Payment Token.
     *
     * @param tokenUniqueReference The token unique reference
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public void suspendPaymentToken(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "suspendPaymentToken()", LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            PaymentTokenValidator.validateActive(corePaymentTokenInfo);
            // A token must pass validateActive before it is suspended.
            paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).suspendPaymentToken(corePaymentTokenInfo);
            Logger.info(TAG, "suspendPaymentToken()", LogMessageState.ENDED);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "suspendPaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Suspend Payment Token Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "suspendPaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Suspend Payment Token Failed");
        }
    }

    /**
     * Resume Payment Token.
     *
     * @param tokenUniqueReference The token unique reference
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public void resumePaymentToken(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "resumePaymentToken()", LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            // Uses validateFound where the other per-token operations call validateActive, so the
            // check before resuming differs from the one before suspending.
            PaymentTokenValidator.validateFound(corePaymentTokenInfo);
            paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).resumePaymentToken(corePaymentTokenInfo);
            Logger.info(TAG, "resumePaymentToken()", LogMessageState.ENDED);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "resumePaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Resume Payment Token Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "resumePaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Resume Payment Token Failed");
        }
    }


    /**
     * Replenish payment token through its payment network's token service.
     *
     * @param tokenUniqueReference The token unique reference
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public void replenishPaymentToken(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "replenishPaymentToken()", LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            PaymentTokenValidator.validateActive(corePaymentTokenInfo);
            // Replenishment goes through the same validation order as the other per-token calls
            // before the network service is reached.
            paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).replenishPaymentToken(corePaymentTokenInfo);
            Logger.info(TAG, "replenishPaymentToken()", LogMessageState.ENDED);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "replenishPaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Replenish Payment Token Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "replenishPaymentToken()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Replenish Payment Token Failed");
        }
    }

    /**
     * Get Contactless Card Transaction History.
     *
     * @param tokenUniqueReference The token unique reference
     * @return List of contactless transactions for the payment token {@link ContactlessTransactionInfo}
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public List<ContactlessTransactionInfo> getContactlessCardTransactionHistory(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "getContactlessCardTransactionHistory()", LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            PaymentTokenValidator.validateActive(corePaymentTokenInfo);
            // The history comes from the token's network service; this method only validates,
            // routes and passes the list back unchanged.
            List<ContactlessTransactionInfo> list = paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).getContactlessCardTransactionHistory(corePaymentTokenInfo);
            Logger.info(TAG, "getContactlessCardTransactionHistory()", LogMessageState.ENDED);
            return list;
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "getContactlessCardTransactionHistory()", e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Get contactless transaction history failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "getContactlessCardTransactionHistory()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Get contactless transaction history failed");
        }
    }

    /**
     * Get Remaining Transaction Credentials.
     *
     * @param tokenUniqueReference The token unique reference
     * @return number of remaining transaction credentials for the payment token
     * @throws DigitalWalletException The Digital Wallet Exception
     */
    @Override
    public int getRemainingTransactionCredentials(String tokenUniqueReference) throws DigitalWalletException {
        Logger.info(TAG, "getRemainingTransactionCredentials()", LogMessageState.STARTED);
        try {
            PaymentTokenValidator.validateToken(tokenUniqueReference);
            CorePaymentTokenInfo corePaymentTokenInfo = walletManager.getTokenByTur(tokenUniqueReference);
            PaymentTokenValidator.validateActive(corePaymentTokenInfo);
            // The count comes from the network service and is returned as is; failures surface as
            // DigitalWalletException, not as a special count value.
            int remainingTransactionCredentials = paymentNetworkRouter.getTokenService(corePaymentTokenInfo.getPaymentNetworkType()).getRemainingTransactionCredentials(corePaymentTokenInfo);
            Logger.info(TAG, "getRemainingTransactionCredentials()", LogMessageState.ENDED);
            return remainingTransactionCredentials;
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "getRemainingTransactionCredentials()", e.getMessage(), e);
            throw new DigitalWalletException(e.getCode(), "Get Remaining Transaction Credentials Failed");
        } catch (ValidationException e) {
            Logger.error(TAG, "getRemainingTransactionCredentials()", e.getMessage(), e);
            throw new DigitalWalletException(e.getErrorCode(), "Get Remaining Transaction Credentials Failed");
        }
    }


}
