/*
 * Base class for a log output sink: publish runs each record through the attached decorators in
 * the order they were added, then hands the result to the subclass's doPublish. The list form
 * decorates every record into a new list before making one doPublish call with it. The context is
 * held as the application context.
 */
package com.sylatix.wallet.core.infrastructure.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class Channel {

    private List<Decorator> mDecorators = new ArrayList<Decorator>();
    private Properties mProperties;
    private Context mContext;

    public Channel() {
        // default constructor
    }

    public Channel(Context context, Properties properties) {
        mProperties = properties;
        // A null context leaves mContext null; setContext has no such check and needs a non-null
        // context.
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public Properties getProperties() {
        return mProperties;
    }

    public void setProperties(Properties properties) {
        mProperties = properties;
    }

    public void addDecorator(Decorator decorator) {
        mDecorators.add(decorator);
    }

    /**
     * Returns the live list, so decorators added through it also apply to later publishing.
     */
    public List<Decorator> getDecorators() {
        return mDecorators;
    }

    public void publish(LogRecord logRecord) {
        doPublish(formatRecord(logRecord));
    }

    public void publish(List<LogRecord> logRecords) {
        doPublish(formatRecords(logRecords));
    }

    protected abstract void doPublish(LogRecord logRecords);

    protected abstract void doPublish(List<LogRecord> logRecords);

    private List<LogRecord> formatRecords(List<LogRecord> records) {
        List<LogRecord> recs = new ArrayList<>();
        for (LogRecord lr : records) {
            recs.add(formatRecord(lr));
        }

        return recs;
    }

    /**
     * Each decorator receives the previous one's output; with no decorators the original record
     * object is passed through unchanged.
     */
    private LogRecord formatRecord(LogRecord rec) {
        LogRecord rc = rec;
        for (Decorator df : mDecorators) {
            rc = df.format(rc);
        }
        return rc;
    }
}
