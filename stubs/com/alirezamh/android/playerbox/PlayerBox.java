// Stand-in for the PlayerBox media player library: keeps the playlist, the current track and the
// play state, and drives the views and listeners it is given. It decodes no audio.
package com.alirezamh.android.playerbox;

import android.content.Context;

import com.alirezamh.android.playerbox.interfaces.OnMediaChangedListener;
import com.alirezamh.android.playerbox.models.PlaylistModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerBox<T> {
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_PAUSED = 2;
    private static final int STATUS_STOPPED = 3;

    private final PlayerViewManager viewManager = new PlayerViewManager(this);
    private final List<OnMediaChangedListener> mediaListeners = new ArrayList<>();
    private PlaylistModel playlist = new PlaylistModel();
    private boolean looping;
    private int repeatMode;
    private boolean playing;

    /**
     * Context and controller are ignored: the library plays media through the controller it is
     * given, while this class only keeps the state.
     */
    public PlayerBox(Context context, T controller) {
    }

    public PlayerViewManager getViewManager() {
        return viewManager;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    // 2 repeats the whole list, as looping does.
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void addOnMediaChangedListener(OnMediaChangedListener listener) {
        mediaListeners.add(listener);
    }

    public void setPlayList(PlaylistModel playlist) {
        stop();
        this.playlist = playlist;
        playlist.setCurrentIndex(0);
    }

    public PlaylistModel getPlaylist() {
        return playlist;
    }

    public void play(int index) {
        if (index < 0 || index >= playlist.size())
            return;
        playlist.setCurrentIndex(index);
        playing = true;
        viewManager.resetProgress();
        for (OnMediaChangedListener listener : new ArrayList<>(mediaListeners))
            listener.onMediaChanged(playlist);
        viewManager.status(STATUS_PLAYING);
    }

    public boolean isPlaying() {
        return playing;
    }

    void togglePlayback() {
        if (playing) {
            playing = false;
            viewManager.status(STATUS_PAUSED);
        } else {
            play(playlist.getCurrentIndex());
        }
    }

    void next() {
        int index = playlist.getCurrentIndex() + 1;
        if (index >= playlist.size()) {
            if (!looping && repeatMode != 2) {
                stop();
                return;
            }
            index = 0;
        }
        play(index);
    }

    private void stop() {
        if (playing) {
            playing = false;
            viewManager.status(STATUS_STOPPED);
        }
    }

    public void destroy() {
        stop();
        mediaListeners.clear();
        viewManager.clear();
    }
}
