/*
 * Builds a JWE envelope from raw bytes with PBES2 key wrapping keyed by the pin bytes. The
 * constructor turns the pin into the key material and turns on caching. compose creates the key
 * and content handlers only when none are set yet, applies any custom headers through JWEContext,
 * and returns the envelope string as bytes.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.impl.JCABasedAESHMacContentCryptoHandler;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.mtp.communication.jose.jwe.AbstractEnvelopeOrchestrator;
import com.sylatix.mtp.communication.jose.jwe.PBES2BasedJWEEnvelopeOrchestrator;
import com.sylatix.mtp.communication.logging.Logger;

import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

public class Pbes2EnvelopeOrchestrator extends AbstractEnvelopeOrchestrator {

    private static final String TAG = PBES2BasedJWEEnvelopeOrchestrator.class.getSimpleName();
    private Logger logger = Logger.getInstance();

    // The HMAC key to use
    private final SecretKeySpec hmacKey;

    public Pbes2EnvelopeOrchestrator(byte[] pin, ContentEncryptionAlgorithm contentEncryptionAlgorithm, KeyEncryptionAlgorithm keyEncryptionAlgorithm, SerializationType serializationType) {
        super(contentEncryptionAlgorithm, keyEncryptionAlgorithm, serializationType);

        //enable caching of envelope
        setCachingEnabled(true);

        //build HMAC key
        hmacKey = createHmacKey(pin);
    }

    private SecretKeySpec createHmacKey(byte[] pin) {
        // The pin bytes are used directly as key material; PBKDF2 stretching happens later, in
        // Pbes2CekCryptoHandler.
        return new SecretKeySpec(pin, "HMacSHA512");
    }

    @Override
    public byte[] compose(byte[] content) throws JWEException {
        byte[] jweEnvelope = null;

        // Make sure content is not null
        if (content == null) {
            logger.e(TAG + ":  provided input for compose() is NULL.");
            // A null input is logged and yields null rather than an exception.
            return null;
        }

        // Initialize or re-use cached values
        if (getCekCryptoHandler() == null) {
            // Built only on the first compose unless a handler was set earlier; later calls reuse
            // it with count 16384 and this HMAC key.
            Pbes2CekCryptoHandler pbes2CekCryptoHandler = new Pbes2CekCryptoHandler();
            pbes2CekCryptoHandler.setCount(16384);
            pbes2CekCryptoHandler.setPinBlock(hmacKey);
            pbes2CekCryptoHandler.setSalt(generateSalt(8));
            setCEKCryptoHandler(pbes2CekCryptoHandler);
        }

        if (getContentCryptoHandler() == null) {
            setContentCryptoHandler(new JCABasedAESHMacContentCryptoHandler());
        }

        // Apply custom headers, if any
        if (getCustomProtectedHeaders() != null) {
            JWEContext.setCustomProtectedHeader(getCustomProtectedHeaders());
        }

        if (getCustomUnprotectedHeaders() != null) {
            JWEContext.setCustomUnprotectedHeader(getCustomUnprotectedHeaders());
        }

        String jweString = createJWEEnvelope(content);

        if (jweString != null) {
            // getBytes uses the platform default charset; a null envelope string gives a null
            // result.
            jweEnvelope = jweString.getBytes();
        }

        return jweEnvelope;
    }

    public byte[] generateSalt(int size) {
        byte[] salt = new byte[size];
        // Each call fills a new array from a new SecureRandom, so the salts from separate calls
        // are independent.
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        return salt;
    }
}
