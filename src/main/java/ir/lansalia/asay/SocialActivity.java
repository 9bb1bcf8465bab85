/*
 * Hosts a two-tab screen: page 0 is a new DreamsRoomFragment and page 1 is the MyDreamsFragment
 * held in a field. The profile button calls signIn on that fragment and activity results are
 * forwarded to it, so the field must reference the fragment the pager actually shows. The Adapter
 * keeps the field current through instantiateItem. Tab labels, colours and selection dimming work
 * as in KnowableActivity.
 */
package ir.lansalia.asay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.lansalia.asay.fragment.DreamsRoomFragment;
import ir.lansalia.asay.fragment.MyDreamsFragment;
import ir.lansalia.asay.helper.Analytics;

public class SocialActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView backButton;
    /**
     * One instance serves the second pager page, the profile button and onActivityResult, so all
     * three reach the same fragment. After a re-creation the pager keeps the restored page, and
     * this field takes it.
     */
    private MyDreamsFragment myDreamsFragment = new MyDreamsFragment();
    /**
     * Public, so code outside this activity can reach the profile view directly.
     */
    public CircleImageView profileButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_layout);

        Analytics.screen("Dream Room");

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        backButton = findViewById(R.id.backButton);
        profileButton = findViewById(R.id.profile);

        backButton.setColorFilter(Color.WHITE);

        viewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        // Page 1, the user's own dreams, is shown first.
        viewPager.setCurrentItem(1);

        initTabLayout();

        // signIn goes to whichever fragment the field holds at click time, which instantiateItem
        // may have replaced since onCreate.
        profileButton.setOnClickListener(view -> {
            myDreamsFragment.signIn();
        });

        backButton.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Sets every tab to half opacity, and onPageSelected then brings the chosen tab back to full.
     */
    private void refreshTabLayout() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).getCustomView().setAlpha(.5f);
        }
    }

    private void initTabLayout() {
        tabLayout.setupWithViewPager(viewPager);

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

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#FF00DDA7"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));
            textView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));


            if (i == 0) {
                textView.setText("اتاق رویاها");
            } else if (i == 1) {
                textView.setText("رویاهای من");
            }

            tabLayout.getTabAt(i).setCustomView(textView);
        }

        // The pager was already moved to page 1 before the listener existed, so tab 0 is dimmed
        // here directly to mark tab 1 as selected.
        tabLayout.getTabAt(0).getCustomView().setAlpha(.5f);
    }

    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The FragmentManager calls this only when it holds no fragment for a position. Page 0
            // therefore gets a new instance each time, and page 1 reuses the field; the null
            // branch is never reached with a count of two.
            return position == 0 ? new DreamsRoomFragment() : position == 1 ? myDreamsFragment : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds for this position, or else the
            // result of getItem. The cast holds because position 1 only ever yields a
            // MyDreamsFragment.
            Object fragment = super.instantiateItem(container, position);
            if (position == 1)
                myDreamsFragment = (MyDreamsFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the fragment the field currently holds, whatever their request code.
        myDreamsFragment.onActivityResult(requestCode, resultCode, data);
    }
}
