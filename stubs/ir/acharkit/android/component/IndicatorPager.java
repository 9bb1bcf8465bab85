// Stand-in for the AcharKit indicator pager: fills the ViewPager in the layout with fragments
// (kept in the activity's fragment manager) and keeps the dot indicator in step with it.
package ir.acharkit.android.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ir.acharkit.android.component.indicator.OnPageChangeListener;
import ir.acharkit.android.component.indicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class IndicatorPager {
    private final ViewPager pager;
    private final ViewPagerIndicator indicator;
    private final List<Fragment> fragments = new ArrayList<>();
    private final FragmentPagerAdapter adapter;

    public IndicatorPager(AppCompatActivity activity, View layout, int pagerId, int indicatorId) {
        pager = layout.findViewById(pagerId);
        indicator = layout.findViewById(indicatorId);
        adapter = new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position);
            }
        });
    }

    public void add(Fragment fragment) {
        fragments.add(fragment);
        adapter.notifyDataSetChanged();
        indicator.setCount(fragments.size());
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }
}
