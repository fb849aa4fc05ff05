/*
 * PaymentTokenInfo keeps a list of these constants, read from JSON by name.
 */
package com.sylatix.wallet.services.info;

/**
 * An enum to hold the values the different elements that can suspend a payment token.
 */

public enum SuspendedBy{
    ISSUER, PAYMENT_APP_PROVIDER, CARDHOLDER
}
