package ir.lansalia.asay.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ExpandableTextView extends TextView {
    private static final int MAXMODE_LINES = 1;

    private OnExpandListener onExpandListener;
    private boolean expanded;
    private boolean animating;
    private long animationDuration;

    private final int maxLines;

    private TimeInterpolator expandInterpolator;
    private TimeInterpolator collapseInterpolator;
    private int originalHeight;

    public ExpandableTextView (final Context context) {
        this(context, null);
    }

    public ExpandableTextView (final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView (final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf"));
        this.animationDuration = 500;
        this.maxLines = getMaxLines();
        this.expandInterpolator = new AccelerateDecelerateInterpolator();
        this.collapseInterpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Returns the maximum number of lines to show
     */
    @Override
    public int getMaxLines () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getMaxLines();
        } else {
            try {
                final Field mMaxMode = TextView.class.getDeclaredField("mMaxMode");
                mMaxMode.setAccessible(true);
                final Field mMaximum = TextView.class.getDeclaredField("mMaximum");
                mMaximum.setAccessible(true);

                final int mMaxModeValue = (int) mMaxMode.get(this);
                final int mMaximumValue = (int) mMaximum.get(this);

                return mMaxModeValue == MAXMODE_LINES ? mMaximumValue : -1;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * Toggles the current state
     */
    public boolean toggle () {
        return expanded ? collapse() : expand();
    }

    /**
     * Expands the text view
     */
    public boolean expand() {
        if (!expanded && !animating && maxLines >= 0) {
            // notify listener
            animating = true;
            if (onExpandListener != null) {
                onExpandListener.onExpand(this);
            }

            final int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            measure(widthSpec, heightSpec);
            originalHeight = getMeasuredHeight();
            setMaxLines(Integer.MAX_VALUE);

            measure(widthSpec, heightSpec);
            final int fullHeight = getMeasuredHeight();

            ValueAnimator valueAnimator = ValueAnimator.ofInt(originalHeight, fullHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {

                    final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = (int) animation.getAnimatedValue();
                    setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd (final Animator animation) {

                    expanded = true;
                    animating = false;
                }
            });

            // start the animation
            valueAnimator.setInterpolator(expandInterpolator);
            valueAnimator.setDuration(animationDuration).start();
            return true;
        }
        return false;
    }

    /**
     * Collapses the text view
     */
    public boolean collapse() {
        if (expanded && !animating && maxLines >= 0) {
            // notify listener
            animating = true;
            if (onExpandListener != null) {
                onExpandListener.onCollapse(this);
            }

            final int fullHeight = getMeasuredHeight();

            final ValueAnimator valueAnimator = ValueAnimator.ofInt(fullHeight, originalHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {

                    final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = (int) animation.getAnimatedValue();
                    setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd (final Animator animation) {

                    setMaxLines(maxLines);
                    expanded = false;
                    animating = false;
                }
            });

            // start the animation
            valueAnimator.setInterpolator(collapseInterpolator);
            valueAnimator.setDuration(animationDuration).start();
            return true;
        }
        return false;
    }

    /**
     * Sets the duration of the expand / collapse animation
     * @param animationDuration duration in milliseconds
     */
    public void setAnimationDuration (final long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Sets a listener which receives updates about this {@link ExpandableTextView}
     * @param onExpandListener the listener
     */
    public void setOnExpandListener(final OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    /**
     * Returns the current {@link OnExpandListener}
     * @return the listener, or null if not set
     */
    public OnExpandListener getOnExpandListener () {
        return onExpandListener;
    }

    /**
     * Sets the interpolators used for expanding and collapsing at once
     * @param interpolator the interpolator
     */
    public void setInterpolator (final TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
        this.collapseInterpolator = interpolator;
    }

    /**
     * Sets the interpolator used when expanding the text view
     * @param expandInterpolator the interpolator
     */
    public void setExpandInterpolator (final TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    /**
     * Gets the current expand interpolator
     * @return the interpolator
     */
    public TimeInterpolator getExpandInterpolator () {
        return expandInterpolator;
    }

    /**
     * Sets the interpolator used when collapsing the text view
     * @param collapseInterpolator the interpolator
     */
    public void setCollapseInterpolator (final TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }

    /**
     * Gets the current collapse interpolator
     * @return the interpolator
     */
    public TimeInterpolator getCollapseInterpolator () {
        return collapseInterpolator;
    }

    /**
     * Returns true if the {@link ExpandableTextView} is expanded, false otherwise
     * @return the state
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Listener which is used to receive updates
     * regarding expand / collapse operations
     */
    public static interface OnExpandListener {
        void onExpand(ExpandableTextView view);
        void onCollapse(ExpandableTextView view);
    }
}
