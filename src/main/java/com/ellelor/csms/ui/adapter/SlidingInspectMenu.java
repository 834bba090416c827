/*
 * Links the SlidingRow behaviour to InspectionRecordAdapter. The base class calls these hooks with
 * the RecyclerView's adapter. Each hook casts the adapter and passes the call on to it, and the
 * adapter stores the single open row. isOwnAdapter is the only hook that checks the adapter's
 * type.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ellelor.csms.business.widget.SlidingRow;

/**
 * A sliding list row of InspectionRecordAdapter: at most one of its rows is open.
 */
public class SlidingInspectMenu extends SlidingRow {

    public SlidingInspectMenu(Context context) {
        super(context);
    }

    public SlidingInspectMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingInspectMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isOwnAdapter(RecyclerView.Adapter adapter) {
        // Every other hook casts without checking, so they only work for an adapter this method
        // accepts.
        return adapter instanceof InspectionRecordAdapter;
    }

    @Override
    protected SlidingRow getScrollingMenu(RecyclerView.Adapter adapter) {
        // Returns the row the adapter currently holds as scrolling, which may be another row of
        // the same list.
        return ((InspectionRecordAdapter) adapter).getScrollingMenu();
    }

    @Override
    protected void setScrollingMenu(RecyclerView.Adapter adapter, SlidingRow row) {
        ((InspectionRecordAdapter) adapter).setScrollingMenu((SlidingInspectMenu) row);
    }

    @Override
    protected void holdOpenMenu(RecyclerView.Adapter adapter) {
        ((InspectionRecordAdapter) adapter).holdOpenMenu(this);
    }

    @Override
    protected void closeOpenMenu(RecyclerView.Adapter adapter) {
        ((InspectionRecordAdapter) adapter).closeOpenMenu();
    }
}
