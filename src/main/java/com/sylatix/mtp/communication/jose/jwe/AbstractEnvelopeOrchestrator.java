/*
 * Turns bytes into a JWE envelope and back, holding the settings shared by all orchestrators.
 * Subclasses implement compose: they fill in default crypto handlers, install the key on the CEK
 * handler, then call createJWEEnvelope. That method builds a fresh JWEProducer from the current
 * handlers, caching flag, algorithms and AAD, and serializes the envelope. decompose deserializes
 * with the same serialization type and hands the envelope to the producer stored by the last
 * createJWEEnvelope, so compose must run on the instance first. The certificate helpers turn an
 * x5c chain into certificates and check them against the platform trust store.
 */
package com.sylatix.mtp.communication.jose.jwe;

import com.sylatix.jose.jwe.JWEInput;
import com.sylatix.jose.jwe.JWEProducer;
import com.sylatix.jose.jwe.JWEProducerImpl;
import com.sylatix.jose.jwe.cek.CEKCryptoHandler;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.ContentCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.envelope.JWEEnvelope;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.JWESerializerDeserializer;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.jose.jwk.JWKServerPublicKey;
import com.sylatix.mtp.communication.core.IEnvelopeOrchestrator;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

/**
 * Base class for JWE envelope orchestrators
 */
public abstract class AbstractEnvelopeOrchestrator implements IEnvelopeOrchestrator {
    /**
     * Fixed at construction and used both for serializing in createJWEEnvelope and for parsing in
     * decompose, so requests and responses must share one format.
     */
    private final SerializationType serializationType;
    /**
     * Replaced on every createJWEEnvelope call and read by decompose; it stays null until the
     * first envelope is created.
     */
    private JWEProducer jweProducer;
    private final ContentEncryptionAlgorithm contentEncryptionAlgorithm;
    private final KeyEncryptionAlgorithm keyEncryptionAlgorithm;
    /**
     * Read only when a producer is built, so a change takes effect on the next envelope.
     */
    private boolean isCachingEnabled = false;
    /**
     * The content and CEK handlers start null; subclasses install defaults on the first compose
     * and keep reusing them, unless a caller sets its own beforehand.
     */
    private ContentCryptoHandler contentCryptoHandler;
    private CEKCryptoHandler cekCryptoHandler;
    private Map<String, String> customProtectedHeaders;
    private Map<String, String> customUnprotectedHeaders;
    /**
     * Additional authenticated data put into every JWEInput; null when never set.
     */
    private byte[] aad;

    /**
     * Constructor
     *
     * @param contentEncryptionAlgorithm content encryption algorithm
     * @param keyEncryptionAlgorithm     key encryption algorithm
     * @param serializationType serialization type
     */
    public AbstractEnvelopeOrchestrator(ContentEncryptionAlgorithm contentEncryptionAlgorithm,
                                        KeyEncryptionAlgorithm keyEncryptionAlgorithm,
                                        SerializationType serializationType) {
        this.serializationType = serializationType;
        this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
    }

    /**
     * Constructor using JSON serialization
     *
     * @param contentEncryptionAlgorithm content encryption algorithm
     * @param keyEncryptionAlgorithm     key encryption algorithm
     */
    public AbstractEnvelopeOrchestrator(ContentEncryptionAlgorithm contentEncryptionAlgorithm,
                                        KeyEncryptionAlgorithm keyEncryptionAlgorithm) {
        // Responses handled by decompose must then also be in JWE JSON form.
        this(contentEncryptionAlgorithm, keyEncryptionAlgorithm, SerializationType.JWE_JSON);
    }

    /**
     * Returns boolean representing caching is enabled or not
     *
     * @return true if caching is enabled otherwise false
     */
    @Override
    public boolean isCachingEnabled() {
        return isCachingEnabled;
    }

    /**
     * Set the caching
     *
     * @param cachingEnabled true if caching is enabled
     */
    public void setCachingEnabled(boolean cachingEnabled) {
        isCachingEnabled = cachingEnabled;
    }

    /**
     * Set ContentCryptoHandler instance for encryption
     *
     * @param contentCryptoHandler specific ContentCryptoHandler instance
     */
    public void setContentCryptoHandler(ContentCryptoHandler contentCryptoHandler) {
        this.contentCryptoHandler = contentCryptoHandler;
    }

    /**
     * Returns ContentCryptoHandler instance
     *
     * @return ContentCryptoHandler instance
     */
    public ContentCryptoHandler getContentCryptoHandler() {
        return this.contentCryptoHandler;
    }

    /**
     * Set CEKCryptoHandler instance for encryption
     *
     * @param cekCryptoHandler specific CEKCryptoHandler instance
     */
    public void setCEKCryptoHandler(CEKCryptoHandler cekCryptoHandler) {
        this.cekCryptoHandler = cekCryptoHandler;
    }

    /**
     * Returns CEKCryptoHandler Instance
     *
     * @return CEKCryptoHandler instance
     */
    public CEKCryptoHandler getCekCryptoHandler() {
        return this.cekCryptoHandler;
    }

    /**
     * Adding custom protected headers to the JWE Envelope
     *
     * @param customProtectedHeaders Map containing the custom protected header
     */
    public void addProtectedHeaders(Map<String, String> customProtectedHeaders) {
        // Replaces any earlier map rather than merging into it; the map is stored by reference.
        this.customProtectedHeaders = customProtectedHeaders;
    }

    /**
     * Returns custom protected header
     *
     * @return the mapped custom protected header
     */
    public Map<String, String> getCustomProtectedHeaders() {
        return this.customProtectedHeaders;
    }

    /**
     * Adding custom unprotected headers to the JWE Envelope
     *
     * @param customUnprotectedHeaders Map containing the custom unprotected header
     */
    public void addUnprotectedHeaders(Map<String, String> customUnprotectedHeaders) {
        this.customUnprotectedHeaders = customUnprotectedHeaders;
    }

    /**
     * Returns custom un-protected header
     *
     * @return the mapped custom un-protected header
     */
    public Map<String, String> getCustomUnprotectedHeaders() {
        return this.customUnprotectedHeaders;
    }

    /**
     * Returns serialization type
     *
     * @return SerializationType instance
     */
    @Override
    public SerializationType getSerializationType() {
        return this.serializationType;
    }

    /**
     * Returns content encryption algorithm instance
     *
     * @return ContentEncryptionAlgorithm instance
     */
    public ContentEncryptionAlgorithm getContentEncryptionAlgorithm() {
        return contentEncryptionAlgorithm;
    }

    /**
     * Returns key encryption algorithm instance
     *
     * @return KeyEncryptionAlgorithm instance
     */
    public KeyEncryptionAlgorithm getKeyEncryptionAlgorithm() {
        return keyEncryptionAlgorithm;
    }

    /**
     * Sets the aad
     */
    public void setAad(byte[] aad) {
        this.aad = aad;
    }

    /**
     * Reverses compose: parses a serialized envelope and returns the decrypted content bytes.
     */
    @Override
    public byte[] decompose(byte[] payload) throws JWEException {
        // Null or empty input is passed back unchanged instead of being parsed, so an empty
        // response body yields an empty result.
        if (payload == null || payload.length == 0)
            return payload;
        JWEEnvelope jweEnvelope;
        try {
            // Any failure while parsing, checked or unchecked, is wrapped in a JWEException that
            // keeps the raw payload, so callers can inspect the content that could not be read.
            jweEnvelope = JWESerializerDeserializer.deserialize(payload, serializationType);
        } catch (Exception e) {
            JWEException exception = new JWEException("An exception occurred while " +
                    "decrypting the HTTP response.", e);
            exception.setInvalidJWEContent(payload);
            throw exception;
        }
        // Uses the producer from the last createJWEEnvelope call, so its handlers and keys must
        // match the response; failures from extraction itself propagate unwrapped.
        return jweProducer.extractContent(jweEnvelope);
    }

    /**
     * Extracts the JWK server certificate from the JWK server public key.
     *
     * @param jwkServerPublicKey the JWKServerPublicKey instance
     *                           containing the certificate data
     * @return An array of X509Certificate objects representing the extracted certificates
     */
    protected X509Certificate[] extractJWKServerCertificate(JWKServerPublicKey jwkServerPublicKey) {
        // A missing chain is reported as JWEException, which is unchecked, since this method
        // declares no throws clause.
        List<String> x5c = jwkServerPublicKey.getX509CertificateChain();
        if (x5c == null) {
            throw new JWEException("Provide valid server JWK envelope");
        }
        CertificateUtil certificateUtil = new CertificateUtil();
        // The returned array follows the order of the x5c list.
        return certificateUtil.createX509CertificateObjectChain(x5c);
    }

    /**
     * Performs validation on the given array of X509Certificate objects.
     *
     * @param x509Certificate the array of X509Certificate objects to be performed on the validation
     */
    protected void performValidation(X509Certificate[] x509Certificate) {
        // Throws JWEException when any trust manager rejects the chain; returns normally when all
        // of them accept it.
        CertificateUtil certificateUtil = new CertificateUtil();
        certificateUtil.validate(x509Certificate);
    }

    /**
     * Creates a JWE Envelope for the given content
     *
     * @param content String which contains the content of the request
     * @return returns the Envelope for the given content
     */
    protected String createJWEEnvelope(byte[] content) {
        // A new producer for each envelope picks up handlers or caching settings changed since the
        // last call.
        this.jweProducer = new JWEProducerImpl(cekCryptoHandler, contentCryptoHandler);
        jweProducer.setCacheAware(isCachingEnabled);

        JWEInput jweInput = new JWEInput();
        jweInput.setAad(this.aad); // may be `null` if not set
        jweInput.setAlg(keyEncryptionAlgorithm);
        jweInput.setData(content);
        jweInput.setEnc(contentEncryptionAlgorithm);

        JWEEnvelope jweEnvelope = jweProducer.createJWEEnvelope(jweInput);
        // Serialized with the same type decompose expects; subclasses convert the returned string
        // to bytes.
        return JWESerializerDeserializer.serialize(jweEnvelope, serializationType);
    }
}
