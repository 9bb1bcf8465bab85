// Stand-in for the PlayerBox library's view manager: wires the app's buttons, seek bars and time
// labels to the player and reports status changes to the state listener. No audio is decoded.
package com.alirezamh.android.playerbox;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alirezamh.android.playerbox.interfaces.OnPlayerStateListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerViewManager {
    private final PlayerBox<?> player;
    private final List<View> buttons = new ArrayList<>();
    private final List<SeekBar> seekBars = new ArrayList<>();
    private final List<TextView> timeViews = new ArrayList<>();
    private OnPlayerStateListener listener;

    PlayerViewManager(PlayerBox<?> player) {
        this.player = player;
    }

    public PlayerViewManager clear() {
        for (View button : buttons)
            button.setOnClickListener(null);
        buttons.clear();
        seekBars.clear();
        timeViews.clear();
        listener = null;
        return this;
    }

    // A click toggles play and pause; the type only picks the button's look in the library.
    public PlayerViewManager addPlaybackView(View view, int type) {
        return addButton(view, v -> player.togglePlayback());
    }

    public PlayerViewManager addNextView(View view) {
        return addButton(view, v -> player.next());
    }

    public PlayerViewManager addSeekBar(SeekBar seekBar) {
        if (seekBar != null)
            seekBars.add(seekBar);
        return this;
    }

    public PlayerViewManager addRunningTimeView(TextView view) {
        if (view != null)
            timeViews.add(view);
        return this;
    }

    public PlayerViewManager addRemainingTimeView(TextView view) {
        return addRunningTimeView(view);
    }

    public PlayerViewManager setOnPlayerStateListener(OnPlayerStateListener listener) {
        this.listener = listener;
        return this;
    }

    private PlayerViewManager addButton(View view, View.OnClickListener onClick) {
        if (view != null) {
            view.setOnClickListener(onClick);
            buttons.add(view);
        }
        return this;
    }

    void status(int status) {
        if (listener != null)
            listener.onStatusChanged(status);
    }

    // Nothing is decoded, so a new track has no known length: bars and times start at zero.
    void resetProgress() {
        for (SeekBar seekBar : seekBars)
            seekBar.setProgress(0);
        for (TextView view : timeViews)
            view.setText("00:00");
    }
}
