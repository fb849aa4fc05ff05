/*
 * Adapts the Room token DAO to TokenRepository, mapping between PaymentTokenEntity rows and
 * CorePaymentTokenInfo objects keyed by the token unique reference (tur). Unlike the other
 * repositories, every call runs synchronously on the caller's thread. Lookups by reference first
 * reject a null or empty tur with INVALID_PAYMENT_TOKEN, then a missing row with
 * PAYMENT_TOKEN_NOT_FOUND. Updates read the row, change it and write it back.
 */
package com.sylatix.wallet.services.repository;

import android.content.Context;
import android.text.TextUtils;

import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.core.repositories.TokenRepository;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.repository.room.WalletDatabase;
import com.sylatix.wallet.services.repository.room.dao.TokenDao;
import com.sylatix.wallet.services.repository.room.entity.PaymentTokenEntity;
import com.sylatix.wallet.services.repository.room.mapper.PaymentTokenMapper;

import java.util.ArrayList;
import java.util.List;

public class PaymentTokenRepository implements TokenRepository {
    private final TokenDao tokenDao;

    public PaymentTokenRepository(Context context) {
        this.tokenDao = WalletDatabase.getInstance(context).getTokenDao();
    }

    @Override
    public void insertTokenDetails(CorePaymentTokenInfo entity) throws PaymentSdkException {
        try {
            PaymentTokenEntity paymentTokenEntity = PaymentTokenMapper.toEntity(entity);
            tokenDao.insert(paymentTokenEntity);
        } catch (Exception e) {
            // Any failure from mapping or insert becomes TECHNICAL_ERROR; the original exception
            // is not attached.
            throw new PaymentSdkException("TECHNICAL_ERROR", "Save token failed");
        }
    }

    @Override
    public CorePaymentTokenInfo getTokenDetailsByTur(String tur) throws PaymentSdkException {
        requireTur(tur);
        PaymentTokenEntity tokenEntity = tokenDao.getByUniqueReference(tur);
        requireTokenEntity(tokenEntity);
        return PaymentTokenMapper.toDomain(tokenEntity);
    }

    @Override
    public List<CorePaymentTokenInfo> getActiveTokens() throws PaymentSdkException {
        List<PaymentTokenEntity> tokenActiveEntityList = tokenDao.getActiveTokens();
        // A null or empty result throws PAYMENT_TOKEN_NOT_FOUND, so this never returns an empty
        // list, unlike getAllTokens.
        if (tokenActiveEntityList == null || tokenActiveEntityList.isEmpty()) {
            throw new PaymentSdkException("PAYMENT_TOKEN_NOT_FOUND", "TUR is null or empty.");
        }
        List<CorePaymentTokenInfo> tokensList = new ArrayList<>();
        for (PaymentTokenEntity tokenEntity : tokenActiveEntityList) {
            tokensList.add(PaymentTokenMapper.toDomain(tokenEntity));
        }
        return tokensList;
    }

    @Override
    public void updateTokenDetails(CorePaymentTokenInfo tokenUpdateEntity) throws PaymentSdkException {
        // No tur check here: the reference comes from the update object, and an unknown reference
        // ends in PAYMENT_TOKEN_NOT_FOUND via requireTokenEntity.
        PaymentTokenEntity existingEntity = tokenDao.getByUniqueReference(tokenUpdateEntity.getTokenUniqueReference());
        requireTokenEntity(existingEntity);
        // Starting from the row read above means the later update writes over the stored row
        // instead of inserting a new one.
        existingEntity = PaymentTokenMapper.updateEntity(existingEntity, tokenUpdateEntity);
        tokenDao.update(existingEntity);
    }

    @Override
    public void deleteAllTokens() {
        tokenDao.deleteAll();
    }

    @Override
    public void updateTokenStatus(String tur, CorePaymentTokenInfo.TokenStatus status) throws PaymentSdkException {
        requireTur(tur);
        PaymentTokenEntity tokenEntity = tokenDao.getByUniqueReference(tur);
        requireTokenEntity(tokenEntity);
        // Only the status is changed; the rest of the stored row is written back as read.
        tokenEntity.setStatus(status);
        tokenDao.update(tokenEntity);
    }

    @Override
    public List<CorePaymentTokenInfo> getAllTokens() {
        List<PaymentTokenEntity> tokenEntityList = tokenDao.getAll();
        // Stays null when there are no tokens, so callers must check for null rather than an empty
        // list.
        List<CorePaymentTokenInfo> tokensList = null;
        if (tokenEntityList != null && !tokenEntityList.isEmpty()) {
            // Capacity 5 is only a sizing hint; the list grows as needed.
            tokensList = new ArrayList<>(5);
            for (PaymentTokenEntity tokenEntity : tokenEntityList) {
                tokensList.add(PaymentTokenMapper.toDomain(tokenEntity));
            }
        }
        return tokensList;
    }

    @Override
    public void deleteTokenByTur(String tur) throws PaymentSdkException {
        requireTur(tur);
        // No existence check, so deleting an unknown reference raises no exception here.
        tokenDao.deleteByUniqueReference(tur);
    }

    @Override
    public CorePaymentTokenInfo getPreferredPaymentToken() {
        // Returns null when no preferred token is stored.
        PaymentTokenEntity tokenEntity = tokenDao.getPreferred();
        if (tokenEntity != null) {
            return PaymentTokenMapper.toDomain(tokenEntity);
        }
        return null;
    }

    /**
     * Shared guard for lookups: a missing row always means PAYMENT_TOKEN_NOT_FOUND.
     */
    private void requireTokenEntity(PaymentTokenEntity tokenEntity) throws PaymentSdkException {
        if (tokenEntity == null) {
            throw new PaymentSdkException("PAYMENT_TOKEN_NOT_FOUND", "TUR is null or empty.");
        }
    }

    private void requireTur(String tur) throws PaymentSdkException {
        // TextUtils.isEmpty treats null and the empty string alike.
        if (TextUtils.isEmpty(tur)) {
            throw new PaymentSdkException("INVALID_PAYMENT_TOKEN", "TUR is null or empty.");
        }
    }

}
