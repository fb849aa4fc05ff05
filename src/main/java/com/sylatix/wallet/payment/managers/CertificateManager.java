package com.sylatix.wallet.payment.managers;

import android.app.Application;

import com.sylatix.wallet.payment.PublicKeyCertMetaData;

import java.security.cert.CertificateException;

/**
 * Public interface certificate manager. Exposes necessary public methods to retrieve certificates and to extract metadata from a certificate.
 */

public interface CertificateManager {

    /**
     * Get the certificate
     *
     * @param application     application the payment sdk is being used in
     * @param certificateName certificate name
     * @return certificate byte array
     */
    byte[] getCertificate(Application application, String certificateName);

    /**
     * Get public-key certificate meta data
     *
     * @param publicKeyCertificate byte array containing the public-key certificate
     * @return PublicKeyCertMetaData
     * @throws CertificateException If there is an error with the certificate
     */
    PublicKeyCertMetaData retrieveMetaDataFromCertificate(byte[] publicKeyCertificate) throws CertificateException;

}
