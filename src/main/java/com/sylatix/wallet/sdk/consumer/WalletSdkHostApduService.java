/*
 * Answers NFC command APDUs from a terminal by forwarding them to the payment SDK held by
 * ConsumerWallet. It does so only when the wallet's preferred token exists, is active and belongs
 * to the MASTERCARD network. onCreate fetches the SDK and the shared event handler once, so the
 * wallet must be initialized with an MDES configuration before the service starts. Each APDU
 * re-reads the preferred token, and onDeactivated lets the SDK close the session before clearing
 * the token and the summed timing. Failures are reported to the event handler and answered with
 * null.
 */
package com.sylatix.wallet.sdk.consumer;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.data.PaymentNetworkType;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

/**
 * The Wallet SDK ready HostApduService.
 */
public class WalletSdkHostApduService extends HostApduService {

    private static final String logTag = WalletSdkHostApduService.class.getCanonicalName();

    /**
     * Name of the step being logged; helper methods overwrite it, so log lines written after a
     * helper call carry the helper's name.
     */
    private String currentMethodName = "";

    private MastercardPaymentSdk paymentSdk;
    private WalletCallbackHandler eventListener;
  /**
   * Sum of SDK processing time over the APDUs of one session; onDeactivated logs it and resets it.
   */
  private long totalProcessingTime = 0;
    /**
     * Preferred token read by the latest processCommandApdu; shouldProceedWithMastercardSdk relies
     * on it, including during onDeactivated.
     */
    private CorePaymentTokenInfo currentTokenInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        currentMethodName = "onCreate()";
        Logger.info(logTag, currentMethodName , LogMessageState.SUCCESS);
        totalProcessingTime = 0; // initialize
        // Both lookups log and return null instead of throwing when ConsumerWallet is not ready.
        paymentSdk = loadPaymentSdk();
        eventListener = loadEventListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentMethodName = "onDestroy()";
        totalProcessingTime = 0; // initialize
        Logger.info(logTag, currentMethodName, LogMessageState.SUCCESS);
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        currentMethodName = "processCommandApdu()";
        Logger.info(logTag, currentMethodName , LogMessageState.STARTED);
        // Read on every APDU, so a change of preferred card takes effect within the same session.
        currentTokenInfo = WalletManager2.getInstance().getPreferredToken();
        try {
            /*
             * Validate the default card to be active for NFC payments
             */
            if (currentTokenInfo == null) {
                throw new PaymentSdkException("NO_DEFAULT_CARD_FOR_PAYMENT", "No Default card found for payment");
            }
            // Checks run in order: active status first, then the network match; a null paymentSdk
            // makes the network check return false without an exception.
            if (isPaymentTokenActive(currentTokenInfo)) {
                if (shouldProceedWithMastercardSdk()) {
                    long start = System.currentTimeMillis();
                    byte[] result = paymentSdk.processApdu(commandApdu);
                    // Only the SDK call is timed and added to the total; the debug line measures
                    // again and so may report a slightly later elapsed time.
                    long processTime = System.currentTimeMillis() - start;
                  Logger.debug(logTag, currentMethodName, "processCommandApdu took " + (System.currentTimeMillis() - start) + " ms processing time.", LogMessageState.IN_PROGRESS);
                  totalProcessingTime += processTime;
                    Logger.info(logTag, currentMethodName, LogMessageState.ENDED);

                    return result;
                } else {
                    Logger.info(logTag, currentMethodName, "No PaymentSdk can process this APDU commands bytes", LogMessageState.FAILED);
                    // A network mismatch or an inactive token is reported to the event handler and
                    // falls through to the null return.
                    if (eventListener != null) eventListener.onTransactionError(new PaymentSdkException("INVALID_PAYMENT_NETWORK_TYPE", "Contactless Payment failed, Invalid payment network"));
                }
            } else {
                Logger.info(logTag, currentMethodName, "No active default card found in DW-SDK for payments.", LogMessageState.FAILED);
                if (eventListener != null) eventListener.onTransactionError(new PaymentSdkException("PAYMENT_TOKEN_IS_NOT_ACTIVE", "Payment Token is not Active"));
            }
        } catch (PaymentSdkException e) {
            Logger.error(logTag, currentMethodName, e.getMessage(), e);
            if (eventListener != null) eventListener.onTransactionError(e);
        }
        // Every failure path ends here, returning null instead of a response APDU.
        return null;
    }

    @Override
    public void onDeactivated(int reason) {
        currentMethodName = "onDeactivated()";
        Logger.info(logTag, currentMethodName, LogMessageState.STARTED);
        Logger.info(logTag, currentMethodName + "Total transaction processing time = " + totalProcessingTime + " ms.", LogMessageState.IN_PROGRESS);
        Logger.info(logTag, currentMethodName + "reason - " + reason, LogMessageState.IN_PROGRESS);
        try {
            // If no APDU ran in this session, currentTokenInfo is null and, with an SDK loaded,
            // this check throws. That error then reaches the event handler, and
            // processOnDeactivated is not called.
            if (shouldProceedWithMastercardSdk()) {
                paymentSdk.processOnDeactivated();
            } else {
                Logger.info(logTag, currentMethodName + "No PaymentSdk can process this callback ", LogMessageState.FAILED);
            }
        } catch (PaymentSdkException e) {
            eventListener.onTransactionError(e);
        }

        // Reset so the next session starts with no total and no cached token.
        totalProcessingTime = 0; // initialize
        currentTokenInfo = null;

        Logger.info(logTag, currentMethodName, LogMessageState.ENDED);
    }

    private MastercardPaymentSdk loadPaymentSdk() {
        currentMethodName = "getMastercardPaymentSdk()";
        Logger.info(logTag, currentMethodName, LogMessageState.STARTED);
        try {
            // Throws IllegalStateException when the wallet or SDK is not set up; the catch below
            // logs it and null is returned.
            return ConsumerWallet.getMastercardSdk();
        } catch (Exception e) {
            Logger.error(logTag, currentMethodName, e.getMessage(), e);
        }
        Logger.info(logTag, currentMethodName, LogMessageState.ENDED);
        return null;
    }

    private WalletCallbackHandler loadEventListener() {
        currentMethodName = "getSdkEventListenerImpl()";
        Logger.info(logTag, currentMethodName, LogMessageState.STARTED);
        try {
            return ConsumerWallet.getSdkEventListener();
        } catch (Exception e) {
            Logger.error(logTag, currentMethodName, e.getMessage(), e);
        }
        Logger.info(logTag, currentMethodName, LogMessageState.ENDED);
        return null;
    }

    /**
     * Returns false when no SDK was loaded and throws when no token was read. Otherwise it returns
     * true only for a MASTERCARD token, e.g. a VISA token yields false.
     */
    private boolean shouldProceedWithMastercardSdk() throws PaymentSdkException {
        currentMethodName = "shouldProceedWithMasterCardSdk()";
        Logger.info(logTag, currentMethodName, LogMessageState.STARTED);
        if (paymentSdk == null) {
            return false;
        }
        if (currentTokenInfo == null) {
            throw new PaymentSdkException("NO_DEFAULT_CARD_FOR_PAYMENT", "No Default card found for payment");
        }
        boolean isSupported = currentTokenInfo.getPaymentNetworkType() == PaymentNetworkType.MASTERCARD;
        Logger.info(logTag, currentMethodName + "shouldProceedWithMasterCardSdk: " + isSupported, LogMessageState.IN_PROGRESS);
        Logger.info(logTag, currentMethodName, LogMessageState.ENDED);
        return isSupported;
    }

    private boolean isPaymentTokenActive(CorePaymentTokenInfo tokenInfo) {
        currentMethodName = "isPaymentTokenActive()";
        Logger.info(logTag, currentMethodName , LogMessageState.STARTED);
        // Only the ACTIVE status counts; any other status is treated as inactive.
        boolean isTokenActive = tokenInfo.getStatus() == CorePaymentTokenInfo.TokenStatus.ACTIVE;
        Logger.info(logTag, currentMethodName + "isPaymentTokenActive: " + isTokenActive, LogMessageState.IN_PROGRESS);
        Logger.info(logTag, currentMethodName, LogMessageState.ENDED);
        return isTokenActive;
    }

}
