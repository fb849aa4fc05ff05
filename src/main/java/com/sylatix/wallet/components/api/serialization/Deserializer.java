package com.sylatix.wallet.components.api.serialization;

/**
 * Defines the deserialization algorithm.
 */
public interface Deserializer<T> {

    /**
     * @param classOfT Class identifier of the object to deserialize.
     * @param content byte array containing the serialized object.
     * @return Deserialized object.
     */
    T deserialize(Class<T> classOfT, byte[] content);
}
