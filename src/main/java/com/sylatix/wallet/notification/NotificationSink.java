/*
 * Generic receiver of notification data; the dispatcher implements it to accept notification maps.
 */
package com.sylatix.wallet.notification;

import com.sylatix.wallet.sdk.exception.DigitalWalletException;

@FunctionalInterface
public interface NotificationSink<D> {

    public void accept(D data) throws DigitalWalletException;

}
