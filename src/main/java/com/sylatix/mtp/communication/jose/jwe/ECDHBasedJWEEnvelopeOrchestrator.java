/*
 * Encrypts a request payload into a JWE envelope keyed to the server's certificate. compose
 * installs a JCABasedECDHCEKCryptoHandler and a JCABasedAESHMacContentCryptoHandler when none were
 * set, then reads the certificate chain from the server JWK. It checks that chain against the
 * platform trust store unless disabled and hands the first certificate to the CEK handler as its
 * handshake key. Finally it passes any custom headers to JWEContext and delegates to
 * createJWEEnvelope. Handlers persist across calls, so later compose calls reuse them.
 */
package com.sylatix.mtp.communication.jose.jwe;

import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.JCABasedECDHCEKCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.impl.JCABasedAESHMacContentCryptoHandler;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.jose.jwk.JWKServerPublicKey;
import com.sylatix.mtp.communication.logging.Logger;

import java.security.cert.X509Certificate;

/**
 * ECDH based implementation of Cryptography and Encoding using Json Web Encryption.
 */
public class ECDHBasedJWEEnvelopeOrchestrator extends AbstractEnvelopeOrchestrator {
    private static final String TAG = "ECDHBasedJWEEnvelopeOrchestrator";
    private final JWKServerPublicKey jwkServerPublicKey;
    /**
     * True by default; only the trust check depends on it, since the chain is still parsed and its
     * first certificate still used.
     */
    private boolean validateServerCertificate = true;
    private Logger logger = Logger.getInstance();

    /**
     * Constructor
     *
     * @param jwkServerPublicKey         Public key of server
     * @param contentEncryptionAlgorithm contentEncryptionAlgorithm
     * @param keyEncryptionAlgorithm     cekEncryptionAlgorithm
     */
    public ECDHBasedJWEEnvelopeOrchestrator(JWKServerPublicKey jwkServerPublicKey,
                                            ContentEncryptionAlgorithm contentEncryptionAlgorithm,
                                            KeyEncryptionAlgorithm keyEncryptionAlgorithm) {
        super(contentEncryptionAlgorithm, keyEncryptionAlgorithm);
        this.jwkServerPublicKey = jwkServerPublicKey;
    }

    /**
     * Constructor
     *
     * @param jwkServerPublicKey         Public key of server
     * @param contentEncryptionAlgorithm contentEncryptionAlgorithm
     * @param keyEncryptionAlgorithm     cekEncryptionAlgorithm
     * @param serializationType          specify JSON or compact serialization for this request
     */
    public ECDHBasedJWEEnvelopeOrchestrator(JWKServerPublicKey jwkServerPublicKey,
                                            ContentEncryptionAlgorithm contentEncryptionAlgorithm,
                                            KeyEncryptionAlgorithm keyEncryptionAlgorithm,
                                            SerializationType serializationType) {
        super(contentEncryptionAlgorithm, keyEncryptionAlgorithm, serializationType);
        this.jwkServerPublicKey = jwkServerPublicKey;
    }

    /**
     * Provide an option to disable certificate validation. By default, certificate validation will be performed.
     *
     * @param validateServerCertificate boolean
     */
    public void setDoValidateServerCertificate(boolean validateServerCertificate) {
        this.validateServerCertificate = validateServerCertificate;
    }

    @Override
    public byte[] compose(byte[] payload) throws JWEException {
        // A null payload returns null without building handlers or touching the certificate; an
        // empty array is not treated specially.
        if (payload == null) {
            logger.e(TAG + ":  provided input for compose() is NULL.");
            return null;
        }
        //Create cekCryptoHandler for specific key management algorithm
        if (getCekCryptoHandler() == null) {
            setCEKCryptoHandler(new JCABasedECDHCEKCryptoHandler());
        }
        //Create ContentCryptoHandler
        if (getContentCryptoHandler() == null) {
            setContentCryptoHandler(new JCABasedAESHMacContentCryptoHandler());
        }

        // Throws JWEException when the JWK has no x5c chain or a certificate cannot be parsed.
        X509Certificate[] x509Certificate = extractJWKServerCertificate(jwkServerPublicKey);

        // Validation runs before the certificate is installed, so a rejected chain never reaches
        // the CEK handler. A handler set earlier by a caller must be a
        // JCABasedECDHCEKCryptoHandler, or the cast below throws ClassCastException.
        if (validateServerCertificate) {
            performValidation(x509Certificate);
        }

        ((JCABasedECDHCEKCryptoHandler) getCekCryptoHandler()).
                setHandshakePublicKey(x509Certificate[0]);
        // Headers go through the static JWEContext rather than the JWEInput; a null map leaves
        // JWEContext untouched here.
        if (getCustomProtectedHeaders() != null) {
            JWEContext.setCustomProtectedHeader(getCustomProtectedHeaders());
        }
        if (getCustomUnprotectedHeaders() != null) {
            JWEContext.setCustomUnprotectedHeader(getCustomUnprotectedHeaders());
        }

        String jweEnvelope = createJWEEnvelope(payload);
        // A null envelope string is returned as null rather than converted.
        if (jweEnvelope == null) {
            return null;
        }

        // String.getBytes() encodes with the platform default charset.
        return jweEnvelope.getBytes();
    }
}
