/*
 * The fragment's view is inflated from getLayoutId, and its title and text views both get one font
 * loaded from assets. Subclasses change only the layout id.
 */
package ir.lansalia.asay.intro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.R;

/**
 * First intro page: a title and a line of text. The other intro pages reuse it with their own
 * layout.
 */
public class IntroFragmentOne extends Fragment {

    /**
     * Overrides must name a layout that contains R.id.title and R.id.text as TextViews, because
     * onCreateView casts both of them.
     */
    protected int getLayoutId() {
        return R.layout.intro_fragment_one;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The font is loaded from assets again on every view creation, and the fragment must be
        // attached because getActivity() supplies the asset manager.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM);
        ((TextView) view.findViewById(R.id.title)).setTypeface(typeface);
        ((TextView) view.findViewById(R.id.text)).setTypeface(typeface);
        return view;
    }
}
