package com.sylatix.mtp.communication.core;

/**
 * Lets the caller cancel a request: CommunicationFacade asks it between the stages of a call and
 * stops once it says so.
 */
public interface CancellationToken {

	/**
	 * @return true once the request is cancelled
	 */
	boolean isCancelled();
}
