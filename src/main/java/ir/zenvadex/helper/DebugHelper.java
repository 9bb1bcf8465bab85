/*
 * Forwards a debug message and its throwable to the Android log unchanged.
 */
package ir.zenvadex.helper;

import android.util.Log;

public class DebugHelper {
    public static void d(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }
}
