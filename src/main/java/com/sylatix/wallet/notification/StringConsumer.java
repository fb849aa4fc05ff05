/*
 * Callback taking one string content value, declaring no checked exception.
 */
package com.sylatix.wallet.notification;

public interface StringConsumer {

	public void accept(String content);

}
