/*
 * Converts a Wallet to a WalletEntity and back, with null giving null; entity columns hold
 * differently named wallet fields, such as salt in description and encrypted hashed pin in
 * ownerId, and both directions must keep the same pairing.
 */
package com.sylatix.wallet.services.repository.room.mapper;

import com.sylatix.wallet.core.domain.wallet.Wallet;
import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.services.repository.room.entity.WalletEntity;

public class WalletMapper {

  public static Wallet toDomain(WalletEntity walletEntity) {
    Wallet wallet = null;
    if (walletEntity != null) {
      wallet = new Wallet(walletEntity.getWalletId(), walletEntity.getName(), walletEntity.getUniqueReference());
      wallet.setSalt(walletEntity.getDescription());
      // WalletState.valueOf throws if the stored state is null or is not a constant name.
      wallet.setWalletState(WalletState.valueOf(walletEntity.getState()));
      wallet.setEncryptedHashedPin(walletEntity.getOwnerId());
      wallet.setId(walletEntity.getVersion());
    }
    return wallet;
  }

  public static WalletEntity toEntity(Wallet wallet) {
    WalletEntity walletEntity = null;
    if (wallet != null) {
      walletEntity = new WalletEntity();
      walletEntity.setVersion(wallet.getId());
      walletEntity.setWalletId(wallet.getWalletId());
      walletEntity.setUniqueReference(wallet.getPaymentAppInstanceId());
      walletEntity.setName(wallet.getDeviceReferenceId());
      walletEntity.setDescription(wallet.getSalt());
      // A wallet without a state throws here.
      walletEntity.setState(wallet.getWalletState().name());
      walletEntity.setOwnerId(wallet.getEncryptedHashedPin());
    }
    return walletEntity;
  }
}
