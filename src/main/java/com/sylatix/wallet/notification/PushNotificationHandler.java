/*
 * Entry point for incoming push notification data maps. It checks that the notification names this
 * app instance, then routes it by its action_by value, either to an encoded-content handler or to
 * a PushNotificationDispatcher. The listener and token manager set here are forwarded to the
 * dispatcher, so they must be set before a platform notification arrives. Failures surface as
 * DigitalWalletException with a reason code.
 */
package com.sylatix.wallet.notification;

import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.sdk.consumer.EncodedContentHandler;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.Map;
import java.util.Objects;

/**
 * The PushNotificationHandler supports processing of push notification. It
 * takes necessary actions based on the contents of push notification request. 1.
 * Parse the push notification request 2. Evaluate the target system (MDES or
 * DCP)
 *
 */
public class PushNotificationHandler implements NotificationConsumer {
    private static final String LOG_TAG = "com.sylatix.wallet.c.\u01c3";

    /**
     * Receives the notifications whose action_by is MDES.
     */
    private final NotificationConsumer<Map<String, String>> mdesHandler = new EncodedContentHandler();

    private final PushNotificationDispatcher dispatcher;
    private WalletManager2 wallet;

    public PushNotificationHandler(MastercardPaymentSdk mastercardPaymentSdk) {
        this.dispatcher = new PushNotificationDispatcher(mastercardPaymentSdk);
        // Wallet manager singleton, read on each notification to get the current device reference
        // id.
        this.wallet = WalletManager2.getInstance();
    }

    public void setListener(PushNotificationDispatcher.TransactionListener listener) {
        dispatcher.setListener(listener);
    }

    public void setTokenManager(PaymentCardTokenManager tokenManager) {
        dispatcher.setTokenManager(tokenManager);
    }

    public void processPushNotification(final Map<String, String> notificationData) throws DigitalWalletException {
        try {
            Wallet wallet = this.wallet.getWallet();

            // A notification is accepted only when its applicationInstanceId matches the wallet's
            // device reference id ignoring case, so abc matches ABC; a null map, a missing key or
            // a mismatch all lead to the not-intended error below.
            if (notificationData != null && notificationData.containsKey("applicationInstanceId")
                    && Objects.requireNonNull(notificationData.get("applicationInstanceId")).equalsIgnoreCase(wallet.getDeviceReferenceId())) {
                // A missing action_by leads to the invalid-payload error; other action_by values
                // pass with no action.
                if (notificationData.get("action_by") == null) {
                    Logger.error(LOG_TAG, "processPushNotification", "INVALID_PAYLOAD_DATA", null);
                    throw new DigitalWalletException("INVALID_PAYLOAD_DATA", "Failed to process push notification");
                }
                switch (Objects.requireNonNull(notificationData.get("action_by"))) {
                    case "MDES":
                        mdesHandler.accept(notificationData);
                        break;
                    case "DIGITAL_CENTRAL_PLATFORM":
                        dispatcher.processNotification(notificationData);
                        break;
                }
            } else {
                Logger.error(LOG_TAG, "processPushNotification", "NOTIFICATION_NOT_INTENDED_FOR_APP", null);
                throw new DigitalWalletException("NOTIFICATION_NOT_INTENDED_FOR_APP", "Failed to process push notification");
            }
        } catch (WalletException e) {
            Logger.error(LOG_TAG, "processPushNotification", "INVALID_PAYLOAD_DATA", e);
            throw new DigitalWalletException("INVALID_PAYLOAD_DATA", "Failed to process push notification");
        }
    }

    @Override
    public void accept(Object o) throws DigitalWalletException {
        processPushNotification((Map<String, String>) o);
    }
}
