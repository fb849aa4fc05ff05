/*
 * Parses JSON bytes into an object of a given class with Gson, decoding every byte[] field from a
 * Base64 string through the registered deserializer. The constructor's flag is passed straight to
 * android.util.Base64.decode. The no-argument constructor uses 0, the default flags.
 */
package com.sylatix.wallet.components.crypto;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class GsonParser<T> {
    private final Gson gson;

    public GsonParser() {
        this(0);
    }

    public GsonParser(int base64flag) {
        gson = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new Base64ByteArrayDeserializer(base64flag))
                .disableHtmlEscaping()
                .create();
    }

    public T fromBytes(Class classType, byte[] payload) {
        // Null or empty input returns null instead of reaching Gson.
        if (payload == null || payload.length == 0) {
            return null;
        }

        // Decoded with the platform default charset. The result is cast to T without a check, so a
        // class that does not match T fails only where the value is later used.
        String jsonObject = new String(payload);
        return (T) gson.fromJson(jsonObject, classType);
    }

    private class Base64ByteArrayDeserializer implements JsonDeserializer<byte[]> {
        private final int flags;

        public Base64ByteArrayDeserializer(int base64flag) {
            this.flags = base64flag;
        }

        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
            // Malformed Base64 makes Android's decode throw IllegalArgumentException.
            return Base64.decode(json.getAsString(), this.flags);
        }
    }
}
