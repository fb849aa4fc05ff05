/*
 * Ordered logging levels, DEBUG 1 up to NONE 5, with toInt giving the rank; ERROR is the default.
 */
package com.sylatix.wallet.core.infrastructure.log;

public enum LogLevel {
    DEBUG(1), INFO(2), WARNING(3), ERROR(4), NONE(5);

    public static final LogLevel DEFAULT_LOGLEVEL = ERROR;
    private int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

}
