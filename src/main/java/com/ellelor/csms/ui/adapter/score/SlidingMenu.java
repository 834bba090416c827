/*
 * Links the SlidingRow behaviour to ScoreAdapter. The base class calls these hooks with the
 * RecyclerView's adapter, and each hook casts it and calls the matching ScoreAdapter method. The
 * adapter therefore keeps the record of which row is scrolling or open.
 */
package com.ellelor.csms.ui.adapter.score;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ellelor.csms.business.widget.SlidingRow;

/**
 * A sliding list row of ScoreAdapter: at most one of its rows is open.
 */
public class SlidingMenu extends SlidingRow {

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isOwnAdapter(RecyclerView.Adapter adapter) {
        // This is the only type check. The other hooks cast straight to ScoreAdapter.
        return adapter instanceof ScoreAdapter;
    }

    @Override
    protected SlidingRow getScrollingMenu(RecyclerView.Adapter adapter) {
        return ((ScoreAdapter) adapter).getScrollingMenu();
    }

    @Override
    protected void setScrollingMenu(RecyclerView.Adapter adapter, SlidingRow row) {
        ((ScoreAdapter) adapter).setScrollingMenu((SlidingMenu) row);
    }

    @Override
    protected void holdOpenMenu(RecyclerView.Adapter adapter) {
        ((ScoreAdapter) adapter).holdOpenMenu(this);
    }

    @Override
    protected void closeOpenMenu(RecyclerView.Adapter adapter) {
        ((ScoreAdapter) adapter).closeOpenMenu();
    }
}
