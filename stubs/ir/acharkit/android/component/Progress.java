// Stand-in for the AcharKit progress controller: shows and hides the progress view it is given.
package ir.acharkit.android.component;

import android.content.Context;

import ir.acharkit.android.component.progress.FadeProgress;

public class Progress {
    private FadeProgress progress;

    public Progress(Context context) {
    }

    public void setProgress(FadeProgress progress) {
        this.progress = progress;
    }

    public void load() {
        progress.fadeIn();
    }

    public void hide() {
        progress.fadeOut();
    }
}
