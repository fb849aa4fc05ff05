/*
 * Token lifecycle results for provisioning, replenishment and deletion, each keyed by the token
 * unique reference string.
 */
package com.sylatix.wallet.payment;

/**
 * Failure callbacks differ in detail: a provisioning failure passes only a message, a replenish
 * failure passes an error code and a message, and deletion has only a success callback. Set
 * through MastercardPaymentSdk.setPaymentTokenOperationListener.
 */
public interface PaymentTokenOperationListener {
    /**
     * Called when a token is activated.
     *
     * @param tokenUniqueReference the unique identifier associated with the activated token
     */
    void onProvisionSuccess(String tokenUniqueReference);

    /**
     * Called when a new token can not be activated.
     *
     * @param tokenUniqueReference the unique identifier associated with the token
     */
    void onProvisionFailed(String tokenUniqueReference, String errorMessage);

    /**
     * Called when a token replenishment succeeded.
     *
     * @param tokenUniqueReference the unique identifier associated with the replenished token
     */
    void onReplenishSuccess(String tokenUniqueReference);

    /**
     * Called when a token replenishment failed.
     *
     * @param tokenUniqueReference the unique identifier associated with the token
     */
    void onReplenishFailed(String tokenUniqueReference, String errorCode, String errorMessage);

    /**
     * Called when a token is deleted successfully.
     *
     * @param tokenUniqueReference the unique identifier associated with the deleted token
     */
    void onDeleteSuccess(String tokenUniqueReference);
}
