/*
 * Hears the clickable state of the bot chat's lists; the drop-down sheet takes one and calls none of it.
 */
package kore.botssdk.listener;

public interface ListClickableListner {
}
