package com.sylatix.mpqr.pushpayment.model;

/**
 * A template of root tags 26 to 51.
 */
public class TagTemplate extends TlvContainer {

  public TagTemplate(String tag) {
    super(tag);
  }
}
