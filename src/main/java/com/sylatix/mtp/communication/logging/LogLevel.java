package com.sylatix.mtp.communication.logging;

/**
 * An enumeration that holds the available log levels.
 *
 */
public enum LogLevel {

	/** For finest level of log reporting. */
    VERBOSE,

    /** For fine level of log reporting. */
    DEBUG,

    /** For medium level of log reporting. */
    INFO,

    /** For warnings. */
    WARNING,

    /** For errors. */
    ERROR,

    /** For fatal errors. */
    FATAL,

    /** To suppress all messages. */
    SILENT
}
