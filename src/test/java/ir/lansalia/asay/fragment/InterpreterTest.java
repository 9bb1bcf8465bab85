/*
 * Drives the dream-dictionary screens through Robolectric. Each test starts MainActivity with the
 * intro skipped, then taps views on the home fragment and the interpreter fragment and checks
 * texts, visibility, back handling and the share intent. The helpers look up both fragments by tag
 * on every call, so they always see the instance that is live after a transaction. Each
 * interaction is followed by frames(), which advances the main looper so posted work and fragment
 * transactions finish before the assertions run. MainFragment.carouselPosition is static state:
 * the tests set it before start and read it back after taps.
 */
package ir.lansalia.asay.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ir.acharkit.android.util.Database;
import ir.lansalia.asay.AppHost;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.helper.Query;
import ir.lansalia.asay.util.UserSessionTracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dream dictionary from the home screen (intro already seen three times). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InterpreterTest {
    /**
     * Suffix expected at the end of every shared text; share() strips it together with the "..."
     * that precedes it.
     */
    private static final String LINK = "\n\nhttps://cafebazaar.ir/app/ir.lansalia.asay/?l=fa";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Three counted sessions are recorded before the activity is built, which keeps the intro from
     * showing. The static carouselPosition is set to 1 so every test starts from the same centred
     * category.
     */
    @Before
    public void start() {
        for (int i = 0; i < 3; i++) UserSessionTracker.countUserSession();
        MainFragment.carouselPosition = 1;
        AppHost.bindServices();
        // setup() runs create, start and resume, and visible() attaches the window. The views then
        // get laid out, so clicks and visibility checks work on them.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        frames();
    }

    private void frames() {
        // Advancing the main looper by 100 ms runs posted messages and any delayed ones that fall
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View home() {
        // Throws a NullPointerException if no fragment tagged MainFragment is in the manager.
        return activity.getSupportFragmentManager().findFragmentByTag("MainFragment").getView();
    }

    private View page() {
        // Returns null once InterpreterFragment has been removed, which the back tests use to
        // check that the interpreter was left.
        InterpreterFragment f = (InterpreterFragment) activity.getSupportFragmentManager().findFragmentByTag("InterpreterFragment");
        return f == null ? null : f.getView();
    }

    private RecyclerView carousel(View root) {
        // The carousel id names a wrapper view; the RecyclerView is its first child.
        return (RecyclerView) ((ViewGroup) root.findViewById(R.id.carousel)).getChildAt(0);
    }

    private void tapCategory(View root, int position, int imageId) {
        // Scrolling comes first because findViewHolderForAdapterPosition only finds laid-out
        // items. Without the frames() in between, the holder would be null and the click would
        // throw.
        carousel(root).scrollToPosition(position);
        frames();
        carousel(root).findViewHolderForAdapterPosition(position).itemView.findViewById(imageId).performClick();
        frames();
    }

    /**
     * Returns the adapter position of the attached child whose horizontal centre is nearest the
     * RecyclerView's centre, or -1 if no child is attached. For example, with a width of 720 the
     * centre is 360, so a child spanning 240..480 has distance 0 and wins.
     */
    private int centred() {
        frames();
        RecyclerView rv = carousel(home());
        int best = -1;
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            float d = Math.abs((child.getLeft() + child.getRight()) / 2f - rv.getWidth() / 2f);
            if (d < distance) {
                distance = d;
                best = rv.getChildAdapterPosition(child);
            }
        }
        return best;
    }

    private String tags() {
        // Newlines between the collected texts become spaces, so an empty container gives "" and a
        // list of three words gives three space-separated words.
        return AppHost.texts(page().findViewById(R.id.tagcontainerLayout)).replace('\n', ' ').trim();
    }

    private boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        page().findViewById(id).performClick();
        frames();
    }

    private void type(String text) {
        ((EditText) page().findViewById(R.id.input_search)).setText(text);
        frames();
    }

    private void tapWord(String word) {
        ViewGroup container = page().findViewById(R.id.tagcontainerLayout);
        // Clicks every child whose text equals the word. Each child is cast to TextView, so a
        // child of another type would throw. If nothing matches, only the looper advances.
        for (int i = 0; i < container.getChildCount(); i++)
            if (((TextView) container.getChildAt(i)).getText().toString().equals(word)) container.getChildAt(i).performClick();
        frames();
    }

    private void backKey() {
        // A full down/up pair is dispatched through the activity, so the key reaches whichever
        // view or fragment handles back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames();
    }

    /**
     * Taps the word, presses share, checks the intent and returns the interpretation between the
     * head and the trailing "..." plus LINK. For example, head + "abc..." + LINK gives "abc"; the
     * 3 in the end index is the length of "...".
     */
    private String share(String word) {
        tapWord(word);
        click(R.id.shareInterpretation);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        String head = "خواب: \"" + word + "\"\n\nتعبیر: ";
        assertTrue(text, text.startsWith(head) && text.endsWith("..." + LINK));
        return text.substring(head.length(), text.length() - 3 - LINK.length());
    }

    @Test
    public void homeCarouselCategoryOpensItsWords() {
        RecyclerView rv = carousel(home());
        assertEquals(6, rv.getAdapter().getItemCount()); // the tags row with id 0 is left out
        assertTrue(AppHost.texts(rv).startsWith("حیوانات\nطبیعت\nاشخاص\n"));
        assertNotNull(((ImageView) rv.getChildAt(0).findViewById(R.id.img_main_interpreter_carousel_item)).getDrawable());
        // Tapping category 2 should fill the word list, store 2 as the static position, and hide
        // the search row, since the page was opened from a category rather than from search.
        tapCategory(home(), 2, R.id.img_main_interpreter_carousel_item);
        assertEquals("مادر کودک معلم", tags());
        assertEquals(2, MainFragment.carouselPosition);
        assertFalse(shown(page(), R.id.search_row));
    }

    @Test
    public void homeSearchListsAtMostTenWordsAndClearKeepsTags() {
        // Tapping the home search field opens the interpreter in search mode: the row is visible,
        // the field has focus, the soft keyboard is shown, and the word list stays empty until
        // text is typed.
        home().findViewById(R.id.input_search).performClick();
        frames();
        assertTrue(shown(page(), R.id.search_row));
        assertTrue(page().findViewById(R.id.input_search).hasFocus());
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertEquals("", tags());
        type("ا");
        // A one-letter query that matches many words must still list exactly ten.
        assertEquals(10, tags().split(" ").length);
        type("ستار");
        assertEquals("ستاره", tags());
        // Clearing empties the field but keeps the last result list.
        click(R.id.btn_clear);
        assertEquals("", ((EditText) page().findViewById(R.id.input_search)).getText().toString());
        assertEquals("ستاره", tags());
    }

    @Test
    public void wordShowsInterpretationAndBackRules() {
        tapCategory(home(), 0, R.id.img_main_interpreter_carousel_item);
        tapWord("ماهی");
        assertEquals(Query.getInterpretation("ماهی"), ((TextView) page().findViewById(R.id.text_result)).getText().toString());
        assertTrue(shown(page(), R.id.shareInterpretation));
        assertFalse(shown(page(), R.id.tagcontainerLayout));
        // Three ways of returning from a result to the word list are checked: the on-screen
        // button, the back key from the page, and the back key from a focused search field. None
        // of them changes the list.
        click(R.id.btn_back); // back button
        assertTrue(shown(page(), R.id.tagcontainerLayout));
        assertFalse(shown(page(), R.id.text_result) || shown(page(), R.id.shareInterpretation));
        tapWord("اسب");
        backKey(); // from the page
        assertTrue(shown(page(), R.id.tagcontainerLayout));
        tapWord("مار");
        page().findViewById(R.id.input_search).requestFocus();
        backKey(); // from the search field
        assertTrue(shown(page(), R.id.tagcontainerLayout));
        assertEquals("ماهی اسب پرنده مار", tags());
        // With the list showing, the back key leaves the interpreter entirely.
        backKey(); // again: leaves the interpreter
        assertNull(page());
        assertTrue(home().isShown());
        // At home, a back press finishes the activity.
        activity.onBackPressed(); // home: leaves the app
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interpreterCarouselShowsAnotherCategory() {
        tapCategory(home(), 0, R.id.img_main_interpreter_carousel_item);
        tapWord("ماهی");
        // The in-page carousel swaps the word list, hides any open result and updates the same
        // static position.
        tapCategory(page(), 3, R.id.img_interpreter_carousel_item);
        assertEquals("کلید آینه پیراهن کتاب", tags());
        assertFalse(shown(page(), R.id.text_result));
        assertEquals(3, MainFragment.carouselPosition);
    }

    @Test
    public void shareCutsAtLastSpaceWithin240() {
        tapCategory(home(), 0, R.id.img_main_interpreter_carousel_item);
        String full = Query.getInterpretation("ماهی");
        String cut = share("ماهی");
        // The shortened text must be a prefix of the full interpretation followed by a space. Its
        // length must equal the index of the last space within the first 240 characters.
        assertTrue(full.length() > 240 && full.startsWith(cut + " "));
        assertEquals(full.substring(0, 240).lastIndexOf(' '), cut.length());
    }

    @Test
    public void bottomSheetIsBarInInterpreterAndFullAtHome() {
        View root = activity.getWindow().getDecorView();
        // At home the full media controller shows; while the interpreter is open only the bar
        // player shows, and leaving restores the controller.
        assertTrue(shown(root, R.id.media_controller) && !shown(root, R.id.bar_player));
        home().findViewById(R.id.input_search).performClick();
        frames();
        assertTrue(shown(root, R.id.bar_player) && !shown(root, R.id.media_controller));
        click(R.id.btn_back);
        assertNull(page());
        assertTrue(shown(root, R.id.media_controller) && !shown(root, R.id.bar_player));
    }

    @Test
    public void letterMapping() {
        // Each query differs from a stored word in one letter form (a variant of heh or yeh), and
        // the search must still return the stored spelling first.
        assertEquals("خانه", Query.searchList("خانہ").get(0).getWord());
        assertEquals("کوه", Query.searchList("کوھ").get(0).getWord());
        assertEquals("ماهی", Query.searchList("ماهي").get(0).getWord());
    }

    @Test
    public void shareCutWithoutSpaceWithin240() {
        // a holds 300 characters with no space at all. b's only space sits at index 240, just
        // outside substring(0, 240).
        String a = "ب".repeat(300), b = "پ".repeat(240) + " " + "پ".repeat(20);
        // Rows go straight into the items table with bound parameters and id_tags 2. The category
        // opened at carousel position 1 lists them, and the database is closed again before the UI
        // queries it.
        Database.getInstance().openDatabase();
        for (String[] row : new String[][]{{"الف", a}, {"ب", b}})
            Database.getInstance().getDatabase().execSQL("INSERT INTO items(word, interpretation, id_tags) VALUES (?, ?, 2)", row);
        Database.getInstance().getDatabase().close();
        tapCategory(home(), 1, R.id.img_main_interpreter_carousel_item);
        // With no space inside the first 240 characters, the cut falls back to exactly 240
        // characters.
        assertEquals(a.substring(0, 240), share("الف")); // no space: first 240 characters
        assertEquals(b.substring(0, 240), share("ب")); // space only at 240: not within
    }

    @Test
    public void carouselRestoredClampedWhenHomeResumes() {
        // Each pair is {stored position, expected centred position}. Position 0 ends up centred at
        // 1 and 5 at 4, while 3 stays at 3.
        int[][] cases = {{0, 1}, {5, 4}, {3, 3}};
        for (int[] c : cases) {
            MainFragment.carouselPosition = c[0];
            // Pausing and resuming re-runs the home fragment's resume, which reads the static
            // position back.
            controller.pause().resume();
            assertEquals("position " + c[0], c[1], centred());
        }
    }
}
