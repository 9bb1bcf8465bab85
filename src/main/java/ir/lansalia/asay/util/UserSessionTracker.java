/*
 * Keeps a session counter in the private "userconfig" preferences through the application-wide
 * context, which must be set before either method runs.
 */
package ir.lansalia.asay.util;

import android.content.Context;

import ir.lansalia.asay.ApplicationLoader;

public class UserSessionTracker {


    public static void countUserSession() {
        // Reads the current count (default 0) and commits it plus one, so the first call stores 1.
        ApplicationLoader.applicationContext.getSharedPreferences("userconfig", Context.MODE_PRIVATE).
                edit().putInt("session",
                ApplicationLoader.applicationContext.getSharedPreferences("userconfig", Context.MODE_PRIVATE)
                        .getInt("session", 0) + 1).commit();

    }

    public static int getUserSessionCount() {
        return ApplicationLoader.applicationContext.getSharedPreferences("userconfig", Context.MODE_PRIVATE)
                .getInt("session", 0);
    }

}
