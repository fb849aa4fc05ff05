/*
 * Names the card network; only MASTERCARD and VISA exist.
 */
package com.sylatix.wallet.services.data;

/**
 * The Payment Network Type class represents the type of payment network
 */
public enum  PaymentNetworkType {
    MASTERCARD,
    VISA
}
