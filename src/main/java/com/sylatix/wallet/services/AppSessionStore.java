/*
 * Process-wide key/value store for session data, such as auth tokens, user type and device
 * fingerprint, along with the Android Context it was created with.
 */
package com.sylatix.wallet.services;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppSessionStore {

    private static AppSessionStore instance;
    private static final Object lock = new Object();
    private Map<String, Object> attributes = new ConcurrentHashMap<>();

    private final Context context;


    private AppSessionStore(final Context context) {
        this.context = context;
    }

    /**
     * Returns null until init has run at least once.
     */
    public static AppSessionStore getInstance() {
        return instance;
    }

    /**
     * Only the first context passed in is kept; later calls do nothing. The lock ensures only one
     * instance is built.
     */
    public static void init(final Context context) {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new AppSessionStore(context);
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Throws ClassCastException if the value stored under this key is not a String.
     */
    public String getString(final String key) {
        return (String) attributes.get(key);
    }

    public Object getValue(final String key) {
        return attributes.get(key);
    }

    public void remove(final String key) {
        attributes.remove(key);
    }

    public void clear() {
        attributes.clear();
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so putting null throws NullPointerException;
     * use remove to clear a key instead.
     */
    public void put(final String key, final Object object) {
        attributes.put(key, object);
    }
}
