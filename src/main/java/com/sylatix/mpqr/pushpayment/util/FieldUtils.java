package com.sylatix.mpqr.pushpayment.util;

import com.sylatix.mpqr.pushpayment.exception.FormatException;

/**
 * Checks on MPQR fields.
 */
public final class FieldUtils {

  private FieldUtils() {
  }

  /**
   * @throws NullPointerException if the value is null
   */
  public static void checkNotNull(Object value) {
    if (value == null) {
      throw new NullPointerException("MPQR data is null");
    }
  }

  /**
   * @return the tag, if it is two digits
   * @throws FormatException otherwise
   */
  public static String checkTag(String tag) throws FormatException {
    if (tag.length() != 2 || !isNumeric(tag)) {
      throw new FormatException(String.format("Tag '%1$s' is not two digits", tag));
    }
    return tag;
  }

  /**
   * @return true if the string is not empty and has digits only
   */
  public static boolean isNumeric(String value) {
    if (value == null || value.isEmpty()) {
      return false;
    }
    for (int i = 0; i < value.length(); i++) {
      if (value.charAt(i) < '0' || value.charAt(i) > '9') {
        return false;
      }
    }
    return true;
  }
}
