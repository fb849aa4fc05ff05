/*
 * Converts a JWEEnvelope to text and back, in one of two layouts chosen by SerializationType.
 * serialize Base64URL-encodes each byte field and either joins five of them with dots or builds a
 * JSON object. deserialize reverses that and keeps the protected header in its encoded form. Any
 * type other than JWE_COMPACT is handled as the JSON layout, and a compact round trip loses the
 * unprotected header and the AAD.
 */
package com.sylatix.jose.jwe.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylatix.jose.jwe.envelope.JWEEnvelope;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes and reads envelopes: the flattened JWE JSON object ("protected", "unprotected",
 * "encrypted_key", "iv", "ciphertext", "tag", "aad") or the compact form
 * (header.encrypted_key.iv.ciphertext.tag, which has no room for the unprotected header or AAD).
 */
public final class JWESerializerDeserializer {

    private JWESerializerDeserializer() {
    }

    public static String serialize(JWEEnvelope envelope, SerializationType type) {
        if (type == SerializationType.JWE_COMPACT) {
            // The encoded protected header is written exactly as stored, with no further encoding.
            return envelope.getEncodedProtectedHeader() + "." + encode(envelope.getEncryptedKey()) + "." + encode(envelope.getIv())
                    + "." + encode(envelope.getCipherText()) + "." + encode(envelope.getTag());
        }
        JsonObject json = new JsonObject();
        json.addProperty("protected", envelope.getEncodedProtectedHeader());
        // A null or empty unprotected header is left out rather than written as an empty object.
        if (envelope.getUnprotectedHeader() != null && !envelope.getUnprotectedHeader().isEmpty()) {
            JsonObject unprotected = new JsonObject();
            for (Map.Entry<String, String> entry : envelope.getUnprotectedHeader().entrySet()) {
                unprotected.addProperty(entry.getKey(), entry.getValue());
            }
            json.add("unprotected", unprotected);
        }
        json.addProperty("encrypted_key", encode(envelope.getEncryptedKey()));
        json.addProperty("iv", encode(envelope.getIv()));
        json.addProperty("ciphertext", encode(envelope.getCipherText()));
        json.addProperty("tag", encode(envelope.getTag()));
        // The AAD is written only when present, and deserialize sets it only when the "aad" member
        // exists.
        if (envelope.getAad() != null) {
            json.addProperty("aad", encode(envelope.getAad()));
        }
        return json.toString();
    }

    public static JWEEnvelope deserialize(byte[] payload, SerializationType type) {
        // Surrounding whitespace, such as a trailing newline, is removed before parsing.
        String text = new String(payload, StandardCharsets.UTF_8).trim();
        JWEEnvelope envelope = new JWEEnvelope();
        if (type == SerializationType.JWE_COMPACT) {
            // The limit -1 keeps trailing empty parts, so "h.k.i.c." splits into 5 parts with an
            // empty tag rather than into 4 parts that fail the count.
            String[] parts = text.split("\\.", -1);
            if (parts.length != 5) {
                throw new JWEException("A compact JWE has 5 parts, this one " + parts.length + ".");
            }
            // The header is kept as its encoded text, which is the form AADGeneratorImpl builds
            // the AAD from.
            envelope.setEncodedProtectedHeader(parts[0]);
            envelope.setEncryptedKey(Base64EncodeDecoder.decodeBase64(parts[1]));
            envelope.setIv(Base64EncodeDecoder.decodeBase64(parts[2]));
            envelope.setCipherText(Base64EncodeDecoder.decodeBase64(parts[3]));
            envelope.setTag(Base64EncodeDecoder.decodeBase64(parts[4]));
            return envelope;
        }
        // A payload that is not valid JSON, or not a JSON object, makes Gson throw before any
        // field is read.
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        envelope.setEncodedProtectedHeader(required(json, "protected"));
        envelope.setEncryptedKey(Base64EncodeDecoder.decodeBase64(required(json, "encrypted_key")));
        envelope.setIv(Base64EncodeDecoder.decodeBase64(required(json, "iv")));
        envelope.setCipherText(Base64EncodeDecoder.decodeBase64(required(json, "ciphertext")));
        envelope.setTag(Base64EncodeDecoder.decodeBase64(required(json, "tag")));
        if (json.has("aad")) {
            envelope.setAad(Base64EncodeDecoder.decodeBase64(json.get("aad").getAsString()));
        }
        if (json.has("unprotected")) {
            Map<String, String> unprotected = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("unprotected").entrySet()) {
                // Each unprotected value must be a JSON primitive, since getAsString throws on an
                // object or an array.
                unprotected.put(entry.getKey(), entry.getValue().getAsString());
            }
            envelope.setUnprotectedHeader(unprotected);
        }
        return envelope;
    }

    private static String required(JsonObject json, String name) {
        // A missing member gives a JWEException that names it; a present member that is not a
        // primitive fails in getAsString instead.
        if (!json.has(name)) {
            throw new JWEException("The JWE has no \"" + name + "\".");
        }
        return json.get(name).getAsString();
    }

    private static String encode(byte[] data) {
        return Base64EncodeDecoder.encodeBase64URLSafeString(data);
    }
}
