/*
 * An identity-layer error that passes its code and message unchanged to ErrorCodeException.
 */
package com.sylatix.wallet.core.domain.identity;

import com.sylatix.wallet.core.ErrorCodeException;

public class IdentityException extends ErrorCodeException {

    public IdentityException(String code, String message) {
        super(code, message);
    }
}
