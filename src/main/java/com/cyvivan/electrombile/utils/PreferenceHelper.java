/*
 * Static getters and setters for string and boolean settings, all kept in one private
 * SharedPreferences file that prefs opens through the application context, so any Context reaches
 * the same store.
 */
package com.cyvivan.electrombile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key/value settings.
 */
public class PreferenceHelper {
    private static final String NAME = "electrombile";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key never written reads as null here, and as false in getBoolean.
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
