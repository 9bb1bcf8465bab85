// Stand-in for the AcharKit view helper.
package ir.acharkit.android.util.helper;

import android.content.res.Resources;

public class ViewHelper {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
