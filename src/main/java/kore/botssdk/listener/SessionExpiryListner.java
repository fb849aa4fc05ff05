/*
 * Hears the bot session's events: the code (for example HARD_EXPIRY, USER_CANCELLED or DEEPLINK_ROUTER) and, for a
 * deep link, the path to go to.
 */
package kore.botssdk.listener;

public interface SessionExpiryListner {
  void sessionExpired(String eventCode, String path);
}
