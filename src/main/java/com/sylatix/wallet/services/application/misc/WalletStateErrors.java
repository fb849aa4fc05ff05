/*
 * Static tables for wallet state errors, each holding a single entry.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Set of common error messages for Wallet State module.
 */
public class WalletStateErrors {
  private static Map<String, String> errorCodes = new HashMap<>();
  private static Map<String, String> errorMessages = new HashMap<>();

  static {
    // Unlike the identity entries in the other tables, BUSINESS_ERROR maps to the different code
    // TECHNICAL_ERROR, with the message "Get wallet state failed".
    errorCodes.put("BUSINESS_ERROR", "TECHNICAL_ERROR");
    errorMessages.put("BUSINESS_ERROR", "Get wallet state failed");
  }
  public static Map<String, String> getErrorCodes() {
    return errorCodes;
  }

  public static Map<String, String> getErrorMessages() {
    return errorMessages;
  }
}
