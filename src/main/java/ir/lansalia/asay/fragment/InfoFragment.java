/*
 * Shows the app's info screen with close, rate and share actions, and reports the screen to both
 * analytics helpers when its view is created. The rate action opens the app's store listing, and
 * the share action sends a plain-text download message with a store link. The close button pops
 * this fragment off the back stack. The main activity's bottom sheet is turned off in onResume and
 * turned back on in onDestroy.
 */
package ir.lansalia.asay.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.acharkit.android.app.AbstractFragment;
import ir.acharkit.android.util.Font;
import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.helper.AmaroidAnalytics;
import ir.lansalia.asay.helper.Analytics;

public class InfoFragment extends AbstractFragment {

    private static final String TAG = InfoFragment.class.getSimpleName();
    private View layout;
    private ImageButton btnClose;
    private TextView infoText, infoTitle, infoRateText, infoShareText;
    private LinearLayout rate, share;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_info, container, false);
        setInstantiate(false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        btnClose = layout.findViewById(R.id.btnClose);
        infoText = layout.findViewById(R.id.infoText);
        infoTitle = layout.findViewById(R.id.infoTitle);
        infoRateText = layout.findViewById(R.id.infoRateText);
        infoShareText = layout.findViewById(R.id.infoShareText);
        rate = layout.findViewById(R.id.rate);
        share = layout.findViewById(R.id.share);


        // Sets the medium font on the body, the title and both action labels.
        Font.fromAsset(getActivity(), ApplicationLoader.FONT_IRAN_SANS_MOBILE_MEDIUM, Typeface.NORMAL,
                infoText, infoTitle, infoRateText, infoShareText);

        btnClose.setOnClickListener(v -> {
            removeFragmentPopBackStack();
        });

        rate.setOnClickListener(v -> {
            // The package name is read from the running context, so both store links point at
            // whatever package the app is installed under.
            final String appPackageName = getContext().getPackageName();
            try {
                // The market scheme needs an installed store app. If no activity handles it,
                // ActivityNotFoundException sends the user to the web listing instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        share.setOnClickListener(v -> {
            String cafeUrl = "https://cafebazaar.ir/app/ir.lansalia.asay/?l=fa";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "اپ تعبیر خواب آسای را دانلود کنید:\n" + cafeUrl);
            sendIntent.setType("text/plain");
            // The intent is started directly rather than through a chooser, so a default handler
            // the user has set receives it without asking.
            startActivity(sendIntent);
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to this screen turns the sheet off again.
        MainActivity.getInstance().setBottomSheetEnable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the onResume call once the fragment itself is destroyed.
        MainActivity.getInstance().setBottomSheetEnable(true);
    }
}
