/*
 * Mutable holder for one log entry that Channel and Decorator pass along; it has only the implicit
 * constructor, so every field keeps its Java default until a setter runs.
 */
package com.sylatix.wallet.core.infrastructure.log;

public class LogRecord {

    private LogLevel mLevel;
    private String mMessage;
    private long mMillis;
    /**
     * Null until setTag is called; after that it is never null, because setTag stores an empty
     * string in place of null.
     */
    private String mTag;
    private Throwable mThrowable;
    private int mThreadId;

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setThrowable(Throwable throwable) {
        mThrowable = throwable;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public LogLevel getLevel() {
        return mLevel;
    }

    public void setLevel(LogLevel level) {
        mLevel = level;
    }

    public long getMillis() {
        return mMillis;
    }

    public void setMillis(long millis) {
        mMillis = millis;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public void setThreadId(int threadId) {
        mThreadId = threadId;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * @param tag Tag name (pre-defined or custom); null is stored as an empty string
     */
    public void setTag(String tag) {
        mTag = tag == null ? "" : tag;
    }

}
