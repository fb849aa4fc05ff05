/*
 * Publishes log records to Android logcat, calling Log.i, Log.e, Log.d or Log.w according to the
 * record's level, with its tag and message. A list of records is published one by one in list
 * order.
 */
package com.sylatix.wallet.services.infrastructure.logging;

import android.util.Log;

import com.sylatix.wallet.core.infrastructure.log.Channel;
import com.sylatix.wallet.core.infrastructure.log.LogRecord;

import java.util.List;

public class ConsoleChannel extends Channel {
    /**
     * The channel takes no context and no properties.
     */
    public ConsoleChannel() {
        super(null, null);
    }

    @Override
    protected void doPublish(LogRecord record) {
        // A level other than these four matches no case, so nothing is logged for it.
        switch (record.getLevel()) {
            case INFO:
                Log.i(record.getTag(), record.getMessage());
                break;
            case ERROR:
                // Only ERROR passes the record's throwable, so stack traces appear only for
                // errors.
                Log.e(record.getTag(), record.getMessage(), record.getThrowable());
                break;
            case DEBUG:
                Log.d(record.getTag(), record.getMessage());
                break;
            case WARNING:
                Log.w(record.getTag(), record.getMessage());
                break;
        }
    }

    @Override
    protected void doPublish(List<LogRecord> records) {
        for (LogRecord record : records) {
            doPublish(record);
        }
    }
}
