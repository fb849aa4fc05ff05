/*
 * Tracks user inactivity as a single shared instance: init installs a Timer and one listener,
 * start records the latest interaction, and the Timer, when it fires, is expected to call
 * onTimerExpired. That callback measures real time since the last interaction with
 * SystemClock.elapsedRealtime. It then either restarts the Timer for the time left, or stops it
 * and calls every TimeOutListener with the application context. Calling start on each interaction
 * therefore pushes the deadline back without restarting the Timer. init must run before start,
 * since doStart and stop do nothing while no Timer is set.
 */
package com.sylatix.mtp.mobileclientutilities.inactivitytimer.core;

import android.content.Context;
import android.os.SystemClock;

import com.sylatix.mtp.mobileclientutilities.inactivitytimer.AlarmBasedTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * This InactivityTimerManager tracks user inactivity using a {@link Timer} and notifies the registered
 * {@link TimeOutListener}s once the inactivity interval has elapsed.
 *
 */

public class InactivityTimerManager {

	private static final int TIMER_MINUTES = 5;
	private static final int TIMER_SECONDS = 60;

	/**
	 * Default interval in seconds: 5 * 60 = 300, that is five minutes.
	 */
	public static final int DEFAULT_TIMER_INTERVAL = (TIMER_MINUTES * TIMER_SECONDS);
	public static final int TIMER_MILLISECONDS = 1000;
	public static final float TIMER_MILLI_SECONDS_FLOAT = 1000.0f;

	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile InactivityTimerManager timerManager;

	private Timer timer;
	private int timerInterval;
	private boolean isTimerRunning;
	private Context context;
	/**
	 * Elapsed-realtime milliseconds of the last start call; getRemainingTime measures from this
	 * point.
	 */
	private long lastInteractionTime;

	private List<TimeOutListener> timeOutListeners = new ArrayList<>();

	private InactivityTimerManager() {
	}

	/**
	 * This method returns singleton object of InactivityTimerManager.
	 *
	 * @return Singleton instance of InactivityTimerManager
	 */
	public static InactivityTimerManager getInstance() {
		if (timerManager == null) {
			synchronized (InactivityTimerManager.class) {
				// Checked again under the class lock so two threads that both passed the first
				// check still create only one instance.
				if (timerManager == null) {
					timerManager = new InactivityTimerManager();
				}
			}
		}
		return timerManager;
	}

	/**
	 * This is an initialization method for TimerManager.
	 *
	 * @param context
	 * @param timeOutListener
	 */
	public void init(Context context, TimeOutListener timeOutListener) {
		this.doInit(context, new AlarmBasedTimer(context), timeOutListener);
	}

	/**
	 * This is an initialization method for TimerManager. Accepts specific
	 * Timer, mainly for test purpose.
	 *
	 * @param context
	 * @param timer
	 * @param timeOutListener
	 */
	public void init(Context context, Timer timer, TimeOutListener timeOutListener) {
		this.doInit(context, timer, timeOutListener);
	}

	/**
	 * This is an initialization method for TimerManager.
	 *
	 * @param context
	 * @param timer
	 * @param timeOutListener
	 */
	private synchronized void doInit(Context context, Timer timer, TimeOutListener timeOutListener) {
		if (this.timer != null) {
			this.timer.stop();
		}
		// Listeners from an earlier init are dropped, so after re-initialising only the given
		// listener, if not null, is registered.
		timeOutListeners.clear();

		this.timer = timer;
		// Keeps the application context, which is what listeners receive in onTimeOut.
		this.context = context.getApplicationContext();

		if (timeOutListener != null) {
			timeOutListeners.add(timeOutListener);
		}

		this.timerInterval = DEFAULT_TIMER_INTERVAL;
		this.isTimerRunning = false;

	}

	/**
	 * Starts internal timer with the current timer interval.
	 */
	public void start() {
		// While already running, only the interaction time is refreshed; onTimerExpired later
		// restarts the Timer from it.
		if (!this.isTimerRunning) {
			doStart(timerInterval);
		}
		lastInteractionTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Starts internal timer with given interval.
	 *
	 * @param timerInterval
	 */
	public void start(int timerInterval) {
		// A zero or negative interval times out at once: listeners are notified and neither the
		// stored interval nor the Timer changes.
		if (timerInterval <= 0) {
			notifyListeners();
			return;
		}
		doStart(timerInterval);
		// Stored even when doStart returned early because no Timer was set.
		this.timerInterval = timerInterval;
		lastInteractionTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Starts internal timer with given interval.
	 *
	 * @param timerInterval
	 */
	private synchronized void doStart(int timerInterval) {
		if (this.timer == null) {
			return;
		}

		// The cast to long makes the seconds-to-milliseconds product use long arithmetic, e.g. 300
		// s becomes 300000 ms.
		timer.start(timerInterval * (long) TIMER_MILLISECONDS);
		this.isTimerRunning = true;
	}

	/**
	 * Stops internal timer, before it triggers TimeOutListener#onTimeOut(Context).
	 */
	public synchronized void stop() {
		if (this.timer == null) {
			return;
		}

		this.timer.stop();
		this.isTimerRunning = false;
	}

	/**
	 * Adds a time out listener.
	 *
	 * @param timeOutListener
	 */
	public void addTimeOutListener(TimeOutListener timeOutListener) {
		if (timeOutListener == null) {
			return;

		} else if (timeOutListeners.contains(timeOutListener)) {
			return;
		}

		timeOutListeners.add(timeOutListener);
	}

	/**
	 * Removes the given time out listener.
	 *
	 * @param timeOutListener
	 */
	public synchronized void removeTimeOutListener(TimeOutListener timeOutListener) {
		if (timeOutListener == null) {
			return;
		}

		timeOutListeners.remove(timeOutListener);
	}

	/**
	 * Returns the timer status whether running or not.
	 *
	 * @return true if timer running, otherwise false
	 */
	public boolean isTimerRunning() {
		return this.isTimerRunning;
	}

	/**
	 * Return the timer interval in seconds.
	 *
	 * @return timer interval in seconds
	 */
	public int getTimerInterval() {
		return this.timerInterval;
	}

	/**
	 * Return the remaining time in seconds.
	 *
	 * @return remaining time in seconds
	 */
	public int getRemainingTime() {

		if (!isTimerRunning) {
			return 0;
		}

		long now = SystemClock.elapsedRealtime();
		// Example: interval 300 s and last start 120000 ms ago gives 300000 - 120000 = 180000 ms
		// left.
		long remainingMillis = (timerInterval * TIMER_MILLISECONDS) - (now - lastInteractionTime);

		if (remainingMillis <= 0) {
			return 0;
		}

		// Rounded to the nearest second: 180000 gives 180, 1499 gives 1, 1500 gives 2.
		return Math.round(remainingMillis / TIMER_MILLI_SECONDS_FLOAT);
	}

	/**
	 * Called when the Timer fires. Example: interval 300 s, started at 0 and start called again at
	 * 100 s; when the Timer fires at 300 s, 200 s have passed since the last interaction, so the
	 * Timer is restarted for the remaining 100 s. Listeners run only when nothing remains.
	 */
	public void onTimerExpired() {

		int remainingTime = getRemainingTime();

		if (remainingTime > 0) {
			this.doStart(remainingTime);
		} else {
			// Cleared before stop so the flag is false even when stop returns early without a
			// Timer.
			isTimerRunning = false;
			stop();
			notifyListeners();
		}
	}

	private void notifyListeners() {

		List<TimeOutListener> timeOutListeners = this.timeOutListeners;
		int count = timeOutListeners.size();

		// Iterating from the end means a listener that removes itself in onTimeOut does not shift
		// the entries still to be visited.
		for (int i = count - 1; i >= 0; i--) {
			timeOutListeners.get(i).onTimeOut(context);
		}
	}
}
