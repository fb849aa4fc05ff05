/*
 * Reads the bytes as a string and lets Gson build an instance of the requested class from that
 * JSON.
 */
package com.sylatix.wallet.components.api.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 *  Wrapper class of Gson.
 *  @see Deserializer
 */
public class GsonDeserializer<T> implements Deserializer<T> {

    private final Gson gson;

    public GsonDeserializer() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    @Override
    public T deserialize(Class<T> classOfT, byte[] content) {
        // Null or zero-length content returns null before Gson is reached, so callers must handle
        // a null result.
        if (content == null || content.length == 0) return null;

        String responseBody = new String(content);
        return gson.fromJson(responseBody, classOfT);
    }
}
