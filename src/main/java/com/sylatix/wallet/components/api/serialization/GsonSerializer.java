/*
 * Converts any object to JSON text with Gson and returns its bytes; a null body gives null, not an
 * empty array.
 */
package com.sylatix.wallet.components.api.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Wrapper class of Gson.
 * @see Serializer
 **/
public class GsonSerializer implements Serializer {

    private final Gson gson;

    public GsonSerializer() {
        // HTML escaping is off, so characters such as < > = & are written literally.
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    @Override
    public byte[] serialize(Object body) {
        if(body != null){
            String jsonBody = gson.toJson(body);
            return jsonBody.getBytes();
        }
        return null;
    }
}
