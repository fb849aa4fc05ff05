/*
 * Builds a JWE orchestrator for the requested protection mode and uses it to turn a payload into a
 * JWE JSON envelope, and later to open an envelope again. Each encrypt call replaces the
 * orchestrator held in a field, and decrypt reuses whichever one is held at that moment. An
 * instance therefore carries state between calls, and decrypt must follow an encrypt. A missing
 * server certificate or shared secret is reported as a CodedException before any orchestrator is
 * stored.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.jose.jwk.JWKServerPublicKey;
import com.sylatix.mtp.communication.jose.jwe.AbstractEnvelopeOrchestrator;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.services.error.CodedException;

import java.util.Map;

/**
 * {@linkplain JweEnvelopeCrypter} encrypts payloads to JWE envelopes and decrypts
 * JWE envelopes again.
 * <p>
 * In {@code PUBLIC} and {@code PUBLIC_DEFAULT} mode an ECDH cipher is used, with
 * content encryption algorithm {@code ContentEncryptionAlgorithm.A256CBC_HS512}
 * and key encryption algorithm {@code KeyEncryptionAlgorithm.ECDH_ES_A256KW},
 * keyed by the server's JWK certificate.
 * <p>
 * In {@code PRIVATE} mode a PBES2 cipher is used, with
 * {@code ContentEncryptionAlgorithm.A256CBC_HS512} and
 * {@code KeyEncryptionAlgorithm.PBES2_HS512_A256KW}, keyed by the PIN block.
 */
public class JweEnvelopeCrypter {

    /**
     * Set by encrypt and read by decrypt. A new instance is built on every encrypt call, so
     * decrypt always works with the orchestrator of the latest encrypt.
     */
    private AbstractEnvelopeOrchestrator orchestrator;
    /**
     * Passed only to the ECDH orchestrator; the PBES2 path has no validation switch.
     */
    private boolean validationEnabled = true;

    /**
     * Encrypt the given payload to JWE.
     *
     * @param protectedHeaders headers according to the encryption-scheme.
     * @param protectionMode   the current mode of operation.
     * @param payload          payload to encrypt.
     * @return the JWE envelope as byte array.
     */
    public byte[] encrypt(Map<String, String> protectedHeaders, ProtectionMode protectionMode, byte[] payload) throws CodedException {
        if (protectionMode == ProtectionMode.PRIVATE) {
            this.orchestrator = this.createPrivateOrchestrator(protectedHeaders);
        } else if (protectionMode == ProtectionMode.PUBLIC || protectionMode == ProtectionMode.PUBLIC_DEFAULT) {
            this.orchestrator = this.createPublicOrchestrator(protectedHeaders);
        }

        // If building the orchestrator threw, the field was not assigned, so the exception leaves
        // the earlier orchestrator in place.
        final byte[] result = orchestrator.compose(payload);

        return result;
    }

    /**
     * Decrypt the given JWE envelope with the orchestrator created by the last
     * call to {@link #encrypt}.
     *
     * @param envelope envelope to be decrypted.
     * @return decrypted payload.
     */
    public byte[] decrypt(byte[] envelope) throws JWEException {
        return this.orchestrator.decompose(envelope);
    }

    private AbstractEnvelopeOrchestrator createPublicOrchestrator(Map<String, String> customHeaderMap) throws CodedException {
        final byte[] jwkServerCertificate = JwkCertificateLoader.getJwkServerCertificate();

        // Null or empty bytes are rejected here, so GsonParser, which returns null for such input,
        // never gets to produce a null key for the orchestrator.
        if (ByteUtils.isEmpty(jwkServerCertificate)) {
            throw new CodedException("ERROR_CODE_PUBLIC_KEY_IS_NULL_FOR_ECDH_SERVICE", "public key cert cannot be null");
        }

        // The certificate bytes are parsed as JSON, and any byte[] field in them is Base64-decoded
        // with flags 0.
        JWKServerPublicKey jwkServerPublicKey = new GsonParser<JWKServerPublicKey>().fromBytes(JWKServerPublicKey.class, jwkServerCertificate);

        EcdhEnvelopeOrchestrator envelopeOrchestrator = new EcdhEnvelopeOrchestrator(jwkServerPublicKey, ContentEncryptionAlgorithm.A256CBC_HS512,
                KeyEncryptionAlgorithm.ECDH_ES_A256KW, SerializationType.JWE_JSON);
        envelopeOrchestrator.addProtectedHeaders(customHeaderMap);
        // When true, compose validates the extracted server certificates before using the first
        // one.
        envelopeOrchestrator.setValidationEnabled(validationEnabled);

        return envelopeOrchestrator;
    }

    private AbstractEnvelopeOrchestrator createPrivateOrchestrator(Map<String, String> customHeaderMap) throws CodedException {
        final byte[] pinBlock = SharedSecretHolder.getSharedSecret();

        // A null or empty secret gets its own error code, distinct from the public-key case.
        if (ByteUtils.isEmpty(pinBlock)) {
            throw new CodedException("ERROR_CODE_PIN_BLOCK_IS_NULL_FOR_PBES_SERVICE", "PIN block cannot be null");
        }

        Pbes2EnvelopeOrchestrator envelopeOrchestrator = new Pbes2EnvelopeOrchestrator(pinBlock, ContentEncryptionAlgorithm.A256CBC_HS512,
                KeyEncryptionAlgorithm.PBES2_HS512_A256KW, SerializationType.JWE_JSON);
        envelopeOrchestrator.addProtectedHeaders(customHeaderMap);

        return envelopeOrchestrator;
    }
}
