/*
 * Typed access to a single private preferences file through Object values. setParam and getParam
 * branch on runtime type, and the caller casts getParam's result back.
 */
package com.peltetec.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the app. The type of the value (or of the default) picks the getter
 * and putter: String, Integer, Boolean, Float or Long.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "peltetec_tv";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // A value of any other type, or null, writes nothing, though apply still runs.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // The default's type must match what was stored: getParam(ctx, "k", 5L) after
            // setParam(ctx, "k", 5) throws ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Returned for a default of any other type, or for a null default.
        return null;
    }
}
