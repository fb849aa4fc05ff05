/*
 * The check digits of an MPQR string: the last field is tag 63, length 04, and the CRC-16/CCITT
 * (polynomial 0x1021, initial value 0xFFFF) of everything before the CRC value, in four upper-case
 * hex digits.
 */
package com.sylatix.mpqr.pushpayment.util;

import java.nio.charset.StandardCharsets;

/**
 * Computes and checks the CRC of MPQR strings.
 */
public final class CrcValidator {

  /**
   * The tag and length that start the CRC field.
   */
  public static final String CRC_TAG_AND_LENGTH = "6304";

  private CrcValidator() {
  }

  /**
   * @return true if the string ends with a CRC field whose value matches the data before it
   */
  public static boolean isValid(String mpqr) {
    int length = mpqr.length();
    if (length < 8 || !mpqr.startsWith(CRC_TAG_AND_LENGTH, length - 8)) {
      return false;
    }
    return checksum(mpqr.substring(0, length - 4)).equalsIgnoreCase(mpqr.substring(length - 4));
  }

  /**
   * @param data the MPQR data up to and including the CRC field's tag and length
   * @return the CRC value for that data
   */
  public static String checksum(String data) {
    int crc = 0xFFFF;
    for (byte b : data.getBytes(StandardCharsets.UTF_8)) {
      crc ^= (b & 0xFF) << 8;
      for (int bit = 0; bit < 8; bit++) {
        crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
      }
    }
    return String.format("%04X", crc & 0xFFFF);
  }
}
