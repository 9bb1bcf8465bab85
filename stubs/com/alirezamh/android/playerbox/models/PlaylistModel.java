// Stand-in for the PlayerBox library's playlist: the sources in order, the current index and one
// extra object the app rides along.
package com.alirezamh.android.playerbox.models;

import java.util.ArrayList;
import java.util.List;

public class PlaylistModel {
    private final List<String> sources = new ArrayList<>();
    private Object extra;
    private int currentIndex;

    public void add(MediaType type, String source) {
        sources.add(source);
    }

    public int size() {
        return sources.size();
    }

    public void putExtra(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
