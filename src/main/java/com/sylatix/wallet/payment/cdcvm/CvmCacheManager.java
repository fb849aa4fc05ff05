/*
 * Declares a cache of cardholder verification state: the last authentication date plus separate
 * low value and high value transaction counters. getAuthenticationDate returns the cached date, or
 * fetches the wallet's last date and caches it. isNewAuthenticationDate compares a date with the
 * stored one, so callers can check it before updateAuthenticationDate replaces it. Each counter is
 * read, incremented and reset on its own.
 */
package com.sylatix.wallet.payment.cdcvm;

import java.util.Date;

public interface CvmCacheManager {

    /**
     * Get Authentication Date:
     * - if there is current cached authentication date get that otherwise,
     * - get the user's last authentication date from the wallet and cache it
     */
    Date getAuthenticationDate();

    /**
     * Update cardholder authentication date
     *
     * @param date Date to be set
     */
    void updateAuthenticationDate(Date date);

    /**
     * Check if the given authentication date differs from the stored authentication date (if any)
     *
     * @param authenticationDate Date to check
     */
    boolean isNewAuthenticationDate(Date authenticationDate);

    /**
     * Reset the low value transaction counter
     */
    void resetLvtCounter();

    /**
     * Reset the high value transaction counter
     */
    void resetHvtCounter();

    /**
     * Get the low value transaction counter
     */
    int getLvtCounter();

    /**
     * Get the high value transaction counter
     */
    int getHvtCounter();

    /**
     * Increment low value transaction counter
     */
    void incrementLvtCounter();

    /**
     * Increment high value transaction counter
     */
    void incrementHvtCounter();
}
