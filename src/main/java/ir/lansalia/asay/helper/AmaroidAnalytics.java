package ir.lansalia.asay.helper;

import android.content.Context;

import net.melsafen.amaroidsdk.Amaroid;

public class AmaroidAnalytics {

    private static Amaroid amaroid = Amaroid.getInstance();

    public static Amaroid getAmaroid() {
        return amaroid;
    }

    public static void screen(Context context, String screenName) {
        amaroid.submitEventPageView(context, screenName);
    }

    public static void event(Context context, Long eventId, String label, String action, String actionBatch) {
        amaroid.submitEvent(context, eventId, label, action, actionBatch);
    }

    public static void event(Context context, String label, String action) {
        // The caller's action goes into the action slot, the actionBatch slot gets null, and the
        // event id is always 0.
        event(context, 0L, label, action, null);
    }

}
