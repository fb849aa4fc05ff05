/*
 * Names the push payment root tags; documents key their fields by the two-digit string that getTag
 * returns, not by the constant.
 */
package com.sylatix.mpqr.pushpayment.constants;

import com.sylatix.mpqr.pushpayment.model.Tag;

/**
 * The root tags of a push payment document.
 */
public enum PushPaymentTags implements Tag {
  TAG_00_PAYLOAD_FORMAT_INDICATOR("00"),
  TAG_01_POINT_INITIATION_METHOD("01"),
  TAG_04_MASTERCARD_MERCHANT_IDENTIFIER("04"),
  TAG_52_MERCHANT_CATEGORY_CODE("52"),
  TAG_53_TRANSACTION_CURRENCY_CODE("53"),
  TAG_54_TRANSACTION_AMOUNT("54"),
  TAG_58_COUNTRY_CODE("58"),
  TAG_59_MERCHANT_NAME("59"),
  TAG_60_MERCHANT_CITY("60"),
  TAG_62_ADDITIONAL_DATA("62"),
  /**
   * generatePushPaymentString leaves this tag's field out and appends it last, after the CRC is
   * computed.
   */
  TAG_63_CRC("63");

  private final String tag;

  PushPaymentTags(String tag) {
    this.tag = tag;
  }

  @Override
  public String getTag() {
    return tag;
  }
}
