/*
 * Uses the same delay of 500 and limit of 3 attempts as HttpErrorRetryPolicy but matches the code
 * ignoring case. BaseApiService returns this policy by default, and its handleNetworkError raises
 * that code.
 */
package com.sylatix.wallet.services.application;

import com.sylatix.wallet.components.service.RetryPolicy;
import com.sylatix.wallet.services.error.CodedException;

/**
 * Retries on RSK_EXPIRED errors.
 *
 */
public class RskExpiredRetryPolicy implements RetryPolicy {

    @Override
    public boolean shouldRetry(CodedException exception) {
       if (exception.getCode().equalsIgnoreCase("RSK_EXPIRED")) {
           return true;
       }
       return false;
    }

    @Override
    public int getDelay() {
        return 500;
    }

    @Override
    public int getMaxAttempts() {
        return 3;
    }
}
