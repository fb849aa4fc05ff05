/*
 * Storage contract for CorePaymentTokenInfo records, each addressed by its token unique reference
 * string. Inserts, status and detail updates, lookups and per-token deletes can fail with
 * PaymentSdkException, while getAllTokens, getPreferredPaymentToken and deleteAllTokens declare no
 * checked exception.
 */
package com.sylatix.wallet.core.repositories;

import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;

import java.util.List;

/**
 * getActiveTokens leaves out suspended and deleted tokens, so code that must see every stored
 * record uses getAllTokens instead. updateTokenStatus needs only the reference and the new status,
 * whereas updateTokenDetails takes a whole CorePaymentTokenInfo.
 */
public interface TokenRepository {

    /**
     * Inserts the tokenDetails details in external storage.
     *
     * @param tokenDetails
     */
    void insertTokenDetails(CorePaymentTokenInfo tokenDetails) throws PaymentSdkException;

    /**
     * Deletes issuer token by turId from external storage.
     *
     * @param turId
     */
    void deleteTokenByTur(String turId) throws PaymentSdkException;

    /**
     * Returns list of {@link CorePaymentTokenInfo} which are in not in Suspended or Deleted state
     *
     * @return tokenDetails list
     */
    List<CorePaymentTokenInfo> getActiveTokens() throws PaymentSdkException;

    /**
     * Returns the all tokens
     * <p>
     * tokenDetails if available in store
     *
     * @return tokenDetails
     */
    List<CorePaymentTokenInfo> getAllTokens();

    /**
     * Returns the preferred payment tokenDetails
     * <p>
     * or null if not available
     *
     * @return preferred payment tokenDetails
     */
    CorePaymentTokenInfo getPreferredPaymentToken();

    /**
     * Stores the tokenStatus type string in the respective repository.
     *
     * @param tokenUniqueReference
     * @param status
     */
    void updateTokenStatus(String tokenUniqueReference, CorePaymentTokenInfo.TokenStatus status) throws PaymentSdkException;

    /**
     * Gets the cached tokenDetails for the given unique reference
     *
     * @param tokenUniqueReference
     */
    CorePaymentTokenInfo getTokenDetailsByTur(String tokenUniqueReference) throws PaymentSdkException;

    /**
     * Deletes all tokens
     */
    void deleteAllTokens();

    /**
     * Updates token details
     *
     * @param tokenDetails
     */
    void updateTokenDetails(CorePaymentTokenInfo tokenDetails) throws PaymentSdkException;

}
