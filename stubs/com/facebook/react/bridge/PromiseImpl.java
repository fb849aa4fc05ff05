/* Stand-in for React Native's bridge: a promise that hands its outcome to two callbacks, resolve(value) and
   reject(code, message), as React Native's own does; the first settlement wins. */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private static final String DEFAULT_ERROR = "EUNSPECIFIED";
  private Callback resolve;
  private Callback reject;

  public PromiseImpl(Callback resolve, Callback reject) {
    this.resolve = resolve;
    this.reject = reject;
  }

  @Override
  public void resolve(Object value) {
    if (resolve != null) {
      resolve.invoke(value);
    }
    resolve = null;
    reject = null;
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    reject(code, null, throwable);
  }

  @Override
  public void reject(Throwable throwable) {
    reject(null, null, throwable);
  }

  @Override
  public void reject(String message) {
    reject(null, message, null);
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    if (reject != null) {
      String text = message != null ? message : throwable != null ? String.valueOf(throwable.getMessage()) : "Error not specified.";
      reject.invoke(code != null ? code : DEFAULT_ERROR, text);
    }
    resolve = null;
    reject = null;
  }
}
