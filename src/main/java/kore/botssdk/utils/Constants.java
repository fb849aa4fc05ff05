/*
 * Keys of the data the bot chat sends.
 */
package kore.botssdk.utils;

public final class Constants {
  /** The wallet sheet's JSON: the wallet number and its PIN. */
  public static final String WALLET_ID = "walletId";
  public static final String SALIK_PIN = "salikPin";

  private Constants() {
  }
}
