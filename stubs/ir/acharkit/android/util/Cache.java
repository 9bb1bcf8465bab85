// Stand-in for the AcharKit key-value cache: static get/put over the app's SharedPreferences.
// setContext must be called before the first get or put.
package ir.acharkit.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Cache {
    private static SharedPreferences preferences;

    public static void setContext(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
