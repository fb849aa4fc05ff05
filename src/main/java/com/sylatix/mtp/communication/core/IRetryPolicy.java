package com.sylatix.mtp.communication.core;

/**
 * IRetryPolicy: Retry policy interface
 * 
 */
public interface IRetryPolicy {
	/**
	 * Method to define if communication should be retried based on exception
	 * type and status
	 * 
	 * @param e
	 *            : Exception
	 * 
	 * @return : true if communication should be retried, else false
	 */
	boolean shouldRetryCommunication(Exception e);

	/**
	 * Method to get the maximum number of tries
	 * 
	 * @return : the maximum number of retries
	 */
	int getMaxTries();

	/**
	 * Method to get Sleep time before retry
	 * 
	 * @return : the sleep time before retry in milli seconds
	 */
	long getRetrySleepTime();
}
