/*
 * The base of the MPQR format errors: the string or the document does not follow the push payment
 * format.
 */
package com.sylatix.mpqr.pushpayment.exception;

/**
 * Signals that an MPQR string or document is not in the push payment format.
 */
public class FormatException extends Exception {

  public FormatException(String message) {
    super(message);
  }
}
