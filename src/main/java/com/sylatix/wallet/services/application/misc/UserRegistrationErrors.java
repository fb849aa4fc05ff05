/*
 * Static tables for user registration errors, filled once when the class is first used: five
 * server codes each map to themselves in errorCodes, and all share the message "User's
 * registration failed" in errorMessages.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Common Error Messages for user registration.
 */
public final class UserRegistrationErrors {

  /**
   * Both maps hold the same five keys, and a get for any other code returns null from either map.
   */
  private static Map<String, String> errorCodes = new HashMap<>();
  private static Map<String, String> errorMessages = new HashMap<>();

  static {
    errorCodes.put("USER_REGISTRATION_FAILED", "USER_REGISTRATION_FAILED");
    errorCodes.put("USER_ALREADY_EXIST", "USER_ALREADY_EXIST");
    errorCodes.put("IMAGE_REGISTRATION_FAILURE", "IMAGE_REGISTRATION_FAILURE");
    errorCodes.put("MAX_USER_REGISTRATION_LIMIT_REACHED", "MAX_USER_REGISTRATION_LIMIT_REACHED");
    errorCodes.put("INCOMPATIBLE_CHANNEL_TYPE", "INCOMPATIBLE_CHANNEL_TYPE");

    errorMessages.put("USER_REGISTRATION_FAILED", "User's registration failed");
    errorMessages.put("USER_ALREADY_EXIST", "User's registration failed");
    errorMessages.put("IMAGE_REGISTRATION_FAILURE", "User's registration failed");
    errorMessages.put("MAX_USER_REGISTRATION_LIMIT_REACHED", "User's registration failed");
    errorMessages.put("INCOMPATIBLE_CHANNEL_TYPE", "User's registration failed");
  }

  /**
   * Both getters hand out the shared mutable maps themselves, not copies.
   */
  public static Map<String, String> getErrorCodes() {
    return errorCodes;
  }

  public static Map<String, String> getErrorMessages() {
    return errorMessages;
  }

}
