/*
 * Saves, reads back and resets the stored wallet; only reading declares WalletException.
 */
package com.sylatix.wallet.core.domain.wallet;

public interface WalletStore {
    void save(Wallet wallet);
    Wallet getWallet() throws WalletException;
    void reset();
}
