/*
 * Shows a paged, pull-to-refresh list of dream feeds and lets a registered user post a new dream
 * from a dialog that slides up from the bottom, while an unregistered user is sent to Google
 * sign-in instead. onCreateView wires the views, the compose dialog, infinite scrolling and
 * refresh. loadFeeds requests pages of MAX_LIMIT items from offset fromItem and appends them to
 * the feeds list that the adapter displays. The isLoading and isDataFinished flags are shared by
 * the scroll listener, refresh and loadFeeds, and keep requests from overlapping or going past the
 * end. A sign-in result with RC_SIGN_IN registers the account with the server before the user is
 * marked registered locally.
 */
package ir.lansalia.asay.fragment;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autofit.et.lib.AutoFitEditText;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import dmax.dialog.SpotsDialog;

import ir.acharkit.android.util.Cache;
import ir.lansalia.asay.R;
import ir.lansalia.asay.SocialActivity;
import ir.lansalia.asay.adapter.DreamsAdapter;
import ir.lansalia.asay.controller.RequestsController;
import ir.lansalia.asay.helper.Analytics;
import ir.lansalia.asay.model.Feed;
import ir.lansalia.asay.model.Response;
import ir.lansalia.asay.util.AndroidUtilities;
import ir.lansalia.asay.util.DBManager;
import ir.lansalia.asay.util.JSONParser;

import java.util.ArrayList;

public class MyDreamsFragment extends Fragment {


    /**
     * Single shared controller; every request here goes through it, and results come back through
     * RequestListener callbacks.
     */
    private RequestsController requestsController = RequestsController.getInstance();
    private View view;
    /**
     * The same list object is passed to DreamsAdapter and is only changed in place: loadFeeds
     * appends to it and refresh clears it. It is never reassigned.
     */
    private ArrayList<Feed> feeds = new ArrayList<>();
    /**
     * fromItem is the offset of the next page and grows by MAX_LIMIT on each request, so 0, 10, 20
     * and so on. visibleThreshold sets how near the end scrolling must get before the next page is
     * loaded.
     */
    private int fromItem = 0, lastVisibleItem, totalItemCount, MAX_LIMIT = 10 , visibleThreshold = 5;
    private RecyclerView listView;
    private DreamsAdapter adapter;
    private AlertDialog progress;
    /**
     * isLoading is raised before a request and cleared in loadFeeds' finally block. isDataFinished
     * is set when a page comes back empty or null, and only refresh resets it.
     */
    private boolean isLoading , isDataFinished;
    private View emptyView;
    private TextView emptyTextView;
    private ProgressBar progressBar;
    private ImageView fab;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;


    /**
     * Records whether the button is currently hidden, so hideFloatingButton starts an animation
     * only when the state changes.
     */
    private boolean floatingHidden;


    private final AccelerateDecelerateInterpolator floatingInterpolator = new AccelerateDecelerateInterpolator();
    private AutoFitEditText editText;
    private ImageView sendButton;
    private CheckBox checkBox;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_dreams_fragment_layout, container, false);
        refreshLayout = view.findViewById(R.id.refresh);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTextView = view.findViewById(R.id.emptyTextView);
        // Loads the Persian font from assets; the compose dialog applies the same font to its
        // checkbox and text field.
        emptyTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
        initGoogleAuth();
        // Shown while a dream is being sent; it cannot be cancelled, so it stays up until the
        // response callback dismisses it.
        progress = new SpotsDialog.Builder()
                .setContext(getActivity())
                .setMessage("در حال ارسال...")
                .build();
        progress.setCancelable(false);
        listView = view.findViewById(R.id.recyclerView);
        listView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter = new DreamsAdapter(feeds , getActivity() , true));
        fab = view.findViewById(R.id.fab);

        progressBar = view.findViewById(R.id.progressBar);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unregistered users get the sign-in flow; the compose dialog opens only for
                // registered users.
                if(!DBManager.getInstance().isRegistredUser(getActivity())) {
                    signIn();
                }else {
                    // A new dialog is built on every click, and the checkBox, editText and
                    // sendButton fields are reassigned to the views of the newest dialog.
                    final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.write_dream_layout);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.show();
                    checkBox = dialog.findViewById(R.id.checkbox);
                    checkBox.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
                    editText = dialog.findViewById(R.id.editText);
                    editText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));
                    editText.setEnabled(true);
                    editText.setCursorVisible(true);
                    editText.setFocusableInTouchMode(true);
                    editText.setFocusable(true);
                    sendButton = dialog.findViewById(R.id.sendButton);
                    final TextView lengthCounter = dialog.findViewById(R.id.lengthCounter);
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String text = editText.getText().toString();
                            // Empty input shows a toast and sends nothing.
                            if (text != null && text.length() != 0) {
                                progress.show();
                                // The checkbox state goes with the text in the same request.
                                requestsController.sendDream(text, checkBox.isChecked(), new RequestsController.RequestListener() {
                                    @Override
                                    public void onResponse(Response response) {
                                        // Both dialogs close whatever the result; only the toast
                                        // depends on whether parseResult reports success.
                                        progress.dismiss();
                                        dialog.dismiss();
                                        if (JSONParser.parseResult(response.getBody())) {
                                            Toast.makeText(getActivity(), "رویای شما ارسال گردید.", Toast.LENGTH_LONG).show();
                                        } else
                                            Toast.makeText(getActivity(), "مشکلی در برقراری ارتباط با سرور پیش آمده.", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else
                                Toast.makeText(getActivity(), "متن را وارد نمایید", Toast.LENGTH_LONG).show();
                        }
                    });
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Rewrites the counter on each change; for example, 37 characters
                            // shows "37/250".
                            lengthCounter.setText(editText.length() + "/250");
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    // The keyboard is opened by hand here, so the dismiss and cancel listeners
                    // below hide it again.
                    AndroidUtilities.showKeyboard(getActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            AndroidUtilities.hideKeyboard(getActivity());
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            AndroidUtilities.hideKeyboard(getActivity());
                        }
                    });
                }
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty placeholder acts like a tap on the button: sign-in or
                // compose, depending on registration.
                fab.callOnClick();
            }
        });

        // The first page is loaded with fromBottom set to false.
        loadFeeds(false);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads early, once the last visible row is within visibleThreshold (5) of the
                // end. With 10 items, reaching row 5 triggers it because 10 <= 5 + 5. isLoading
                // stops repeated scroll events from sending duplicate requests. The load is posted,
                // since a progress row inserted while the list lays itself out is never shown.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    isLoading = true;
                    recyclerView.post(() -> loadFeeds(true));
                }
                // Scrolling down hides the button; scrolling up, or a scroll with no vertical
                // movement, shows it.
                if (dy > 0)
                    hideFloatingButton(true);
                else
                    hideFloatingButton(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging before reloading from offset 0. The cleared list reaches the
                // adapter only when notifyDataSetChanged runs in the response.
                isDataFinished = false;
                fromItem = 0;
                feeds.clear();
                loadFeeds(false);
            }
        });
        return view;
    }
    /**
     * Returns at once once the end of the data has been reached. Otherwise it raises isLoading,
     * passes !fromBottom to adapter.showProgress, and issues the request; for bottom loads the
     * callback calls showProgress(true) when the request finishes. fromBottom is true only for
     * loads started by scrolling.
     */
    private void loadFeeds(final boolean fromBottom){
        if(isDataFinished) return;
        isLoading = true;
        adapter.showProgress(!fromBottom);
        requestsController.loadDreams(fromItem, MAX_LIMIT, new RequestsController.RequestListener() {
            @Override
            public void onResponse(Response response) {
                progressBar.setVisibility(View.GONE);
                try {
                    ArrayList<Feed> newFeeds = JSONParser.parseFeeds(response.getBody());
                    // An empty or null page marks the end, so later calls return at the top of the
                    // method until a refresh.
                    if(newFeeds == null || newFeeds.size() == 0){
                        isDataFinished = true;
                    }
                    // The placeholder appears only when the list was already empty and this page
                    // added nothing; otherwise it is hidden.
                    if(feeds.size() == 0 && (newFeeds == null || newFeeds.size() == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                    }else
                        emptyView.setVisibility(View.GONE);
                    if(newFeeds != null && newFeeds.size() > 0) {
                        feeds.addAll(newFeeds);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e){

                } finally {
                    // Runs even if parsing throws, so scrolling can start another load and the
                    // refresh spinner stops.
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    if(fromBottom) adapter.showProgress(true);
                }
            }
        } , true);
        // The offset moves forward as soon as the request is issued, not when its response
        // arrives. The first call asks for offset 0 and leaves fromItem at 10, so the next call
        // asks for items from 10.
        fromItem += MAX_LIMIT;
    }
    private void hideFloatingButton(final boolean hide) {
        if (floatingHidden != hide) {
            floatingHidden = hide;
            // Slides the button down by the hide_floating_size dimension when hiding, or back to 0
            // when showing, over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "translationY", floatingHidden ? getActivity().getResources().getDimension(R.dimen.hide_floating_size) : 0).setDuration(300);
            animator.setInterpolator(floatingInterpolator);
            // The button cannot be tapped while it is hidden or sliding away.
            fab.setClickable(!hide);
            animator.start();
        }
    }


    //*****************************     GOOGLE AUTH     *****************************


    private GoogleSignInClient mGoogleSignInClient;

    private void initGoogleAuth(){
        // For an account that is already signed in, its photo is loaded into the host activity's
        // profileButton; the cast needs the host to be a SocialActivity.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (account != null) {
            Glide.with(getActivity()).load(account.getPhotoUrl()).into(((SocialActivity)getActivity()).profileButton);
        }
        // Asks for the email, which handleSignInResult reads for the cached value and the
        // registration request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    /**
     * Request code linking signIn's startActivityForResult to the check in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Cache.put("phoneNumber" , account.getEmail() + "**" + account.getEmail().substring(0 , 1));
            // The account id is sent as both the first and the sixth argument; a missing photo URL
            // is sent as an empty string.
            requestsController.registerUser(account.getId(), account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "", account.getEmail(), account.getGivenName(), account.getFamilyName(), account.getId(), new RequestsController.RequestListener() {
                @Override
                public void onResponse(final Response response) {
                    // The user is marked registered only when the server reports the
                    // registration done.
                    if (!JSONParser.parseResult(response.getBody())) {
                        Toast.makeText(getActivity(), "مشکلی در برقراری ارتباط با سرور پیش آمده.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The registered flag is set first, then the user data is stored from the
                    // cached value and the account id.
                    DBManager.getInstance().setRegistred(getActivity());
                    DBManager.getInstance().setUserData(Cache.get("phoneNumber" , "") , account.getId() , getActivity());
                    Toast.makeText(getActivity(), "شما وارد شدید" , Toast.LENGTH_LONG).show();
                    Glide.with(getActivity()).load(account.getPhotoUrl()).into(((SocialActivity)getActivity()).profileButton);
                    Analytics.event("GoogleAuth" , "SignIn");
                }
            });
        } catch (ApiException e) {
        }
    }
    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // If no installed activity can handle the sign-in intent, a toast is shown and nothing is
        // started.
        if(signInIntent.resolveActivity(getActivity().getPackageManager()) != null ){
            // With FLAG_ACTIVITY_NO_HISTORY, the sign-in screen is not kept in the back stack once
            // the user leaves it.
            signInIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
        }else
            Toast.makeText(getActivity() , "ابتدا وارد حساب جیمیل خود شوید." , Toast.LENGTH_SHORT).show();
    }
    public void signOut() {
        // Signs out of the Google client only; the registration stored through DBManager is not
        // changed here.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), null);
    }
}
