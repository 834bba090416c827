package com.ellelor.csms.business.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid divider of the given thickness and colour between the items of a RecyclerView (none after
 * the last one). The line runs across the list's direction: between the rows of a vertical list,
 * between the columns of a horizontal one. The list's own LinearLayoutManager (or GridLayoutManager)
 * decides that direction; the orientation given to the constructor is used for other layout managers
 * (LinearLayoutManager.VERTICAL: lines under items, HORIZONTAL: lines right of items).
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param context        a context
     * @param orientation    LinearLayoutManager.VERTICAL or HORIZONTAL (see the class comment)
     * @param dividerHeight  thickness in pixels; 0 draws nothing
     * @param dividerColor   colour of the line
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = Math.max(0, dividerHeight);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isVerticalList(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
        }
        return mOrientation == LinearLayoutManager.VERTICAL;
    }

    /** Whether the item at this adapter position has no item after it in the list's direction. */
    private boolean isLast(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            return count > 0 && lookup.getSpanGroupIndex(position, spanCount)
                    == lookup.getSpanGroupIndex(count - 1, spanCount);
        }
        return position >= count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDividerHeight == 0 || isLast(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isVerticalList(parent)) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDividerHeight == 0) {
            return;
        }
        boolean vertical = isVerticalList(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
                c.drawRect(child.getLeft() - lp.leftMargin, top, child.getRight() + lp.rightMargin,
                        top + mDividerHeight, mPaint);
            } else {
                float left = child.getRight() + lp.rightMargin + child.getTranslationX();
                c.drawRect(left, child.getTop() - lp.topMargin, left + mDividerHeight,
                        child.getBottom() + lp.bottomMargin, mPaint);
            }
        }
    }
}
