/*
 * The SDK's logging switches, kept in LivenessConfig.logging: allowDefaultLogging sends LogManager's
 * lines to logcat, allowFileLogging to the log file, and updateListener receives every journal
 * event that passes the level filter.
 */
package app.clock.log

data class LoggingConfig(
    val allowDefaultLogging: Boolean = true,
    val allowFileLogging: Boolean = true,
    val updateListener: UpdateListener? = null
)
