/*
 * Exercises the app's side channels from MainActivity: the default tracker's analytics hits, the
 * amaroid event service, the uncaught-exception hook, push handling in FCMService, the options
 * menu, and the home buttons that start other activities. Most tests open home through
 * AppHost.home() and read what was started with getNextStartedActivity. That call pops one intent
 * per call, so each check consumes exactly the intent its click produced. menu() reopens the popup
 * each time, so its adapter reflects the current state. Cache PREMIUM is shared state that changes
 * both the first menu item and the screen night vision opens.
 */
package ir.lansalia.asay.helper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import net.melsafen.amaroid.AnalyticsTracker;
import net.melsafen.amaroid.service.AnalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import ir.acharkit.android.util.Cache;
import ir.lansalia.asay.AppHost;
import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.fcm.FCMService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the options menu and returns its list. */
    private ListView menu(MainActivity main) {
        // The 50 ms settle lets the popup be created before getLatestPopupWindow is read.
        main.findViewById(R.id.options).performClick();
        AppHost.settle(50);
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static String started(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Explicit intents report the target class. Implicit ones report the action and data, e.g.
        // "android.intent.action.VIEW tel:...".
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    private static Map<String, String> lastHit() {
        // Returns the newest hit; throws if none was recorded.
        List<Map<String, String>> hits = Analytics.getInstance().getDefaultTracker().getHits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void hitsReachTheTrackerFromItsSettings() {
        MainActivity main = AppHost.home();
        // Opening home records a screen hit named Home, carrying the tracking id from the
        // tracker's settings.
        assertEquals("Home", lastHit().get("&cd"));
        assertEquals("UA-00000000-0", lastHit().get("&tid"));
        main.findViewById(R.id.game).performClick();
        assertEquals("Game", lastHit().get("&ec"));
        assertEquals("Click", lastHit().get("&ea"));
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] seen = new Throwable[1];
        // A test handler is installed before Analytics.init so the handler that init sets up has a
        // previous one to pass the exception on to. seen[0] shows the pass-on happened, and the
        // finally block restores the original default.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen[0] = e);
        try {
            Analytics.init(app);
            Thread thread = new Thread(() -> { throw new IllegalStateException("boom"); });
            thread.start();
            // join returns once the thread has died, which is after its uncaught handler ran, so
            // the assertions see both the hit and seen[0].
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("boom", seen[0].getMessage());
        // An "&exf" of 1 marks the exception hit as fatal, and its description carries the
        // message.
        assertEquals("1", lastHit().get("&exf"));
        assertTrue(lastHit().get("&exd").contains("boom"));
    }

    @Test
    public void amaroidEventsReachTheServiceInOneSession() {
        MainActivity main = AppHost.home();
        int before = AnalyticsService.getInstance().getEvents().size();
        AmaroidAnalytics.event(main, "Label", "one");
        AmaroidAnalytics.event(main, "Label", "two");
        // Events arrive asynchronously, so settle polls for up to 3000 ms until exactly two more
        // exist. Counting from before makes earlier events irrelevant.
        assertTrue(AppHost.settle(3000, () -> AnalyticsService.getInstance().getEvents().size() == before + 2));
        List<String> events = AnalyticsService.getInstance().getEvents().subList(before, before + 2);
        assertTrue(events.get(0), events.get(0).endsWith("event 0 Label / one / null"));
        // The prefix before the first colon names the session. The second event must start with
        // the same prefix, so both were sent in one session.
        String session = events.get(0).substring(0, events.get(0).indexOf(':'));
        assertTrue(events.get(1), events.get(1).startsWith(session + ": event 0 Label / two / null"));
    }

    @Test
    public void unknownSessionIsDroppedAndTheEventSentAgain() {
        // A stored session id the service does not know makes the first send fail. The tracker
        // should then drop that id, open a new session and send the event once more.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("SDK_ANALYTICS_SESSION_ID", 42L).commit();
        int before = AnalyticsService.getInstance().getEvents().size();
        new AnalyticsTracker().sendEvent(app, 0L, "Retry", "once", null);
        assertTrue(AppHost.settle(3000, () -> AnalyticsService.getInstance().getEvents().size() == before + 1));
        long session = PreferenceManager.getDefaultSharedPreferences(app).getLong("SDK_ANALYTICS_SESSION_ID", -1);
        assertNotEquals(42L, session);
        assertTrue(AnalyticsService.getInstance().getEvents().get(before).startsWith("session " + session + ": event 0 Retry"));
        // The new session's log line must carry the package name, version name and version code.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsService").stream().anyMatch(l -> l.msg.startsWith("session " + session + ": ir.lansalia.asay 1.4.5 (100021) ")));
    }

    @Test
    public void pushedNotificationOpensHomeAndDataOnlyShowsNothing() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("news", "1");
        // The first start carries only a data key and must post nothing. The same bundle then gets
        // title and body keys and must post one notification on channel-01 whose tap intent opens
        // MainActivity.
        Robolectric.buildService(FCMService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).size());
        data.putString("gcm.notification.title", "Title");
        data.putString("gcm.notification.body", "Body");
        Robolectric.buildService(FCMService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel-01", shown.getChannelId());
        assertEquals("Title", shadowOf(shown).getContentTitle().toString());
        assertEquals("Body", shadowOf(shown).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firstMenuItemFollowsPremium() {
        MainActivity main = AppHost.home();
        assertEquals("عضویت", menu(main).getAdapter().getItem(0).toString());
        Cache.put(ApplicationLoader.PREMIUM, true);
        // After PREMIUM is set, the reopened menu shows the cancel title in place of the subscribe
        // title.
        assertEquals("لغو اشتراک", menu(main).getAdapter().getItem(0).toString());
    }

    @Test
    public void aboutPageSharesAndCloses() {
        MainActivity main = AppHost.home();
        // Item 1 opens InfoFragment, which hides the player and records a screen hit; btnClose
        // removes it and shows the player again.
        menu(main).performItemClick(null, 1, 0);
        AppHost.settle(100);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("InfoFragment"));
        assertEquals(View.GONE, main.findViewById(R.id.player).getVisibility());
        assertEquals("InfoFragment", lastHit().get("&cd"));
        main.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("https://cafebazaar.ir/app/ir.lansalia.asay/?l=fa"));
        main.findViewById(R.id.btnClose).performClick();
        AppHost.settle(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("InfoFragment"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.player).getVisibility());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MainActivity main = AppHost.home();
        // With checkActivities on, starting an intent that nothing resolves throws. While only the
        // web URL is registered, rate opens the web page; once the market URI also resolves, the
        // market link is used.
        shadowOf(app).checkActivities(true);
        handles("https://play.google.com/store/apps/details?id=ir.lansalia.asay");
        menu(main).performItemClick(null, 1, 0);
        AppHost.settle(100);
        main.findViewById(R.id.rate).performClick();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=ir.lansalia.asay", started(main));
        handles("market://details?id=ir.lansalia.asay");
        main.findViewById(R.id.rate).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=ir.lansalia.asay", started(main));
    }

    private void handles(String uri) {
        // Registers a resolve entry for a VIEW intent on the URI, so the package manager reports
        // that some activity handles it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void supportDials() {
        MainActivity main = AppHost.home();
        // Item 2 starts a dial-style VIEW intent for the support number.
        menu(main).performItemClick(null, 2, 0);
        assertEquals("android.intent.action.VIEW tel:02100000000", started(main));
    }

    @Test
    public void exitStopsThePlayerAndGoesHome() {
        MainActivity main = AppHost.home();
        MainActivity.getPlayerBox().play(0);
        // Item 3 must stop the playback started here, finish the activity and start the home
        // launcher.
        menu(main).performItemClick(null, 3, 0);
        assertFalse(MainActivity.getPlayerBox().isPlaying());
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void alarmGameAndNightVisionOpenTheirScreens() {
        MainActivity main = AppHost.home();
        main.findViewById(R.id.alarm).performClick();
        assertEquals(ir.lansalia.asay.talalarmo.MainActivity.class.getName(), started(main));
        main.findViewById(R.id.game).performClick();
        assertEquals(ir.lansalia.asay.game.runnershigh.main.class.getName(), started(main));
        // Night vision starts the billing screen until PREMIUM is set, then its own activity.
        main.findViewById(R.id.nightVision).performClick();
        assertEquals(ir.zenvadex.payment.module.billing.BillingActivity.class.getName(), started(main));
        Cache.put(ApplicationLoader.PREMIUM, true);
        main.findViewById(R.id.nightVision).performClick();
        assertEquals(ir.lansalia.asay.nightvision.NightVisionActivity.class.getName(), started(main));
    }
}
