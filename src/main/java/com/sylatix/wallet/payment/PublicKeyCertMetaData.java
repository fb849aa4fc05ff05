package com.sylatix.wallet.payment;

/**
 * Metadata of the issuer public key certificate
 */
public interface PublicKeyCertMetaData {
    /**
     * Public key encoded in byte array format
     *
     * @return public key bytes
     */
    byte[] getPublicKeyByte();

    /**
     * @return certificate fingerprint
     */
    String getCertificateFingerPrint();
}
