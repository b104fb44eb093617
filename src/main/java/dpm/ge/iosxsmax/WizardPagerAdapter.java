/*
 * Lets a ViewPager page through views that are already its children instead of creating pages.
 * instantiateItem returns the child at the position, and that same view serves as the page key, so
 * isViewFromObject compares by identity. The count is fixed at 2, so the layout must hold at least
 * two children in page order.
 */
package dpm.ge.iosxsmax;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages the ViewPager through the child views it already holds in its layout: page 0 the widget
 * page, page 1 the app grid.
 */
public class WizardPagerAdapter extends PagerAdapter {

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Nothing is added here because the child is already in the pager; getChildAt returns null
        // for a position past the last child.
        return collection.getChildAt(position);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pages belong to the layout, so they stay in the pager.
    }
}
