/*
 * Shows a two-page list of knowable entries: page 0 holds favourites and page 1 the full list.
 * Each page is a RecyclerView that the activity builds itself and hands to a plain PagerAdapter.
 * Typing in the search field rebuilds the full-list adapter from a filtered database query.
 * updateFavorite keeps both adapters in step when an entry's favourite flag changes. Tabs get
 * custom text views, and their alpha marks the selected page.
 */
package ir.lansalia.asay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import ir.lansalia.asay.adapter.KnowableAdapter;
import ir.lansalia.asay.fragment.MyDreamsFragment;
import ir.lansalia.asay.helper.Analytics;
import ir.lansalia.asay.helper.DBManager;
import ir.lansalia.asay.model.Knowable;

public class KnowableActivity extends AppCompatActivity {

    /**
     * Each result that onActivityResult receives is forwarded to this instance.
     */
    private MyDreamsFragment myDreamsFragment = new MyDreamsFragment();
    private RecyclerView contentView, favoriteView;
    private ViewPager viewPager;
    private EditText editText;
    private TabLayout tabLayout;
    private ImageView backButton;

    /**
     * Both are null until the pager instantiates their pages, and contentAdapter is replaced again
     * on every text change, so always use the field rather than a copy held elsewhere.
     */
    private KnowableAdapter contentAdapter, favoriteAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.knowable_layout);

        Analytics.screen("Knowable");

        // Built in code rather than inflated; instantiateItem adds each one to the pager's
        // container as the page view itself.
        contentView = new RecyclerView(this);
        favoriteView = new RecyclerView(this);

        contentView.setLayoutManager(new LinearLayoutManager(this));
        favoriteView.setLayoutManager(new LinearLayoutManager(this));

        editText = findViewById(R.id.editText);
        editText.setCursorVisible(false);
        editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        backButton = findViewById(R.id.backButton);
        backButton.setColorFilter(Color.WHITE);

        // Page 1 is shown first. With ViewPager's default offscreen limit of one, the neighbouring
        // page 0 is built as well, so both adapters exist once the pager has laid out.
        viewPager.setAdapter(new Adapter());
        viewPager.setCurrentItem(1);

        // Must run after setAdapter, because setupWithViewPager creates tabs from the adapter's
        // count; with no adapter set, the styling loop would find no tabs.
        initTabLayout();

        backButton.setOnClickListener(view -> {
            finish();
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke runs a new query on the whole current text, with the same false
                // argument that page 1 uses. It swaps in a fresh contentAdapter, which later
                // updateFavorite calls then act on.
                contentView.setAdapter(contentAdapter = new KnowableAdapter(KnowableActivity.this, DBManager.getInstance().getKnowable(KnowableActivity.this, editText.getText().toString(), false)));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Dims every tab to half opacity so the caller can raise the selected one afterwards; it
     * expects each tab to already have its custom view.
     */
    private void refreshTabLayout() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).getCustomView().setAlpha(.5f);
        }
    }

    private void initTabLayout() {
        tabLayout.setupWithViewPager(viewPager);

        // The listener fires only on later page changes, after the loop below has given every tab
        // a custom view.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                refreshTabLayout();

                tabLayout.getTabAt(i).getCustomView().setAlpha(1f);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // One label per tab, chosen by index; the adapter reports two pages, so only indexes 0 and
        // 1 occur.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#FF00DDA7"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));
            textView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));


            if (i == 0) {
                textView.setText("منتخب");
            } else if (i == 1) {
                textView.setText("دانستنی ها");
            }
            tabLayout.getTabAt(i).setCustomView(textView);
        }

        // setCurrentItem(1) ran before this listener was registered, so no onPageSelected call
        // dimmed anything. Tab 0 is dimmed by hand here so that tab 1 starts out looking selected.
        tabLayout.getTabAt(0).getCustomView().setAlpha(.5f);
    }

    /**
     * This adds or removes the entry on the favourites page by id, following its current flag. It
     * then sets that id's flag in the full list and redraws it, so that row shows the new state.
     * Both adapters must already exist; they are created when their pages are instantiated.
     */
    public void updateFavorite(int position, Knowable knowable) {
        if (knowable.isFavorite()) {
            favoriteAdapter.add(knowable);
        } else {
            favoriteAdapter.remove(knowable.getId());
        }
        contentAdapter.setFavorite(knowable.getId(), knowable.isFavorite());
    }

    /**
     * isViewFromObject compares identity because instantiateItem returns the RecyclerView itself
     * as the page key.
     */
    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = null;

            // Each time a page is instantiated, a fresh query runs and the matching adapter field
            // is replaced, so a page built again later shows current database contents.
            if (position == 1) {
                view = contentView;
                contentView.setAdapter(contentAdapter = new KnowableAdapter(KnowableActivity.this, DBManager.getInstance().getKnowable(KnowableActivity.this, false)));
            } else if (position == 0) {
                view = favoriteView;
                favoriteView.setAdapter(favoriteAdapter = new KnowableAdapter(KnowableActivity.this, DBManager.getInstance().getKnowable(KnowableActivity.this, true)));
            }

            container.addView(view);
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed on whatever its request code, and the fragment is left to pick
        // out its own.
        myDreamsFragment.onActivityResult(requestCode, resultCode, data);
    }
}
