/*
 * Keeps one process-wide estimate of server time: the last server timestamp plus the milliseconds
 * elapsed on the device's boot clock since it arrived. setServerTimestamp records both values
 * together under the instance lock, getRequestedTimestamp reads them, and reset returns both to
 * the -1 sentinel. The instance is created lazily with double-checked locking on a separate lock
 * object.
 */
package com.sylatix.wallet.components.api;

import android.os.SystemClock;

import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class RequestTimestamp {
    /**
     * -1 marks no server time yet; getRequestedTimestamp treats any value of zero or below as
     * unknown.
     */
    private long serverTimestamp = -1;
    /**
     * Boot-clock milliseconds captured when serverTimestamp was set; meaningful only while
     * serverTimestamp is positive.
     */
    private long cachedClientTimestamp = -1;

    /**
     * volatile lets threads that skip the synchronized block in getInstance see a fully built
     * instance.
     */
    private static volatile RequestTimestamp instance;
    private static final Object lock = new Object();

    private RequestTimestamp() {}


    public static RequestTimestamp getInstance() {

        if ( instance == null) {
            synchronized (lock) {//thread safe singleton(double checked locking)
                if (instance == null) {//first time, not initialized
                    instance = new RequestTimestamp();
                }
            }
        }
        return instance;

    }
    /**
     * Get the time stamp for the request. Logic is: Server time stamp + elapsed time
     * since the server response. Without a known server time stamp the elapsed real
     * time in nanoSec is returned.
     *
     * @return     The timeStamp to set in the request header for all the request
     */
    public synchronized long getRequestedTimestamp() {
        long reqTimeStamp;
        // Without a positive server time the raw boot clock in nanoseconds is returned, a
        // different unit and base from the server-based value.
        if (serverTimestamp <= 0) {
            reqTimeStamp = SystemClock.elapsedRealtimeNanos();
        } else {
            // calculate the time difference between the server response and the current
            // time to get the time elapsed
            long calcElapsedTime = getElapsedTime();
            Logger.debug("RequestTimestampHandler", "getRequestedTimestamp() | " +
                    "CalcElapsedTime", calcElapsedTime, LogMessageState.IN_PROGRESS);

            // Add the time elapsed to the last known server time stamp
            reqTimeStamp = serverTimestamp + getElapsedTime();
            Logger.debug("RequestTimestampHandler", "getRequestedTimestamp() | " +
                    "ReqTimeStamp", reqTimeStamp, LogMessageState.IN_PROGRESS);
        }
        // E.g. server time 1,700,000 set when the boot clock read 5,000 ms, and a clock now at
        // 5,250 ms, gives 1,700,250.
        return reqTimeStamp;
    }

    /**
     * Process the received time stamp from the server.
     *
     * @param serverTimestamp  The server timestamp
     */
    public synchronized void setServerTimestamp(long serverTimestamp) {
        // Both fields change inside one synchronized method, so a reader never pairs a new server
        // time with an old client mark.
        this.serverTimestamp = serverTimestamp;

        // Get current elapsed time to cache as the timestamp from which any
        // calculation should start
        this.cachedClientTimestamp = getElapsedMillis();

        Logger.debug("RequestTimestampHandler", "ServerTimeStamp()",
                " ServerTimeStamp - " + this.serverTimestamp + " CachedClientTimeStamp - "
                        + this.cachedClientTimestamp, LogMessageState.IN_PROGRESS);
    }

    /**
     * Reset the server timestamp and client timestamp to -1
     */
    public synchronized void reset() {
        // Afterwards requests use the raw boot clock until the next server timestamp arrives.
        this.serverTimestamp = -1;
        this.cachedClientTimestamp = -1;
    }

    private long getElapsedTime() {
        // Only reached when serverTimestamp is positive, so cachedClientTimestamp has been set
        // alongside it.
        long currentTimeStamp = getElapsedMillis();
        return (currentTimeStamp - cachedClientTimestamp);
    }

    // Elapsed real time since boot including sleep in milliSec
    private long getElapsedMillis() {
        // The boot clock counts deep sleep and ignores wall-clock changes; integer division
        // truncates, e.g. 5,250,999,999 ns gives 5,250 ms.
        return (SystemClock.elapsedRealtimeNanos()/1000000);
    }

    /**
     * Returns -1 before any server timestamp is set and after reset.
     */
    public synchronized long getServerTimestamp() {return this.serverTimestamp;}
}
