package com.sylatix.mpqr.pushpayment.exception;

import com.sylatix.mpqr.pushpayment.model.Tag;

/**
 * Signals that the check digits (CRC) of an MPQR string are missing or do not match its data.
 */
public final class CrcMismatchException extends FormatException {

  /**
   * @param tag the CRC tag
   * @param receivedCrc the last four characters of the string, or null for a shorter string
   */
  public CrcMismatchException(Tag tag, String receivedCrc) {
    super(String.format("The CRC '%1$s' in tag %2$s does not match the data", receivedCrc, tag));
  }
}
