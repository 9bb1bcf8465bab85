/*
 * Application subclass that runs a fixed series of setup calls when the process starts: analytics,
 * logging, unpacking through Util, then the database. It also holds shared string constants used
 * elsewhere in the app.
 */
package ir.lansalia.asay

import ir.acharkit.android.util.Database
import ir.acharkit.android.util.Log
import ir.lansalia.asay.helper.AmaroidAnalytics
import ir.lansalia.asay.helper.Analytics
import ir.lansalia.asay.helper.Util
import ir.lansalia.asay.talalarmo.App

class AppController : App() {

    /**
     * The string-array resource is read again on every access, so each call returns a new array
     * rather than a cached one.
     */
    val secrets: Array<String>
        get() = resources.getStringArray(R.array.secrets)

    override fun onCreate() {
        // The parent App's startup runs before any of the helper setup below.
        super.onCreate()
        Analytics.init(applicationContext)
        AmaroidAnalytics.getAmaroid()
        // Debug logging is turned on unconditionally, with no build-type check.
        Log.setDebugMode(true)
        Util.unpackZip(applicationContext)
        Database.init(applicationContext)
        // Runs after Database.init, so getInstance is reached only once init has been given the
        // context; the database file is placed under the cache directory path.
        Database.getInstance().prepareDatabaseFile(applicationContext.cacheDir.toString(), "asay.db", 1)
    }

    companion object {
        const val FONT_IRAN_SANS_MOBILE_MEDIUM: String = "IRANSansMobile.ttf"

        const val MUSIC_JSON: String = "MUSIC_JSON"
        const val GOOGLE_PLAY: String = "GOOGLE_PLAY"
        const val CAFEBAZAAR_AGGREGATOR: String = "CAFEBAZAAR_AGGREGATOR"
        const val HAMRAHVAS_AGGREGATOR: String = "HAMRAHVAS_AGGREGATOR"
        const val ZENVADEX_AGGREGATOR: String = "ZENVADEX_AGGREGATOR"
        const val CHARKHONE_AGGREGATOR: String = "CHARKHONE_AGGREGATOR"
        const val CHARKHONE_TOKEN: String = "CHARKHONE_TOKEN"
        const val FIRST_LAUNCH: String = "FIRST_LAUNCH"
        const val PREMIUM: String = "PREMIUM"
        const val PREMIUM_TYPE: String = "PREMIUM_TYPE"
        const val WHITE: String = "WHITE"

        const val CONFIG_APP_VERSION_WHITE: String = "white"

        const val CONFIG_APP_VERSION_ZENVADEX: String = "zenvadex"
    }
}
