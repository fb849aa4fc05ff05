package com.sylatix.jose.jwe.serializer;

/**
 * The JWE serializations: the flattened JSON object and the compact dot-separated form.
 */
public enum SerializationType {
    JWE_JSON,
    JWE_COMPACT
}
