/*
 * Static tables for mobile payment errors, filled once at class initialisation. Nineteen server
 * codes each map to themselves in errorCodes, and every one of them maps to the same text "Pay by
 * mobile failed" in errorMessages, so the two maps hold identical key sets.
 */
package com.sylatix.wallet.services.application.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * Common utility class for payment error message.
 */
public final class PaymentErrorMessages {
  /**
   * Keys are matched as exact strings, so spellings such as BENIFICIARY must stay identical to the
   * codes being looked up.
   */
  private static Map<String, String> errorCodes = new HashMap<>();
  /**
   * Holds user-facing text per code; the single generic message hides which of the nineteen
   * failures occurred.
   */
  private static Map<String, String> errorMessages = new HashMap<>();

  static {
    errorCodes.put("DESTINATION_WALLET_NOT_FOUND", "DESTINATION_WALLET_NOT_FOUND");
    errorCodes.put("TRANSACTION_LIMIT", "TRANSACTION_LIMIT");
    errorCodes.put("TRANSACTION_LIMIT_BENEFICIARY", "TRANSACTION_LIMIT_BENEFICIARY");
    errorCodes.put("TRANSACTION_LIMIT_SENDER", "TRANSACTION_LIMIT_SENDER");
    errorCodes.put("INSUFFICIENT_BALANCE", "INSUFFICIENT_BALANCE");
    errorCodes.put("PAYMENT_TRANSFER_CANNOT_BE_COMPLETED", "PAYMENT_TRANSFER_CANNOT_BE_COMPLETED");
    errorCodes.put("FEE_CALCULATION", "FEE_CALCULATION");
    errorCodes.put("PAYMENT_PROCESSING_SYSTEM_ERROR", "PAYMENT_PROCESSING_SYSTEM_ERROR");
    errorCodes.put("INVALID_BENEFICIARY", "INVALID_BENEFICIARY");
    errorCodes.put("MCC_VALIDATION", "MCC_VALIDATION");
    errorCodes.put("AUTHENTICATION_REQUIRED", "AUTHENTICATION_REQUIRED");
    errorCodes.put("LOWER_TRANSACTION_LIMIT_WALLET", "LOWER_TRANSACTION_LIMIT_WALLET");
    errorCodes.put("HIGHER_TRANSACTION_LIMIT_WALLET", "HIGHER_TRANSACTION_LIMIT_WALLET");
    errorCodes.put("TRANSACTION_NOT_ALLOWED", "TRANSACTION_NOT_ALLOWED");
    errorCodes.put("INVALID_CITY", "INVALID_CITY");
    errorCodes.put("MERCHANT_SVA_CANCELED_EXPIRED", "MERCHANT_SVA_CANCELED_EXPIRED");
    errorCodes.put("TRANSACTION_FAILED", "TRANSACTION_FAILED");
    errorCodes.put("BENIFICIARY_BIN_STOPLISTED", "BENIFICIARY_BIN_STOPLISTED");
    errorCodes.put("BENIFICIARY_DEVICERANGE_STOPLISTED", "BENIFICIARY_DEVICERANGE_STOPLISTED");


    // The message entries are put in a different order from the codes, but a HashMap keeps no
    // order, so only the key sets matter.
    errorMessages.put("TRANSACTION_LIMIT_BENEFICIARY", "Pay by mobile failed");
    errorMessages.put("TRANSACTION_LIMIT_SENDER", "Pay by mobile failed");
    errorMessages.put("INSUFFICIENT_BALANCE", "Pay by mobile failed");
    errorMessages.put("TRANSACTION_LIMIT", "Pay by mobile failed");
    errorMessages.put("PAYMENT_TRANSFER_CANNOT_BE_COMPLETED", "Pay by mobile failed");
    errorMessages.put("FEE_CALCULATION", "Pay by mobile failed");
    errorMessages.put("PAYMENT_PROCESSING_SYSTEM_ERROR", "Pay by mobile failed");
    errorMessages.put("INVALID_BENEFICIARY", "Pay by mobile failed");
    errorMessages.put("DESTINATION_WALLET_NOT_FOUND", "Pay by mobile failed");
    errorMessages.put("AUTHENTICATION_REQUIRED", "Pay by mobile failed");
    errorMessages.put("MCC_VALIDATION", "Pay by mobile failed");

    errorMessages.put("LOWER_TRANSACTION_LIMIT_WALLET", "Pay by mobile failed");
    errorMessages.put("HIGHER_TRANSACTION_LIMIT_WALLET", "Pay by mobile failed");
    errorMessages.put("TRANSACTION_NOT_ALLOWED", "Pay by mobile failed");
    errorMessages.put("INVALID_CITY", "Pay by mobile failed");
    errorMessages.put("MERCHANT_SVA_CANCELED_EXPIRED", "Pay by mobile failed");
    errorMessages.put("TRANSACTION_FAILED", "Pay by mobile failed");
    errorMessages.put("BENIFICIARY_BIN_STOPLISTED", "Pay by mobile failed");
    errorMessages.put("BENIFICIARY_DEVICERANGE_STOPLISTED", "Pay by mobile failed");
  }

  /**
   * Both getters return the shared static maps directly; a caller that puts or removes an entry
   * changes the table for every later caller.
   */
  public static Map<String, String> getErrorCodes() {
    return errorCodes;
  }

  public static Map<String, String> getErrorMessages() {
    return errorMessages;
  }
}
