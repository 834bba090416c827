/*
 * Binds the sliding-row behaviour of SlidingRow to WaitPatrolAdapter: it accepts only that adapter
 * type, then hands reading and storing of the scrolling row, holding this row open and closing the
 * open one to the adapter's own methods.
 */
package com.ellelor.csms.business.widget.slideTwoListView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ellelor.csms.business.widget.SlidingRow;

/**
 * A sliding list row of WaitPatrolAdapter: at most one of its rows is open.
 */
public class SlidingTwoMenu extends SlidingRow {

    public SlidingTwoMenu(Context context) {
        super(context);
    }

    public SlidingTwoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTwoMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isOwnAdapter(RecyclerView.Adapter adapter) {
        // Every override below casts the adapter to WaitPatrolAdapter unchecked, so any other
        // adapter type throws ClassCastException there.
        return adapter instanceof WaitPatrolAdapter;
    }

    @Override
    protected SlidingRow getScrollingMenu(RecyclerView.Adapter adapter) {
        return ((WaitPatrolAdapter) adapter).getScrollingMenu();
    }

    /**
     * The row is also cast, to SlidingTwoMenu, so another SlidingRow subclass passed here throws.
     */
    @Override
    protected void setScrollingMenu(RecyclerView.Adapter adapter, SlidingRow row) {
        ((WaitPatrolAdapter) adapter).setScrollingMenu((SlidingTwoMenu) row);
    }

    /**
     * Passes this row itself, so the adapter records which row is held open.
     */
    @Override
    protected void holdOpenMenu(RecyclerView.Adapter adapter) {
        ((WaitPatrolAdapter) adapter).holdOpenMenu(this);
    }

    @Override
    protected void closeOpenMenu(RecyclerView.Adapter adapter) {
        ((WaitPatrolAdapter) adapter).closeOpenMenu();
    }
}
