package com.sylatix.wallet.core.domain.device;

import com.sylatix.wallet.services.error.CodedException;

/**
 * Abstraction over a verification function.
 */
public interface Verifier {

    /**
     * @param subject The subject to verify
     * @return boolean indicating whether the verification was successful
     */
    boolean verify(String subject) throws CodedException;
}
