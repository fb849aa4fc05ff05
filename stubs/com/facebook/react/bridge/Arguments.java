/* Stand-in for React Native's bridge: makes maps and arrays for JavaScript. fromList takes what React Native's
   does (null, strings, numbers, booleans, lists, maps for JavaScript) and refuses any other type as it does. */
package com.facebook.react.bridge;

import java.util.List;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  public static WritableArray fromList(List list) {
    WritableArray array = createArray();
    for (Object value : list) {
      if (value == null) array.pushNull();
      else if (value instanceof String) array.pushString((String) value);
      else if (value instanceof Integer) array.pushInt((Integer) value);
      else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
      else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
      else if (value instanceof List) array.pushArray(fromList((List) value));
      else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
      else throw new IllegalArgumentException("Unknown value type " + value.getClass());
    }
    return array;
  }
}
