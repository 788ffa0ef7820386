/*
 * Stores and reads app settings in one private SharedPreferences file, reopened on each call
 * through the application context. put picks the typed setter from the value's class, and get
 * picks the typed getter from the default's class. A key must therefore be read with a default of
 * the type it was written with.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsanix.client.component.DorsanixCloudApplication;

/** The app's settings; a value is read back as the type of its default. */
public class SpUtils {
    private static final String FILE_NAME = "dorsanix_config";

    private static SharedPreferences sp() {
        return DorsanixCloudApplication.getApplicationsContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other value, such as a Double or a String, is stored as its toString text.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after this call already sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default also lands here. Reading a key stored with another type throws
        // ClassCastException, e.g. put("n", 5L) followed by get("n", "").
        return sp.getString(key, (String) defaultValue);
    }
}
