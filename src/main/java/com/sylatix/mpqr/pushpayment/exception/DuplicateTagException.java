package com.sylatix.mpqr.pushpayment.exception;

import java.io.Serializable;

/**
 * Signals that a tag occurs twice in the same MPQR container.
 */
public final class DuplicateTagException extends FormatException {

  /**
   * @param tag the repeated tag
   * @param value the value found again
   * @param existingValue the value found first
   */
  public DuplicateTagException(String tag, Serializable value, Serializable existingValue) {
    super(String.format("Tag '%1$s' occurs twice, with '%2$s' and '%3$s'", tag, existingValue, value));
  }

  /**
   * @param rootTag the tag of the template that holds the repeated sub-tag
   * @param tag the repeated sub-tag
   * @param value the value found again
   * @param existingValue the value found first
   */
  public DuplicateTagException(String rootTag, String tag, Serializable value, Serializable existingValue) {
    super(String.format("Sub-tag '%1$s' of root-tag '%2$s' occurs twice, with '%3$s' and '%4$s'",
        tag, rootTag, existingValue, value));
  }
}
