/*
 * Static tables for device-token update errors: two server codes map to themselves, and both share
 * the message "Update device token failed.", trailing full stop included.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Set of common error messages for DeviceToken module.
 */
public class DeviceTokenErrors {
  private static Map<String, String> errorCodes = new HashMap<>();
  private static Map<String, String> errorMessages = new HashMap<>();

  static {
    errorCodes.put("UPDATE_FCM_TOKEN_FAILED", "UPDATE_FCM_TOKEN_FAILED");
    errorCodes.put("INVALID_DEVICE_TOKEN", "INVALID_DEVICE_TOKEN");

    errorMessages.put("UPDATE_FCM_TOKEN_FAILED", "Update device token failed.");
    errorMessages.put("INVALID_DEVICE_TOKEN", "Update device token failed.");
  }
  /**
   * Returns the live map, so a caller that mutates it changes it for every other user.
   */
  public static Map<String, String> getErrorCodes() {
    return errorCodes;
  }

  public static Map<String, String> getErrorMessages() {
    return errorMessages;
  }
}
