/*
 * The three wallet states; a Wallet starts INACTIVE and moves through activate or block.
 */
package com.sylatix.wallet.core.domain.wallet;

public enum WalletState {
    INACTIVE, ACTIVE, BLOCKED
}
