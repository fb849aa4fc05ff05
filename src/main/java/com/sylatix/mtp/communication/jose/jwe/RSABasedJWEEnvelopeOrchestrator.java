/*
 * Encrypts a request payload into a JWE envelope whose content key is protected for the server's
 * key. That key comes from one of two sources fixed at construction. A JWKServerPublicKey has its
 * x5c chain parsed and optionally checked against the platform trust store, and its first
 * certificate becomes the handshake key. A bare JWKRSAPublicKey is instead turned into an
 * RSAPublicKey from its values. compose installs default CEK and content handlers on first use,
 * passes custom headers to JWEContext, installs the key and delegates to createJWEEnvelope.
 */
package com.sylatix.mtp.communication.jose.jwe;

import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.JCABasedRSACEKCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.impl.JCABasedAESHMacContentCryptoHandler;
import com.sylatix.jose.jwe.exception.CEKCryptoException;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.jose.jwk.JWKRSAPublicKey;
import com.sylatix.jose.jwk.JWKServerPublicKey;
import com.sylatix.mtp.communication.logging.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA based implementation of Cryptography and Encoding using Json Web Encryption.
 */
public class RSABasedJWEEnvelopeOrchestrator extends AbstractEnvelopeOrchestrator {
    private static final String TAG = "RSABasedJWEEnvelopeOrchestrator";
    /**
     * Each constructor sets exactly one of the two key fields; the other stays null.
     */
    private JWKRSAPublicKey jwkRSAPublicKey;
    /**
     * When non-null this key wins in compose; the bare RSA key is used only otherwise.
     */
    private JWKServerPublicKey jwkServerPublicKey;
    /**
     * True by default; it affects only the server-key path, since a bare RSA key has no chain to
     * check.
     */
    private boolean validateServerCertificate = true;
    private Logger logger = Logger.getInstance();

    /**
     * Constructor
     *
     * @param jwkPublicKey               Public key of server
     * @param contentEncryptionAlgorithm contentEncryptionAlgorithm
     * @param keyEncryptionAlgorithm     cekEncryptionAlgorithm
     * @param serializationType          specify JSON or compact serialization for this request
     */
    public RSABasedJWEEnvelopeOrchestrator(JWKRSAPublicKey jwkPublicKey,
                                           ContentEncryptionAlgorithm contentEncryptionAlgorithm,
                                           KeyEncryptionAlgorithm keyEncryptionAlgorithm,
                                           SerializationType serializationType) {
        super(contentEncryptionAlgorithm, keyEncryptionAlgorithm, serializationType);
        this.jwkRSAPublicKey = jwkPublicKey;
    }

    /**
     * Constructor
     *
     * @param jwkServerPublicKey         Public key of server
     * @param contentEncryptionAlgorithm contentEncryptionAlgorithm
     * @param keyEncryptionAlgorithm     cekEncryptionAlgorithm
     */
    public RSABasedJWEEnvelopeOrchestrator(JWKServerPublicKey jwkServerPublicKey,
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
    public RSABasedJWEEnvelopeOrchestrator(JWKServerPublicKey jwkServerPublicKey,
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
        // A null payload returns null before any handler or key is set up.
        if (payload == null) {
            logger.e(TAG + ":  provided input for compose() is NULL.");
            return null;
        }

        // Create the CEKCryptoHandler
        if (getCekCryptoHandler() == null) {
            // Created only when none was set; a caller-supplied handler must be a
            // JCABasedRSACEKCryptoHandler, since both key paths below cast to it.
            setCEKCryptoHandler(new JCABasedRSACEKCryptoHandler());
        }

        // Create ContentCryptoHandler
        if (getContentCryptoHandler() == null) {
            setContentCryptoHandler(new JCABasedAESHMacContentCryptoHandler());
        }

        // Headers go to the static JWEContext before the key is installed; a null map leaves
        // JWEContext untouched here.
        if (getCustomProtectedHeaders() != null) {
            JWEContext.setCustomProtectedHeader(getCustomProtectedHeaders());
        }
        if (getCustomUnprotectedHeaders() != null) {
            JWEContext.setCustomUnprotectedHeader(getCustomUnprotectedHeaders());
        }

        // Chooses the key source: a non-null server key takes this branch, otherwise the key
        // stored by the JWKRSAPublicKey constructor is used.
        if (jwkServerPublicKey != null) {
            // Throws JWEException for a missing x5c chain or an unparseable certificate; with
            // validation on, a chain rejected by any trust manager also throws before the key is
            // installed.
            X509Certificate[] x509Certificate = extractJWKServerCertificate(jwkServerPublicKey);
            if (validateServerCertificate) {
                performValidation(x509Certificate);
            }

            ((JCABasedRSACEKCryptoHandler) getCekCryptoHandler()).
                    setHandshakePublicKey(x509Certificate[0]);
        } else {
            // Rebuilt on every compose call from the stored JWK values.
            RSAPublicKey rsaPublicKey = retrieveRSAPublicKey();
            ((JCABasedRSACEKCryptoHandler) getCekCryptoHandler()).setHandshakePublicKey(rsaPublicKey);
        }

        // The returned string is converted with the platform default charset; null passes through
        // as null.
        String jweEnvelope = createJWEEnvelope(payload);
        if (jweEnvelope == null) {
            return null;
        }

        return jweEnvelope.getBytes();
    }


    /**
     * Passes the values of getN and getE to RSAPublicKeySpec as the modulus and public exponent,
     * then asks the JCA KeyFactory for an RSA public key. Both JCA failures are rethrown as the
     * unchecked CEKCryptoException with the original cause.
     */
    private RSAPublicKey retrieveRSAPublicKey() {
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(jwkRSAPublicKey.getN()),
                new BigInteger(jwkRSAPublicKey.getE()));

        KeyFactory factory;
        try {
            factory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new CEKCryptoException("No such algorithm exception", e);
        }
        try {
            return (RSAPublicKey) factory.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            throw new CEKCryptoException("Invalid KeySpecException", e);
        }
    }
}
