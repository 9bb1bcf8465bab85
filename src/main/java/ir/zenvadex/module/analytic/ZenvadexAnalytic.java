package ir.zenvadex.module.analytic;

import android.util.Log;

/**
 * Records the SDK's main actions (the binder calls) in the log.
 */
public class ZenvadexAnalytic {
    private static final String TAG = "ZenvadexAnalytic";

    public void addMainActionEvent(String action) {
        Log.i(TAG, "action: " + action);
    }
}
