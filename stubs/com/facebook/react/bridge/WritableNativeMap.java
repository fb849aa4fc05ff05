/* Stand-in for React Native's bridge (its native maps need a native library that can't load here): a map for and
   from JavaScript over a plain LinkedHashMap. Numbers from JavaScript are doubles; toString gives JSON. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WritableNativeMap implements WritableMap {
  private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

  private Object value(String name) {
    if (!values.containsKey(name)) {
      // React Native throws NoSuchKeyException for a missing key; this stub throws
      // IllegalArgumentException instead.
      throw new IllegalArgumentException("No such key: " + name);
    }
    return values.get(name);
  }

  @Override public boolean hasKey(String name) { return values.containsKey(name); }
  @Override public boolean isNull(String name) { return value(name) == null; }
  @Override public boolean getBoolean(String name) { return (Boolean) value(name); }
  @Override public double getDouble(String name) { return ((Number) value(name)).doubleValue(); }
  @Override public int getInt(String name) { return ((Number) value(name)).intValue(); }
  @Override public String getString(String name) { return (String) value(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) value(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) value(name); }
  @Override public ReadableType getType(String name) { return WritableNativeArray.typeOf(value(name)); }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    values.forEach((key, v) -> map.put(key, WritableNativeArray.plain(v)));
    return map;
  }

  @Override public void putNull(String key) { values.put(key, null); }
  @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
  @Override public void putDouble(String key, double value) { values.put(key, value); }
  @Override public void putInt(String key, int value) { values.put(key, value); }
  @Override public void putString(String key, String value) { values.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }
  /**
   * Stores any ReadableMap by reference; React Native accepts only its native maps and consumes
   * the one put.
   */
  @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }

  @Override
  public String toString() {
    return new org.json.JSONObject(toHashMap()).toString();
  }
}
