/*
 * Carries one log entry as an immutable value: the level, tag, message and throwable, all fixed at
 * construction.
 */
package com.sylatix.mtp.communication.logging;

/**
 * One log entry as the Logger hands it to its appender.
 */
public class LogMessage {

	private final LogLevel logLevel;
	private final String tag;
	private final String message;
	/**
	 * The constructor accepts any value here, null included; nothing is checked.
	 */
	private final Throwable throwable;

	public LogMessage(LogLevel logLevel, String tag, String message, Throwable throwable) {
		this.logLevel = logLevel;
		this.tag = tag;
		this.message = message;
		this.throwable = throwable;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}

	public String getTag() {
		return tag;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
