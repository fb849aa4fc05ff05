package com.sylatix.wallet.payment.cdcvm;

import java.util.Date;

/**
 * Allows the application using the Payment SDK to implement the logic to check if the cardholder is authenticated
 * and to retrieve the cardholder last authenticated date
 */
public interface WalletCdCvmListener {

    /**
     * @return the date when the cardholder was last authenticated.
     */
    Date getLastAuthenticationDate();

    /**
     * Check if the cardholder is authenticated.
     *
     * @return true if the wallet user is authenticated otherwise false
     */
    boolean isAuthenticated();

}
