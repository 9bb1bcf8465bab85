// Stand-in for the Amaroid analytics server's client: sessions and events are kept in memory.
// Session ids start from the clock, so an id kept from an earlier run is unknown here. Error codes:
// 0 done, 100 no session, 101 unknown session.
package net.melsafen.amaroid.service;

import android.util.Log;

import net.melsafen.jhub.json.SonSuccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsService {
    private static AnalyticsService instance;
    private final Map<Long, String> sessions = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private long nextId = System.currentTimeMillis();

    public static synchronized AnalyticsService getInstance() {
        if (instance == null)
            instance = new AnalyticsService();
        return instance;
    }

    public synchronized SonSuccess startSession(String packageName, String versionName, int versionCode,
                                                String appId, String appKey, String partnerId,
                                                String brand, String model, int sdkInt, String screenSize,
                                                int densityDpi, Long featuresHash, long cpuAbiCode,
                                                String androidId, String deviceId, String userId,
                                                String propertyId) {
        long id = nextId++;
        sessions.put(id, packageName + " " + versionName + " (" + versionCode + ") " + brand + " " + model
                + " sdk " + sdkInt + " " + screenSize + " " + densityDpi + "dpi device " + deviceId + " property " + propertyId);
        Log.i("AnalyticsService", "session " + id + ": " + sessions.get(id));
        return new SonSuccess(0, id);
    }

    public SonSuccess sendEvent(Long sessionId, Long eventId, String category, String action, String label, String propertyId) {
        return record(sessionId, "event " + eventId + " " + category + " / " + action + " / " + label);
    }

    public SonSuccess sendLog(Long sessionId, String message, String propertyId) {
        return record(sessionId, "log " + message);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized SonSuccess record(Long sessionId, String entry) {
        if (sessionId == null)
            return new SonSuccess(100, null);
        if (!sessions.containsKey(sessionId))
            return new SonSuccess(101, null);
        events.add("session " + sessionId + ": " + entry);
        Log.i("AnalyticsService", events.get(events.size() - 1));
        return new SonSuccess(0, (long) events.size());
    }
}
