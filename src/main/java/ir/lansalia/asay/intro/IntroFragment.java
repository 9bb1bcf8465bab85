/*
 * Builds the first-launch intro screen and records in the cache that first launch has happened.
 * The screen is a pager of fragments: an optional operator choice page, a phone number page, three
 * intro pages and a finish page. A parallel list lets the page listener find which fragment is
 * shown. The listener toggles the next arrow, the enter button and the indicator, and asks the
 * phone page to load its price. Tapping enter starts the purchase, shows and animates
 * MainActivity's player bottom sheet, and removes this fragment; Back finishes the activity.
 */
package ir.lansalia.asay.intro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.acharkit.android.app.AbstractFragment;
import ir.acharkit.android.component.IndicatorPager;
import ir.acharkit.android.component.indicator.OnPageChangeListener;
import ir.acharkit.android.component.indicator.ViewPagerIndicator;
import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.component.CustomViewPager;
import ir.lansalia.asay.helper.AmaroidAnalytics;
import ir.lansalia.asay.helper.Analytics;
import ir.lansalia.asay.payment.Payment;
import ir.lansalia.asay.util.DBManager;
import ir.lansalia.asay.view.BottomSheet;

import java.util.ArrayList;
import java.util.List;

public class IntroFragment extends AbstractFragment {

    private static final String TAG = IntroFragment.class.getSimpleName();

    public CustomViewPager viewPager;
    /**
     * Must hold the same fragments in the same order as indicatorPager, because onPageSelected
     * indexes it by pager position; a mismatch would show the wrong controls for a page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private View layout;
    /**
     * Last selected pager position, updated in onPageSelected; the next arrow advances from it,
     * and it starts at 0.
     */
    private int currentItem;
    private ImageView next;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.activity_intro, container, false);
        setInstantiate(false);
        // log
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);
        // cache
        Cache.put(ApplicationLoader.FIRST_LAUNCH, false);
        // components
        FrameLayout enter_to_app = layout.findViewById(R.id.enter_to_app);
        TextView enterButton = layout.findViewById(R.id.enter_button);
        ViewPagerIndicator indicator = layout.findViewById(R.id.intro_indicator);
        TextView freeStatement = layout.findViewById(R.id.free_statement);
        viewPager = layout.findViewById(R.id.intro_pager);
        next = layout.findViewById(R.id.next);
        next.setOnClickListener(view -> viewPager.setCurrentItem(currentItem + 1));
        // Hidden at first because page 0 is either the operator choice or the phone number page,
        // and both hide the arrow in onPageSelected.
        next.setVisibility(View.GONE);
        IntroFragmentOne introFragmentOne = new IntroFragmentOne();
        IntroFragmentTwo introFragmentTwo = new IntroFragmentTwo();
        IntroFragmentThree introFragmentThree = new IntroFragmentThree();
        IntroFragmentFinish introFragmentFinish = new IntroFragmentFinish();
        PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
        // Gives the phone number page a reference to this fragment.
        phoneNumberFragment.setParent(this);
        IndicatorPager indicatorPager = new IndicatorPager((MainActivity) getActivity(), layout, R.id.intro_pager, R.id.intro_indicator);
        indicatorPager.setOffscreenPageLimit(1);
        IntroChooseOperatorFragment introChooseOperatorFragment = new IntroChooseOperatorFragment();
        introChooseOperatorFragment.setViewPager(viewPager);
        // The operator page is included only when no operator is stored. Example: with nothing
        // stored there are six pages and the phone page is position 1. With an operator stored
        // there are five pages and the phone page is position 0.
        if (DBManager.getInstance().getOperator(getContext()) == -1) {
            indicatorPager.add(introChooseOperatorFragment);
        }
        indicatorPager.add(phoneNumberFragment);
        indicatorPager.add(introFragmentOne);
        indicatorPager.add(introFragmentTwo);
        indicatorPager.add(introFragmentThree);
        indicatorPager.add(introFragmentFinish);
        // The same check is repeated so that fragments keeps lining up with the pager pages.
        if (DBManager.getInstance().getOperator(getContext()) == -1) {
            fragments.add(introChooseOperatorFragment);
        }
        fragments.add(phoneNumberFragment);
        fragments.add(introFragmentOne);
        fragments.add(introFragmentTwo);
        fragments.add(introFragmentThree);
        fragments.add(introFragmentFinish);
        indicatorPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                IntroFragment.this.currentItem = position;
                // The arrow is hidden on the pages that move on through their own action: the
                // operator buttons, the phone page and the enter button.
                if (fragments.get(position) instanceof IntroFragmentFinish || fragments.get(position) instanceof PhoneNumberFragment
                        || fragments.get(position) instanceof IntroChooseOperatorFragment) {
                    next.setVisibility(View.GONE);
                } else
                    next.setVisibility(View.VISIBLE);
                // On the finish page the enter button replaces the indicator. INVISIBLE rather
                // than GONE keeps both views' space in the layout.
                if (fragments.get(position) instanceof IntroFragmentFinish) {
                    enter_to_app.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.INVISIBLE);
                } else {
                    enter_to_app.setVisibility(View.INVISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                }
                // The price is requested every time the phone page is selected, not just once.
                if (fragments.get(position) instanceof PhoneNumberFragment) {
                    PhoneNumberFragment numberFragment = (PhoneNumberFragment) fragments.get(position);
                    numberFragment.loadPrice();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Font.fromAsset(getActivity(), ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM, Typeface.NORMAL, enterButton, freeStatement);
        // The steps run in order: start the purchase, reveal the bottom sheet, set its margin from
        // the negative playlist height and the player height, log the event, animate, and then
        // remove this fragment.
        enter_to_app.setOnClickListener(v -> {
                    Payment.getInstance().purchase();
                    BottomSheet.getInstance((MainActivity) getActivity()).getLayout().setVisibility(View.VISIBLE);
                    int height = ((MainActivity) getActivity()).getPlayerHeight();
                    int playlistHeight = ((MainActivity) getActivity()).getPlayerPlaylistHeight();
                    ((MainActivity) getActivity()).setBottomSheetMargin(-playlistHeight, height);
                    AmaroidAnalytics.event(getActivity(), "select enter to app", "select enter to app");
                    Analytics.event("event", "select enter to app", "select enter to app");
                    ((MainActivity) getActivity()).animateBottomSheet();
                    removeFragmentPopBackStack();
                }
        );

        // Runs after inflation because it installs the key listener on layout.
        simulatedOnBackPress();

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns swiping on or off on the custom pager; the arrow and the operator buttons still change
     * pages through setCurrentItem.
     */
    public void setViewPagerEnabled(boolean isPagingEnabled) {
        viewPager.setPagingEnabled(isPagingEnabled);
    }

    /**
     * Back is caught by a key listener on the root view, which must hold focus to receive keys.
     * Only ACTION_UP of the back key is consumed, and it finishes the whole activity rather than
     * popping this fragment.
     */
    private void simulatedOnBackPress() {
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        layout.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        });
    }
}
