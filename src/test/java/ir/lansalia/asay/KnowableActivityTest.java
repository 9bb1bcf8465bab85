/*
 * Robolectric tests for KnowableActivity: premium gating on the main screen's book button, the
 * default tab, the list content and its bold title, search filtering, favourites stored in the
 * activity's SQLite file, sharing, font size steps, and the back button. Each test that opens the
 * screen marks the user premium in the cache, clicks the book button, and builds the started
 * intent into a new activity. Rows are reached through the activity's private RecyclerView fields,
 * read by reflection.
 */
package ir.lansalia.asay;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ir.acharkit.android.util.Cache;
import ir.zenvadex.payment.module.billing.BillingActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowableActivityTest {

    private KnowableActivity open() {
        MainActivity main = AppHost.home();
        Cache.put(ApplicationLoader.PREMIUM, true);
        main.findViewById(R.id.book).performClick();
        // Builds the activity from the exact intent that MainActivity started.
        KnowableActivity k = Robolectric.buildActivity(KnowableActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // Lets posted work, such as loading the list, finish before the test checks anything.
        AppHost.settle(50);
        return k;
    }

    private static RecyclerView list(KnowableActivity k, String name) throws Exception {
        // Field names as declared in KnowableActivity; a rename breaks these tests with
        // NoSuchFieldException.
        java.lang.reflect.Field f = KnowableActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (RecyclerView) f.get(k);
    }

    private static View row(RecyclerView list, int position, int id) {
        AppHost.settle(50);
        // After the settle the row should be laid out. A row that is not laid out gives a null
        // holder and a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void bookButtonNeedsPremium() {
        MainActivity main = AppHost.home();
        main.findViewById(R.id.book).performClick();
        // Without premium the button starts BillingActivity, and the null check after it shows it
        // started nothing else.
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once premium is cached, the same button opens the content screen.
        Cache.put(ApplicationLoader.PREMIUM, true);
        main.findViewById(R.id.book).performClick();
        assertEquals(KnowableActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensOnAllEntries() throws Exception {
        KnowableActivity k = open();
        TabLayout tabs = k.findViewById(R.id.tabLayout);
        // The pager opens on the second tab, and there are 6 entries with no favourites yet.
        assertEquals(1, ((ViewPager) k.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("منتخب", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("دانستنی ها", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals(6, list(k, "contentView").getAdapter().getItemCount());
        assertEquals(0, list(k, "favoriteView").getAdapter().getItemCount());
        Spanned text = (Spanned) ((TextView) row(list(k, "contentView"), 0, R.id.text)).getText();
        // The first bold span of row 0's text should cover exactly its title.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("خواب کافی", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        assertTrue(((TextView) row(list(k, "contentView"), 0, R.id.time)).getText().toString().endsWith("روز پیش"));
    }

    @Test
    public void searchFiltersAndAQuoteListsNothing() throws Exception {
        KnowableActivity k = open();
        EditText search = k.findViewById(R.id.editText);
        search.setText("چرت");
        assertEquals(1, list(k, "contentView").getAdapter().getItemCount());
        search.setText("خواب");
        assertEquals(5, list(k, "contentView").getAdapter().getItemCount());
        // A single quote in the query should give zero rows, not an error or the whole list.
        search.setText("خواب'");
        assertEquals(0, list(k, "contentView").getAdapter().getItemCount());
    }

    @Test
    public void heartRoundTrip() throws Exception {
        KnowableActivity k = open();
        row(list(k, "contentView"), 0, R.id.like).performClick();
        // Liking row 0 should set isFavorite to 1 for content id 1 in the database.
        assertEquals(1, favourite(k, 1));
        assertEquals(1, list(k, "favoriteView").getAdapter().getItemCount());
        assertEquals(R.drawable.ic_heart_filled, heart(row(list(k, "contentView"), 0, R.id.like)));

        // A second activity reads the same database file, so the favourite and its filled heart
        // must persist.
        KnowableActivity again = open();
        assertEquals(1, list(again, "favoriteView").getAdapter().getItemCount());
        assertEquals(R.drawable.ic_heart_filled, heart(row(list(again, "contentView"), 0, R.id.like)));
        // Unliking from the favourites list clears the flag and also resets the heart in the
        // content list.
        row(list(again, "favoriteView"), 0, R.id.like).performClick();
        assertEquals(0, favourite(again, 1));
        assertEquals(0, list(again, "favoriteView").getAdapter().getItemCount());
        assertEquals(R.drawable.ic_heart, heart(row(list(again, "contentView"), 0, R.id.like)));
        row(list(again, "contentView"), 0, R.id.like).performClick();
        assertEquals(1, favourite(again, 1));
    }

    private static int heart(View like) {
        // The resource id the shown drawable was created from, as Robolectric's shadow records it.
        return shadowOf(((ImageView) like).getDrawable()).getCreatedFromResId();
    }

    private static long favourite(KnowableActivity k, int id) {
        // Opens the content.sqlite file in the cache directory read-write (flag 0), and
        // try-with-resources closes it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(k.getCacheDir(), "content.sqlite").getPath(), null, 0)) {
            return DatabaseUtils.longForQuery(db, "SELECT isFavorite FROM content WHERE id=?", new String[]{String.valueOf(id)});
        }
    }

    @Test
    public void shareSendsTheText() throws Exception {
        KnowableActivity k = open();
        row(list(k, "contentView"), 2, R.id.share).performClick();
        // Sharing starts a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(k).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("نور صفحه نمایش"));
    }

    @Test
    public void sizeCycles15To16To14() throws Exception {
        KnowableActivity k = open();
        TextView text = (TextView) row(list(k, "contentView"), 0, R.id.text);
        float sp = k.getResources().getDisplayMetrics().scaledDensity;
        // Each click steps the size to 15, 16, 14, and then 15 again, so the cycle wraps after
        // three steps.
        for (float size : new float[]{15, 16, 14, 15}) {
            row(list(k, "contentView"), 0, R.id.font).performClick();
            // The text size in pixels divided by scaledDensity gives sp, compared within 0.01.
            assertEquals(size, text.getTextSize() / sp, 0.01);
        }
    }

    @Test
    public void backButtonCloses() {
        KnowableActivity k = open();
        k.findViewById(R.id.backButton).performClick();
        assertTrue(k.isFinishing());
    }
}
