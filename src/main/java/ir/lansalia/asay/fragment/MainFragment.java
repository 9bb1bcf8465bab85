/*
 * Builds the app's home screen: it inflates the layout, wires each shortcut button, and fills a
 * carousel with the tag list from Query. The book, social and night-vision buttons open their
 * screens only for premium users and otherwise start a purchase through Payment. The static
 * carouselPosition is written by the carousel listener and by item clicks, and read back in
 * onResume through setCurrentPosition. Google sign-in runs in three steps: initGoogleAuth builds
 * the client, signIn launches the picker with RC_SIGN_IN, and onActivityResult hands the outcome
 * to handleSignInResult, which registers the user with the server. onCreateView must run initView,
 * initCarousel and initGoogleAuth before onResume or signIn can use the carousel or the client.
 */
package ir.lansalia.asay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.acharkit.android.app.AbstractFragment;
import ir.acharkit.android.component.Carousel;
import ir.acharkit.android.component.carousel.CarouselListener;
import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.lansalia.asay.KnowableActivity;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.SocialActivity;
import ir.lansalia.asay.adapter.MainInterpreterCarouselAdapter;
import ir.lansalia.asay.controller.RequestsController;
import ir.lansalia.asay.game.runnershigh.main;
import ir.lansalia.asay.helper.Analytics;
import ir.lansalia.asay.helper.BlurBuilder;
import ir.lansalia.asay.helper.Query;
import ir.lansalia.asay.model.CarouselModel;
import ir.lansalia.asay.nightvision.NightVisionActivity;
import ir.lansalia.asay.payment.Payment;
import ir.lansalia.asay.util.DBManager;
import ir.lansalia.asay.util.JSONParser;
import ir.lansalia.asay.view.BottomSheet;

import java.util.ArrayList;

public class MainFragment extends AbstractFragment {

    private static final String TAG = "MainFragment";
    /**
     * Static, so the last carousel position outlives this fragment instance and is restored when
     * the home screen is shown again. It starts at 1 rather than 0 because setCurrentPosition
     * moves position 0 forward to 1 anyway.
     */
    public static int carouselPosition = 1;
    private Carousel carousel;
    private MainInterpreterCarouselAdapter mainInterpreterCarouselAdapter;
    /**
     * Built once when the fragment is constructed. The same list backs the carousel and is handed
     * to every InterpreterFragment opened from the search field or from a carousel item.
     */
    final ArrayList<CarouselModel> carouselModelArrayList = Query.tagList();
    private View layout;
    private ImageButton alarm, musicButton, socialButton, gameButton, bookButton, nightVisionButton;
    private ImageView options;
    private CircleImageView info;
    /**
     * Request code that onActivityResult compares against, so it reacts only to results of the
     * sign-in intent.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private TextView alarmNavTitle;
    private TextView musicTitle;
    private TextView socialTitle;
    private TextView gameTitle;
    private TextView bookTitle, nightVisionTitle;
    private EditText inputSearch;
    private TextView browseInterpretationTitle;
    private TextView miniplayerTitle;

    /**
     * Keeps the carousel off its first and last slots. With 5 items, position 0 becomes 1,
     * position 4 becomes 3, and position 2 stays 2. The first branch is checked first, so a
     * one-item list at position 0 is sent to 1.
     */
    public static void setCurrentPosition(Carousel carousel, int position, int arrayListSize) {
        if (position == 0) {
            carousel.setCurrentPosition(position + 1);
        } else if (position == arrayListSize - 1) {
            carousel.setCurrentPosition(position - 1);
        } else
            carousel.setCurrentPosition(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the init methods because each of them looks up views in
        // it.
        layout = inflater.inflate(R.layout.fragment_main, container, false);
        initView();
        initCarousel();
        initGoogleAuth();
        return layout;
    }

    private void initView() {
        socialTitle = layout.findViewById(R.id.socialTitle);
        gameTitle = layout.findViewById(R.id.gameTitle);
        bookTitle = layout.findViewById(R.id.bookTitle);
        nightVisionTitle = layout.findViewById(R.id.nightVisionTitle);
        inputSearch = layout.findViewById(R.id.input_search);
        browseInterpretationTitle = layout.findViewById(R.id.browseInterpretationTitle);
        miniplayerTitle = layout.findViewById(R.id.miniplayerTitle);
        alarm = layout.findViewById(R.id.alarm);
        musicButton = layout.findViewById(R.id.music);
        socialButton = layout.findViewById(R.id.social);
        gameButton = layout.findViewById(R.id.game);
        alarmNavTitle = layout.findViewById(R.id.alarmNavTitle);
        musicTitle = layout.findViewById(R.id.musicTitle);
        info = layout.findViewById(R.id.info);
        options = layout.findViewById(R.id.options);
        bookButton = layout.findViewById(R.id.book);
        nightVisionButton = layout.findViewById(R.id.nightVision);

        // Premium users get analytics logged and KnowableActivity opened. Everyone else is sent to
        // the purchase flow.
        bookButton.setOnClickListener((view) -> {
            if (!Payment.getInstance().isPremium()) {
                Payment.getInstance().purchase();
            } else {
                Analytics.event("Knowable", "Click");
                startActivity(new Intent(view.getContext(), KnowableActivity.class));
            }
        });

        options.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getActivity(), options);
            //inflating menu from xml resource
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());


            // The first menu item doubles as subscribe or cancel, so its title is set from the
            // premium state each time the menu opens.
            popup.getMenu().getItem(0).setTitle((Payment.getInstance().isPremium() ? "لغو اشتراک" : "عضویت"));
            Log.d("ewqqewewqewq", "" + Payment.getInstance().isPremium());
            //adding click listener
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.about:
                        // On API 17 and above, a blurred snapshot of the activity's root view
                        // becomes the window background behind the info screen. On older versions,
                        // a plain color resource is set on this layout instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Activity activity = getActivity();
                            View content = activity.findViewById(android.R.id.content).getRootView();
                            // A width of 0 means the root view has not been laid out yet and
                            // cannot be captured. In that case the blur waits for the next global
                            // layout pass.
                            if (content.getWidth() > 0) {
                                Bitmap image = BlurBuilder.blur(content);
                                activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), image));
                            } else {
                                content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                                    Bitmap blurredImage = BlurBuilder.blur(content);
                                    activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurredImage));
                                });
                            }
                        } else {
                            layout.setBackgroundResource(R.color.dialog_background);
                        }
                        InfoFragment infoFragment = new InfoFragment();
                        infoFragment.setInstantiate(false);
                        ((MainActivity) getActivity()).presentFragment(infoFragment, true);
                        Analytics.event("Info", "Click");
                        break;
                    case R.id.support:
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        callIntent.setData(Uri.parse("tel:02100000000"));
                        startActivity(callIntent);
                        break;
                    case R.id.exit:
                        // The shared player is destroyed if one exists. The activity is then
                        // finished, and the launcher home screen is started as a new task, so the
                        // app leaves the foreground.
                        if (MainActivity.getPlayerBox()!=null)
                            MainActivity.getPlayerBox().destroy();
                        getActivity().finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case R.id.cancel_subscription:
                        if ("zenvadex".equals("white")) {
                            Toast.makeText(getActivity(), "این نسخه رایگان می باشد", Toast.LENGTH_LONG).show();
                            return true;
                        }
                        // This item toggles the subscription: premium users unsubscribe, and all
                        // others start a purchase.
                        if (Payment.getInstance().isPremium()) {
                            Payment.getInstance().unSubscribe();
                        } else {
                            Payment.getInstance().purchase();
                        }
                        break;
                }

                return true;
            });
            Analytics.event("Options", "Click");
            popup.show();//showing popup menu
        });

        // Tapping the avatar starts Google sign-in. The result then arrives through
        // onActivityResult.
        info.setOnClickListener(v -> {
            signIn();
        });

        inputSearch.setOnClickListener(v -> {
            InterpreterFragment interpreterFragment = new InterpreterFragment();
            interpreterFragment.setInstantiate(false);
            interpreterFragment.setList(carouselModelArrayList);
            final Bundle args = new Bundle();
            // fromSearch set to true tells the interpreter screen it was opened from the search
            // field. The carousel click path sets it to false.
            args.putBoolean("fromSearch", true);
            interpreterFragment.setArguments(args);
            ((MainActivity) getActivity()).presentFragment(interpreterFragment, true);
            Analytics.event("Search", "Click", "Open Search Page");

        });

        alarm.setOnClickListener(v -> {
            Intent myIntent = new Intent(getActivity(), ir.lansalia.asay.talalarmo.MainActivity.class);
            getActivity().startActivity(myIntent);
            Analytics.event("Alarm", "Click");
        });

        musicButton.setOnClickListener(v -> {
            // The music button toggles the shared bottom sheet: a collapsed sheet is shown and
            // logged as the Music screen, and any other state hides it.
            if (BottomSheet.getInstance((MainActivity) getActivity()).isCollapsed()) {
                BottomSheet.getInstance((MainActivity) getActivity()).show();
                Analytics.event("Music Button", "Click");
                Analytics.screen("Music");
            } else BottomSheet.getInstance((MainActivity) getActivity()).hide();
        });

        socialButton.setOnClickListener(v -> {

            Analytics.event("DreamingRoom", "Click");

            // Analytics is logged before the premium check, so the click is counted even when it
            // leads to a purchase prompt.
            if (!Payment.getInstance().isPremium()) {
                Payment.getInstance().purchase();
            } else {
                startActivity(new Intent(v.getContext(), SocialActivity.class));
            }


        });

        nightVisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event("NightVision", "Click");
                if (!Payment.getInstance().isPremium()) {
                    Payment.getInstance().purchase();
                } else {
                    startActivity(new Intent(v.getContext(), NightVisionActivity.class));
                }
            }
        });

        gameButton.setOnClickListener(view -> {
            Analytics.event("Game", "Click");
            startActivity(new Intent(view.getContext(), main.class));
        });

        // Applies the bundled font to the search field and the button titles in a single call.
        Font.fromAsset(getActivity(), "IRANSansMobile.ttf", Typeface.NORMAL
                , inputSearch, browseInterpretationTitle
                , alarmNavTitle
                , musicTitle
                , socialTitle
                , gameTitle
                , bookTitle
                , nightVisionTitle);


    }

    /**
     * The carousel is created from the inflated layout, so this must run after inflation. It is
     * filled from carouselModelArrayList, and scaling of items is turned off.
     */
    private void initCarousel() {
        mainInterpreterCarouselAdapter = new MainInterpreterCarouselAdapter();
        mainInterpreterCarouselAdapter.setContext(getContext());
        carousel = new Carousel((AppCompatActivity) getActivity(), layout, R.id.carousel, mainInterpreterCarouselAdapter);
        carousel.addAll(carouselModelArrayList);
        carousel.setScaleView(false);
        carousel.setSnappingListener(new CarouselListener() {
            @Override
            public void onPositionChange(int pos) {
                // Each snap saves the new position in the static field, so onResume can return the
                // carousel to it.
                carouselPosition = pos;
            }

            @Override
            public void onScroll(int a, int b) {
            }
        });
        mainInterpreterCarouselAdapter.setOnClickItem((int id) -> {
            InterpreterFragment interpreterFragment = new InterpreterFragment();
            interpreterFragment.setList(carouselModelArrayList);
            interpreterFragment.setInstantiate(false);
            final Bundle args = new Bundle();
            args.putBoolean("fromSearch", false);
            interpreterFragment.setArguments(args);
            // Item ids are treated as 1-based here. For example, an id of 3 stores position 2
            // before the interpreter screen opens, and onResume later snaps the carousel back to
            // that position.
            carouselPosition = id - 1;
            ((MainActivity) getActivity()).presentFragment(interpreterFragment, true);
            Analytics.event("Main Interpreter Carousel", "Click");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Relies on carousel having been built in onCreateView. The saved position is clamped away
        // from both ends before it is applied.
        setCurrentPosition(carousel, carouselPosition, carouselModelArrayList.size());

        Analytics.screen("Home");
        // Passes false to the host activity's setBottomSheetAsBar each time the home screen
        // resumes.
        MainActivity.getInstance().setBottomSheetAsBar(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    private void initGoogleAuth() {
        // If a Google account is already signed in, its photo fills the avatar at once, without a
        // new sign-in. The client is then built to request the email address along with the
        // default sign-in data.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());

        if (account != null)
            Glide.with(getActivity()).load(account.getPhotoUrl()).into(info);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // signIn starts the intent on the host activity, so this method sees the result only when
        // the activity passes it on to this fragment.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed, which skips registration
            // entirely.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // accounts without a profile picture have no photo URL
            RequestsController.getInstance().registerUser(account.getId(),
                    account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "",
                    account.getEmail(),
                    account.getGivenName(),
                    account.getFamilyName(),
                    account.getId(),
                    response -> {
                        // Runs only once the registration request answers. When the server reports
                        // it done, the account is marked registered, the data is stored, and the
                        // photo is loaded.
                        if (!JSONParser.parseResult(response.getBody())) {
                            // On a failed server reply, a toast is shown and the method returns,
                            // so no registration flag or user data is stored.
                            Toast.makeText(getActivity(), "مشکلی در برقراری ارتباط با سرور پیش آمده.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        DBManager.getInstance().setRegistred(getActivity());
                        // Stores the cached phone number, or an empty string if none is cached,
                        // together with the Google account id.
                        DBManager.getInstance().setUserData(Cache.get("phoneNumber", ""), account.getId(), getActivity());
                        Toast.makeText(getActivity(), "شما وارد شدید", Toast.LENGTH_LONG).show();
                        Analytics.event("GoogleAuth", "SignIn");
                        Glide.with(getActivity()).load(account.getPhotoUrl()).into(info);
                    });

            // Signed in successfully, show authenticated UI.
        } catch (ApiException e) {
        }
    }

    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // resolveActivity checks that some activity can handle the intent. If none can, a toast is
        // shown and nothing is launched.
        if (signInIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // FLAG_ACTIVITY_NO_HISTORY keeps the sign-in screen out of the back stack once the
            // user leaves it.
            signInIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            Toast.makeText(getActivity(), "ابتدا وارد حساب جیمیل خود شوید.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Signs the client out without touching the avatar image or the stored registration data.
     */
    public void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), null);
    }

}
