// Stand-in for the AcharKit font helper: sets a typeface from assets/fonts/ on text views.
package ir.acharkit.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class Font {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static void fromAsset(Context context, String fontFile, int style, TextView... views) {
        Typeface typeface = load(context, fontFile);
        for (TextView view : views) view.setTypeface(typeface, style);
    }

    // every TextView (buttons and edit texts too) in the group and its children
    public static void setFontViewGroup(ViewGroup group, Context context, String fontFile, int style) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) setFontViewGroup((ViewGroup) child, context, fontFile, style);
            else if (child instanceof TextView) fromAsset(context, fontFile, style, (TextView) child);
        }
    }

    private static Typeface load(Context context, String fontFile) {
        Typeface typeface = typefaces.get(fontFile);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
            typefaces.put(fontFile, typeface);
        }
        return typeface;
    }
}
