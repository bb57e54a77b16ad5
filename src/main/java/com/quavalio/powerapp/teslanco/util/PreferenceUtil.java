/*
 * Each instance opens the context's default SharedPreferences, so all instances read and write the
 * same store. Writes use apply(), so later reads in the process see them at once, while the save
 * to disk happens in the background.
 */
package com.quavalio.powerapp.teslanco.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored values, all in the default preference file. Storing null removes the key.
 */
public class PreferenceUtil {
    private final SharedPreferences prefs;

    public PreferenceUtil(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putString(String key, String value) {
        // Opens a new editor for each call, so two puts are two separate applies.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // Like SharedPreferences.getInt, this throws ClassCastException when the key holds a value
        // of another type.
        return prefs.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
