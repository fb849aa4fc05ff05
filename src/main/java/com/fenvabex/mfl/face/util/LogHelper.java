/*
 * The SDK's debug log: log writes a line to the Android log, and writer takes text the same way.
 */
package com.fenvabex.mfl.face.util;

import android.util.Log;

public final class LogHelper {
    private static final String TAG = "MFL";
    public static final Writer writer = new Writer();

    private LogHelper() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static final class Writer {
        public void write(String text) {
            log(text);
        }
    }
}
