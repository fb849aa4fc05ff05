/*
 * Abstract record transformer; Channel chains instances and feeds each format result to the next,
 * and subclasses read their settings from mProperties.
 */
package com.sylatix.wallet.core.infrastructure.log;

import java.util.Properties;

public abstract class Decorator {

    protected Properties mProperties;

    public Decorator(Properties properties) {
        mProperties = properties;
    }

    public Properties getProperties() {
        return mProperties;
    }

    public abstract LogRecord format(LogRecord logRecord);
}
