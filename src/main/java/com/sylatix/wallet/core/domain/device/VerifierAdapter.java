/*
 * Wraps a Verifier so that callers get DigitalWalletException instead of CodedException; the
 * result of the check passes through unchanged.
 */
package com.sylatix.wallet.core.domain.device;

import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.error.CodedException;

/**
 * Adapter for the {@link Verifier} interface.
 */
public class VerifierAdapter {

    private Verifier verifier;

    public VerifierAdapter(Verifier verifier) {
        this.verifier = verifier;
    }

    /**
     * @param subject The subject to verify
     * @return boolean indicating whether the verification was successful
     * @throws DigitalWalletException carrying the code and message of a {@link CodedException CodedException}
     */
    public boolean verify(String subject) throws DigitalWalletException{
        // Only CodedException is translated, and only its code and message carry over; any other
        // unchecked exception from the verifier propagates as it is.
        try {
            return verifier.verify(subject);
        } catch (CodedException e) {
            throw new DigitalWalletException(e.getCode(), e.getMessage());
        }
    }
}
