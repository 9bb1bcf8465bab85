// Stand-in for the AcharKit log: hands messages on to android.util.Log while debug mode is on.
package ir.acharkit.android.util;

public class Log {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String tag, String message) {
        if (debugMode) android.util.Log.d(tag, message);
    }

    public static void w(String tag, Throwable throwable) {
        if (debugMode) android.util.Log.w(tag, throwable);
    }
}
