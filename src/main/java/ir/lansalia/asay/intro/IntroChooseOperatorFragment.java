/*
 * Shows an operator choice page inside the intro pager. It applies the medium font to the title
 * and both buttons. A button tap stores the choice through DBManager, sets MainActivity's operator
 * field, then moves the shared ViewPager forward by one page. setViewPager must be called before
 * any tap, because the click handlers use viewPager directly.
 */
package ir.lansalia.asay.intro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ir.zenvadex.payment.Operator;
import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.util.DBManager;

public class IntroChooseOperatorFragment extends Fragment {
    private View view;
    private MainActivity activity;
    private TextView enter;
    private Button mci;
    private Button mtn;
    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.choose_operator_layout, container, false);
        enter = view.findViewById(R.id.enter);
        enter.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));
        // The cast assumes the host activity is MainActivity; the click handlers write its
        // operator field.
        activity = (MainActivity) getActivity();
        mci = view.findViewById(R.id.mci);
        mtn = view.findViewById(R.id.mtn);
        mci.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));
        mtn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM));

        // MCI is stored as 0 and MTN as 1; IntroFragment treats a stored -1 as no choice and only
        // then includes this page.
        mci.setOnClickListener(view1 -> {
            DBManager.getInstance().setOperator(0, getContext());
            activity.operator = Operator.MCI;
            // Advances relative to the current page, so this works whatever position the page
            // holds in the pager.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        });

        mtn.setOnClickListener(view1 -> {
            DBManager.getInstance().setOperator(1, getContext());
            activity.operator = Operator.MTN;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        });

        return view;
    }
}
