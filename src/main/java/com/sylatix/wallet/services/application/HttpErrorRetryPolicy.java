/*
 * Retry policy that accepts only exceptions whose code is HTTP_ERROR or
 * COMMUNICATION_SERVICE_ERROR, ignoring case, with a delay of 500 and at most 3 attempts.
 * BaseApiService uses a different policy unless a subclass overrides getRetryPolicy.
 */
package com.sylatix.wallet.services.application;

import com.sylatix.wallet.components.service.RetryPolicy;
import com.sylatix.wallet.services.error.CodedException;

public class HttpErrorRetryPolicy implements RetryPolicy {

    /**
     * Retries on HTTP and communication service errors only.
     */
    @Override
    public boolean shouldRetry(CodedException exception) {
        if (exception.getCode().equalsIgnoreCase("HTTP_ERROR") ||
                exception.getCode().equalsIgnoreCase("COMMUNICATION_SERVICE_ERROR")) {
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
