// Stand-in for the auto-fit edit text library: a plain EditText (the callers use only EditText
// members).
package com.autofit.et.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoFitEditText extends EditText {

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
