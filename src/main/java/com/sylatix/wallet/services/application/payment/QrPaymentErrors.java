/*
 * Static tables for QR payment errors, filled once at class initialisation, giving each code
 * itself as the mapped code and "Pay by QR failed" as the message. Unlike the other tables in this
 * package, the two maps differ: errorCodes holds 22 codes and errorMessages holds 30, with 20
 * shared.
 */
package com.sylatix.wallet.services.application.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * Common utility class for QR payment error message.
 */
public final class QrPaymentErrors {
  /**
   * Mostly the same codes as PaymentErrorMessages, without INVALID_BENEFICIARY, and with
   * INVALID_INPUT plus the merchant identifier type, country ISO and currency ISO codes added.
   */
  private static Map<String, String> errorCodes = new HashMap<>();
  /**
   * Besides every code except INVALID_CITY and MERCHANT_SVA_CANCELED_EXPIRED, this map has ten
   * keys absent from errorCodes, such as INVALID_AMOUNT, INVALID_TERMINAL_ID and
   * INVALID_MERCHANT_CITY; a get on a key missing from either map returns null.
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
    errorCodes.put("AUTHENTICATION_REQUIRED", "AUTHENTICATION_REQUIRED");
    errorCodes.put("MCC_VALIDATION", "MCC_VALIDATION");

    errorCodes.put("LOWER_TRANSACTION_LIMIT_WALLET", "LOWER_TRANSACTION_LIMIT_WALLET");
    errorCodes.put("HIGHER_TRANSACTION_LIMIT_WALLET", "HIGHER_TRANSACTION_LIMIT_WALLET");
    errorCodes.put("TRANSACTION_NOT_ALLOWED", "TRANSACTION_NOT_ALLOWED");
    errorCodes.put("INVALID_CITY", "INVALID_CITY");
    errorCodes.put("MERCHANT_SVA_CANCELED_EXPIRED", "MERCHANT_SVA_CANCELED_EXPIRED");
    errorCodes.put("TRANSACTION_FAILED", "TRANSACTION_FAILED");
    errorCodes.put("BENIFICIARY_DEVICERANGE_STOPLISTED", "BENIFICIARY_DEVICERANGE_STOPLISTED");
    errorCodes.put("INVALID_INPUT", "INVALID_INPUT");
    errorCodes.put("INVALID_MERCHANT_IDENTIFIER_TYPE", "INVALID_MERCHANT_IDENTIFIER_TYPE");
    errorCodes.put("INVALID_COUNTRY_ISO_CODE", "INVALID_COUNTRY_ISO_CODE");
    errorCodes.put("INVALID_CURRENCY_ISO_CODE", "INVALID_CURRENCY_ISO_CODE");
    errorCodes.put("BENIFICIARY_BIN_STOPLISTED", "BENIFICIARY_BIN_STOPLISTED");

    errorMessages.put("TRANSACTION_LIMIT_BENEFICIARY", "Pay by QR failed");
    errorMessages.put("TRANSACTION_LIMIT_SENDER", "Pay by QR failed");
    errorMessages.put("INSUFFICIENT_BALANCE", "Pay by QR failed");
    errorMessages.put("TRANSACTION_LIMIT", "Pay by QR failed");
    errorMessages.put("DESTINATION_WALLET_NOT_FOUND", "Pay by QR failed");
    errorMessages.put("PAYMENT_TRANSFER_CANNOT_BE_COMPLETED", "Pay by QR failed");
    errorMessages.put("FEE_CALCULATION", "Pay by QR failed");
    errorMessages.put("PAYMENT_PROCESSING_SYSTEM_ERROR", "Pay by QR failed");
    errorMessages.put("AUTHENTICATION_REQUIRED", "Pay by QR failed");


    // Of these six request-field entries, only INVALID_INPUT also appears in errorCodes.
    errorMessages.put("INVALID_INPUT", "Pay by QR failed");
    errorMessages.put("INVALID_CURRENCY","Pay by QR failed");
    errorMessages.put("INVALID_AMOUNT", "Pay by QR failed");
    errorMessages.put("INVALID_COUNTRY_CODE", "Pay by QR failed");
    errorMessages.put("INVALID_REMARKS", "Pay by QR failed");
    errorMessages.put("INVALID_MERCHANT_IDENTIFIER", "Pay by QR failed");

    // Of this group, INVALID_MERCHANT_IDENTIFIER_TYPE, INVALID_COUNTRY_ISO_CODE,
    // INVALID_CURRENCY_ISO_CODE, MCC_VALIDATION and the limit and stoplist codes are shared with
    // errorCodes. The category code, merchant name, merchant city, terminal id and transaction id
    // entries exist only in this map.
    errorMessages.put("INVALID_MERCHANT_IDENTIFIER_TYPE", "Pay by QR failed");
    errorMessages.put("INVALID_MERCHANT_CATEGORY_CODE", "Pay by QR failed");
    errorMessages.put("INVALID_COUNTRY_ISO_CODE", "Pay by QR failed");
    errorMessages.put("INVALID_MERCHANT_NAME", "Pay by QR failed");
    errorMessages.put("INVALID_MERCHANT_CITY", "Pay by QR failed");
    errorMessages.put("INVALID_TERMINAL_ID", "Pay by QR failed");
    errorMessages.put("INVALID_CURRENCY_ISO_CODE", "Pay by QR failed");
    errorMessages.put("MCC_VALIDATION", "Pay by QR failed");
    errorMessages.put("INVALID_TRANSACTION_ID", "Pay by QR failed");
    errorMessages.put("BENIFICIARY_DEVICERANGE_STOPLISTED", "Pay by QR failed");
    errorMessages.put("HIGHER_TRANSACTION_LIMIT_WALLET", "Pay by QR failed");
    errorMessages.put("LOWER_TRANSACTION_LIMIT_WALLET", "Pay by QR failed");

    errorMessages.put("TRANSACTION_FAILED", "Pay by QR failed");

    errorMessages.put("TRANSACTION_NOT_ALLOWED", "Pay by QR failed");
    errorMessages.put("BENIFICIARY_BIN_STOPLISTED", "Pay by QR failed");
  }

  /**
   * Returns the live static map, so changes made by a caller affect every later QR payment lookup.
   */
  public static Map<String, String> getErrorCodes() {
    return errorCodes;
  }

  public static Map<String, String> getErrorMessages() {
    return errorMessages;
  }
}
