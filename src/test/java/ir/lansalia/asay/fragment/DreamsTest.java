/*
 * Exercises the dream-sharing screens of SocialActivity and the sign-in from the home screen under
 * Robolectric, with a MockWebServer on port 7074 as the backend. The dispatcher records every
 * request. getFeeds is served by paging through the in-memory lists room and mine, chosen by the
 * filteredID parameter, and every other call is answered with the current answer body. The helpers
 * open MainActivity, turn on premium through the cache, follow the started intent into
 * SocialActivity, pick a page of the ViewPager and read the latest recorded form body. The tests
 * check paging, row content, votes, sending and deleting dreams, sign-in, and the JSON parser's
 * handling of bad bodies.
 */
package ir.lansalia.asay.fragment;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import ir.acharkit.android.util.Cache;
import ir.lansalia.asay.*;
import ir.lansalia.asay.util.*;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DreamsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's dispatch thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<RecordedRequest> calls = new CopyOnWriteArrayList<>();
    /**
     * Feed JSON strings served by getFeeds: room for the shared room, where filteredID is the text
     * "null", and mine for any other filteredID.
     */
    private final List<String> room = new ArrayList<>(), mine = new ArrayList<>();
    /**
     * Body returned for every call except getFeeds; volatile so that a change made by a test is
     * seen on the dispatch thread.
     */
    private volatile String answer = "{\"error\":0}";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ActivityController<SocialActivity> socialController;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                calls.add(r);
                HttpUrl u = r.getRequestUrl();
                // Non-feed calls such as likeFeed, addFeed and deleteFeed all get the same answer
                // body.
                if (!u.encodedPath().endsWith("getFeeds")) return new MockResponse().setBody(answer);
                List<String> l = "null".equals(u.queryParameter("filteredID")) ? room : mine;
                // start is clamped to the list size, so a page past the end is empty. For example,
                // with 23 feeds, start=20 returns feeds 20 to 22 and start=30 returns [].
                int s = Math.min(Integer.parseInt(u.queryParameter("start")), l.size());
                return new MockResponse().setBody("[" + String.join(",", l.subList(s, Math.min(s + 10, l.size()))) + "]");
            }
        });
        server.start(7074);
        // A session count of 3 takes the app past the intro, as in the player tests.
        app.getSharedPreferences("userconfig", Context.MODE_PRIVATE).edit().putInt("session", 3).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Single quotes keep the literal readable and are turned into double quotes at the end. A null
     * name leaves out the user object, and time is written as a string, so any value, including
     * unparsable text, can be sent.
     */
    private static String feed(int id, Object time, int likes, int dislikes, String name) {
        return ("{'id':" + id + ",'senderID':'s','likes':" + likes + ",'dislikes':" + dislikes + ",'dateTime':'" + time + "','feedText':'dream "
                + id + "'" + (name == null ? "" : ",'user':{'name':'" + name + "','lastName':'L','uniqueID':'s','photo':'http://media.example/p.png'}") + "}")
                .replace('\'', '"');
    }

    private int count(String call) {
        // Matches by substring of the path and query, so a call name or a query fragment such as
        // "filteredID=null" can be counted.
        return (int) calls.stream().filter(r -> r.getPath().contains(call)).count();
    }

    private String body(String call) {
        for (int i = calls.size() - 1; i >= 0; i--)
            if (calls.get(i).getPath().contains(call)) return calls.get(i).getBody().clone().readUtf8();
        return null;
    }

    private static void idle() {
        // Runs the main looper one second ahead so that posted UI work and animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AppHost.settle(300);
    }

    private SocialActivity social() {
        home();
        // Premium is set in the cache before the click, so the social button opens SocialActivity
        // instead of the purchase flow.
        Cache.put(ApplicationLoader.PREMIUM, true);
        main.findViewById(R.id.social).performClick();
        // Builds SocialActivity from the intent MainActivity actually started, so its extras reach
        // the activity.
        socialController = Robolectric.buildActivity(SocialActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        SocialActivity s = socialController.get();
        // Waits until both pages have asked for their first feeds.
        AppHost.settle(3000, () -> count("getFeeds") >= 2);
        return s;
    }

    private static RecyclerView list(SocialActivity s, int page) {
        ((ViewPager) s.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        idle();
        Class<?> type = page == 0 ? DreamsRoomFragment.class : MyDreamsFragment.class;
        return s.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get()
                .getView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    // The host hands back what Google's sign-in screen returns: the account under "googleSignInAccount".
    private void signInResult(Activity activity, ShadowActivity.IntentForResult started, String photo) throws Exception {
        // The result must answer the Google sign-in activity that the app started.
        assertTrue(started.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{'id':'g1','email':'sara@example.com','givenName':'Sara','familyName':'M',"
                + photo + "'expirationTime':'9999999999','grantedScopes':[],'obfuscatedIdentifier':'o'}");
        // The account goes back under the "googleSignInAccount" extra, as Google's sign-in screen
        // returns it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Registration ends when the local database marks the user as registered. The addUser form
        // then carries the email (url-encoded, with %40 for @), the given name and the account id
        // as securityKey.
        assertTrue(AppHost.settle(3000, () -> DBManager.getInstance().isRegistredUser(activity)));
        String form = body("addUser");
        assertTrue(form, form.contains("gmail=sara%40example.com") && form.contains("name=Sara") && form.contains("securityKey=g1"));
        assertEquals("شما وارد شدید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dreamsButtonAsksForPurchaseUnlessPremiumThenOpensMyDreams() {
        AppHost.bindServices();
        home();
        // The click is repeated inside the wait because the purchase request can be made only
        // after the bound billing service is ready; the purchase flow then starts BillingActivity.
        assertTrue(AppHost.settle(5000, () -> {
            main.findViewById(R.id.social).performClick();
            return shadowOf(main).getLastIntentSenderRequest() != null;
        }));
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("BillingActivity"));
        SocialActivity s = social();
        // With premium, the screen opens on page 1, the user's own dreams.
        assertEquals(1, ((ViewPager) s.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("اتاق رویاها\nرویاهای من\n", AppHost.texts(s.findViewById(R.id.tabLayout)));
    }

    @Test
    public void roomPagesTenAtATimeStopsOnAnEmptyPageAndRestartsOnRefresh() throws Exception {
        for (int i = 1; i <= 23; i++) room.add(feed(i, System.currentTimeMillis(), 0, 0, null));
        RecyclerView rv = list(social(), 0);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Each scroll to the last row loads one more page. The expected totals are 20, then 23,
        // then no change, and the request counts are n = 2, 3, 4, 4. The empty page at start=30 is
        // the fourth request, and no request follows it. The last row's view type must be 0 each
        // time.
        int[] sizes = {20, 23, 23, 23};
        for (int i = 0; i < sizes.length; i++) {
            int n = Math.min(i + 2, 4), size = sizes[i];
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            idle();
            assertTrue(AppHost.settle(2000, () -> count("filteredID=null") == n && rv.getAdapter().getItemCount() == size
                    && rv.getAdapter().getItemViewType(size - 1) == 0));
        }
        // A new feed at the head of the list must be the first row after a refresh.
        room.add(0, feed(24, System.currentTimeMillis(), 0, 0, null));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rv.getParent();
        refresh.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling it
        // directly runs the same code a pull-to-refresh gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(AppHost.settle(2000, () -> rv.getAdapter().getItemCount() == 10 && !refresh.isRefreshing()));
        // The refresh reloads from start=0, so that first page has now been requested twice and
        // the list is back to 10 rows.
        assertEquals(2, count("start=0&limit=10&filteredID=null"));
        assertEquals("dream 24", text(row(rv, 0), R.id.feedText));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void roomRowsShowSenderTimeLabelVerdictAndExpand() {
        long now = System.currentTimeMillis(), hour = 3600_000L;
        room.add(feed(1, now, 3, 1, "Ali"));
        // The time label counts whole units: 3 h 1 min shows 3 hours, and 50 h shows 2 days. The
        // text "yesterday" cannot be parsed and gets the unknown label. The verdict label follows
        // the counts: 2 likes against 5 dislikes gets the second label, and a tie gets the first.
        room.add(feed(2, now - 3 * hour - 60_000, 2, 5, null));
        room.add(feed(3, now - 50 * hour, 1, 1, null));
        room.add(feed(4, "yesterday", 0, 0, null));
        RecyclerView rv = list(social(), 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) shown.append(AppHost.texts(row(rv, i)));
        assertEquals("رویا\nAli\nدقایقی پیش\ndream 1\nکابوس\nناشناس\n3 ساعت پیش\ndream 2\n"
                + "رویا\nناشناس\n2 روز پیش\ndream 3\nرویا\nناشناس\nنامشخص\ndream 4\n", shown.toString());
        // A feed with a user loads the user's photo into the avatar; one without a user keeps the
        // default profile drawable.
        assertNotNull(row(rv, 0).findViewById(R.id.avatar).getTag());
        ImageView avatar = row(rv, 1).findViewById(R.id.avatar);
        assertEquals(R.drawable.ic_profile, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // Tapping the dream text toggles the vote bar, which is the grandparent of the up arrow.
        View votes = (View) row(rv, 0).findViewById(R.id.upArrow).getParent().getParent();
        row(rv, 0).findViewById(R.id.feedText).performClick();
        idle();
        assertEquals(View.VISIBLE, votes.getVisibility());
        row(rv, 0).findViewById(R.id.feedText).performClick();
        idle();
        assertEquals(View.GONE, votes.getVisibility());
    }

    @Test
    public void aVoteCountsOnceAndShowsBothCounts() {
        room.add(feed(7, System.currentTimeMillis(), 1, 2, null));
        View r = row(list(social(), 0), 0);
        // Clicks go to the arrows' parent layouts, which hold the vote listeners.
        View up = (View) r.findViewById(R.id.upArrow).getParent(), down = (View) r.findViewById(R.id.downArrow).getParent();
        up.performClick();
        up.performClick();
        down.performClick();
        // Waits for the first vote, then 200 ms more, so that any extra vote calls would also have
        // been counted.
        AppHost.settle(2000, () -> count("likeFeed") > 0);
        AppHost.settle(200);
        assertEquals(1, count("likeFeed"));
        assertEquals(0, count("dislikeFeed"));
        assertEquals("feedID=7", body("likeFeed"));
        // Only one vote is sent: up goes from 1 to 2 and down stays at 2. The tie then shows the
        // same verdict label as a tie in the previous test.
        assertEquals("2 2 رویا", text(r, R.id.upVoteCount) + " " + text(r, R.id.downVoteCount) + " " + text(r, R.id.trends));
        assertTrue(r.findViewById(R.id.upVoteCount).getAlpha() == 1f && r.findViewById(R.id.downVoteCount).getAlpha() == 1f);
    }

    @Test
    public void myDreamsSignInRegistersTheUser() throws Exception {
        SocialActivity s = social();
        View page = (View) list(s, 1).getParent().getParent();
        // The mine list is empty and the user is not registered, so the empty view is shown; both
        // it and the fab start sign-in for a result.
        assertTrue(AppHost.settle(2000, () -> page.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.emptyView).performClick();
        assertNotNull(shadowOf(s).getNextStartedActivityForResult());
        page.findViewById(R.id.fab).performClick();
        assertNotNull(shadowOf(s).getNextStartedActivityForResult());
        // Re-created, as on a rotation: the profile button and the result reach the page shown.
        s = socialController.recreate().get();
        s.profileButton.performClick();
        signInResult(s, shadowOf(s).getNextStartedActivityForResult(), ""); // an account without a photo
        // After sign-in the cache holds the signed-in email followed by "**s".
        assertEquals("sara@example.com**s", Cache.get("phoneNumber", ""));
        assertNotNull(s.profileButton.getTag());
    }

    @Test
    public void registeredUserSendsADreamWithTheAnonymousChoice() {
        SocialActivity s = social();
        // A registered user's fab opens the send dialog instead of sign-in.
        DBManager.getInstance().setRegistred(s);
        View fab = ((View) list(s, 1).getParent().getParent()).findViewById(R.id.fab);
        fab.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Sending empty text only shows a toast and makes no request.
        d.findViewById(R.id.sendButton).performClick();
        assertEquals("متن را وارد نمایید", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.editText)).setText("a dream");
        // The counter shows the current length over 250; "a dream" is 7 characters.
        assertEquals("7/250", text(d.findViewById(android.R.id.content), R.id.lengthCounter));
        ((CheckBox) d.findViewById(R.id.checkbox)).setChecked(true);
        d.findViewById(R.id.sendButton).performClick();
        assertTrue(AppHost.settle(2000, () -> !d.isShowing()));
        assertEquals(1, count("addFeed"));
        // The checked box sends anony=1; the text is url-encoded with %20 for the space.
        assertTrue(body("addFeed").matches("senderID=&dateTime=\\d+&feedText=a%20dream&anony=1"));
        assertEquals("رویای شما ارسال گردید.", ShadowToast.getTextOfLatestToast());
        // With error 1 in the answer, a send that reaches the server shows the server-error toast.
        answer = "{\"error\":1}";
        fab.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("b");
        ShadowDialog.getLatestDialog().findViewById(R.id.sendButton).performClick();
        AppHost.settle(2000, () -> count("addFeed") == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("مشکلی در برقراری ارتباط با سرور پیش آمده.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myDreamsListsOwnDreamsAndDeletesAfterConfirmation() {
        mine.add(feed(5, System.currentTimeMillis(), 1, 4, null));
        mine.add(feed(6, System.currentTimeMillis(), 0, 0, null));
        // The cached phone number is the id used as filteredID, so this page requests mine's feeds
        // instead of the room's.
        app.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putString("phoneNumber", "me@x").commit();
        DBManager.getInstance().setUserData("me@x", "key1", app);
        RecyclerView rv = list(social(), 1);
        AppHost.settle(1000, () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(1, count("start=0&limit=10&filteredID=me@x"));
        assertEquals(View.GONE, ((View) rv.getParent().getParent()).findViewById(R.id.emptyView).getVisibility());
        // A row shows the text, then the dislike count 4 and the like count 1, each after its
        // label.
        assertEquals("dream 5\nکابوس 4 رویا 1\n", AppHost.texts(row(rv, 0)));
        row(rv, 0).findViewById(R.id.delete).performClick();
        AppHost.settle(200);
        // The delete button only opens a confirmation dialog; no request is sent before yes.
        assertEquals(0, count("deleteFeed"));
        // A delete the server refuses leaves the row.
        answer = "{\"error\":1}";
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.settle(2000, () -> !ShadowDialog.getLatestDialog().isShowing()));
        // The dialog closes, but with error 1 the row stays.
        assertEquals(2, rv.getAdapter().getItemCount());
        answer = "{\"error\":0}";
        row(rv, 0).findViewById(R.id.delete).performClick();
        AppHost.settle(200);
        // Confirmed twice before the reply: only the confirmed dream leaves.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(AppHost.settle(2000, () -> count("deleteFeed") == 3 && !ShadowDialog.getLatestDialog().isShowing()));
        AppHost.settle(200);
        assertEquals(1, rv.getChildCount());
        assertEquals("dream 6", text(row(rv, 0), R.id.feedText));
        // The form sends the cached id url-encoded as uniqueID, the feed id, and the stored key as
        // securityKey.
        assertEquals("uniqueID=me%40x&feedID=5&securityKey=key1", body("deleteFeed"));
    }

    @Test
    public void homeAvatarSignInRegistersTheUser() throws Exception {
        home();
        main.findViewById(R.id.info).performClick();
        // The account here carries a photoUrl, and the home avatar gets a tag once it is set.
        signInResult(main, shadowOf(main).getNextStartedActivityForResult(), "'photoUrl':'http://media.example/s.png',");
        assertNotNull(main.findViewById(R.id.info).getTag());
    }

    @Test
    public void jsonParserOnABadBody() {
        // A null or non-JSON body gives an empty list, and an entry with only an id is dropped
        // while the full entry next to it is kept.
        assertTrue(JSONParser.parseFeeds(null).isEmpty());
        assertTrue(JSONParser.parseFeeds("<html>502</html>").isEmpty());
        assertEquals(1, JSONParser.parseFeeds("[" + feed(1, 0, 0, 0, "A") + ",{\"id\":2}]").size());
        // parseResult is true only for a well-formed object whose error field is 0; a null body, a
        // truncated object or a missing error key all give false.
        assertFalse(JSONParser.parseResult(null));
        assertFalse(JSONParser.parseResult("{\"error\":0"));
        assertFalse(JSONParser.parseResult("{\"ok\":0}"));
        assertTrue(JSONParser.parseResult("{\"error\":0}"));
    }
}
