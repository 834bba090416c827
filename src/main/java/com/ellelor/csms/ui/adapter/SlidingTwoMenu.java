/*
 * Links the SlidingRow behaviour to PatrolAdapter. The base class calls the hooks with the list's
 * adapter, and each hook casts it and passes the call on. PatrolAdapter keeps the scrolling row
 * and the open row, so opening one row can close another.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ellelor.csms.business.widget.SlidingRow;

/**
 * A sliding list row of PatrolAdapter: at most one of its rows is open.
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
        // Only this check tests the type. The other hooks cast directly and rely on an accepted
        // adapter.
        return adapter instanceof PatrolAdapter;
    }

    @Override
    protected SlidingRow getScrollingMenu(RecyclerView.Adapter adapter) {
        return ((PatrolAdapter) adapter).getScrollingMenu();
    }

    @Override
    protected void setScrollingMenu(RecyclerView.Adapter adapter, SlidingRow row) {
        ((PatrolAdapter) adapter).setScrollingMenu((SlidingTwoMenu) row);
    }

    @Override
    protected void holdOpenMenu(RecyclerView.Adapter adapter) {
        ((PatrolAdapter) adapter).holdOpenMenu(this);
    }

    @Override
    protected void closeOpenMenu(RecyclerView.Adapter adapter) {
        ((PatrolAdapter) adapter).closeOpenMenu();
    }
}
