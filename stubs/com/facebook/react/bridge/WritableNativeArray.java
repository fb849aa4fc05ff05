/* Stand-in for React Native's bridge: an array for and from JavaScript over a plain ArrayList; toString gives JSON. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
  private final ArrayList<Object> values = new ArrayList<>();

  static ReadableType typeOf(Object value) {
    if (value == null) return ReadableType.Null;
    if (value instanceof Boolean) return ReadableType.Boolean;
    if (value instanceof Number) return ReadableType.Number;
    if (value instanceof String) return ReadableType.String;
    if (value instanceof ReadableMap) return ReadableType.Map;
    return ReadableType.Array;
  }

  static Object plain(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }

  @Override public int size() { return values.size(); }
  @Override public boolean isNull(int index) { return values.get(index) == null; }
  @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
  @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }
  @Override public int getInt(int index) { return ((Number) values.get(index)).intValue(); }
  @Override public String getString(int index) { return (String) values.get(index); }
  @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
  @Override public ReadableType getType(int index) { return typeOf(values.get(index)); }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    // Values pushed with pushInt stay Integer here, while React Native's toArrayList gives every
    // number as Double.
    values.forEach(v -> list.add(plain(v)));
    return list;
  }

  @Override public void pushNull() { values.add(null); }
  @Override public void pushBoolean(boolean value) { values.add(value); }
  @Override public void pushDouble(double value) { values.add(value); }
  @Override public void pushInt(int value) { values.add(value); }
  @Override public void pushString(String value) { values.add(value); }
  /**
   * Takes any ReadableArray and keeps it by reference; React Native accepts only its native arrays
   * and consumes them.
   */
  @Override public void pushArray(ReadableArray array) { values.add(array); }
  @Override public void pushMap(ReadableMap map) { values.add(map); }

  @Override
  public String toString() {
    return new org.json.JSONArray(toArrayList()).toString();
  }
}
