/*
 * Turns a request body into JSON bytes with Gson and reports "application/json" as the content
 * type. HTML escaping is off. The flag-taking constructor registers ByteArraySerializer so every
 * byte[] field is written as one base64 string, whereas the default constructor leaves byte[] to
 * Gson's own handling. serialize returns null for a null body and otherwise encodes the JSON text
 * to bytes.
 */
package com.sylatix.mtp.communication;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sylatix.mtp.communication.core.IContentSerializer;
import com.sylatix.mtp.communication.exception.SerializationFailedException;

import java.lang.reflect.Type;

public class JsonContentSerializer implements IContentSerializer {

  private final Gson gson;

  /**
   * Creates a new Json Serializer with the default Gson behavior for byte arrays.
   *
   */
  public JsonContentSerializer() {
    gson = new GsonBuilder().disableHtmlEscaping().create();
  }

  /**
   * Creates a new Json Serializer with the specific base64 encoding.
   *
   * @param base64Flags This indicates which encoding of base64 to use.
   */
  public JsonContentSerializer(int base64Flags) {
    gson = new GsonBuilder().registerTypeAdapter(byte[].class, new ByteArraySerializer(
        base64Flags)).disableHtmlEscaping().create();
  }

  @Override
  public byte[] serialize(Object data) throws SerializationFailedException {
    // Null data gives null bytes, not the JSON text "null".
    if(data == null)
      return null;
    String json = gson.toJson(data);
    // getBytes uses the platform default charset, so non-ASCII text depends on the device setting.
    return json.getBytes();
  }

  @Override
  public String getContentType() {
    return "application/json";
  }

  private static class ByteArraySerializer implements JsonSerializer<byte[]> {

    private final int flags;

    public ByteArraySerializer(int flags) {
      this.flags = flags;
    }

    @Override
    public JsonElement serialize(byte[] data, Type typeOfData, JsonSerializationContext context) {
      // Writes the whole array as a single JSON string, encoded with the same android.util.Base64
      // flags the deserializer takes.
      return new JsonPrimitive(Base64.encodeToString(data, flags));
    }
  }
}
