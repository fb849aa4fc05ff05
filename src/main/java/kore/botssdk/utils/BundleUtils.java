/*
 * Keys of the extras that the bot chat screen is started with.
 */
package kore.botssdk.utils;

public final class BundleUtils {
  public static final String SHOW_PROFILE_PIC = "SHOW_PROFILE_PIC";
  public static final String BOT_NAME_INITIALS = "BOT_NAME_INITIALS";

  private BundleUtils() {
  }
}
