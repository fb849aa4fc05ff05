/*
 * Lazily creates one shared logger that writes through a LogcatAppender. On the first getInstance
 * call it reads a classpath properties file to decide whether logging is on and which tag to use.
 * Each level method (d, e, i, v, w) passes its text and optional throwable, together with the
 * current tag, to doLog, which wraps them in a LogMessage only while logging is enabled. Every
 * caller shares the one instance, so the setters change tag and enabled state for all of them.
 */
package com.sylatix.mtp.communication.logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Logger {

	private  String tag;

	private  boolean isEnabled;

	private static final String PROPERTY_KEY_LOG_TAG = "logTag"; 
	private static final String PROPERTY_KEY_LOGGING_ENABLED = "loggingEnabled";
	private static final String LOGGER_CONFIGURATION_FILE = "res/raw/configuration.properties";

	private static Logger instance;
	private IAppender appender;

	private Logger(IAppender logAppender){
		appender = logAppender;
	}

	public void setTag(String logTag){
		tag = logTag;
	}

	public void setEnabled(boolean enable){
		isEnabled = enable;
	}

	public void d(String msg,Throwable t){
		doLog(LogLevel.DEBUG, tag, msg, t);
	}

	public void d(String msg){
		doLog(LogLevel.DEBUG, tag, msg,null);
	}

	public void e(String msg,Throwable t){
		doLog(LogLevel.ERROR, tag, msg,t);
	}

	public void e(String msg){
		doLog(LogLevel.ERROR, tag, msg, null);
	}

	public void i(String msg,Throwable t){
		doLog(LogLevel.INFO, tag, msg, t);
	}

	public void i(String msg){
		doLog(LogLevel.INFO, tag, msg, null);
	}

	public void v(String msg,Throwable t){
		doLog(LogLevel.VERBOSE, tag, msg, t);
	}

	public void v(String msg){
		doLog(LogLevel.VERBOSE, tag, msg, null);
	}

	public void w(String msg,Throwable t){
		doLog(LogLevel.WARNING, tag, msg, t);
	}

	public void w(String msg){
		doLog(LogLevel.WARNING, tag, msg, null);
	}


	/**
	 * The enabled check comes before the LogMessage is built, so disabled logging allocates
	 * nothing per call.
	 */
	private void doLog(LogLevel logLevel,String tag,String message,Throwable throwable){
		if(this.isEnabled)
			appender.append(new LogMessage(logLevel,tag,message,throwable));

	}

	public synchronized static Logger getInstance(){
		if(instance==null){
			instance = new Logger(new LogcatAppender());
			InputStream is = null;
			try {
				is = Logger.class.getClassLoader().getResourceAsStream(LOGGER_CONFIGURATION_FILE);
				Properties properties = new Properties();
				properties.load(is);
				String propertyValue = properties.getProperty(PROPERTY_KEY_LOGGING_ENABLED);
				// Only a case-insensitive "true" turns logging on, and the tag is read only in
				// that case; otherwise the logger stays disabled with a null tag.
				if(propertyValue!=null && propertyValue.equalsIgnoreCase("true")){
					instance.setEnabled(true);
					String uniqueTag = properties.getProperty(PROPERTY_KEY_LOG_TAG);
					instance.setTag(uniqueTag);
				}

			} catch (IOException e) {	
				// instance was assigned before the file was read, so after this exception later
				// calls return that disabled logger instead of retrying the read.
				throw new RuntimeException(e);
			} finally {
				if(is!=null){
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
			}

		}
		return instance;
	}

}
