/*
 * Chooses and builds the TokenService implementation for a payment network. Callers fill a Builder
 * with the context, both network SDKs, the device security facade and the wallet manager, then
 * call build() and then getTokenService for each network. Each call constructs a fresh service
 * that shares the dependencies held by the factory.
 */
package com.sylatix.wallet.sdk.consumer.tokens;

import android.content.Context;

import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.VisaPaymentSdk;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentNetworkType;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class TokenServiceFactory {

    /**
     * Tag passed to every Logger call made by this class.
     */
    private static final String LOG_TAG = "\u0131";

    private Context context;
    private VisaPaymentSdk visaSdk;
    private MastercardPaymentSdk mastercardSdk;
    private DeviceSecurityFacade coreTokenService;
    private WalletManager2 walletService;

    /**
     * Collects dependencies through chained setters. None are checked, so any left unset reach the
     * factory, and from there the services, as null.
     */
    public static class Builder {
        private Context context;
        private VisaPaymentSdk visaSdk;
        private MastercardPaymentSdk mastercardSdk;
        private DeviceSecurityFacade coreTokenService;
        private WalletManager2 walletService;

        public Builder() {}

        public Builder setVisaSdk(VisaPaymentSdk val) {
            visaSdk = val;
            return this;
        }

        public Builder setMastercardSdk(MastercardPaymentSdk val) {
            mastercardSdk = val;
            return this;
        }

        public Builder setContext(Context val) {
            context = val;
            return this;
        }

        public Builder setCoreTokenService(DeviceSecurityFacade val) {
            coreTokenService = val;
            return this;
        }

        public Builder setWalletService(WalletManager2 val) {
            walletService = val;
            return this;
        }

        public TokenServiceFactory build() {
            return new TokenServiceFactory(this);
        }
    }

    /**
     * Copies every Builder field once, so later changes to the Builder do not affect this factory.
     */
    public TokenServiceFactory(Builder builder) {
        Logger.info(LOG_TAG, "Constructor", LogMessageState.STARTED);

        mastercardSdk = builder.mastercardSdk;
        visaSdk = builder.visaSdk;
        context = builder.context;
        coreTokenService = builder.coreTokenService;
        walletService = builder.walletService;

        Logger.info(LOG_TAG, "Constructor", LogMessageState.ENDED);
    }

    /**
     * Maps a network to its service. For example, MASTERCARD yields a PaymentTokenManager over the
     * Mastercard SDK, while any other non-null network yields a PaymentTokenAdapter over the Visa
     * SDK.
     */
    public TokenService getTokenService(PaymentNetworkType paymentNetworkType) throws DigitalWalletException {
        Logger.info(LOG_TAG, "getTokenService()", LogMessageState.STARTED);

        TokenService tokenService;

        // A null network is the only input rejected, with an INVALID_INPUT DigitalWalletException.
        if (paymentNetworkType == null) {
            Logger.debug(LOG_TAG, " getTokenService() ", "paymentNetworkType is NULL ", LogMessageState.FAILED);
            throw new DigitalWalletException("INVALID_INPUT", "Invalid Payment Network");

        } else if(paymentNetworkType.name().equals(PaymentNetworkType.MASTERCARD.name())){
            Logger.debug(LOG_TAG, " getTokenService() ", " Mastercard Service ", LogMessageState.IN_PROGRESS);
            // The same walletService and coreTokenService instances are passed to every service
            // this factory creates.
            tokenService = new PaymentTokenManager(mastercardSdk, walletService, coreTokenService);
        } else {
            //By default VISA is returned
            Logger.debug(LOG_TAG, " getTokenService() ", " Visa Service ", LogMessageState.IN_PROGRESS);
            tokenService = new PaymentTokenAdapter(visaSdk, walletService, coreTokenService);
        }

        Logger.info(LOG_TAG, "getTokenService()", LogMessageState.ENDED);
        return  tokenService;
    }
}
