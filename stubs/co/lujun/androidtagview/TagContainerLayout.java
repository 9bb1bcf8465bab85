// Stand-in for the tag container of the tag-layout library: lays its text tags out in rows
// (aligned by its gravity) and reports clicks and long clicks on them.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class TagContainerLayout extends ViewGroup {
    private final int gap;
    private int gravity = Gravity.LEFT;
    private int theme = -1;
    private Typeface typeface;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (6 * getResources().getDisplayMetrics().density);
    }

    public void setTags(String[] tags) {
        removeAllViews();
        Random random = new Random();
        for (int i = 0; i < tags.length; i++) {
            // theme -1 keeps the plain look; any other theme gives each tag a random light colour
            int color = theme == -1 ? Color.WHITE : Color.HSVToColor(new float[]{random.nextInt(360), 0.25f, 1f});
            TagView tag = new TagView(getContext(), tags[i], color);
            if (typeface != null) tag.setTypeface(typeface);
            final int position = i;
            final String text = tags[i];
            tag.setOnClickListener(v -> {
                if (listener != null) listener.onTagClick(position, text);
            });
            tag.setOnLongClickListener(v -> {
                if (listener != null) listener.onTagLongClick(position, text);
                // No cross is drawn on these tags, so onTagCrossClick is never called here,
                // whereas the library calls it when a tag's cross is tapped with crosses enabled.
                return true;
            });
            addView(tag);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTagTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (int i = 0; i < getChildCount(); i++) ((TagView) getChildAt(i)).setTypeface(typeface);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = placeRows(width, false) + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeRows(r - l, true);
    }

    // walks the tags row by row; returns the bottom of the last row, laying children out if asked
    private int placeRows(int width, boolean layout) {
        int maxRow = width - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            int end = start;
            int rowWidth = 0;
            int rowHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                int w = child.getMeasuredWidth() + (end > start ? gap : 0);
                if (end > start && rowWidth + w > maxRow) break;
                rowWidth += w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                end++;
            }
            if (layout) {
                int hGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
                int x = getPaddingLeft() + (hGravity == Gravity.RIGHT ? maxRow - rowWidth
                        : hGravity == Gravity.CENTER_HORIZONTAL ? (maxRow - rowWidth) / 2 : 0);
                for (int i = start; i < end; i++) {
                    View child = getChildAt(i);
                    child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    x += child.getMeasuredWidth() + gap;
                }
            }
            top += rowHeight + gap;
            start = end;
        }
        return top;
    }
}
