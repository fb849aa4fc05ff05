/*
 * Translates the token decision, token status and payment network enums to small integers and
 * back, using -1 as the code for null or for any constant without an explicit case. Each toInt
 * method has a matching intTo method that reverses it, so, for example, SUSPENDED goes to 2 and
 * back to SUSPENDED, while null goes to -1 and back to null.
 */
package com.sylatix.wallet.services.repository.room.converter;

import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.data.PaymentNetworkType;

public class PaymentTokenEnumConverter {

  /**
   * Both directions must use the same numbers; changing a code on one side alone breaks the round
   * trip for every value already converted.
   */
  public static int decisionToInt(CorePaymentTokenInfo.Decision decision) {
    if (decision == null) {
      return -1;
    }

    switch (decision) {
      case REQUIRE_ADDITIONAL_AUTHENTICATION:
        return 0;

      case DECLINED:
        return 1;

      case APPROVED:
        return 2;

      default:
        return -1;
    }
  }

  public static CorePaymentTokenInfo.Decision intToDecision(int value) {
    switch (value) {
      case 0:
        return CorePaymentTokenInfo.Decision.REQUIRE_ADDITIONAL_AUTHENTICATION;

      case 1:
        return CorePaymentTokenInfo.Decision.DECLINED;

      case 2:
        return CorePaymentTokenInfo.Decision.APPROVED;

      default:
        // Any code outside 0 to 2, including -1, decodes to null.
        return null;
    }
  }

  public static int tokenStatusToInt(CorePaymentTokenInfo.TokenStatus status) {
    if (status == null) {
      return -1;
    }

    switch (status) {
      case INACTIVE:
        return 0;

      case ACTIVE:
        return 1;

      case SUSPENDED:
        return 2;

      case DEACTIVATED:
        return 3;

      default:
        return -1;

    }
  }

  public static CorePaymentTokenInfo.TokenStatus intToTokenStatus(int value) {
    switch (value) {
      case 0:
        return CorePaymentTokenInfo.TokenStatus.INACTIVE;

      case 1:
        return CorePaymentTokenInfo.TokenStatus.ACTIVE;

      case 2:
        return CorePaymentTokenInfo.TokenStatus.SUSPENDED;

      case 3:
        return CorePaymentTokenInfo.TokenStatus.DEACTIVATED;
      default:
        return null;
    }
  }

  public static int networkTypeToInt(PaymentNetworkType type) {
    if (type == null) {
      return -1;
    }

    switch (type) {
      case MASTERCARD:
        return 0;

      case VISA:
        return 1;

      default:
        return -1;
    }
  }

  public static PaymentNetworkType intToNetworkType(int value) {
    switch (value) {
      case 0:
        return PaymentNetworkType.MASTERCARD;

      case 1:
        return PaymentNetworkType.VISA;

      // Codes other than 0 and 1 give null.
      default:
        return null;
    }
  }
}
