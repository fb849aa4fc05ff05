/*
 * Receives the payment SDK's token lifecycle callbacks and relays them to local storage and the
 * wallet's listeners. Provisioning results go to provisionCallback: null on success, the error
 * code on failure. Delete, replenish and provision-failure events consult the repository, built
 * from the Android context, by token unique reference. Repository failures are logged and never
 * rethrown, so each callback always returns normally, as long as the callbacks themselves do not
 * throw.
 */
package com.sylatix.wallet.services.application.digitization;

import android.content.Context;
import android.text.TextUtils;

import com.sylatix.wallet.notification.StringConsumer;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.core.repositories.TokenRepository;
import com.sylatix.wallet.payment.OnPaymentTokenUpdatedListener;
import com.sylatix.wallet.payment.PaymentTokenOperationListener;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.repository.PaymentTokenRepository;

import java.util.ArrayList;
import java.util.List;

import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.ENDED;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.IN_PROGRESS;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.STARTED;

public class PaymentTokenOperationHandler implements PaymentTokenOperationListener {
    private static final String TAG = "\u029f";
    private TokenRepository tokenRepository;
    /**
     * May be null; replenish and provision-failure events then skip notification, and replenish
     * events also skip the storage update.
     */
    private OnPaymentTokenUpdatedListener listener;
    /**
     * Gets exactly one value per provisioning outcome, and null means success, so a consumer tells
     * success from failure by checking for null.
     */
    private StringConsumer provisionCallback;

    public PaymentTokenOperationHandler(Context context, OnPaymentTokenUpdatedListener listener, StringConsumer provisionCallback) {
        this.tokenRepository = new PaymentTokenRepository(context);
        this.listener = listener;
        this.provisionCallback = provisionCallback;
    }

    @Override
    public void onProvisionSuccess(String tur) {
        Logger.info(TAG, "onProvisionSuccess()", STARTED);

        // Called before the log lines, and the token reference itself is not passed on, only the
        // null success marker.
        provisionCallback.accept(null);

        Logger.debug(TAG, "onProvisionSuccess()", "TUR :: " + tur, IN_PROGRESS);
        Logger.info(TAG, "onProvisionSuccess()", ENDED);
    }

    @Override
    public void onDeleteSuccess(String tur) {
        Logger.info(TAG, "onDeleteSuccess()", STARTED);

        try {
            // A failed delete is logged by its error code and the local record may remain.
            tokenRepository.deleteTokenByTur(tur);
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "onDeleteSuccess()", e.getCode(), e);
        }

        Logger.info(TAG, "onDeleteSuccess()", ENDED);
    }

    @Override
    public void onReplenishSuccess(final String tur) {
        Logger.info(TAG, "onReplenishSuccess()", STARTED);

        try {
            // Rewrites the stored token only when it exists and a listener is set, then reports it
            // as replenished. A token not stored locally produces no notification.
            CorePaymentTokenInfo paymentTokenInfo = tokenRepository.getTokenDetailsByTur(tur);
            if (paymentTokenInfo != null && listener != null) {
                tokenRepository.updateTokenDetails(paymentTokenInfo);
                listener.onPaymentTokenReplenished(paymentTokenInfo);
            }
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "onReplenishSuccess()", e.getCode(), e);
        }

        Logger.info(TAG, "onReplenishSuccess()", ENDED);
    }

    @Override
    public void onReplenishFailed(String tur, String errorCode, String errorMessage) {
        Logger.info(TAG, "onReplenishFailed()", STARTED);

        try {
            // Follows the same lookup and rewrite as a successful replenish, but reports the
            // failure with the server's error code and message.
            CorePaymentTokenInfo paymentTokenInfo = tokenRepository.getTokenDetailsByTur(tur);
            if (paymentTokenInfo != null && listener != null) {
                tokenRepository.updateTokenDetails(paymentTokenInfo);
                listener.onPaymentTokenReplenishedFailed(paymentTokenInfo, errorCode, errorMessage);
            }
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "onReplenishFailed()", e.getCode(), e);
        }

        Logger.info(TAG, "onReplenishFailed()", ENDED);
    }

    @Override
    public void onProvisionFailed(final String tur, final String errorCode) {
        Logger.info(TAG, "onProvisionFailed()", STARTED);

        // Holds at most one token, since only the single reference given is looked up.
        final List<CorePaymentTokenInfo> paymentTokens = new ArrayList<>();

        try {
            // Skips the lookup for a null or empty reference, so the listener is not called and
            // only the error code reaches the callback.
            if (!TextUtils.isEmpty(tur)) {
                CorePaymentTokenInfo paymentTokenInfo = tokenRepository.getTokenDetailsByTur(tur);
                if (paymentTokenInfo != null) {
                    paymentTokens.add(paymentTokenInfo);
                    Logger.debug(TAG, "onProvisionFailed()", "Digitization response has been already received " +
                            "and TUR is found in DW-SDK DB for failed provision.", IN_PROGRESS);
                } else {
                    Logger.debug(TAG, "onProvisionFailed()", "onProvisionFailed-> Digitization response has not been received " +
                            "and TUR is not found in DW-SDK DB for failed provision. " +
                            "Insert the TUR in Provision Failed table.", IN_PROGRESS);
                }
            }

            // The listener is told only when the token was found locally.
            if (listener != null && !paymentTokens.isEmpty()) {
                listener.onPaymentTokenProvisionFailed(paymentTokens);
            }
        } catch (PaymentSdkException e) {
            Logger.error(TAG, "onProvisionFailed()", e.getCode(), e);
        }

        // Sits outside the try block, so the error code reaches the callback even when the
        // repository lookup throws.
        provisionCallback.accept(errorCode);

        Logger.info(TAG, "onProvisionFailed()", ENDED);
    }
}
