// Stand-in for the PlayerBox library's ExoPlayer-backed controller. It decodes no audio; PlayerBox
// keeps the play state itself.
package com.alirezamh.android.playerbox.playerController.exoPlayer;

import android.content.Context;

public class ExoPlayerController {
    public ExoPlayerController(Context context) {
    }
}
