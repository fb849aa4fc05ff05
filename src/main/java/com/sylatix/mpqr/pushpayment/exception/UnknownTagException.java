/*
 * Signals that a tag with no definition was found, putting the tag into its message and storing
 * it.
 */
package com.sylatix.mpqr.pushpayment.exception;

/**
 * The class represents a UnknownTagException instance which
 * indicates that a tag/subtag which is not defined
 *  exists
 */
public final class UnknownTagException extends FormatException {

  private final String tag;

  private final int index;

  /**
   * Constructor with the exception message
   *
   * @param tag tag which is unknown
   */
  public UnknownTagException(String tag) {
    super(String.format("Unknown tag '%1$s' is not defined", tag));
    this.tag  = tag;
    // This constructor takes no position, so index is fixed at -1.
    this.index = -1;
  }

}
