/*
 * Sends analytics events and log messages to AnalyticsService on one background thread, tagging
 * each with a session id. The session id comes from memory first, then from the default shared
 * preferences, and only then from the service. That request carries app, build, screen, feature,
 * ABI and device identifiers. When a send returns error code 100 or 101, the stored session is
 * cleared and the send is repeated once under a newly obtained session. configure should run
 * before the first session request, because the app id, key and partner id go into it.
 */
package net.melsafen.amaroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melsafen.amaroid.service.AnalyticsService;
import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.HashUtil;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.DeviceUtil;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    /**
     * A single worker thread runs the submitted sends in submission order, so within one instance
     * the session lookup, clearing and retries never overlap.
     */
    private ExecutorService executor;
    /**
     * These stay null until configure is called; a session requested before then sends nulls for
     * all three.
     */
    private String appId;
    private String appKey;
    private String partnerId;

    public AnalyticsTracker() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }

        return instance;
    }

    private boolean isReady(Context context) {
        return context != null && !getPropertyId().isEmpty();
    }

    /**
     * Null means no id is known yet, so getSessionId falls back to preferences and then to the
     * service.
     */
    private Long sessionId;

    /**
     * isReady checks that this value is non-empty, and every request to the service carries it.
     */
    private String getPropertyId() {
        return "YOUR_ANALYTICS_PROPERTY_ID";
    }

    /**
     * Clears both the in-memory copy and the stored copy, so the next getSessionId call has to
     * request a new session from the service.
     */
    private void clearSessionId(Context context) {
        sessionId = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("SDK_ANALYTICS_SESSION_ID").apply();
    }

    // Reads a hidden system property via reflection, falling back to the default on any failure
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so invoke ignores the Class object passed as its
            // receiver.
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Collects the primary and secondary ABIs, the abi3 and abi4 properties (empty when
     * unreadable) and, on Lollipop and later, every SUPPORTED_ABIS entry, then hashes the list.
     * Entries may repeat or be empty and are passed on unchanged.
     */
    private static long getCpuAbiCode(){
        List<String> abiList = new ArrayList<String>();

        abiList.add(Build.CPU_ABI);
        abiList.add(Build.CPU_ABI2);

        abiList.add(getSystemProperty("ro.product.cpu.abi3", ""));
        abiList.add(getSystemProperty("ro.product.cpu.abi4", ""));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS != null) {
            abiList.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        }

        return HashUtil.hashAbis(abiList);
    }

    private Long getSessionId(Context context) {
        if (sessionId != null) return sessionId;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // getLong cannot return null, so -1 marks a missing entry; a stored id of exactly -1 is
        // therefore treated as absent and replaced.
        sessionId = sp.getLong("SDK_ANALYTICS_SESSION_ID", -1L);
        if (sessionId == -1L)
            sessionId = null;
        if (sessionId != null) return sessionId;
        // Persisted so later runs reuse the same session without contacting the server. A failed
        // request leaves nothing stored, and the send goes out without a session.
        sessionId = requestSessionId(context);
        if (sessionId != null)
            sp.edit().putLong("SDK_ANALYTICS_SESSION_ID", sessionId).apply();
        return sessionId;
    }

    private Long requestSessionId(Context context) {
        try {
            String deviceId = DeviceUtil.getDeviceId(CharkhoneSdkApp.getContext());
            // A null id, or that fixed value, is swapped for the id DeviceUtil builds instead.
            if (deviceId == null || "000000000000000".equals(deviceId))
                deviceId = DeviceUtil.getFallbackDeviceId();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The screen, feature, ABI and Android id values are gathered afresh on each request;
            // only the id of the returned session is kept.
            return AnalyticsService.getInstance().startSession(
                    context.getPackageName(),
                    packageInfo.versionName,
                    packageInfo.versionCode,
                    appId,
                    appKey,
                    partnerId,
                    Build.BRAND,
                    Build.MODEL,
                    Build.VERSION.SDK_INT,
                    getScreenSize(context),
                    context.getResources().getDisplayMetrics().densityDpi,
                    getFeaturesHash(context),
                    getCpuAbiCode(),
                    getAndroidId(context),
                    deviceId,
                    null,
                    getPropertyId()
            ).getId();
        } catch (Exception e) {
            // Any failure, including a package lookup miss or a failed service call, lands here,
            // and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    // Pseudo-unique device id built from build properties and the serial number
    private String getFallbackDeviceId() {
        // Gives seven characters: a leading 9 followed by each build string's length modulo 10;
        // for example, a 12-character BOARD contributes 2.
        String m_szDevIDShort = "9" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // ro.serialno is read first, with ril.serialnumber and then the fixed eight-character
            // value as the successive defaults.
            serial = getSystemProperty("ro.serialno", getSystemProperty("ril.serialnumber", "00000000"));
        } catch (Exception e) {
        }
        if (serial == null)
            serial = "00000000";

        // The short string's hash fills the high 64 bits and the serial's hash fills the low 64
        // bits, so the same build data and serial always give the same UUID.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    private String getAndroidId(Context context) {
        // Only null is checked here; a null value falls back to the build-and-serial UUID.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null) {
            android_id = getFallbackDeviceId();
        }
        return android_id;
    }

    private static String getScreenSize(Context context) {
        String size;
        // Masking keeps only the size bits of screenLayout. For example, a 1080x1920 screen in the
        // normal bucket yields "1080x1920 normal".
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                size = width + "x" + height + " small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                size = width + "x" + height + " normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                size = width + "x" + height + " large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                size = width + "x" + height + " x-large";
                break;
            // An undefined size bucket, value 0, gives "unknown 0" with no pixel dimensions.
            default:
                size = "unknown " + screenSize;
                break;
        }
        return size;
    }

    private Long getFeaturesHash(Context context) {
        FeatureInfo[] featureInfos = context.getPackageManager().getSystemAvailableFeatures();
        List<String> list = new ArrayList<String>();
        // A null feature array is hashed as an empty list.
        if (featureInfos != null) {
            for (FeatureInfo featureInfo : featureInfos) {
                list.add(featureInfo.name);
            }
        }
        return HashUtil.hashFeatures(list);
    }

    public void sendEvent(final Context context, final Long eventId, final String category, final String action, final String label) {
        // Without a context the event is dropped silently, before anything is queued.
        if (!isReady(context))
            return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // getSessionId may block here on a network request and may return null, in which
                // case the event goes out without a session.
                SonSuccess success = AnalyticsService.getInstance().sendEvent(getSessionId(context), eventId, category, action, label, getPropertyId());
                // The retry's result is not inspected, so each event gets at most one retry.
                if (success.getErrorCode() == 101 || success.getErrorCode() == 100) {
                    // Session rejected by the server: drop it and retry once with a new one
                    clearSessionId(context);
                    AnalyticsService.getInstance().sendEvent(getSessionId(context), eventId, category, action, label, getPropertyId());
                }
            }
        });
    }

    public void sendLog(final Context context, final String message) {
        if (!isReady(context))
            return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                SonSuccess success = AnalyticsService.getInstance().sendLog(getSessionId(context), message, getPropertyId());
                // Same single retry as sendEvent; a second rejection is left as it is.
                if (success.getErrorCode() == 101 || success.getErrorCode() == 100) {
                    clearSessionId(context);
                    AnalyticsService.getInstance().sendLog(getSessionId(context), message, getPropertyId());
                }
            }
        });
    }

    /**
     * Changing these values after a session is stored does not affect that session, because
     * getSessionId only asks the service when no id is cached or persisted.
     */
    public void configure(String appId, String appKey, String partnerId) {
        this.appId = appId;
        this.appKey = appKey;
        this.partnerId = partnerId;
    }
}
