/*
 * Setters change the text, the paint or the spacing and then request a new layout or a redraw.
 * onMeasure breaks the text into lines for the padded width, and onDraw places the words of those
 * cached lines one at a time. The words of a justified line are spread across the width, and a
 * paragraph's last line keeps single spaces. For RIGHT alignment, x is measured from the right
 * edge, so the first word of a line sits at the right.
 */
package ir.lansalia.asay.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws text with every full line stretched to the view's width; the last line of each paragraph
 * follows the alignment. With Align.RIGHT words run from right to left, for Persian text.
 */
public class JustifiedTextView extends View {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Paint.Align alignment = Paint.Align.LEFT;
    private int lineSpacing;
    /**
     * Holds one entry per laid-out line with that line's words; the entry at the same index in
     * lastLines says whether the line ends a paragraph. Only breakLines rebuilds both lists, so
     * onDraw always shows the lines from the most recent measure.
     */
    private final List<String[]> lines = new ArrayList<>();
    private final List<Boolean> lastLines = new ArrayList<>();

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setAlignment(Paint.Align alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    /**
     * Distance between baselines: the font's own spacing plus the extra lineSpacing pixels, which
     * may be zero.
     */
    private float lineHeight() {
        return paint.getFontSpacing() + lineSpacing;
    }

    /** Splits the text into lines of words that fit in width. */
    private void breakLines(int width) {
        // Both lists are cleared together so their indexes stay aligned.
        lines.clear();
        lastLines.clear();
        float space = paint.measureText(" ");
        for (String paragraph : text.split("\n")) {
            List<String> line = new ArrayList<>();
            float used = 0;
            // trim and a whitespace split drop the blanks at each end; an empty paragraph still
            // yields one empty word, so it takes up a line.
            for (String word : paragraph.trim().split("\\s+")) {
                float w = paint.measureText(word);
                // A line is closed only if it already has words, so a word wider than the whole
                // width still gets a line of its own. Example: with width 100, used 60, space 5
                // and a word of 40, the total is 105, so the line breaks.
                if (!line.isEmpty() && used + space + w > width) {
                    lines.add(line.toArray(new String[0]));
                    lastLines.add(false);
                    line.clear();
                    used = 0;
                }
                // The first word on a line is not preceded by a space.
                used += (line.isEmpty() ? 0 : space) + w;
                line.add(word);
            }
            lines.add(line.toArray(new String[0]));
            lastLines.add(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        breakLines(width - getPaddingLeft() - getPaddingRight());
        // Height is the line count times the line height, rounded up, plus the vertical padding;
        // resolveSize then fits it to the parent's spec. Example: 3 lines of 20.5 px give 61.5,
        // which rounds up to 62.
        int height = (int) Math.ceil(lines.size() * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        boolean rtl = alignment == Paint.Align.RIGHT;
        // ascent is negative, so subtracting it puts the first baseline one ascent below the top
        // padding.
        float y = getPaddingTop() - paint.ascent();
        for (int i = 0; i < lines.size(); i++, y += lineHeight()) {
            String[] words = lines.get(i);
            float textWidth = 0;
            for (String word : words)
                textWidth += paint.measureText(word);
            float gap = paint.measureText(" ");
            float x = 0;
            // Only non-final lines with at least two words are justified, and the free width is
            // shared equally among their gaps. Example: width 300 and four words totalling 240 px
            // give gaps of 20. A single word or a paragraph's last line keeps a normal space.
            if (!lastLines.get(i) && words.length > 1)
                gap = (width - textWidth) / (words.length - 1);
            else if (alignment == Paint.Align.CENTER)
                x = (width - textWidth - gap * (words.length - 1)) / 2;
            // x runs from the right edge when rtl, from the left edge otherwise
            for (String word : words) {
                float w = paint.measureText(word);
                // In rtl mode the word's right edge sits x in from the right edge, so both x and
                // the word's own width are subtracted.
                float left = rtl ? getPaddingLeft() + width - x - w : getPaddingLeft() + x;
                canvas.drawText(word, left, y, paint);
                x += w + gap;
            }
        }
    }
}
