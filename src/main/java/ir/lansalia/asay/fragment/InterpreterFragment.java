/*
 * Lets the user browse dream interpretations: a carousel of categories fills a tag cloud of words
 * from Query, a search field refills it with matching words, and tapping a word replaces the cloud
 * with that word's interpretation and a share button. hideTag records whether an interpretation is
 * showing. The back button, the back key in the search field and the back key on the layout all
 * use it either to restore the tag cloud at its saved scroll offset or to pop the fragment.
 * setList and an arguments bundle must be supplied before the view is created, because
 * initCarousel reads the list and onCreateView reads the bundle. The selected category is kept in
 * MainFragment's static carouselPosition.
 */
package ir.lansalia.asay.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import ir.acharkit.android.app.AbstractFragment;
import ir.acharkit.android.component.Carousel;
import ir.acharkit.android.component.carousel.CarouselListener;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Log;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.adapter.InterpreterCarouselAdapter;
import ir.lansalia.asay.helper.Analytics;
import ir.lansalia.asay.helper.Query;
import ir.lansalia.asay.model.CarouselModel;
import ir.lansalia.asay.model.ListModel;

import java.util.ArrayList;

public class InterpreterFragment extends AbstractFragment {

    private TagContainerLayout mTagContainerLayout;
    private View layout;
    private LinearLayout searchLayout;
    private ImageButton btnBack, btnClear, btnSearch, shareInterpretation;
    private EditText inputSearch;
    private TextView textResult;
    private String selectedWord;
    private ArrayList<ListModel> wordsList = new ArrayList<>();
    private Carousel carousel;
    private InterpreterCarouselAdapter interpreterCarouselAdapter;
    /**
     * Category items handed to the carousel; this stays null unless setList is called before
     * onCreateView.
     */
    private ArrayList list;
    /**
     * Comes from the arguments. When true, the fragment opens with the search row and keyboard up
     * and loads no category words.
     */
    private boolean fromSearch = false;
    /**
     * True while an interpretation is shown in place of the tag cloud.
     */
    private boolean hideTag = false;
    private NestedScrollView scrollInterpretation;
    /**
     * Last non-zero scroll offset recorded while the tag cloud was showing, used to put the cloud
     * back where the user left it.
     */
    private int tagScrollPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_interpreter, container, false);
        Bundle bundle = this.getArguments();
        // getArguments() must return a bundle here. A missing key reads as false.
        fromSearch = bundle.getBoolean("fromSearch");

        // initView must run first, since initCarousel, setFocusLayout and simulatedOnBackPress all
        // use the views it finds.
        initView();
        initCarousel();
        setFocusLayout();
        simulatedOnBackPress();

        Font.setFontViewGroup((ViewGroup) layout, getActivity(), "IRANSansMobile.ttf", Typeface.NORMAL);


        // With no category loaded, the tag cloud stays empty until the user types.
        if (fromSearch) {
            btnSearch.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imgr != null;
            // Toggling and then requesting the soft input brings the keyboard up for the search
            // field, which then takes focus.
            imgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
            imgr.showSoftInput(inputSearch, 0);
            inputSearch.requestFocus();
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.screen("Interpreter");
        // The bottom sheet is shown as a bar while this screen is visible; onDestroy turns that
        // off.
        MainActivity.getInstance().setBottomSheetAsBar(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The home screen under this fragment is not resumed again when it is popped.
        MainActivity.getInstance().setBottomSheetAsBar(false);
    }

    private void initView() {
        btnClear = layout.findViewById(R.id.btn_clear);
        btnBack = layout.findViewById(R.id.btn_back);
        btnSearch = layout.findViewById(R.id.btn_search);
        searchLayout = layout.findViewById(R.id.search_row);
        inputSearch = layout.findViewById(R.id.input_search);
        textResult = layout.findViewById(R.id.text_result);
        shareInterpretation = layout.findViewById(R.id.shareInterpretation);
        scrollInterpretation = layout.findViewById(R.id.scrollInterpretation);

        btnSearch.setOnClickListener(view -> {
            btnSearch.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imgr != null;
            imgr.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
            imgr.showSoftInput(inputSearch, 0);
            inputSearch.requestFocus();
        });

        mTagContainerLayout = layout.findViewById(R.id.tagcontainerLayout);
        // wordsList is still empty at this point, so the cloud starts empty until initCarousel or
        // a search fills it.
        mTagContainerLayout.setTags(parseToArray(wordsList));
        mTagContainerLayout.setGravity(Gravity.RIGHT);
        mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The view is scrolled to 0 while hideTag is still false. The recorder ignores a
                // zero offset, so the saved tag offset survives. Example: cloud scrolled to 850 is
                // saved as 850; scrolling the interpretation to 300 is not saved because hideTag
                // is true; going back restores 850.
                setScrollPosition(0);
                // Clearing the text does not reset the cloud, because the watcher ignores empty
                // text.
                inputSearch.setText("");
                hideTag = true;
                textResult.setVisibility(View.VISIBLE);
                shareInterpretation.setVisibility(View.VISIBLE);
                mTagContainerLayout.setVisibility(View.INVISIBLE);
                textResult.setText(Query.getInterpretation(text));
                // The remembered word is what the share button later looks up again.
                setSelectedWord(text);
                // The keyboard is hidden through whichever view holds focus. Moving focus to the
                // layout lets its key listener receive the back key.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    assert imm != null;
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                layout.requestFocus();
                Analytics.event("Interpretation", "Click");
                Analytics.screen("Interpretation[" + text + "]");
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf");
        mTagContainerLayout.setTagTypeface(typeface);
        mTagContainerLayout.setTheme(-1);
        // Besides scrolling to the top, this first call installs the listener that records the tag
        // cloud's offset.
        setScrollPosition(0);

        btnClear.setOnClickListener(view -> {
            // Only empties the field. The watcher skips empty text, so the current tags remain.
            inputSearch.setText("");
        });

        // A long press closes the whole search row and hides the keyboard, and consumes the event
        // by returning true.
        btnClear.setOnLongClickListener(view -> {
            btnSearch.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            View view1 = getActivity().getCurrentFocus();
            if (view1 != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
            layout.requestFocus();
            inputSearch.setText("");
            return true;
        });

        // Same decision as the back key listeners: return from an interpretation to the tag cloud,
        // or leave the fragment when the cloud is showing.
        btnBack.setOnClickListener(view -> {
            View view1 = getActivity().getCurrentFocus();
            if (view1 != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
            inputSearch.setText("");
            layout.setFocusableInTouchMode(true);
            layout.requestFocus();

            if (hideTag) {
                hideTag = false;

                textResult.setVisibility(View.GONE);
                shareInterpretation.setVisibility(View.GONE);
                mTagContainerLayout.setVisibility(View.VISIBLE);
                setScrollPosition(tagScrollPosition);

            } else {

                removeFragmentPopBackStack();


            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                if (!result.isEmpty()) {
                    textResult.setVisibility(View.GONE);
                    shareInterpretation.setVisibility(View.GONE);
                    mTagContainerLayout.setVisibility(View.VISIBLE);
                    wordsList = Query.searchList(result);
                    mTagContainerLayout.setTags(parseToArray(wordsList));
                    Analytics.screen("search[" + result + "]");
                }

            }
        });

        shareInterpretation.setOnClickListener(v -> {
            // selectedWord is set only by a tag tap, which is also what makes this button visible.
            String interpretation = Query.getInterpretation(getSelectedWord());
            String rawString = interpretation.substring(0, Math.min(240, interpretation.length()));
            // Cut the shared text at the last whole word
            int lastSpace = rawString.lastIndexOf(" ");
            // Example: for a 300-character text whose last space within the first 240 characters
            // is at index 236, the first 236 characters are shared followed by "...". Text with no
            // space shares up to 240 characters whole. A short text still loses its last word.
            if (lastSpace < 0) {
                lastSpace = rawString.length();
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "خواب: \"" + getSelectedWord() + "\"\n\n" +
                    "تعبیر: " + rawString.substring(0, lastSpace) + "..." +
                    "\n\n" + "https://cafebazaar.ir/app/ir.lansalia.asay/?l=fa");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            Analytics.event("Share Interpretation", "Click");

        });

    }

    /**
     * Scrolls the NestedScrollView that holds both the tag cloud and the interpretation, so one
     * offset serves either view.
     */
    private void setScrollPosition(int position) {
        Log.d("ScrollTag", ": " + tagScrollPosition);
        Log.d("ScrollTag", ": " + position);
        scrollInterpretation.setScrollY(position);

        // Remember the last non-zero scroll offset of the tag list, not of an interpretation, so
        // the tag list can be restored later
        scrollInterpretation.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollY = scrollInterpretation.getScrollY();
            if (scrollY != 0 && !hideTag) {
                tagScrollPosition = scrollY;
            }
            Log.d("scrollY", ": " + scrollY);
        });

    }

    /**
     * Handles back while the search field has focus. Only key-up is acted on and consumed;
     * key-down returns false and passes through.
     */
    private void setFocusLayout() {
        inputSearch.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                layout.setFocusableInTouchMode(true);
                layout.requestFocus();
                if (hideTag) {
                    hideTag = false;

                    textResult.setVisibility(View.GONE);
                    shareInterpretation.setVisibility(View.GONE);
                    mTagContainerLayout.setVisibility(View.VISIBLE);
                    setScrollPosition(tagScrollPosition);

                } else {

                    removeFragmentPopBackStack();


                }
                return true;
            }
            return false;
        });
    }

    private void simulatedOnBackPress() {
        // A view's key listener fires only while that view has focus, so the layout is made
        // focusable and focused first.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener((v, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                if (hideTag) {
                    hideTag = false;

                    textResult.setVisibility(View.GONE);
                    shareInterpretation.setVisibility(View.GONE);
                    mTagContainerLayout.setVisibility(View.VISIBLE);
                    setScrollPosition(tagScrollPosition);

                } else {

                    removeFragmentPopBackStack();


                }

                return true;

            }
            return false;
        });
    }

    private void initCarousel() {
        interpreterCarouselAdapter = new InterpreterCarouselAdapter();
        interpreterCarouselAdapter.setContext(getContext());
        carousel = new Carousel((AppCompatActivity) getActivity(), layout, R.id.carousel, interpreterCarouselAdapter);
        // Throws if setList has not been called, because getList() would return null.
        carousel.addAll(getList());
        carousel.setScaleView(false);
        carousel.setSnappingListener(new CarouselListener() {
            @Override
            public void onPositionChange(int i) {
                // Each snap stores the position in the static field shared with MainFragment, so
                // the chosen category survives this fragment.
                MainFragment.carouselPosition = i;
            }

            @Override
            public void onScroll(int i, int i1) {
            }
        });


        // Scrolls the carousel to the category stored in MainFragment.
        MainFragment.setCurrentPosition(carousel, MainFragment.carouselPosition, getList().size());

        interpreterCarouselAdapter.setOnClickItem(id -> {
            // Category ids are 1-based while carousel positions and adapter indices are 0-based.
            // Example: id 3 loads the words of tag 3 and moves the carousel to position 2.
            wordsList.clear();
            textResult.setVisibility(View.GONE);
            shareInterpretation.setVisibility(View.GONE);
            mTagContainerLayout.setVisibility(View.VISIBLE);
            wordsList = Query.getItemsByTagId(id);
            mTagContainerLayout.setTags(parseToArray(wordsList));
            MainFragment.carouselPosition = id - 1;
            MainFragment.setCurrentPosition(carousel, id - 1, getList().size());
            // Picking a category also closes the search row, hides the keyboard and leaves any
            // interpretation view.
            btnSearch.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            layout.requestFocus();
            inputSearch.setText("");
            hideTag = false;
            Analytics.event("Interpreter Carousel", "Click");
            CarouselModel item = (CarouselModel) interpreterCarouselAdapter.getItems().get(id - 1);
            String title = item.getTitle();
            Analytics.screen("Interpretation Category[" + title + "]");
        });

        if (!fromSearch) {
            wordsList.clear();
            btnSearch.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            textResult.setVisibility(View.GONE);
            shareInterpretation.setVisibility(View.GONE);
            mTagContainerLayout.setVisibility(View.VISIBLE);
            // The stored position is 0-based and the tag id 1-based. Example: position 0 loads the
            // words of tag 1 and reports the title of adapter item 0.
            wordsList = Query.getItemsByTagId(MainFragment.carouselPosition + 1);
            mTagContainerLayout.setTags(parseToArray(wordsList));
            CarouselModel item = (CarouselModel) interpreterCarouselAdapter.getItems().get(MainFragment.carouselPosition);
            String title = item.getTitle();
            Analytics.screen("Interpretation Category[" + title + "]");
        }
    }

    private ArrayList getList() {
        return list;
    }

    public void setList(ArrayList list) {
        this.list = list;
    }

    /**
     * Copies each entry's word into a String array in list order; an empty list gives an empty
     * array.
     */
    private String[] parseToArray(ArrayList<ListModel> list) {
        String[] array = new String[list.size()];
        for (int j = 0; j < list.size(); j++) {
            array[j] = list.get(j).getWord();
        }
        return array;
    }

    private void setSelectedWord(String selectedWord) {
        this.selectedWord = selectedWord;
    }

    private String getSelectedWord() {
        return selectedWord;
    }
}
