/*
 * Tells ServiceEngine how long to wait in milliseconds, how many retries follow the first call,
 * and whether an exception is worth retrying.
 */
package com.sylatix.wallet.components.service;

import com.sylatix.wallet.services.error.CodedException;

public interface RetryPolicy {

    int getDelay();

    boolean shouldRetry(CodedException e);

    int getMaxAttempts();

}
