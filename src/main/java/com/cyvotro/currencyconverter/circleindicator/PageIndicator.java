package com.cyvotro.currencyconverter.circleindicator;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so an implementing indicator can be registered on the ViewPager
 * directly and receive its scroll and selection events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     * @param view the view wrap ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     * @param view the view wrap ViewPager
     * @param initialPosition the Initial View Position
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
