/*
 * Hears the chat socket, on the main thread: opened, a message from the bot, closed (with the WebSocket close code).
 */
package kore.botssdk.websocket;

public interface SocketConnectionListener {
  void onOpen(boolean isReconnection);

  void onTextMessage(String payload);

  void onClose(int code, String reason);
}
