/*
 * There is only the two-argument constructor, so the view is built by inflation from XML, and the
 * PagerSnapHelper attached there aligns the nearest child after every scroll.
 */
package dpm.ge.iosxsmax;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that shows one page at a time: a fling or drag settles on the nearest page.
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
