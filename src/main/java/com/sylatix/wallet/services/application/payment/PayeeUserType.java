/*
 * Payee kinds for Gson; NONE is written and read as the empty string.
 */
package com.sylatix.wallet.services.application.payment;

import com.google.gson.annotations.SerializedName;

public enum PayeeUserType {
  @SerializedName("CONSUMER")
  CONSUMER,
  @SerializedName("MERCHANT")
  MERCHANT,
  @SerializedName("")
  NONE
}
