package com.sylatix.mpqr.pushpayment.model;

/**
 * A template of root tags 80 to 99, or of sub-tags 50 to 99 of the additional data.
 */
public class NestedTemplate extends TlvContainer {

  public NestedTemplate(String tag) {
    super(tag);
  }
}
