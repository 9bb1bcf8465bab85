// Stand-in for the Amaroid analytics SDK's facade: hands events on to the app's own
// net.melsafen.amaroid.AnalyticsTracker.
package net.melsafen.amaroidsdk;

import android.content.Context;

import net.melsafen.amaroid.AnalyticsTracker;
import net.melsafen.jhub.CharkhoneSdkApp;

public class Amaroid {
    private static Amaroid instance;

    public static synchronized Amaroid getInstance() {
        if (instance == null)
            instance = new Amaroid();
        return instance;
    }

    public void submitEventPageView(Context context, String pageName) {
        submitEvent(context, 0L, "PageView", pageName, null);
    }

    // The label is the event's category; actionBatch goes as its label.
    public void submitEvent(Context context, Long eventId, String label, String action, String actionBatch) {
        if (context != null)
            CharkhoneSdkApp.setContext(context);
        AnalyticsTracker.getInstance().sendEvent(context, eventId, label, action, actionBatch);
    }
}
