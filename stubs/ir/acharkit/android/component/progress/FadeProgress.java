// Stand-in for the AcharKit fading progress view: a spinning progress bar that fades in and out.
package ir.acharkit.android.component.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FadeProgress extends ProgressBar {

    public FadeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void fadeIn() {
        animate().cancel();
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(300);
    }

    public void fadeOut() {
        animate().cancel();
        animate().alpha(0f).setDuration(300).withEndAction(() -> setVisibility(GONE));
    }
}
