/*
 * Encrypts a request payload into a JWE envelope whose content key is protected with the PIN block
 * given to the constructor, which wraps those bytes in a SecretKeySpec. The first compose builds a
 * JCABasedPBES2CEKCryptoHandler with that key, the fixed iteration count and an 8-byte random
 * salt, and adds a JCABasedAESHMacContentCryptoHandler if none is set. It then passes custom
 * headers to JWEContext and delegates to createJWEEnvelope. Because the handler is created only
 * once, every later compose on the same instance reuses the same salt.
 */
package com.sylatix.mtp.communication.jose.jwe;

import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.JCABasedPBES2CEKCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.impl.JCABasedAESHMacContentCryptoHandler;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.mtp.communication.logging.Logger;

import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

/**
 * PBES2 based implementation of Cryptography and Encoding using Json Web Encryption.
 */
public class PBES2BasedJWEEnvelopeOrchestrator extends AbstractEnvelopeOrchestrator {
    /**
     * Iteration count handed to the PBES2 CEK handler; applied only when compose builds the
     * default handler, not to a handler set by the caller.
     */
    public static final int ITERATION_COUNT = 4096;
    private static final String TAG = "PBES2BasedJWEEnvelopeOrchestrator";
    /**
     * Built once in the constructor and reused for every default handler.
     */
    private final SecretKeySpec password;
    private Logger logger = Logger.getInstance();

    /**
     * Constructor
     *
     * @param pinBlock                   password
     * @param contentEncryptionAlgorithm contentEncryptionAlgorithm
     * @param keyEncryptionAlgorithm     cekEncryptionAlgorithm
     */
    public PBES2BasedJWEEnvelopeOrchestrator(byte[] pinBlock,
                                             ContentEncryptionAlgorithm contentEncryptionAlgorithm,
                                             KeyEncryptionAlgorithm keyEncryptionAlgorithm) {
        super(contentEncryptionAlgorithm, keyEncryptionAlgorithm);
        password = getSecretKey(pinBlock);
    }

    /**
     * Constructor
     *
     * @param pinBlock                   password
     * @param contentEncryptionAlgorithm contentEncryptionAlgorithm
     * @param keyEncryptionAlgorithm     cekEncryptionAlgorithm
     * @param serializationType          specify JSON or compact serialization for this request
     */
    public PBES2BasedJWEEnvelopeOrchestrator(byte[] pinBlock,
                                             ContentEncryptionAlgorithm contentEncryptionAlgorithm,
                                             KeyEncryptionAlgorithm keyEncryptionAlgorithm,
                                             SerializationType serializationType) {
        super(contentEncryptionAlgorithm, keyEncryptionAlgorithm, serializationType);
        password = getSecretKey(pinBlock);
    }

    private SecretKeySpec getSecretKey(byte[] pinBlock) {
        // SecretKeySpec rejects a null or empty PIN block with IllegalArgumentException, so
        // construction fails for such input.
        return new SecretKeySpec(pinBlock, "HMacSHA512");
    }

    @Override
    public byte[] compose(byte[] payload) throws JWEException {
        // A null payload returns null before any handler or salt is created.
        if (payload == null) {
            logger.e(TAG + ":  provided input for compose() is NULL.");
            return null;
        }
        //Create CEKCryptoHandler for specific Key Management Algorithm
        if (getCekCryptoHandler() == null) {
            JCABasedPBES2CEKCryptoHandler jcaBasedPBES2CEKCryptoHandler =
                    new JCABasedPBES2CEKCryptoHandler();
            jcaBasedPBES2CEKCryptoHandler.setCount(ITERATION_COUNT);
            jcaBasedPBES2CEKCryptoHandler.setPinBlock(password);
            // The salt is 8 bytes from a new SecureRandom and stays fixed for the life of this
            // handler.
            byte[] salt = generateSecureRandom(8);
            jcaBasedPBES2CEKCryptoHandler.setSalt(salt);
            setCEKCryptoHandler(jcaBasedPBES2CEKCryptoHandler);
        }
        //Create ContentCryptoHandler
        if (getContentCryptoHandler() == null) {
            setContentCryptoHandler(new JCABasedAESHMacContentCryptoHandler());
        }
        if (getCustomProtectedHeaders() != null) {
            JWEContext.setCustomProtectedHeader(getCustomProtectedHeaders());
        }
        if (getCustomUnprotectedHeaders() != null) {
            JWEContext.setCustomUnprotectedHeader(getCustomUnprotectedHeaders());
        }

        String jweEnvelope = createJWEEnvelope(payload);
        if (jweEnvelope == null) {
            return null;
        }

        return jweEnvelope.getBytes();
    }

    /**
     * Fills a new array of the requested length from a fresh SecureRandom; a length of 0 yields an
     * empty array and a negative length throws NegativeArraySizeException.
     */
    public byte[] generateSecureRandom(int length) {
        byte[] bytes = new byte[length];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return bytes;
    }
}
