package com.sylatix.jose.jwe.content.impl;

import com.sylatix.jose.jwe.content.AADGenerator;
import com.sylatix.jose.jwe.utils.CommonUtils;

import java.nio.ByteBuffer;

/**
 * What content handlers share: the AAD generator, random IVs and the AAD length block.
 */
public abstract class BaseContentCryptoHandler {

    protected AADGenerator aadGenerator;

    protected byte[] generateInitializationVector(int length) {
        return CommonUtils.generateSecureRandom(length);
    }

    /**
     * AL: the AAD's length in bits as a 64-bit big-endian number.
     */
    protected byte[] calculateAL(byte[] aad) {
        return ByteBuffer.allocate(8).putLong((long) aad.length * 8).array();
    }
}
