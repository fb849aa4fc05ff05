/*
 * Defines synchronous add, read and remove operations for WalletEntity card records.
 */
package com.sylatix.wallet.services.repository.room.dao;

import com.sylatix.wallet.services.repository.room.entity.WalletEntity;

import java.util.List;

public interface CardDao {
    void deleteAll();

    void insert(WalletEntity card);

    void update(WalletEntity card);

    List<WalletEntity> getAll();

    void delete(WalletEntity card);
}
