/*
 * Converts base64 certificate strings into X509Certificate objects and checks a chain against the
 * platform's default trust managers. Both operations report every failure as the unchecked
 * JWEException, so callers need no checked-exception handling. A fresh instance is created for
 * each use and holds no state.
 */
package com.sylatix.mtp.communication.jose.jwe;

import android.util.Base64;

import com.sylatix.jose.jwe.exception.JWEException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Utility class to perform high level common operations on certificates.
 */
class CertificateUtil {

    /**
     * Decodes each string with android.util.Base64 and parses it with one shared X.509 factory,
     * keeping the input order. For example, a two-entry list gives a two-element array whose index
     * 0 comes from the first string. An empty list yields an empty array.
     */
    protected X509Certificate[] createX509CertificateObjectChain(List<String> base64encodedCertificates) {
        final int numberOfCerts = base64encodedCertificates.size();
        X509Certificate[] x509Certificates = new X509Certificate[numberOfCerts];
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            for (int i = 0; i < numberOfCerts; i++) {
                String encodedCertificate = base64encodedCertificates.get(i);
                InputStream inputStream = new ByteArrayInputStream(
                        Base64.decode(encodedCertificate, Base64.NO_WRAP));
                X509Certificate x509Certificate = (X509Certificate) cf.generateCertificate(inputStream);
                x509Certificates[i] = x509Certificate;
            }
            return x509Certificates;
        } catch (CertificateException e) {
            // Any parse failure stops the loop and surfaces as JWEException carrying the original
            // cause.
            throw new JWEException("Provide valid certificate", e);
        }
    }

    /**
     * Validates the given certificate chain against the system trust managers
     *
     * @param certificates X509Certificate array that contains the certificate chain.
     */
    protected void validate(X509Certificate[] certificates) {
        try {
            //Check the certificate chain from CA to the production certificate
            validateCertificateChain(certificates, "RSA");
        } catch (CertificateException ce) {
            // Each checked failure type is rethrown as JWEException with the same message and
            // cause.
            throw new JWEException(ce.getMessage(), ce);
        } catch (NoSuchAlgorithmException nse) {
            throw new JWEException(nse.getMessage(), nse);
        } catch (KeyStoreException kse) {
            throw new JWEException(kse.getMessage(), kse);
        }
    }

    /**
     * Validates the given certificate chain
     * <p>
     * 1) Check the certificate chain from CA to the production certificate
     * If the signature validation continues without throwing an exception, then we successfully validated the
     * received production certificate.
     *
     * @param certs    X509Certificate array that contains the certificate chain.
     * @param authType authentication type
     * @throws CertificateException     On error
     * @throws NoSuchAlgorithmException On error
     * @throws KeyStoreException        On error
     */
    private void validateCertificateChain(X509Certificate[] certs, String authType)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException {

        // A null KeyStore makes the factory use the platform's default trusted CA certificates.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
        // Each manager is cast to X509TrustManager, and every one must accept the chain; the first
        // rejection throws CertificateException and ends the loop. The "RSA" authType is passed
        // through unchanged.
        for (TrustManager tm : trustManager) {
            ((X509TrustManager) tm).checkServerTrusted(certs, authType);
        }
    }

}
