/*
 * Static access to one private SharedPreferences file set up by init. Before init, getString
 * returns the default and setString stores nothing, though a "userid" value still reaches
 * ServerUrl.USER_ID.
 */
package com.evvivo.ds.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, opened by MyApp at start.
 */
public class SharedPreferencesMgr {
    private static SharedPreferences sPrefs;

    public static void init(Context context, String name) {
        sPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sPrefs == null ? defValue : sPrefs.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        if ("userid".equals(key)) {
            ServerUrl.USER_ID = value;
        }
        if (sPrefs != null) {
            // apply writes to disk in the background, but getString sees the new value at once.
            sPrefs.edit().putString(key, value).apply();
        }
    }
}
