/*
 * Static lookup tables for terms-acceptance errors, filled once at class load: each known server
 * code maps to itself and to the shared text "Update T&C failed".
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Common Error Messages for Terms related services.
 */
public class TermsErrorMessages {
  /**
   * Identity map: a code has an entry only if it is a key here, and lookups are exact and
   * case-sensitive.
   */
  private static Map<String, String> errorCodes = new HashMap<>();
  private static Map<String, String> errorMessages = new HashMap<>();

  static {
    errorCodes.put("TERMS_AND_CONDITION_REACCEPTANCE_NOT_REQUIRED", "TERMS_AND_CONDITION_REACCEPTANCE_NOT_REQUIRED");
    errorCodes.put("LATEST_TERMS_AND_CONDITION_NOT_ACCEPTED", "LATEST_TERMS_AND_CONDITION_NOT_ACCEPTED");
    errorCodes.put("INVALID_ACCEPTED_VERSION", "INVALID_ACCEPTED_VERSION");

    errorMessages.put("TERMS_AND_CONDITION_REACCEPTANCE_NOT_REQUIRED", "Update T&C failed");
    errorMessages.put("LATEST_TERMS_AND_CONDITION_NOT_ACCEPTED", "Update T&C failed");
    errorMessages.put("INVALID_ACCEPTED_VERSION", "Update T&C failed");
  }
  /**
   * Returns the live static map, so any change a caller makes is seen by every later lookup.
   */
  public static Map<String, String> getErrorCodes() {
    return errorCodes;
  }

  public static Map<String, String> getErrorMessages() {
    return errorMessages;
  }
}
