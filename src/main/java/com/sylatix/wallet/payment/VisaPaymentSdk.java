/*
 * Declares no methods, so any class can implement it without adding behavior.
 */
package com.sylatix.wallet.payment;

public interface VisaPaymentSdk {
}
