package ir.lansalia.asay.view;

import android.view.View;

import ir.lansalia.asay.MainActivity;

public class BottomSheet {

    private static BottomSheet instance;
    private final MainActivity activity;
    private View layout;
    private boolean isCollapsed = true;

    private BottomSheet(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the activity from the first call. Later calls ignore their argument and return the
     * same instance.
     */
    public static BottomSheet getInstance(MainActivity activity) {

        if (instance == null) {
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
        return isCollapsed;
    }

    private void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    /**
     * show and hide keep the local flag and the activity's expanded state in step.
     */
    public void show() {
        setCollapsed(false);
        activity.setExpandBottomSheet(true);
    }

    public void hide() {
        setCollapsed(true);
        activity.setExpandBottomSheet(false);
    }
}
