/*
 * Dates as the bot's views show them.
 */
package kore.botssdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
  private DateUtils() {
  }

  /** A time in milliseconds as date and time of day, e.g. "Mar 05, 2024, 02:30 PM", in the device's time zone. */
  public static String getDateWithTime(long millis) {
    return new SimpleDateFormat("MMM dd, yyyy, hh:mm a", Locale.getDefault()).format(new Date(millis));
  }
}
