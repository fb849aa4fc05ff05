/*
 * Signals a format error where one or more tags occur more than once; the message goes to
 * FormatException and the repeated tags are kept alongside it.
 */
package com.sylatix.mpqr.pushpayment.exception;

import com.sylatix.mpqr.pushpayment.model.Tag;

/**
 * The class represents a MultipleTagsException instance which indicates
 *  that a tag has been found twice in the same tag or in a subtag
 */
public final class MultipleTagsException extends FormatException {

  /**
   * Holds the varargs array as passed, without a copy; calling with no tags gives an empty array.
   */
  private Tag[] tags;

  /** Constructor with the exception message
   * @param message String containing the exception message
   * @param tags tags which were found more than once
   */
  public MultipleTagsException(String message, Tag... tags) {
    super(message);
    this.tags = tags;
  }

}
