/*
 * An ECDH-ES envelope orchestrator that encrypts content for a server key taken from a JWK.
 * compose installs the key and content crypto handlers, extracts the server certificates and
 * optionally validates them. It then hands the first certificate to the key handler, pushes any
 * custom headers into the static JWEContext and builds the envelope string. Handlers are created
 * only when absent, so later compose calls on the same instance reuse them.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.impl.JCABasedAESHMacContentCryptoHandler;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.jose.jwk.JWKServerPublicKey;
import com.sylatix.mtp.communication.jose.jwe.AbstractEnvelopeOrchestrator;
import com.sylatix.mtp.communication.jose.jwe.ECDHBasedJWEEnvelopeOrchestrator;
import com.sylatix.mtp.communication.logging.Logger;

import java.security.cert.X509Certificate;

public class EcdhEnvelopeOrchestrator extends AbstractEnvelopeOrchestrator {

    /**
     * Log lines carry the library orchestrator's simple name, not this class's.
     */
    private static final String TAG = ECDHBasedJWEEnvelopeOrchestrator.class.getSimpleName();
    private final JWKServerPublicKey serverPublicKey;
    private boolean validationEnabled = true;
    private Logger logger = Logger.getInstance();

    public EcdhEnvelopeOrchestrator(JWKServerPublicKey serverPublicKey, ContentEncryptionAlgorithm encAlg, KeyEncryptionAlgorithm keyEncryptionAlgorithm, SerializationType serializationType) {
        super(encAlg, keyEncryptionAlgorithm, serializationType);
        setCachingEnabled(true);
        this.serverPublicKey = serverPublicKey;
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    @Override
    public byte[] compose(byte[] content) throws JWEException {
        if (content == null) {
            logger.e(TAG + ":  provided input for compose() is NULL.");
            // Null content yields a null result instead of an exception, so callers must check the
            // return value.
            return null;
        }

        if (getCekCryptoHandler() == null) {
            setCEKCryptoHandler(new EcdhCekCryptoHandler());
        }

        if (getContentCryptoHandler() == null) {
            setContentCryptoHandler(new JCABasedAESHMacContentCryptoHandler());
        }

        // Validation, when on, sees the whole array, but only its first entry becomes the
        // handshake key below.
        X509Certificate[] publicKey = extractJWKServerCertificate(this.serverPublicKey);
        if (this.validationEnabled) {
            performValidation(publicKey);
        }
        ((EcdhCekCryptoHandler) getCekCryptoHandler()).setHandshakePublicKey(publicKey[0]);

        if (getCustomProtectedHeaders() != null) {
            // JWEContext is set through static calls, so these headers go to shared state rather
            // than this instance. They are set before createJWEEnvelope runs.
            JWEContext.setCustomProtectedHeader(getCustomProtectedHeaders());
        }

        if (getCustomUnprotectedHeaders() != null) {
            JWEContext.setCustomUnprotectedHeader(getCustomUnprotectedHeaders());
        }

        String jweEnvelope = createJWEEnvelope(content);

        if (jweEnvelope != null) {
            // Converted with the platform default charset.
            return jweEnvelope.getBytes();
        } else {
            return null;
        }
    }

}
