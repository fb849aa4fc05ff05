/*
 * Callback that receives the application context once the inactivity interval has run out.
 */
package com.sylatix.mtp.mobileclientutilities.inactivitytimer.core;

import android.content.Context;

/**
 *
 * This is listener interface listens to the inactivity timeout, so that
 * clients can take appropriate action.
 *
 */
public interface TimeOutListener {

	public void onTimeOut(Context context);

}
