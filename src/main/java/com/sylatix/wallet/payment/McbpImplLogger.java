/*
 * Four-level logging contract taking a tag and a message, matching the tag-and-message methods of
 * AbstractLogger but with no Throwable overload and no LogLevel type.
 */
package com.sylatix.wallet.payment;

public interface McbpImplLogger {
    /**
     * For error logs
     *
     * @param tag
     * @param message
     */
    void error(String tag, String message);

    /**
     * For warning logs
     *
     * @param tag
     * @param message
     */
    void warning(String tag, String message);

    /**
     * For informational logs
     *
     * @param tag
     * @param message
     */
    void info(String tag, String message);

    /**
     * For debug logs
     *
     * @param tag
     * @param message
     */
    void debug(String tag, String message);
}
