// Stand-in for the PlayerBox library's player state callback (status 1 playing, 2 paused, 3 stopped).
package com.alirezamh.android.playerbox.interfaces;

public interface OnPlayerStateListener {
    void onStatusChanged(int status);

    void onPrepared(int duration);

    void onBuffer(int bufferedPercent);

    void onProgress(int currentDuration);

    void onError(int error);
}
