/*
 * Shows a pull-to-refresh list of dream feeds that loads more pages from the server as the user
 * scrolls. onCreateView wires the RecyclerView to a DreamsAdapter over the feeds list and starts
 * the first load. Both the scroll listener and the refresh listener go through loadFeeds.
 * fromItem, isLoading and isDataFinished hold the shared paging state: the offset of the next
 * page, a guard against overlapping loads, and a stop flag that is set when a page comes back
 * empty and cleared only by a refresh.
 */
package ir.lansalia.asay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.lansalia.asay.R;
import ir.lansalia.asay.adapter.DreamsAdapter;
import ir.lansalia.asay.controller.RequestsController;
import ir.lansalia.asay.model.Feed;
import ir.lansalia.asay.util.JSONParser;

import java.util.ArrayList;

public class DreamsRoomFragment extends Fragment {

    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private DreamsAdapter adapter;
    private boolean isLoading, isDataFinished;
    private LinearLayoutManager linearLayoutManager;
    private int totalItemCount, lastVisibleItem;
    private ArrayList<Feed> feeds = new ArrayList<>();
    /**
     * Paging offset and page size: successive requests start at offsets 0, 10, 20 and so on,
     * asking for 10 items each.
     */
    private int fromItem = 0, MAX_LIMIT = 10;
    /**
     * Number of rows still below the last visible one when the next page is requested.
     */
    private int visibleThreshold = 5;
    private RequestsController requestsController;

    public DreamsRoomFragment() {
        requestsController = RequestsController.getInstance();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dream_room_fragment_layout, container, false);
        refreshLayout = view.findViewById(R.id.refresh);
        listView = view.findViewById(R.id.recyclerView);
        listView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter = new DreamsAdapter(feeds, getActivity(), false));
        loadFeeds(false);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Example: with 10 items loaded, a load starts once position 5 or later is the
                // last visible one (10 <= 5 + 5).
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Load the next page once the end of the list comes near, posted so that its
                // progress row is not inserted while the list lays itself out
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // This is set before posting so that scroll events arriving before the posted
                    // call runs queue no extra loads. Once isDataFinished is true, loadFeeds
                    // leaves the flag set, so scrolling posts nothing more until a refresh
                    // completes.
                    isLoading = true;
                    recyclerView.post(() -> loadFeeds(true));
                }
            }
        });

        refreshLayout.setOnRefreshListener(() -> {
            // Resets all paging state so the reload starts again at offset 0.
            isDataFinished = false;
            feeds.clear();
            fromItem = 0;
            loadFeeds(false);
        });

        return view;

    }

    private void loadFeeds(boolean showProgress) {
        if (!isDataFinished) {
            isLoading = true;
            // The adapter receives the inverse of the argument here: false for a scroll-triggered
            // page, true for the first load or a refresh.
            adapter.showProgress(!showProgress);
            requestsController.loadDreams(fromItem, MAX_LIMIT, response -> {
                try {
                    ArrayList<Feed> arrayList = JSONParser.parseFeeds(response.getBody());
                    // A null or empty page marks the data as finished. An exception while parsing
                    // leaves it unfinished, so the next scroll asks for the following offset.
                    if (arrayList != null && arrayList.size() > 0) {
                        feeds.addAll(arrayList);
                        adapter.notifyDataSetChanged();

                    } else {
                        isDataFinished = true;

                    }
                } catch (Exception ignore) {

                } finally {
                    // The finally block runs after success, an empty page or an exception alike,
                    // so whenever the callback runs the refresh spinner stops and isLoading is
                    // cleared.
                    if (showProgress)
                        adapter.showProgress(true);
                    refreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            }, false);
            // The offset advances as soon as the request is sent, not in the callback, so the next
            // call asks for the following page.
            fromItem += MAX_LIMIT;
        }
    }
}
