package com.sylatix.mpqr.pushpayment.model;

/**
 * The template of root tag 64.
 */
public class UnreservedTemplate extends TlvContainer {

  public UnreservedTemplate() {
    super("64");
  }
}
