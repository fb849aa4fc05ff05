/*
 * Mutable holder the caller fills and hands to JWEProducer.createJWEEnvelope; it only stores
 * references and checks nothing.
 */
package com.sylatix.jose.jwe;

import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;

/**
 * What an envelope is made from: the data, the two algorithms and optional additional
 * authenticated data.
 */
public class JWEInput {

    private byte[] data;
    /**
     * May stay null; JWEProducerImpl passes it to content encryption and puts the same reference
     * on the envelope.
     */
    private byte[] aad;
    /**
     * JWEProducerImpl calls getAlgorithm on alg and enc, so both must be set before an envelope is
     * made.
     */
    private KeyEncryptionAlgorithm alg;
    private ContentEncryptionAlgorithm enc;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getAad() {
        return aad;
    }

    public void setAad(byte[] aad) {
        this.aad = aad;
    }

    public KeyEncryptionAlgorithm getAlg() {
        return alg;
    }

    public void setAlg(KeyEncryptionAlgorithm alg) {
        this.alg = alg;
    }

    public ContentEncryptionAlgorithm getEnc() {
        return enc;
    }

    public void setEnc(ContentEncryptionAlgorithm enc) {
        this.enc = enc;
    }
}
