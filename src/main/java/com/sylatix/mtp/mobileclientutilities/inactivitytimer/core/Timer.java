package com.sylatix.mtp.mobileclientutilities.inactivitytimer.core;

/**
 *
 * Timer acts as a core for all timer implementations. Clients can implement
 * their own timer by implementing this interface.
 *
 */

public interface Timer {

	/**
	 * Starts internal timer with given timer interval in milliseconds.
	 *
	 * @param timerInterval
	 */
	void start(long timerInterval);

	/**
	 * Stops the internal timer.
	 */
	void stop();
}
