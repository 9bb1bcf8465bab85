package ir.lansalia.asay.view;

import android.view.View;

import ir.lansalia.asay.MainActivity;

public class BottomSheet {

    private static BottomSheet instance;
    private final MainActivity activity;
    private View layout;

    private BottomSheet(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the activity of the last call: a call with another activity (a new MainActivity) gets a
     * new instance bound to it.
     */
    public static BottomSheet getInstance(MainActivity activity) {

        if (instance == null || instance.activity != activity) {
            instance = new BottomSheet(activity);
        }

        return instance;
    }

    public void addRootView(View root) {
        this.layout = root;
    }

    public View getLayout() {
        return layout;
    }

    public boolean isCollapsed() {
        return activity.isPlayerCollapsed();
    }

    /**
     * isCollapsed reads the activity's state, which the arrow, the titles, swipes and back change too.
     */
    public void show() {
        activity.setExpandBottomSheet(true);
    }

    public void hide() {
        activity.setExpandBottomSheet(false);
    }
}
