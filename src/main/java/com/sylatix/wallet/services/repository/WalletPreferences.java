/*
 * Wraps a private SharedPreferences file to store string and boolean values by key, returning null
 * or false for missing keys.
 */
package com.sylatix.wallet.services.repository;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The {@link WalletPreferences} class stores wallet values in the shared preferences.
 */
public class WalletPreferences {

    private final static String TAG = "ι";

    private final SharedPreferences preferences;
    private Context context;

    public WalletPreferences(Context context) {
        // The application context is kept so this instance does not hold on to an activity.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("WalletPreference",
                Context.MODE_PRIVATE);
    }

    protected SharedPreferences getPreferences() {
        return preferences;
    }

    protected SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, so every put is applied on its own.
        return preferences.edit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        // apply writes to disk in the background and returns at once, while putBoolean uses
        // commit, which writes synchronously and blocks the caller.
        editor.apply();
    }

    public String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }
}
