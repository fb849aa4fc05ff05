/*
 * Typed key-value store contract with save, get and remove per key plus a wipe of everything; each
 * value type has its own save and get pair.
 */
package com.sylatix.wallet.core.repositories;

/**
 * getLong, getInt and getBool return primitives, so a missing key cannot be reported as null; what
 * they return then is left to the implementation. The interface defines no conversion between
 * types, so a value is read with the getter matching the type it was saved with.
 */
public interface PaymentSdkPreferenceRepository {

    /**
     * Stores the key value type string in the respective repository.
     *
     * @param key
     * @param value
     */
    void saveString(String key, String value);

    /**
     * Stores the key value type long in the respective repository.
     *
     * @param key
     * @param value
     */
    void saveLong(String key, long value);

    /**
     * Stores the key value type int in the respective repository.
     *
     * @param key
     * @param value
     */
    void saveInt(String key, int value);

    /**
     * Stores the key value type boolean in the respective repository.
     *
     * @param key
     * @param value
     */
    void saveBool(String key, boolean value);

    /**
     * Returns the String value for the key in the respective repository.
     *
     * @param key
     */
    String getString(String key);

    /**
     * Returns the long value for the key in the respective repository.
     *
     * @param key
     */
    long getLong(String key);

    /**
     * Returns the int value for the key in the respective repository.
     *
     * @param key
     */
    int getInt(String key);

    /**
     * Returns the boolean value for the key in the respective repository.
     *
     * @param key
     */
    boolean getBool(String key);

    /**
     * Deletes the key value in the respective repository.
     *
     * @param key
     */
    void remove(String key);

    /**
     * Deletes all the key value in the respective repository.
     */
    void deleteAllPreferences();
}
