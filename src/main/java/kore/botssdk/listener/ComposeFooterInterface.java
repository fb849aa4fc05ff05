/*
 * Takes what the user sends to the bot from the chat's footer and its sheets: a message, or a label to show with the
 * payload to send (a masked PIN with the PIN), and whether it came from an utterance.
 */
package kore.botssdk.listener;

public interface ComposeFooterInterface {
  void onSendClick(String message, boolean isFromUtterance);

  void onSendClick(String message, String payload, boolean isFromUtterance);
}
