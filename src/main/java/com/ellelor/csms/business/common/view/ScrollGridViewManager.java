package com.ellelor.csms.business.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A GridLayoutManager for a RecyclerView inside a ScrollView: the grid does not scroll on its own,
 * the ScrollView scrolls it (person grids of the score start screen).
 */
public class ScrollGridViewManager extends GridLayoutManager {

    public ScrollGridViewManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
