/*
 * Turns response bytes into an object of a requested class using Gson. It has HTML escaping off
 * and, optionally, a base64 decoder for byte[] fields. deserialize checks for null and empty input
 * first, then decodes the bytes to a string and parses it. The inner ByteArrayDeserializer is
 * registered only by the flag-taking constructor, and every byte[] field then goes through it.
 */
package com.sylatix.mtp.communication;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sylatix.mtp.communication.core.IContentDeserializer;
import com.sylatix.mtp.communication.exception.SerializationFailedException;

import java.lang.reflect.Type;

public class JsonContentDeserializer implements IContentDeserializer {

  private final Gson gson;

  /**
   * Creates a new Json Deserializer with the default Gson behavior for byte arrays.
   */
  public JsonContentDeserializer() {
    gson = new GsonBuilder().disableHtmlEscaping().create();
  }

  /**
   * Creates a new Json Deserializer with the specific base64 encoding.
   *
   * @param base64Flags This indicates which encoding of base64 to use.
   */
  public JsonContentDeserializer(int base64Flags) {
    // The flags are passed unchanged to android.util.Base64.decode for every byte[] field of the
    // target type.
    gson = new GsonBuilder().registerTypeAdapter(byte[].class,
        new ByteArrayDeserializer(base64Flags)).disableHtmlEscaping().create();
  }

  @Override
  public Object deserialize(Class clazz, byte[] content) throws SerializationFailedException {
    if (content == null)
      return null;
    // An empty body returns the same empty byte array rather than an instance of clazz, so callers
    // may receive a byte[].
    if (content.length == 0)
      return content;
    // The bytes are decoded with the platform default charset, not a fixed one.
    String json = new String(content);
    return gson.fromJson(json, clazz);
  }

  private class ByteArrayDeserializer implements JsonDeserializer<byte[]> {

    private final int flags;

    public ByteArrayDeserializer(int flags) {
      this.flags = flags;
    }

    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      // Expects each byte[] field as a JSON string; a non-string element makes getAsString fail.
      return Base64.decode(json.getAsString(), flags);
    }
  }
}
