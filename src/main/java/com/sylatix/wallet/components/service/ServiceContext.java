/*
 * A key-value store shared by every step of a service task.
 */
package com.sylatix.wallet.components.service;

public interface ServiceContext {

    Object get(String key);

    void put(String key, Object value);
}
