/*
 * Gives named access to two sub-tags of the additional data template; values go through
 * TlvContainer's field map keyed by sub-tag, and the container reports 62 as its parent tag.
 */
package com.sylatix.mpqr.pushpayment.model;

import com.sylatix.mpqr.pushpayment.constants.PushPaymentTags;

/**
 * The additional data template (root tag 62).
 */
public class AdditionalDataTemplate extends TlvContainer {

  private static final String TAG_05_REFERENCE_LABEL = "05";
  private static final String TAG_07_TERMINAL_LABEL = "07";

  public AdditionalDataTemplate() {
    super(PushPaymentTags.TAG_62_ADDITIONAL_DATA.getTag());
  }

  public String getReferenceLabel() {
    return getString(TAG_05_REFERENCE_LABEL);
  }

  /**
   * A null value removes sub-tag 05 rather than storing it.
   */
  public void setReferenceLabel(String value) {
    setField(TAG_05_REFERENCE_LABEL, value);
  }

  public String getTerminalLabel() {
    return getString(TAG_07_TERMINAL_LABEL);
  }

  public void setTerminalLabel(String value) {
    setField(TAG_07_TERMINAL_LABEL, value);
  }
}
