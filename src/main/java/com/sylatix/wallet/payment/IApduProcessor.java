/*
 * Turns a command APDU into a response APDU; processOnDeactivated is the separate deactivation
 * hook.
 */
package com.sylatix.wallet.payment;

public interface IApduProcessor {
    byte[] processApdu(byte[] commandApdu);

    void processOnDeactivated();
}
