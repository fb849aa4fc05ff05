/* Stand-in for React Native's bridge: the promise that a module method settles for JavaScript. */
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, Throwable throwable);

  void reject(String code, String message, Throwable throwable);

  void reject(Throwable throwable);

  /** Deprecated in React Native, still called: the message is the rejection's message. */
  void reject(String message);
}
