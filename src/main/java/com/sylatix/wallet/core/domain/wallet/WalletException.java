/*
 * A wallet-layer error with a code and a message; WalletManager2 throws it when no WalletStore has
 * been set.
 */
package com.sylatix.wallet.core.domain.wallet;

import com.sylatix.wallet.core.ErrorCodeException;

public class WalletException extends ErrorCodeException {
    public WalletException(String code, String message) {
        super(code, message);
    }
}
