/*
 * A thread-safe key-value store implementing ServiceContext on a ConcurrentHashMap. ServiceEngine
 * creates one when no context was supplied before the first execute.
 */
package com.sylatix.wallet.components.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentServiceContext implements ServiceContext {
    //--------------------------------
    // Variables
    //--------------------------------
    private Map<String, Object> store = new ConcurrentHashMap<String, Object>();

    //--------------------------------------------------------------------------
    // Implements ServiceContext
    //--------------------------------------------------------------------------
    @Override
    public Object get(String key) {
        return store.get(key);
    }

    @Override
    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so either throws NullPointerException. A
        // repeated key overwrites the old value.
        store.put(key, value);
    }

}
