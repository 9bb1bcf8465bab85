/*
 * Runs the subscription flow end to end from the app's start. Each test starts a local server with
 * the app's API and access keys, points the SDK at it through the zenvadex.base.url property and
 * registers one user token. Tests then walk the intro's operator and phone pages, the options menu
 * and the SDK's login binder, checking Payment's premium state. Robolectric only records
 * activities started for result, so runStartedScreen builds each one and feeds its result back to
 * main. tearDown destroys any started activity before stopping the server.
 */
package ir.lansalia.asay.payment;

import android.app.*;
import android.content.*;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import ir.acharkit.android.util.Cache;
import ir.lansalia.asay.*;
import ir.lansalia.asay.intro.*;
import ir.lansalia.asay.util.*;
import ir.zenvadex.ILoginService;
import ir.zenvadex.payment.module.billing.BillingActivity;
import ir.zenvadex.stub.ZenvadexServer;
import ir.zenvadex.user.LoginService2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The subscription through the Zenvadex SDK, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private ZenvadexServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new ZenvadexServer(app.getString(R.string.zenvadex_api_key), app.getString(R.string.zenvadex_access_key));
        // start(0) picks a free port, which becomes part of the base URL the SDK calls.
        System.setProperty("zenvadex.base.url", "http://127.0.0.1:" + server.start(0) + "/");
        server.addUser("user-token", "09351234567");
        AppHost.bindServices();
    }

    @After
    public void tearDown() {
        // controller is null when a test never started the activity.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // The settle lets startup work, such as the intro fragment commit and server calls, run.
        AppHost.settle(300);
    }

    private boolean intro() {
        return main.getSupportFragmentManager().findFragmentByTag("IntroFragment") != null;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The host runs the screen started for result and hands its result back. */
    private String runStartedScreen() {
        // Returns null when nothing was started for result. Otherwise it builds the named activity
        // with the same intent, runs setup so the activity sets its result, and delivers that code
        // and data to main.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        if (started == null) return null;
        String name = started.intent.getComponent().getClassName();
        Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.settle(100);
        return name;
    }

    /** Opens the options menu, taps the first item and gives its title. */
    private String tapFirstMenuItem() {
        main.findViewById(R.id.options).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 0, 0);
        // The click happens first; the title is then read from the same adapter position.
        return ((MenuItem) list.getAdapter().getItem(0)).getTitle().toString();
    }

    @Test
    public void firstStartIntroWithMciEndsInUnpaidPurchase() throws Exception {
        start();
        assertTrue(intro());
        // Choosing MCI stores operator 0, and the phone page then shows that operator's price
        // fetched from the server.
        main.findViewById(R.id.mci).performClick();
        assertEquals(0, DBManager.getInstance().getOperator(main));
        ViewPager pager = ((IntroFragment) main.getSupportFragmentManager().findFragmentByTag("IntroFragment")).viewPager;
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PhoneNumberFragment) page = f.getView();
        TextView price = page.findViewById(R.id.enter), phone = page.findViewById(R.id.editText);
        // the server's MCI price, 3000, in toman
        assertTrue(AppHost.settle(5000, () -> price.getText().toString().contains(" 300 تومان")));
        // A ten-digit number and one with a wrong prefix must both raise the same toast and keep
        // the pager on page 1.
        for (String bad : new String[]{"0935123456", "08351234567"}) {
            ShadowToast.reset();
            phone.setText(bad);
            page.findViewById(R.id.button).performClick();
            assertEquals("لطفا شماره خود را بصورت صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
            assertEquals(1, pager.getCurrentItem());
        }
        // A +98 number is accepted, stored in Cache in its 0-prefixed form, and moves the pager to
        // page 2.
        phone.setText("+989121234567");
        page.findViewById(R.id.button).performClick();
        assertEquals("09121234567", Cache.get("phoneNumber", ""));
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.next).performClick();
            AppHost.settle(50);
        }
        // After the remaining intro pages, entering starts billing for result. That screen's
        // result leaves the user unpaid, yet the intro closes and the player shows.
        main.findViewById(R.id.enter_to_app).performClick();
        AppHost.settle(100);
        assertEquals(BillingActivity.class.getName(), runStartedScreen());
        assertFalse(Payment.getInstance().isPremium());
        assertFalse(intro());
        assertEquals(View.VISIBLE, main.findViewById(R.id.player).getVisibility());
    }

    @Test
    public void introInFirstThreeSessionsOnlyAndNoPriceForMtn() {
        start();
        main.findViewById(R.id.mtn).performClick();
        assertEquals(1, DBManager.getInstance().getOperator(main));
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PhoneNumberFragment) assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.enter).getVisibility());
        // Each pass destroys and restarts the activity, adding one session. The intro must show
        // for sessions 2 and 3 and not for 4.
        for (int session = 2; session <= 4; session++) {
            controller.pause().stop().destroy();
            start();
            assertEquals(session <= 3, intro());
        }
    }

    @Test
    public void premiumUserGetsNoIntroAndCancelIsRefused() throws Exception {
        // PREMIUM is written straight into the "cache" preferences before start. The intro is then
        // skipped, the first item is the cancel title, tapping it starts nothing for result, and
        // premium stays set.
        prefs("cache").edit().putBoolean(ApplicationLoader.PREMIUM, true).commit();
        start();
        assertFalse(intro());
        assertEquals("لغو اشتراک", tapFirstMenuItem());
        assertNull(runStartedScreen());
        assertTrue(Payment.getInstance().isPremium());
    }

    @Test
    public void subscribeFromOptionsMenuIsUnpaid() throws Exception {
        // A stored session count of 3 makes this start skip the intro.
        prefs("userconfig").edit().putInt("session", 3).commit();
        start();
        assertFalse(intro());
        String[] screen = new String[1];
        // tapped again while the setup's inventory query still runs
        assertTrue(AppHost.settle(3000, () -> {
            assertEquals("عضویت", tapFirstMenuItem());
            return (screen[0] = runStartedScreen()) != null;
        }));
        assertEquals(BillingActivity.class.getName(), screen[0]);
        assertFalse(Payment.getInstance().isPremium());
    }

    private ILoginService login() {
        // Binds LoginService2 in-process and wraps its binder as an ILoginService.
        return ILoginService.Stub.asInterface(Robolectric.setupService(LoginService2.class).onBind(null));
    }

    @Test
    public void loginBinderAnswersAsServerAndTokensSay() throws Exception {
        ILoginService login = login();
        // Only API version 1 with this app's package is supported (0); other versions or packages
        // give 3, and an unknown token gives -1007.
        assertEquals(0, login.isLoginSupported(1, pkg));
        assertEquals(3, login.isLoginSupported(0, pkg));
        assertEquals(3, login.isLoginSupported(1, "other.app"));
        assertEquals(-1007, login.loginWithToken(1, pkg, "unknown").getInt("RESPONSE_CODE"));
        assertFalse(login.isLogin(1, pkg));
        assertTrue(login.loginWithToken(1, pkg, "user-token").getString("INTENT_USER_INFO").contains("09351234567"));
        assertTrue(login.isLogin(1, pkg));
        assertTrue(login.logout(1, pkg));
        assertFalse(login.isLogin(1, pkg));
        // Another app that passes this app's package name is refused.
        ShadowBinder.setCallingUid(Process.myUid() + 1);
        assertEquals(3, login.isLoginSupported(1, pkg));
        assertNull(login.loginWithToken(1, pkg, "user-token"));
    }

    @Test
    public void inventoryAtSetupLeavesPremiumAsServerHasIt() throws Exception {
        // The logged-in user has no subscription on the server, so the inventory query at setup
        // must replace the cached PREMIUM true with false within 5000 ms.
        assertEquals(0, login().loginWithToken(1, pkg, "user-token").getInt("RESPONSE_CODE"));
        prefs("cache").edit().putBoolean(ApplicationLoader.PREMIUM, true).commit();
        start();
        assertTrue(AppHost.settle(5000, () -> !Payment.getInstance().isPremium()));
    }
}
