/*
 * Holds one key and one value as public final strings; either may be null.
 */
package com.sylatix.wallet.services;

public final class StringPair {
  public final String key;		// The field key
  public final String value;		// The field value
  
  public StringPair(final String key, final String value) {
    this.key = key;
    this.value = value;
  }
}
