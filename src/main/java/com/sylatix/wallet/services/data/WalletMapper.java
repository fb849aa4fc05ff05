/*
 * Copies a Wallet's state and id into a new WalletInfo. A null Wallet yields null, so callers must
 * check the result before using it.
 */
package com.sylatix.wallet.services.data;

import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.services.info.WalletInfo;

public class WalletMapper {

	private WalletMapper() {
	}

	public static WalletInfo bind(Wallet wallet) {
		WalletInfo walletInfo = null;
		if (wallet != null) {
			walletInfo = new WalletInfo();
			walletInfo.setWalletState(wallet.getWalletState());
			walletInfo.setWalletId(wallet.getWalletId());
		}
		return walletInfo;
	}
}
