package com.sylatix.wallet.notification;

import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

/**
 * Joins provisioning to the payment SDK: decoded MDES push content goes to the SDK, and the SDK's
 * provisioning outcome comes back through accept (null on success, else the error code).
 */
public class ProvisionCallbackAdapter implements StringConsumer {
    private static final String LOG_TAG = "ProvisionCallbackAdapter";

    private final MastercardPaymentSdk mastercardPaymentSdk;

    public ProvisionCallbackAdapter(MastercardPaymentSdk mastercardPaymentSdk) {
        this.mastercardPaymentSdk = mastercardPaymentSdk;
    }

    public void processContent(String content) {
        mastercardPaymentSdk.processNotificationData(content);
    }

    @Override
    public void accept(String errorCode) {
        if (errorCode == null) {
            Logger.info(LOG_TAG, "accept()", "Provisioning succeeded", LogMessageState.ENDED);
        } else {
            Logger.error(LOG_TAG, "accept()", "Provisioning failed: " + errorCode, null);
        }
    }
}
