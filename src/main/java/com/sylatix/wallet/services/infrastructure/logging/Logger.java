/*
 * Routes log calls from the static helpers through one shared AbstractLogger. Its doLog filters by
 * level, captures the caller's thread id and hands the rest to a single background thread. On that
 * thread a LogRecord is built and passed through every registered Decorator in order, or through
 * the default PatternDecorator when none is registered. The result is then published to every
 * registered Channel, or to the console channel when none is registered. Level, enabled flag,
 * prefix tag, channels and decorators are static state shared by all callers. Level is read at
 * call time; decorators and channels are read when the task runs.
 */
package com.sylatix.wallet.services.infrastructure.logging;

import com.sylatix.wallet.core.infrastructure.log.AbstractLogger;
import com.sylatix.wallet.core.infrastructure.log.Channel;
import com.sylatix.wallet.core.infrastructure.log.Decorator;
import com.sylatix.wallet.core.infrastructure.log.LogLevel;
import com.sylatix.wallet.core.infrastructure.log.LogRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Logger class which looks to log messages
 */
public class
Logger {
    /**
     * One worker thread runs log tasks one at a time in submission order, so records reach
     * channels in the order the calls were made.
     */
    private static final Executor LOG_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final ConsoleChannel DEFAULT_CHANNEL = new ConsoleChannel();
    private static final PatternDecorator DEFAULT_DECORATOR = new PatternDecorator(new Properties());
    /**
     * Threshold compared by toInt in isLoggable; setLevel ignores null, so this never becomes
     * null.
     */
    private static LogLevel sLogLevel = LogLevel.DEBUG;
    /**
     * False by default; when false, no level passes isLoggable; when true, levels at or above
     * sLogLevel pass.
     */
    private static boolean sIsLogEnabled;
    /**
     * Null until setPrefixTag is called; string concatenation then renders it as the text null at
     * the start of each helper's message.
     */
    private static String sPrefixTag = null;

    /**
     * Empty by default, which makes publishToChannels fall back to DEFAULT_CHANNEL.
     */
    private static List<Channel> sChannels = new ArrayList<>();
    private static List<Decorator> sDecorators = new ArrayList<>();

    //Constant value added for logging
    public static final String RESULT_DEBUG_LOG = "RESULT";
    public static final String RESPONSE_DEBUG_LOG = "RESPONSE";
    public static final String REQUEST_DEBUG_LOG = "REQUEST";

    private static final AbstractLogger ABSTRACT_LOGGER_IMPL = new AbstractLogger() {

        @Override
        protected void doLog(final LogLevel logLevel,
                             final String tag,
                             final String message,
                             final Throwable throwable) {
            // The level check runs on the calling thread, so filtered calls never create or queue
            // a task.
            if (!isLoggable(logLevel)) {
                return;
            }
            // The id is captured here, before the hop to LOG_EXECUTOR, because inside the task
            // myTid would return the logger thread's id instead of the caller's.
            final int threadId = android.os.Process.myTid();
            Runnable logTask = () -> {
                // The timestamp is taken inside createLogRecord on the logger thread, so it marks
                // when the task ran, which can lag the call when the queue is backed up.
                LogRecord record = createLogRecord(logLevel, tag, message, threadId, throwable);
                publishToChannels(formatRecord(record));
            };
            LOG_EXECUTOR.execute(logTask);
        }
    };

    private static boolean isLoggable(final LogLevel logLevel) {
        // Example: with logging enabled and sLogLevel DEBUG, a record passes only if its level's
        // toInt is at least DEBUG's; with logging disabled no level passes.
        return isLogEnabled() && sLogLevel.toInt() <= logLevel.toInt();
    }

    private Logger() {
    }

    public static void warning(final String TAG, final String message) {
        // Passes the message unchanged, without the prefix and pipe-separated layout used by info,
        // debug and error.
        ABSTRACT_LOGGER_IMPL.warning(TAG, message);

    }

    /**
     * Creates an LogRecord and fill it with the total arguments.
     *
     * @param logLevel  log level used.
     * @param tag       tag used.
     * @param message   message used.
     * @param threadId  id of the thread that started the log.
     * @param throwable Throwable
     * @return {@link LogRecord} with all the log arguments
     */
    private static LogRecord createLogRecord(LogLevel logLevel, String tag, String message, int threadId,
                                             Throwable throwable) {
        LogRecord record = new LogRecord();
        record.setLevel(logLevel);
        record.setMessage(message);
        record.setTag(tag);
        record.setThreadId(threadId);
        record.setThrowable(throwable);
        record.setMillis(System.currentTimeMillis());
        return record;
    }

    /**
     * Passes the LogRecord through all registered decorators in turn, each one formatting the
     * result of the previous one.
     * <p>
     * If no Decorator is registered the default decorator is used.
     *
     * @param record
     * @return formatted LogRecord.
     */
    private static LogRecord formatRecord(LogRecord record) {
        // With decorators A then B registered, the result is B.format(A.format(record)).
        // Registering any decorator turns off DEFAULT_DECORATOR entirely, so a custom chain must
        // do its own pattern formatting.
        LogRecord returnedLogRecord = record;
        if (sDecorators == null || sDecorators.isEmpty()) {
            returnedLogRecord = DEFAULT_DECORATOR.format(record);
        } else {
            for (Decorator decorator : sDecorators) {
                returnedLogRecord = decorator.format(returnedLogRecord);
            }
        }
        return returnedLogRecord;
    }

    /**
     * Loops through all registered channels publishing the formatted data.
     * <p>
     * If no channel is registered uses the consoleChannel.
     *
     * @param record
     */
    private static void publishToChannels(final LogRecord record) {
        if (sChannels == null || sChannels.isEmpty()) {
            DEFAULT_CHANNEL.publish(record);
            return;
        }
        for (Channel channel : sChannels) {
            channel.publish(record);
        }
    }

    /**
     * Returns all the registered decorators.
     *
     * @return decorators.
     */
    public static List<Decorator> getDecorators() {
        // Returns the live list, so changes the caller makes to it alter the registered decorators
        // directly.
        return sDecorators;
    }

    /**
     * Returns all the registered channels.
     *
     * @return channels.
     */
    public static List<Channel> getChannels() {
        // Returns the live list; adding to or removing from it changes where records are
        // published.
        return sChannels;
    }

    /**
     * Registers a Channel
     *
     * @param channel
     */
    public static void addChannel(final Channel channel) {
        sChannels.add(channel);
    }

    /**
     * Registers a decorators.
     *
     * @param decorator
     */
    public static void addDecorator(final Decorator decorator) {
        sDecorators.add(decorator);
    }

    public static boolean isLogEnabled() {
        return sIsLogEnabled;
    }

    public static void setLogEnabled(final boolean logEnabled) {
        sIsLogEnabled = logEnabled;
    }

    public static void setPrefixTag(final String prefixTag) {
        // The first call with a non-null value wins; later calls are ignored once a prefix is set.
        if (sPrefixTag == null)
            sPrefixTag = prefixTag;
    }

    public static LogLevel getLevel() {
        return sLogLevel;
    }

    public static void setLevel(final LogLevel logLevel) {
        if (logLevel != null) {
            // Null is ignored and the previous threshold is kept.
            sLogLevel = logLevel;
        }
    }

    /**
     * Clears all the configurations.
     */
    public static void clearConfigs() {
        // Level, enabled flag and prefix tag are not reset; with both lists empty, the default
        // decorator and console channel take over.
        sDecorators.clear();
        sChannels.clear();
    }

    public static void info(final String TAG, final String methodName, final String userId, final LogMessageState eventName) {
        // Produces prefix | TAG | methodName | userId | event; eventName must be non-null because
        // toString is called on it directly.
        String message = sPrefixTag + " | " + TAG + " | " + methodName + " | " + userId + " | " + eventName.toString();
        ABSTRACT_LOGGER_IMPL.info(TAG, message);
    }

    public static void info(final String TAG, final String methodName, final LogMessageState eventName) {
        String message = sPrefixTag + " | " + TAG + " | " + methodName + " | " + eventName.toString();
        ABSTRACT_LOGGER_IMPL.info(TAG, message);
    }


    public static void debug(final String TAG, final String methodName, final Object message, final LogMessageState eventName) {
        // message is an Object concatenated by value, so a null message shows as the text null
        // while eventName must still be non-null.
        String logMessage = sPrefixTag + " | " + TAG + " | " + methodName + " | " + message + " | " + eventName.toString();
        ABSTRACT_LOGGER_IMPL.debug(TAG, logMessage);
    }

    public static void error(final String TAG, final String methodName, final String userId, final Throwable throwable) {
        // The event part is always LogMessageState.FAILED; the throwable travels separately into
        // the record and is not part of this text.
        String message = sPrefixTag + " | " + TAG + " | " + methodName + " | " + userId + " | " + LogMessageState.FAILED;
        ABSTRACT_LOGGER_IMPL.error(TAG, message, throwable);
    }

}
