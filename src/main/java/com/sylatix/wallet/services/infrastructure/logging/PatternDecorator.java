/*
 * Builds a new LogRecord whose message comes from a text pattern with placeholders such as
 * %logLevel, %date, %tag, %threadId and %message, each filled from the incoming record. Pattern
 * and date format are read from Properties at construction, and the built-in defaults stay when a
 * key is absent. format copies every other field unchanged and leaves the input record untouched,
 * so decorators can be chained one after another.
 */
package com.sylatix.wallet.services.infrastructure.logging;

import com.sylatix.wallet.core.infrastructure.log.Decorator;
import com.sylatix.wallet.core.infrastructure.log.LogRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Decorator for formatting log records based on a pattern and a date format.
 */
public class PatternDecorator extends Decorator {

    /**
     * Properties keys read by the constructor; any other keys are ignored here.
     */
    public static final String KEY_PATTERN = "pattern";
    public static final String KEY_DATE_FORMAT = "dateFormat";

    /**
     * Placeholders replaced in getDecoratedMessage by plain substring search, so any text
     * containing them, such as %dateX, is matched too.
     */
    private static final String KEY_DATE_TIME = "%date";
    private static final String KEY_FILE_PATH = "%file";
    private static final String KEY_CALLER = "%caller";
    private static final String KEY_LINE_NUMBER = "%line";
    private static final String KEY_LOG_LEVEL = "%logLevel";
    private static final String KEY_MESSAGE = "%message";
    private static final String KEY_THREAD_ID = "%threadId";
    private static final String KEY_TAG = "%tag";
    /**
     * %context has no entry in the replacement map, so it stays in the output as literal text.
     */
    private String pattern = "%logLevel %date %context - %message";
    /**
     * Parsed by SimpleDateFormat with an English locale; hh is the 12-hour clock and z the time
     * zone name.
     */
    private String dateFormat = "MM/dd/yyyy hh:mm:ss:SSS z";


    /**
     * Constructor which loads and sets the pattern configuration and date format.
     *
     * @param configuration properties that will be used to configure this decorator.
     */
    public PatternDecorator(final Properties configuration) {
        super(configuration);

        // A null property keeps the field default, while an empty string still replaces it.
        final String patternConfig = getPattern(configuration);
        if (patternConfig != null) {
            pattern = patternConfig;
        }
        final String dateFormatConfig = getDateFormat(configuration);
        if (dateFormatConfig != null) {
            dateFormat = dateFormatConfig;
        }
    }

    /**
     * Transforms a LogRecord based on a pattern for each of its values. This pattern is defined by
     * a set of tags that will be substituted for the actual values to create a single message.
     *
     * @param originalLogRecord Generic LogRecord built from the logging call.
     * @return decorated LogRecord based on matching tags with log values.
     */
    @Override
    public LogRecord format(final LogRecord originalLogRecord) {
        LogRecord returnedLogRecord = new LogRecord();
        returnedLogRecord.setLevel(originalLogRecord.getLevel());
        returnedLogRecord.setMillis(originalLogRecord.getMillis());
        returnedLogRecord.setTag(originalLogRecord.getTag());
        returnedLogRecord.setThreadId(originalLogRecord.getThreadId());
        returnedLogRecord.setThrowable(originalLogRecord.getThrowable());
        // The original message is inserted as the %message value, so in a chain it may already
        // carry an earlier decorator's formatting.
        returnedLogRecord.setMessage(getDecoratedMessage(pattern, originalLogRecord));
        return returnedLogRecord;
    }

    /**
     * Builds a formatted String message tagged for further replacement based on the pattern and the
     * information from the originalLogRecord.
     *
     * @param pattern           pattern to decorate the returned message.
     * @param originalLogRecord generic LogRecord built from the logging call.
     * @return Decorated message with all available tags replaced with the corresponding value.
     */
    private String getDecoratedMessage(String pattern, final LogRecord originalLogRecord) {
        Map<String, String> contentToReplace = new HashMap<>();
        contentToReplace.put(KEY_LOG_LEVEL, originalLogRecord.getLevel().toString());
        contentToReplace.put(KEY_DATE_TIME, getFormattedDate(dateFormat, originalLogRecord.getMillis()));
        contentToReplace.put(KEY_MESSAGE, originalLogRecord.getMessage());
        contentToReplace.put(KEY_THREAD_ID, Integer.toString(originalLogRecord.getThreadId()));
        contentToReplace.put(KEY_TAG, originalLogRecord.getTag());
        // File, line and caller placeholders are blanked rather than resolved, so patterns using
        // them lose those parts.
        contentToReplace.put(KEY_FILE_PATH, "");
        contentToReplace.put(KEY_LINE_NUMBER, "");
        contentToReplace.put(KEY_CALLER, "");

        StringBuilder mutablePattern = new StringBuilder(pattern);
        // Each key is replaced across the whole builder; HashMap order is unspecified, so if one
        // value contains another placeholder, whether that gets replaced depends on this order.
        for (Map.Entry<String, String> entry : contentToReplace.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            replaceAll(mutablePattern, key, value);
        }
        // This assigns the parameter, which shadows the field, so the configured pattern is not
        // altered between records.
        pattern = mutablePattern.toString();
        return pattern;
    }

    private void replaceAll(StringBuilder builder, String from, String to) {
        // Example: replacing %tag with [%tag] in "%tag x" gives "[%tag] x"; the index then moves
        // to 6, past the inserted text, so the new %tag is not matched again and the loop ends.
        int index = builder.indexOf(from);
        while (index != -1) {
            builder.replace(index, index + from.length(), to);
            index += to.length(); // Move to the end of the replacement
            index = builder.indexOf(from, index);
        }
    }

    /**
     * Returns the pattern used to build the logged message.
     *
     * @param configuration properties with possible pattern.
     * @return String with the message pattern.
     */
    private String getPattern(final Properties configuration) {
        return configuration.getProperty(KEY_PATTERN);
    }

    /**
     * Returns the date format used to show the date and time in the logging output.
     *
     * @param configuration properties with possible date format.
     * @return String with a date and time format.
     */
    private String getDateFormat(final Properties configuration) {
        return configuration.getProperty(KEY_DATE_FORMAT);
    }

    /**
     * Returns the date and time when the log call was made formatted.
     *
     * @param dateFormat based on the configuration file.
     * @param millis     time in milliseconds.
     * @return String containing the date formatted.
     */
    private String getFormattedDate(String dateFormat, long millis) {
        SimpleDateFormat formatter;
        try {
            // An invalid pattern makes this constructor throw, and the raw millis are returned as
            // text instead, so 1500 becomes "1500".
            formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        } catch (Exception e) {
            return Long.toString(millis);
        }
        // A new formatter is made per call, and the date is rendered in the default time zone.
        Date resultDate = new Date(millis);
        return formatter.format(resultDate);
    }

}
