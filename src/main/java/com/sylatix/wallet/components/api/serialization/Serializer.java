package com.sylatix.wallet.components.api.serialization;

/**
 * Defines the serialization algorithm.
 */

public interface Serializer {

    /**
     * @param body Object to serialize.
     * @return Serialized object.
     */
    byte[] serialize(Object body);
}
