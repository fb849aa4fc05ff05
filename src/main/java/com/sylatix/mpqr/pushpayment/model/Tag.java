package com.sylatix.mpqr.pushpayment.model;

/**
 * A named MPQR tag.
 */
public interface Tag {

  /**
   * @return the two-digit tag
   */
  String getTag();
}
