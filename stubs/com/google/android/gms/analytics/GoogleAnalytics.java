// Stand-in for the mobile analytics library's entry point: builds trackers from the app's tracker
// settings resource (res/xml, <string|bool|integer name="...">value</...> entries).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    public Tracker newTracker(int configResId) {
        Map<String, String> settings = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG)
                    name = parser.getAttributeValue(null, "name");
                else if (event == XmlPullParser.TEXT && name != null)
                    settings.put(name, parser.getText().trim());
                else if (event == XmlPullParser.END_TAG)
                    name = null;
            }
        } catch (Exception e) {
            Log.w("GoogleAnalytics", "tracker settings not read: " + e);
        }
        // Only ga_trackingId is used; other tracker settings that the library acts on, such as
        // ga_reportUncaughtExceptions or ga_autoActivityTracking, are read but have no effect.
        return new Tracker(settings.get("ga_trackingId"));
    }
}
