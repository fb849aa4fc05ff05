package com.sylatix.jose.jwe;

import com.sylatix.jose.jwe.envelope.JWEEnvelope;

/**
 * Makes JWE envelopes and opens them.
 */
public interface JWEProducer {

    /**
     * When true, the producer encrypts one content key once and uses it for every envelope it
     * makes.
     */
    void setCacheAware(boolean cacheAware);

    JWEEnvelope createJWEEnvelope(JWEInput input);

    /**
     * The decrypted content of the envelope.
     */
    byte[] extractContent(JWEEnvelope envelope);
}
