package com.ellelor.csms.business.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show its menu. It is a HorizontalScrollView whose only
 * child is a horizontal LinearLayout holding the content (stretched to the row's width) and then
 * the menu. Released past half the menu's width the row opens, else it closes. A tap on a closed
 * row is reported to the {@link CustomOnClickListener}; a tap on an open row closes it.
 * Through the RecyclerView it sits in, it tells its adapter which row is being dragged
 * (setScrollingMenu), which one is open (holdOpenMenu), and closes another open row when touched
 * (closeOpenMenu), so at most one row is open. Each adapter's row class joins it to its adapter.
 */
public abstract class SlidingRow extends HorizontalScrollView {
    private boolean mOpen;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private CustomOnClickListener mCustomOnClickListener;

    public SlidingRow(Context context) {
        this(context, null);
    }

    public SlidingRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setCustomOnClickListener(CustomOnClickListener listener) {
        mCustomOnClickListener = listener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void openMenu() {
        if (menuWidth() == 0) {
            return;
        }
        smoothScrollTo(menuWidth(), 0);
        mOpen = true;
        RecyclerView.Adapter adapter = findAdapter();
        if (adapter != null) {
            holdOpenMenu(adapter);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        mOpen = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() > 0) {
                ViewGroup.LayoutParams lp = wrapper.getChildAt(0).getLayoutParams();
                if (lp != null && lp.width != width) {
                    lp.width = width;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mOpen && menuWidth() == 0) {
            mOpen = false;
        }
        scrollTo(mOpen ? menuWidth() : 0, 0);
    }

    private int menuWidth() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup wrapper = (ViewGroup) getChildAt(0);
        if (wrapper.getChildCount() < 2) {
            return 0;
        }
        View menu = wrapper.getChildAt(1);
        return menu.getVisibility() == View.GONE ? 0 : menu.getMeasuredWidth();
    }

    /** Whether adapter is the one this row's class belongs to. */
    protected abstract boolean isOwnAdapter(RecyclerView.Adapter adapter);

    protected abstract SlidingRow getScrollingMenu(RecyclerView.Adapter adapter);

    protected abstract void setScrollingMenu(RecyclerView.Adapter adapter, SlidingRow row);

    protected abstract void holdOpenMenu(RecyclerView.Adapter adapter);

    protected abstract void closeOpenMenu(RecyclerView.Adapter adapter);

    private RecyclerView.Adapter findAdapter() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) parent).getAdapter();
            if (isOwnAdapter(adapter)) {
                return adapter;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        RecyclerView.Adapter adapter = findAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (adapter != null) {
                    if (getScrollingMenu(adapter) != null && getScrollingMenu(adapter) != this) {
                        // another row is being dragged
                        return false;
                    }
                    setScrollingMenu(adapter, this);
                    if (!mOpen) {
                        closeOpenMenu(adapter);
                    }
                }
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                if (adapter != null) {
                    setScrollingMenu(adapter, null);
                }
                if (!mMoved && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mOpen) {
                        closeMenu();
                    } else {
                        scrollTo(0, 0);
                        performClick();
                    }
                    return true;
                }
                int menuWidth = menuWidth();
                if (menuWidth > 0 && getScrollX() > menuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mCustomOnClickListener != null) {
            mCustomOnClickListener.onClick();
            return true;
        }
        return handled;
    }

    /** A tap on the row's content. */
    public interface CustomOnClickListener {
        void onClick();
    }
}
