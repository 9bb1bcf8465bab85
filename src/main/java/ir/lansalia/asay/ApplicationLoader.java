/*
 * Application subclass that prepares process-wide state once at startup. It stores itself in a
 * static context, starts analytics, configures an imported SDK with keys read from resources,
 * unpacks a bundled archive and prepares a database file in the cache directory. It also holds
 * string constants used by other classes, such as the font file name the activities load from
 * assets.
 */
package ir.lansalia.asay;

import android.content.Context;

import ir.acharkit.android.util.Database;
import ir.acharkit.android.util.Log;
import ir.zenvadex.Zenvadex;
import ir.lansalia.asay.helper.AmaroidAnalytics;
import ir.lansalia.asay.helper.Analytics;
import ir.lansalia.asay.helper.Util;
import ir.lansalia.asay.talalarmo.App;

public class ApplicationLoader extends App {
    /**
     * These constants are public and static but not final, so any class can reassign them at run
     * time.
     */
    public static String MUSIC_JSON = "MUSIC_JSON";
    public static String PREMIUM = "PREMIUM";
    public static String PREMIUM_TYPE = "PREMIUM_TYPE";
    public static String HAMRAHVAS_AGGREGATOR = "HAMRAHVAS_AGGREGATOR";
    public static String CHARKHONE_AGGREGATOR = "CHARKHONE_AGGREGATOR";
    public static String CAFEBAZAAR_AGGREGATOR = "CAFEBAZAAR_AGGREGATOR";
    public static String ZENVADEX_AGGREGATOR = "ZENVADEX_AGGREGATOR";
    public static String GOOGLE_PLAY = "GOOGLE_PLAY";
    public static String WHITE = "WHITE";
    public static String CHARKHONE_TOKEN = "CHARKHONE_TOKEN";
    public static String FONT_IRAN_SANS_MOBILE_MEDIUM = "IRANSansMobile.ttf";
    public static String FIRST_LAUNCH = "FIRST_LAUNCH";
    public static String CONFIG_APP_VERSION_ZENVADEX = "zenvadex";
    public static String CONFIG_APP_VERSION_WHITE = "white";
    /**
     * Holds this Application itself; it stays null until onCreate runs, so code that reads it
     * earlier gets null.
     */
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();

        applicationContext = this;

        Analytics.init(this);

        AmaroidAnalytics.getAmaroid();

        // Debug logging is turned on here for every build, not tied to a build-type flag.
        Log.setDebugMode(true);

        Zenvadex.initialize(new Zenvadex.Configuration.Builder(getApplicationContext())
                .apiKey(getResources().getString(R.string.zenvadex_api_key))
                .accessKey(getResources().getString(R.string.zenvadex_access_key))
                .charkhoneSecrets(getResources().getStringArray(R.array.zenvadex_charkhoone_secret))
                .charkhoonePublicKey(getResources().getString(R.string.zenvadex_charkhoone_public))
                .build());

        // The archive is unpacked on every process start, after the SDK setup and before the
        // database is prepared.
        Util.unpackZip(this);

        // init must come before getInstance, because the singleton is read on the very next line
        // to place "asay.db" at version 1 under the cache directory.
        Database.init(this);
        Database.getInstance().prepareDatabaseFile(getCacheDir().toString(), "asay.db", 1);
    }
}
