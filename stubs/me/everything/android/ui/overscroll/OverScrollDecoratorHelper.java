// Stand-in for the overscroll-decor library, whose build for this ViewPager is not served here:
// dragging past the first or last page moves the pager with the finger, damped, and it springs
// back on release.
package me.everything.android.ui.overscroll;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class OverScrollDecoratorHelper {

    /**
     * Returns nothing, whereas the library returns the IOverScrollDecor it attaches to the pager.
     */
    public static void setUpOverScroll(final ViewPager pager) {
        final float[] startX = {0};
        pager.setOnTouchListener((v, event) -> {
            int last = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount() - 1;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX[0] = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - startX[0];
                    boolean past = (pager.getCurrentItem() == 0 && dx > 0) || (pager.getCurrentItem() == last && dx < 0);
                    pager.setTranslationX(past ? dx / 3 : 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pager.animate().translationX(0).setDuration(200).start();
                    break;
            }
            // The pager still handles every event itself.
            return false;
        });
    }
}
