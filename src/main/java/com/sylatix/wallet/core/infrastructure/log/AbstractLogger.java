/*
 * Base logger whose level-named methods all lead into the single doLog hook, each with a fixed
 * LogLevel; subclasses supply doLog.
 */
package com.sylatix.wallet.core.infrastructure.log;

public abstract class AbstractLogger {
    public void error(String tag, String message) {
        doLog(LogLevel.ERROR, tag, message, null);
    }

    public void warning(String tag, String message) {
        doLog(LogLevel.WARNING, tag, message, null);
    }

    public void info(String tag, String message) {
        this.doLog(LogLevel.INFO, tag, message, null);
    }

    public void debug(String tag, String message) {
        this.doLog(LogLevel.DEBUG, tag, message, null);
    }

    /**
     * Only ERROR has a Throwable overload; the other levels always pass null, so doLog must accept
     * a null throwable.
     */
    public void error(String tag, String message, Throwable throwable) {
        doLog(LogLevel.ERROR, tag, message, throwable);
    }

    protected abstract void doLog(LogLevel level, String tag, String message, Throwable throwable);
}
