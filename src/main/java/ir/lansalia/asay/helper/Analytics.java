/*
 * Wraps Google Analytics behind static helpers that send screen, event, exception, timing and
 * social hits through one lazily created tracker. init must run first, because it stores the
 * GoogleAnalytics object that getDefaultTracker builds the tracker from. It also installs an
 * ExceptionReporter as the default uncaught exception handler. Every send helper fetches the
 * tracker inside a try and returns without sending if that fails, for example when init has not
 * run and the analytics object is still null.
 */
package ir.lansalia.asay.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ir.lansalia.asay.R;

import java.util.UUID;

public class Analytics {

    /**
     * Holds the object returned by getInstance. The tracker and analytics fields are static, so
     * they outlive onDestroy resetting this field.
     */
    private static Analytics instance;
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    public static Analytics getInstance() {
        if (instance == null)
            instance = new Analytics();
        return instance;
    }

    /**
     * The analytics object is assigned before getDefaultTracker is called, because that call
     * creates the tracker from it. The reporter receives the handler that was the default before,
     * so uncaught exceptions are passed on to it after being reported.
     */
    public static void init(Context context) {

        // setting up the google analytics/tracker
        sAnalytics = GoogleAnalytics.getInstance(context);

        Thread.UncaughtExceptionHandler myHandler =
                new ExceptionReporter(
                        Analytics.getInstance().getDefaultTracker(),
                        Thread.getDefaultUncaughtExceptionHandler(),
                        context);
        // Make myHandler the new default uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(myHandler);

    }

    /**
     * Synchronized so that concurrent first calls create a single tracker; later calls return the
     * cached one. The tracker is configured from the app_tracker XML resource.
     */
    public synchronized Tracker getDefaultTracker() {

        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.app_tracker);
        }
        return sTracker;
    }

    @SuppressLint("MissingPermission")
    private static String getClientId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    public static void screen(String screenName) {
        screen(screenName, null, false);
    }

    public static void screen(String screenName, String referrer) {
        screen(screenName, referrer, false);
    }

    /**
     * The screen name is set on the tracker itself, so it also applies to later hits until it is
     * changed. A null referrer leaves any earlier referrer in place, and isSessionStart marks this
     * hit as the start of a new session.
     */
    public static void screen(String screenName, String referrer, boolean isSessionStart) {
        Tracker mTracker;
        try {
            mTracker = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        mTracker.setScreenName(screenName);
        if (referrer != null) {
            mTracker.setReferrer(referrer);
        }
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        if (isSessionStart) {
            screenViewBuilder.setNewSession();
        }
        mTracker.send(screenViewBuilder.build());
    }

    public static void event(String category, String action) {
        event(category, action, null, null);
    }

    public static void event(String category, String action, Long value) {
        event(category, action, null, value);
    }

    public static void event(String category, String action, String label) {
        event(category, action, label, null);
    }

    /**
     * Category and action are always set. Label and value are added only when non-null, which is
     * why the shorter overloads pass null for whatever they leave out.
     */
    public static void event(String category, String action, String label, Long value) {
        Tracker mTracker;
        try {
            mTracker = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        if (label != null) {
            eventBuilder.setLabel(label);
        }
        if (value != null) {
            eventBuilder.setValue(value);
        }
        mTracker.send(eventBuilder.build());
    }

    public static void exception(String message, boolean isFatal) {
        Tracker mTracker;
        try {
            mTracker = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        HitBuilders.ExceptionBuilder exceptionBuilder = new HitBuilders.ExceptionBuilder()
                .setFatal(isFatal)
                .setDescription(message);
        mTracker.send(exceptionBuilder.build());
    }

    public static void timing(String category, String name, Long valueMillis) {
        timing(category, name, valueMillis, null);
    }

    /**
     * setValue unboxes valueMillis, so it must not be null. The name fills the timing variable
     * field, and the label is added only when non-null.
     */
    public static void timing(String category, String name, Long valueMillis, String label) {
        Tracker mTracker;
        try {
            mTracker = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(valueMillis)
                .setVariable(name);
        if (label != null) {
            timingBuilder.setLabel(label);
        }
        mTracker.send(timingBuilder.build());
    }

    public static void social(String network, String action) {
        social(network, action, null);
    }

    public static void social(String network, String action, String target) {
        Tracker mTracker;
        try {
            mTracker = Analytics.getInstance().getDefaultTracker();
        } catch (Exception e) {
            return;
        }
        HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder()
                .setNetwork(network)
                .setAction(action);
        if (target != null) {
            socialBuilder.setTarget(target);
        }
        mTracker.send(socialBuilder.build());
    }

    /**
     * Clearing the instance makes the next getInstance build a new object. The static tracker and
     * analytics objects are kept, so hits keep going through the same tracker.
     */
    public static void onDestroy() {
        instance = null;
    }

}
