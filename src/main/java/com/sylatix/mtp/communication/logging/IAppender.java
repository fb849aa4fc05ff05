package com.sylatix.mtp.communication.logging;

/**
 * This interface is implemented to create separate appenders for the logging framework.
 *
 */
public interface IAppender {

	/**
	 * print the current message on the log output.
	 *
	 * @param message LogMessage(level,tag,message,throwable)
	 */
	void append(LogMessage message);

}
