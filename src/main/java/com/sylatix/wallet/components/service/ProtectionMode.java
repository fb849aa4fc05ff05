/*
 * Modes for JweEnvelopeCrypter; PUBLIC and PUBLIC_DEFAULT take the same ECDH path.
 */
package com.sylatix.wallet.components.service;

public enum ProtectionMode {
    PLAIN, PUBLIC, PRIVATE, PUBLIC_DEFAULT
}
