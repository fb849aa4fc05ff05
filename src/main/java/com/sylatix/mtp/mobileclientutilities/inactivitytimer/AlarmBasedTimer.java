/*
 * The default Timer of InactivityTimerManager: an AlarmManager alarm on the elapsed-realtime clock
 * (the clock the manager measures inactivity with) that calls back onTimerExpired when it fires.
 */
package com.sylatix.mtp.mobileclientutilities.inactivitytimer;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.sylatix.mtp.mobileclientutilities.inactivitytimer.core.InactivityTimerManager;
import com.sylatix.mtp.mobileclientutilities.inactivitytimer.core.Timer;

/**
 * {@link Timer} backed by an {@link AlarmManager} alarm.
 */
public class AlarmBasedTimer implements Timer, AlarmManager.OnAlarmListener {

	private static final String ALARM_TAG = "InactivityTimer";

	private final AlarmManager alarmManager;

	public AlarmBasedTimer(Context context) {
		alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void start(long timerInterval) {
		// A restart replaces the pending alarm, since the listener is the same.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timerInterval,
				ALARM_TAG, this, null);
	}

	@Override
	public void stop() {
		alarmManager.cancel(this);
	}

	@Override
	public void onAlarm() {
		InactivityTimerManager.getInstance().onTimerExpired();
	}
}
