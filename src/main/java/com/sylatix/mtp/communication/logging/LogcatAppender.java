/*
 * Forwards each LogMessage to Android logcat, choosing the Log method that matches the message's
 * level and passing its tag, text and throwable on unchanged.
 */
package com.sylatix.mtp.communication.logging;

import android.util.Log;

/**
 * This class is a default logging provider which sends log messages to android log cat.
 *
 */
public class LogcatAppender implements IAppender {

    @Override
    public void append(LogMessage message) {
        final LogLevel logLevel = message.getLogLevel();
        final String tag = message.getTag();
        final String message1 = message.getMessage();
        final Throwable throwable = message.getThrowable();

        // FATAL and SILENT match no case, so messages at those two levels are not written
        // anywhere.
        switch(logLevel) {
            case VERBOSE:
                Log.v(tag, message1, throwable);
                break;

            case DEBUG:
                Log.d(tag, message1, throwable);
                break;

            case INFO:
                Log.i(tag, message1, throwable);
                break;

            case ERROR:
                Log.e(tag, message1, throwable);
                break;

            case WARNING:
                Log.w(tag, message1, throwable);
                break;
        }

    }
}
