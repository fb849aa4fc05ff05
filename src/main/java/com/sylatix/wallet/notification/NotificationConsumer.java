/*
 * Generic single-method receiver of notification data that may fail with DigitalWalletException.
 */
package com.sylatix.wallet.notification;

import com.sylatix.wallet.sdk.exception.DigitalWalletException;

@FunctionalInterface
public interface NotificationConsumer<D> {

    public void accept(D data) throws DigitalWalletException;

}
