/*
 * String checks shared by the bot client, its dialogs and its views.
 */
package kore.botssdk.utils;

public final class StringUtils {
  private StringUtils() {
  }

  public static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static boolean isNullOrEmptyWithTrim(String text) {
    return text == null || text.trim().isEmpty();
  }
}
