/*
 * A push payment (MPQR) document: the root fields of the string, with the additional data as a
 * template. validate checks that the mandatory fields are there; generatePushPaymentString writes
 * the fields in tag order and ends them with the CRC field.
 */
package com.sylatix.mpqr.pushpayment.model;

import static com.sylatix.mpqr.pushpayment.constants.PushPaymentTags.*;

import com.sylatix.mpqr.pushpayment.constants.PushPaymentTags;
import com.sylatix.mpqr.pushpayment.exception.FormatException;
import com.sylatix.mpqr.pushpayment.exception.MissingTagException;
import com.sylatix.mpqr.pushpayment.util.CrcValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Structured MPQR push payment data.
 */
public class PushPaymentDocument extends TlvContainer {

  private static final PushPaymentTags[] MANDATORY_TAGS = {
      TAG_00_PAYLOAD_FORMAT_INDICATOR, TAG_04_MASTERCARD_MERCHANT_IDENTIFIER, TAG_52_MERCHANT_CATEGORY_CODE,
      TAG_53_TRANSACTION_CURRENCY_CODE, TAG_58_COUNTRY_CODE, TAG_59_MERCHANT_NAME, TAG_60_MERCHANT_CITY
  };

  public PushPaymentDocument() {
    super(null);
  }

  public void setValue(Tag tag, int value) {
    setField(tag.getTag(), String.valueOf(value));
  }

  public void setPayloadFormatIndicator(String value) {
    setField(TAG_00_PAYLOAD_FORMAT_INDICATOR.getTag(), value);
  }

  public String getMastercardMerchantIdentifier() {
    return getString(TAG_04_MASTERCARD_MERCHANT_IDENTIFIER.getTag());
  }

  public void setMastercardMerchantIdentifier(String value) {
    setField(TAG_04_MASTERCARD_MERCHANT_IDENTIFIER.getTag(), value);
  }

  public String getMerchantCategoryCode() {
    return getString(TAG_52_MERCHANT_CATEGORY_CODE.getTag());
  }

  public void setMerchantCategoryCode(String value) {
    setField(TAG_52_MERCHANT_CATEGORY_CODE.getTag(), value);
  }

  public String getTransactionCurrencyCode() {
    return getString(TAG_53_TRANSACTION_CURRENCY_CODE.getTag());
  }

  public void setTransactionCurrencyCode(String value) {
    setField(TAG_53_TRANSACTION_CURRENCY_CODE.getTag(), value);
  }

  public String getTransactionAmount() {
    return getString(TAG_54_TRANSACTION_AMOUNT.getTag());
  }

  public void setTransactionAmount(String value) {
    setField(TAG_54_TRANSACTION_AMOUNT.getTag(), value);
  }

  public String getCountryCode() {
    return getString(TAG_58_COUNTRY_CODE.getTag());
  }

  public void setCountryCode(String value) {
    setField(TAG_58_COUNTRY_CODE.getTag(), value);
  }

  public String getMerchantName() {
    return getString(TAG_59_MERCHANT_NAME.getTag());
  }

  public void setMerchantName(String value) {
    setField(TAG_59_MERCHANT_NAME.getTag(), value);
  }

  public String getMerchantCity() {
    return getString(TAG_60_MERCHANT_CITY.getTag());
  }

  public void setMerchantCity(String value) {
    setField(TAG_60_MERCHANT_CITY.getTag(), value);
  }

  public AdditionalDataTemplate getAdditionalData() {
    return (AdditionalDataTemplate) getField(TAG_62_ADDITIONAL_DATA.getTag());
  }

  public void setAdditionalData(AdditionalDataTemplate value) {
    setField(TAG_62_ADDITIONAL_DATA.getTag(), value);
  }

  /**
   * @throws MissingTagException if a mandatory field is absent
   */
  public void validate() throws FormatException {
    List<Tag> missing = new ArrayList<>();
    for (PushPaymentTags tag : MANDATORY_TAGS) {
      if (!hasField(tag.getTag())) {
        missing.add(tag);
      }
    }
    if (!missing.isEmpty()) {
      throw new MissingTagException(missing.toArray(new Tag[0]));
    }
  }

  /**
   * @return the MPQR string of this document, ending with its CRC
   * @throws FormatException if a value is too long for its field
   */
  public String generatePushPaymentString() throws FormatException {
    String data = toTlv(TAG_63_CRC.getTag()) + CrcValidator.CRC_TAG_AND_LENGTH;
    return data + CrcValidator.checksum(data);
  }
}
