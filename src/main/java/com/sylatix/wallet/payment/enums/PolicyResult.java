/*
 * Lists the outcomes of a wallet policy check, combining two separate needs: whether the wallet
 * must be unlocked and whether the SCA caches must be reset. NONE and TRANSACTIONS_NOT_ALLOWED
 * need neither, UNLOCK_AND_AUTHENTICATION_REQUIRED needs both, and UNLOCK_REQUIRED and
 * AUTHENTICATION_REQUIRED each need one.
 */
package com.sylatix.wallet.payment.enums;

/**
 * This enum object defines the different requirements for the user to be able to do a transaction
 */
public enum PolicyResult {
    NONE, // the wallet is unlocked, allow user to do the transactions, SCA status is at it's correct values
    DEFER_TO_MASTERCARD, // the risk was unable to make a decision, defer to mastercard
    TRANSACTIONS_NOT_ALLOWED, // the wallet is unlocked, don't allow the user to do the transaction, SCA status is at it's correct values
    UNLOCK_REQUIRED, // the wallet needs to unlocked, but no SCA caches (expired or reached the maximum) are required to be reset
    UNLOCK_AND_AUTHENTICATION_REQUIRED, // the wallet needs to unlocked and the SCA caches (e.g. LVT counter or SCA expiry) need to be reset
    AUTHENTICATION_REQUIRED // the wallet doesn't need to be unlocked, but the SCA caches (e.g. LVT counter or SCA expiry) need to be reset
}
