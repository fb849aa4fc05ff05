/*
 * Helpers of the bot client.
 */
package kore.botssdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class Utils {
  private Utils() {
  }

  /** The members of a JSON object as a map; text that is not a JSON object gives an empty map. */
  public static HashMap<String, Object> jsonToMap(String json) {
    try {
      HashMap<String, Object> map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() { }.getType());
      return map != null ? map : new HashMap<>();
    } catch (JsonParseException e) {
      return new HashMap<>();
    }
  }
}
