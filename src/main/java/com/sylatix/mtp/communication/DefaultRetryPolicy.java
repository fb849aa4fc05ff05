/*
 * Decides whether a failed call may be tried again and supplies the try count and the pause
 * between tries. The decision is made only in shouldRetryCommunication, which looks up the
 * exception's class and its superclasses in the non-retryable set. The set starts with four types and can be
 * changed through add, remove, get or replace.
 */
package com.sylatix.mtp.communication;

import com.sylatix.mtp.communication.core.IRetryPolicy;
import com.sylatix.mtp.communication.exception.HttpResponseException;

import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

public class DefaultRetryPolicy implements IRetryPolicy {

  /**
   * These are mutable statics, so changing them affects every later no-argument construction.
   */
  public static int DEFAULT_MAX_TRIES = 3;
  public static long DEFAULT_RETRY_SLEEP_TIME = 2000;
  private final HashSet<Class> retryableExceptionSet = new HashSet<Class>();
  private HashSet<Class> nonRetryableExceptionSet = new HashSet<Class>();
  private int maxTries;
  private long retrySleepTime;

  public DefaultRetryPolicy(int maxTries, long retrySleepTime) {
    // Both sets are filled before the counts are assigned, and each construction builds its own
    // sets.
    createRetryableExceptionSet();
    createNonRetryableExceptionSet();
    this.maxTries = maxTries;
    this.retrySleepTime = retrySleepTime;
  }

  public DefaultRetryPolicy() {
    this(DEFAULT_MAX_TRIES, DEFAULT_RETRY_SLEEP_TIME);
  }

  private void createNonRetryableExceptionSet() {
    nonRetryableExceptionSet.add(InterruptedIOException.class);
    nonRetryableExceptionSet.add(SSLException.class);
    nonRetryableExceptionSet.add(HttpResponseException.class);
    nonRetryableExceptionSet.add(MalformedURLException.class);
  }

  private void createRetryableExceptionSet() {
    retryableExceptionSet.add(SocketTimeoutException.class);
    retryableExceptionSet.add(UnknownHostException.class);
    retryableExceptionSet.add(SocketException.class);
  }

  @Override
  public boolean shouldRetryCommunication(Exception ex) {
    // Walks from the runtime class up through its superclasses; the nearest listed class decides.
    // SSLHandshakeException extends SSLException, so it returns false. SocketTimeoutException
    // extends InterruptedIOException but is in the retryable set, so it is still retried. Any type
    // not listed returns true, and a null exception throws NullPointerException.
    for (Class<?> c = ex.getClass(); c != null; c = c.getSuperclass()) {
      if (nonRetryableExceptionSet.contains(c)) {
        return false;
      }
      if (retryableExceptionSet.contains(c)) {
        return true;
      }
    }
    return true;
  }

  @Override
  public int getMaxTries() {
    return maxTries;
  }

  public void setMaxTries(int value) {
    maxTries = value;
  }

  @Override
  public long getRetrySleepTime() {
    return retrySleepTime;
  }

  public void setRetrySleepTime(long value) {
    retrySleepTime = value;
  }

  public void addNonRetryableException(Class exceptionType) {
    nonRetryableExceptionSet.add(exceptionType);
  }

  public void removeNonRetryableException(Class exceptionType) {
    nonRetryableExceptionSet.remove(exceptionType);
  }

  public HashSet<Class> getNonRetryableExceptionSet() {
    // Returns the live set, so changes made through it change this policy's decisions.
    return nonRetryableExceptionSet;
  }

  public void setNonRetryableExceptionSet(HashSet<Class> set) {
    // Replaces the set wholesale; the four default entries are lost unless the new set contains
    // them.
    nonRetryableExceptionSet = set;
  }
}
