/*
 * Drives the app's player bottom sheet from a fresh MainActivity under Robolectric, with a
 * MockWebServer on port 80 answering every playlist fetch. Each request for a name ending in
 * ".json" gets three tracks titled after that name, unless the name is in the failing set, which
 * gets a 500. The helpers open and measure the sheet's RecyclerView so that rows can be tapped by
 * adapter position. The tests then walk the menu levels from categories to playlists to tracks,
 * play tracks, and check that the sheet, the mini player and the bar show the same state.
 */
package ir.lansalia.asay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import ir.lansalia.asay.adapter.*;
import okhttp3.mockwebserver.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player bottom sheet from the app's start, with MockWebServer as the media host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerSheetTest {
    /**
     * Title of the top menu level, the categories, including its zero-width non-joiners, so it
     * compares exactly with the TextView text.
     */
    private static final String CATS = "دسته\u200Cبندی\u200Cها";
    private final MockWebServer server = new MockWebServer();
    /**
     * Names, without the leading slash, that the dispatcher answers with a 500; tests add to it
     * before the fetch they want to fail.
     */
    private final Set<String> failing = new HashSet<>();
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // The path starts with "/", so "/rain-sounds.json" becomes "rain-sounds.json", the
                // same form used in the failing set and in the track titles.
                String n = r.getPath().substring(1);
                if (failing.contains(n) || !n.endsWith(".json")) return new MockResponse().setResponseCode(500);
                // The durations are in seconds and exercise the hh:mm:ss format: 3725 is 1 h 2 min
                // 5 s, 59 stays under a minute, and 90000 is 25 hours, which shows the hour field
                // going past 24.
                return new MockResponse().setBody("{\"music\":[" + track(n + "-1", 3725) + "," + track(n + "-2", 59) + "," + track(n + "-3", 90000) + "]}");
            }
        });
        server.start(80);
        // Past the intro: three sessions counted.
        RuntimeEnvironment.getApplication().getSharedPreferences("userconfig", Context.MODE_PRIVATE).edit().putInt("session", 3).commit();
        // The app's services are bound before the activity is built so that MainActivity finds
        // them during its setup.
        AppHost.bindServices();
        start();
    }

    private static String track(String title, int duration) {
        return "{\"title\":\"" + title + "\",\"album\":\"Album\",\"site\":\"http://media.example/m\",\"source\":\"" + title + ".mp3\",\"duration\":" + duration + "}";
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        a = controller.get();
        // Lets the main looper run the start-up work before a test touches any views.
        AppHost.settle(100);
    }

    @After
    public void tearDown() throws Exception {
        // Guarded because a test may already have torn down its own controller.
        if (controller != null) controller.pause().stop().destroy();
        server.shutdown();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Waits 400 ms for the slide animation; the sheet counts as open when it has moved up, which
     * means a negative translationY.
     */
    private boolean open() {
        AppHost.settle(400);
        return v(R.id.player).getTranslationY() < 0;
    }

    /**
     * The action codes 0, 2 and 1 are MotionEvent's DOWN, MOVE and UP, at 20 ms apart. y goes 100,
     * 100+dy/2, 100+dy, so swipe(-300) drags from 100 through -50 to -200, which is upward.
     */
    private void swipe(int dy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) // down, move, up
            v(R.id.player).dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, new int[]{0, 2, 1}[i], 300, 100 + dy * i / 2, 0));
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out. 720 px is the 360 dp
     * width at xhdpi (2x), and the 2000 px height leaves room for every row, so
     * findViewHolderForAdapterPosition returns a holder.
     */
    private RecyclerView menu() {
        RecyclerView rv = v(R.id.player_menu);
        int e = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, e), View.MeasureSpec.makeMeasureSpec(2000, e));
        rv.layout(0, 0, 720, 2000);
        return rv;
    }

    private View row(int i) {
        // Lays the list out again on each call, so rows reflect the adapter that is current after
        // a click.
        return menu().findViewHolderForAdapterPosition(i).itemView;
    }

    private boolean tracks() {
        // True once the menu has switched to the track list; this can take up to 5 s because the
        // fetch goes over the network.
        return AppHost.settle(5000, () -> menu().getAdapter() instanceof PlayListDetailAdapter);
    }

    private boolean progressHidden() {
        return AppHost.settle(2000, () -> v(R.id.fadeProgress).getVisibility() == View.GONE);
    }

    private boolean toast() {
        return AppHost.settle(5000, () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private int span() {
        return ((GridLayoutManager) menu().getLayoutManager()).getSpanCount();
    }

    private void tapPlaylist(int category, int playlist) {
        v(R.id.music).performClick();
        row(category).performClick();
        row(playlist).performClick();
    }

    private boolean shows(ImageView view, int res) {
        // Compares drawables by their constant state, because each getDrawable call creates a new
        // Drawable object.
        return view.getDrawable().getConstantState().equals(a.getResources().getDrawable(res).getConstantState());
    }

    /**
     * Checks the mini player's title and the bar's title. Only the row at index row may carry the
     * playing icon; -1 means no row is marked, as when the list shown is not the playlist that is
     * playing.
     */
    private void assertPlaying(String title, int row) {
        assertEquals(title, text(R.id.songTitle));
        assertEquals(title, text(R.id.b_song_title));
        for (int i = 0; i < menu().getAdapter().getItemCount(); i++)
            assertEquals(i == row, ((ImageView) row(i).findViewById(R.id.icon_playlist_detail_item)).getDrawable() != null);
        assertTrue(shows(v(R.id.btnPlay), R.drawable.ic_pause));
        assertTrue(shows(v(R.id.b_play_button), android.R.drawable.ic_media_pause));
    }

    @Test
    public void sheetOpensAndClosesByButtonArrowTitleSwipeAndBack() {
        v(R.id.music).performClick();
        assertTrue(open());
        a.onBackPressed();
        assertFalse(open());
        v(R.id.music).performClick();
        assertTrue(open());
        v(R.id.slide_toggle).performClick();
        assertFalse(open());
        v(R.id.songTitle).performClick();
        assertTrue(open());
        v(R.id.music).performClick();
        assertFalse(open());
        swipe(-300);
        assertTrue(open());
        swipe(300);
        assertFalse(open());
        // After recreate the old activity is gone, so the field must point at the new one before
        // more views are looked up.
        controller.recreate();
        a = controller.get();
        v(R.id.music).performClick();
        assertTrue(open());
    }

    @Test
    public void sheetIsABarInTheInterpreter() {
        // Opening the search input moves to a layout where the player is a bar: bar_player is
        // shown and media_controller is hidden.
        v(R.id.input_search).performClick();
        AppHost.settle(300);
        assertEquals(View.VISIBLE, v(R.id.bar_player).getVisibility());
        assertEquals(View.GONE, v(R.id.media_controller).getVisibility());
        v(R.id.slide_toggle_bar).performClick();
        assertTrue(open());
        v(R.id.slide_toggle).performClick();
        assertFalse(open());
        assertEquals(View.VISIBLE, v(R.id.bar_player).getVisibility());
        v(R.id.b_song_title).performClick();
        assertTrue(open());
    }

    @Test
    public void categoriesWithIconsAndImagesInTwoColumns() {
        v(R.id.music).performClick();
        // The category level is a two-column grid, and each of its three rows has both an icon and
        // an image.
        assertEquals(2, span());
        assertEquals("موسیقی خواب\nداستان\nپادکست\n", AppHost.texts(menu()));
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) row(i).findViewById(R.id.icon_category_item)).getDrawable());
            assertNotNull(((ImageView) row(i).findViewById(R.id.image_category_item)).getDrawable());
        }
    }

    @Test
    public void categoryListsItsPlaylistsInThreeColumns() {
        v(R.id.music).performClick();
        // Row 1 of the categories opens that category's playlists in a three-column grid; the
        // previous-level label then shows the categories title.
        row(1).performClick();
        assertTrue(menu().getAdapter() instanceof PlayListAdapter);
        assertEquals(3, span());
        assertEquals("داستان", text(R.id.menu_title));
        assertEquals(CATS, text(R.id.prev_menu_title));
        assertEquals("قصه\u200Cهای کوتاه\nقصه\u200Cهای شب\n", AppHost.texts(menu()));
    }

    @Test
    public void playlistFetchesTracksWithProgressAndDurationsAsHhMmSs() {
        tapPlaylist(0, 1);
        // The progress view becomes visible as soon as the playlist is tapped, before the fetch
        // returns.
        assertEquals(View.VISIBLE, v(R.id.fadeProgress).getVisibility());
        assertTrue(tracks());
        assertEquals(1, span());
        assertEquals("صدای باران", text(R.id.menu_title));
        // Each track shows its title, album and duration; the three durations come from the
        // dispatcher's 3725, 59 and 90000 seconds.
        assertEquals("rain-sounds.json-1\nAlbum\n01:02:05\nrain-sounds.json-2\nAlbum\n00:00:59\nrain-sounds.json-3\nAlbum\n25:00:00\n", AppHost.texts(menu()));
        assertTrue(progressHidden());
    }

    @Test
    public void backClimbsOneMenuLevelAtATime() {
        tapPlaylist(2, 0);
        assertTrue(tracks());
        assertEquals("پادکست", text(R.id.prev_menu_title));
        // One back press returns from tracks to the category's playlists; a second returns to
        // categories. At the top level the previous-level label is empty and its image is hidden.
        v(R.id.prev_menu_btn).performClick();
        assertEquals(CATS, text(R.id.prev_menu_title));
        assertEquals("پادکست", text(R.id.menu_title));
        assertEquals(3, span());
        assertEquals("دانش خواب\nگفتگو درباره رویا\n", AppHost.texts(menu()));
        v(R.id.prev_menu_btn).performClick();
        assertEquals("", text(R.id.prev_menu_title));
        assertEquals(CATS, text(R.id.menu_title));
        assertEquals(View.GONE, v(R.id.prev_menu_img).getVisibility());
        assertTrue(menu().getAdapter() instanceof PlayListCategoryAdapter);
        assertEquals(2, span());
    }

    @Test
    public void tappingATrackPlaysIt() {
        tapPlaylist(0, 0);
        assertTrue(tracks());
        // Tapping row 1 makes it the player's current index and marks that row only.
        row(1).performClick();
        assertEquals(1, MainActivity.getPlayerBox().getPlaylist().getCurrentIndex());
        assertPlaying("sleep-piano.json-2", 1);
        v(R.id.prev_menu_btn).performClick();
        // Row 1 of the first category is a different playlist; the same track keeps playing there,
        // so no row in that list is marked.
        row(1).performClick();
        assertTrue(tracks());
        assertPlaying("sleep-piano.json-2", -1);
        v(R.id.btnNext).performClick();
        assertPlaying("sleep-piano.json-3", -1);
        v(R.id.prev_menu_btn).performClick();
        // Returning to the playing playlist marks the row of the track reached by Next, which is
        // now index 2.
        row(0).performClick();
        assertTrue(tracks());
        assertPlaying("sleep-piano.json-3", 2);
    }

    @Test
    public void pausePlayAndNextFromMiniPlayerAndBarAndTheViewsFollow() {
        tapPlaylist(0, 0);
        assertTrue(tracks());
        row(2).performClick();
        // The play button toggles a playing track to paused, and both the sheet's icon and the
        // bar's icon switch to play.
        v(R.id.btnPlay).performClick();
        assertFalse(MainActivity.getPlayerBox().isPlaying());
        assertTrue(shows(v(R.id.btnPlay), R.drawable.ic_play));
        assertTrue(shows(v(R.id.b_play_button), android.R.drawable.ic_media_play));
        v(R.id.b_play_button).performClick();
        assertPlaying("sleep-piano.json-3", 2);
        // Next from the last track, index 2, goes to index 0.
        v(R.id.btnNext).performClick();
        assertPlaying("sleep-piano.json-1", 0);
    }

    @Test
    public void defaultTracksPlayBeforeAnyPlaylistIsChosen() {
        // With no playlist chosen, play starts the player's own default list.
        v(R.id.btnPlay).performClick();
        assertTrue(MainActivity.getPlayerBox().isPlaying());
        assertEquals("Prelude No. 7", text(R.id.songTitle));
        v(R.id.btnNext).performClick();
        assertEquals("Prelude No. 8", text(R.id.b_song_title));
    }

    @Test
    public void failedFetchShowsToastThenCachedCopyOrPlaylists() {
        // Only the first playlist's fetch fails here; the toast appears and the menu stays on the
        // playlists.
        failing.add("sleep-piano.json");
        tapPlaylist(0, 0);
        assertTrue(toast());
        assertEquals("خطا در برقراری ارتباط با سرور!", ShadowToast.getTextOfLatestToast());
        assertTrue(menu().getAdapter() instanceof PlayListAdapter);
        // A later fetch that succeeds still shows its tracks and hides the progress.
        row(1).performClick();
        assertTrue(tracks());
        assertTrue(progressHidden());
        // That URL failing later shows the copy fetched before.
        failing.add("rain-sounds.json");
        v(R.id.prev_menu_btn).performClick();
        // Clears the earlier toast so that toast() waits for a new one.
        ShadowToast.reset();
        row(1).performClick();
        assertTrue(toast());
        assertTrue(menu().getAdapter() instanceof PlayListDetailAdapter);
        assertTrue(AppHost.texts(menu()).startsWith("rain-sounds.json-1\nAlbum\n"));
    }

    @Test
    public void connectionAnimationsOfflineThenOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after running offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        controller.pause().stop().destroy();
        // The activity is started again with no active network, so the disconnected view appears
        // during start-up.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(View.VISIBLE, v(R.id.disconnected).getVisibility());
        // Hidden by hand so the next check shows that pressing play while offline shows it again.
        v(R.id.disconnected).setVisibility(View.INVISIBLE);
        v(R.id.btnPlay).performClick();
        assertEquals(View.VISIBLE, v(R.id.disconnected).getVisibility());
        v(R.id.btnPlay).performClick();
        // Back online, the next play shows the connected view.
        shadowOf(cm).setActiveNetworkInfo(online);
        v(R.id.btnPlay).performClick();
        assertEquals(View.VISIBLE, v(R.id.connected).getVisibility());
        v(R.id.connected).setVisibility(View.INVISIBLE);
        v(R.id.btnPlay).performClick();
        v(R.id.btnPlay).performClick();
        // Later presses leave the connected view as the test set it, so it is shown once per
        // return online.
        assertEquals(View.INVISIBLE, v(R.id.connected).getVisibility());
    }
}
