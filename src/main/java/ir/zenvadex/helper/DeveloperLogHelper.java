package ir.zenvadex.helper;

import android.util.Log;

/**
 * Messages for the developer of the app that uses the SDK.
 */
public class DeveloperLogHelper {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
