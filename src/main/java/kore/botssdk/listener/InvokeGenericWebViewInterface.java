/*
 * Opens web content for the bot chat's views; the drop-down sheet takes one and calls none of it.
 */
package kore.botssdk.listener;

public interface InvokeGenericWebViewInterface {
}
