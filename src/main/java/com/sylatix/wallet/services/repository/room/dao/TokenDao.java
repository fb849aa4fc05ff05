/*
 * Defines synchronous storage operations on payment token entities, which TokenDaoImpl runs
 * against the token table; its single-row lookups return null when nothing matches.
 */
package com.sylatix.wallet.services.repository.room.dao;

import com.sylatix.wallet.services.repository.room.entity.PaymentTokenEntity;

import java.util.List;

public interface TokenDao {
    void insert(PaymentTokenEntity payToken);

    void update(PaymentTokenEntity payToken);

    void delete(PaymentTokenEntity payToken);

    void deleteByUniqueReference(String token_unique_reference);

    void deleteAll();

    PaymentTokenEntity getByUniqueReference(String token_unique_reference);

    List<PaymentTokenEntity> getAll();

    List<PaymentTokenEntity> getActiveTokens();

    PaymentTokenEntity getPreferred();
}
