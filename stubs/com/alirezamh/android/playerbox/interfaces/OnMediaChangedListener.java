// Stand-in for the PlayerBox library's track change callback: gets the playlist, whose current
// index is the new track.
package com.alirezamh.android.playerbox.interfaces;

import com.alirezamh.android.playerbox.models.PlaylistModel;

public interface OnMediaChangedListener {
    void onMediaChanged(PlaylistModel current);
}
