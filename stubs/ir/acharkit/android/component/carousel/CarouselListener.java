// Stand-in for the AcharKit carousel listener: the snapped position and each scroll step.
package ir.acharkit.android.component.carousel;

public interface CarouselListener {
    void onPositionChange(int position);

    void onScroll(int dx, int dy);
}
