// Stand-in for the AcharKit page listener: the ViewPager's page change callbacks.
package ir.acharkit.android.component.indicator;

import android.support.v4.view.ViewPager;

public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
}
