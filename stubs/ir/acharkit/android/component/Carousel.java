// Stand-in for the AcharKit carousel: a horizontal RecyclerView placed inside the given container
// view, snapping items to the centre and reporting the snapped position and the scrolling.
package ir.acharkit.android.component;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ir.acharkit.android.component.carousel.CarouselListener;
import ir.acharkit.android.component.carousel.adapter.CarouselAdapter;

import java.util.Collection;

public class Carousel {
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final CarouselAdapter adapter;
    private CarouselListener listener;
    private boolean scaleView;

    public Carousel(AppCompatActivity activity, View layout, int containerId, CarouselAdapter adapter) {
        this.adapter = adapter;
        recyclerView = new RecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        snapHelper.attachToRecyclerView(recyclerView);
        ((ViewGroup) layout.findViewById(containerId)).addView(recyclerView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                View snapped = snapHelper.findSnapView(layoutManager);
                if (state == RecyclerView.SCROLL_STATE_IDLE && snapped != null && listener != null)
                    listener.onPositionChange(layoutManager.getPosition(snapped));
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (scaleView) scaleChildren();
                if (listener != null) listener.onScroll(dx, dy);
            }
        });
    }

    public void addAll(Collection<?> items) {
        adapter.getItems().addAll(items);
        adapter.notifyDataSetChanged();
    }

    // true shrinks the items the farther they are from the centre
    public void setScaleView(boolean scaleView) {
        this.scaleView = scaleView;
    }

    public void setSnappingListener(CarouselListener listener) {
        this.listener = listener;
    }

    // centres the item at position once the carousel is laid out
    public void setCurrentPosition(int position) {
        recyclerView.post(() -> {
            View child = recyclerView.getChildAt(0);
            int itemWidth = child != null ? child.getWidth() : 0;
            layoutManager.scrollToPositionWithOffset(position, (recyclerView.getWidth() - itemWidth) / 2);
        });
    }

    private void scaleChildren() {
        float center = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            float scale = 1f - 0.25f * Math.min(1f, distance / center);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
