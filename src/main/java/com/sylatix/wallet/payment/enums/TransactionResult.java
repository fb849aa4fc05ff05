package com.sylatix.wallet.payment.enums;

/**
 * Defines the different outcomes for processed transactions
 */
public enum TransactionResult {

    /**
     * Use AUTHORIZE ONLINE when the transaction is possible
     */
    AUTHORIZE_ONLINE,
    /**
     * Use TRANSACTION DECLINED when the transaction is not possible and that there is not way to change the decision following a cardholder action
     */
    TRANSACTION_DECLINED,
    /**
     * Use CUSTOM AUTHENTICATION REQUIRED when the transaction is not possible but it could be with a cardholder action (such as unlocking the application)
     */
    CUSTOM_AUTH_REQUIRED,
    /**
     * Use UNLOCK REQUIRED when the application is locked and requires unlocking
     */
    UNLOCK_REQUIRED

}
