package com.sylatix.wallet.core.util.crypto;

import com.sylatix.wallet.core.ErrorCodeException;

/**
 * A failure of a cryptographic operation (digest, cipher).
 */
public class CryptoException extends ErrorCodeException {

    public CryptoException(String code, String message) {
        super(code, message);
    }
}
