/*
 * Stand-in for the bga-refreshlayout library (BGARefreshLayout), which no registry here serves.
 * Own code, written from the callers (13 list screens): a plain vertical LinearLayout that hosts the
 * content given in XML (a RecyclerView or any other view) between the header and footer views of its
 * BGARefreshViewHolder. Pulling the content down past the header's height, or beginRefreshing(),
 * calls the delegate's onBGARefreshLayoutBeginRefreshing; scrolling the list below to its end (or
 * dragging up when it cannot scroll further), or beginLoadingMore(), calls
 * onBGARefreshLayoutBeginLoadingMore. endRefreshing()/endLoadingMore() hide the header/footer again.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh / load-more container.
 */
public class BGARefreshLayout extends LinearLayout {

    /**
     * Told when the user (or code) asks for a refresh or for more data.
     */
    public interface BGARefreshLayoutDelegate {
        /** A refresh started; the delegate ends it with {@link #endRefreshing()}. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * Loading more started. Return true when the delegate loads (and ends with
         * {@link #endLoadingMore()}), false when there is nothing to load (the footer closes).
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate mDelegate;
    private BGARefreshViewHolder mRefreshViewHolder;
    private View mHeaderView;
    private View mFooterView;
    private boolean mIsRefreshing;
    private boolean mIsLoadingMore;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mIsPulling;
    private boolean mLoadMoreAsked;
    private int mPullDistance;

    /** The scrolling view inside the content whose ends decide refresh and load-more. */
    private View mScrollTarget;
    private final List<View> mContentViews = new ArrayList<>();

    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                beginLoadingMore();
            }
        }
    };

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mContentViews.add(child);
            // The content fills the room the header and footer leave.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1;
                child.setLayoutParams(lp);
            }
        }
        attachScrollTarget();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Puts the holder's header above and footer below the content, replacing an earlier holder's
     * views. The current refreshing / loading-more state carries over to the new views.
     */
    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mRefreshViewHolder = refreshViewHolder;
        mHeaderView = refreshViewHolder == null ? null : refreshViewHolder.getRefreshHeaderView();
        mFooterView = refreshViewHolder == null ? null : refreshViewHolder.getLoadMoreFooterView();
        if (mHeaderView != null) {
            detach(mHeaderView);
            addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mHeaderView.setVisibility(mIsRefreshing ? VISIBLE : GONE);
        }
        if (mFooterView != null) {
            detach(mFooterView);
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFooterView.setVisibility(mIsLoadingMore ? VISIBLE : GONE);
        }
        if (mRefreshViewHolder != null) {
            if (mIsRefreshing) {
                mRefreshViewHolder.changeToRefreshing();
            } else {
                mRefreshViewHolder.changeToIdle();
            }
            if (mIsLoadingMore) {
                mRefreshViewHolder.changeToLoadingMore();
            }
        }
        attachScrollTarget();
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    /**
     * Starts a refresh as if the user had pulled the content down: shows the header and calls the
     * delegate. Does nothing while refreshing or loading more.
     */
    public void beginRefreshing() {
        if (mIsRefreshing || mIsLoadingMore) {
            return;
        }
        mIsRefreshing = true;
        if (mHeaderView != null) {
            setHeaderHeight(LayoutParams.WRAP_CONTENT);
            mHeaderView.setVisibility(VISIBLE);
        }
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.changeToRefreshing();
        }
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /** Ends a refresh: hides the header. */
    public void endRefreshing() {
        if (!mIsRefreshing) {
            return;
        }
        mIsRefreshing = false;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
            setHeaderHeight(LayoutParams.WRAP_CONTENT);
        }
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.onEndRefreshing();
            mRefreshViewHolder.changeToIdle();
        }
    }

    /**
     * Starts loading more as if the list had been scrolled to its end: shows the footer and calls
     * the delegate. Does nothing while refreshing or loading, or when the holder has loading more
     * switched off.
     */
    public void beginLoadingMore() {
        if (mIsLoadingMore || mIsRefreshing || mDelegate == null || mRefreshViewHolder == null
                || !mRefreshViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        mIsLoadingMore = true;
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
        }
        mRefreshViewHolder.changeToLoadingMore();
        if (!mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        } else if (mScrollTarget instanceof RecyclerView) {
            // Keep the last row in sight above the footer.
            final RecyclerView recyclerView = (RecyclerView) mScrollTarget;
            final RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.getItemCount() > 0) {
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                });
            }
        }
    }

    /** Ends loading more: hides the footer. */
    public void endLoadingMore() {
        if (!mIsLoadingMore) {
            return;
        }
        mIsLoadingMore = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.onEndLoadingMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsPulling = false;
                mLoadMoreAsked = false;
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mIsPulling = true;
                    mDownY = ev.getY();
                    return true;
                }
                if (dy < -mTouchSlop && !mLoadMoreAsked && !canScrollContent(1)) {
                    // Dragged up at the end of the list (or a list too short to scroll).
                    mLoadMoreAsked = true;
                    beginLoadingMore();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mIsPulling = false;
                mPullDistance = 0;
                // Keep the gesture: nothing below took it, so the pull may start from here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mIsPulling) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mIsPulling = true;
                        mDownY = event.getY();
                    } else if (dy < -mTouchSlop && !mLoadMoreAsked && !canScrollContent(1)) {
                        mLoadMoreAsked = true;
                        beginLoadingMore();
                    }
                    return true;
                }
                // Half the finger's travel, so the header follows with some resistance.
                mPullDistance = Math.max(0, (int) (dy / 2));
                showPullingHeader();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
                            && mPullDistance >= getRefreshThreshold();
                    mPullDistance = 0;
                    if (release) {
                        beginRefreshing();
                    } else {
                        if (mHeaderView != null) {
                            mHeaderView.setVisibility(GONE);
                            setHeaderHeight(LayoutParams.WRAP_CONTENT);
                        }
                        if (mRefreshViewHolder != null) {
                            mRefreshViewHolder.changeToIdle();
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showPullingHeader() {
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.setVisibility(VISIBLE);
        setHeaderHeight(mPullDistance);
        if (mRefreshViewHolder != null) {
            if (mPullDistance >= getRefreshThreshold()) {
                mRefreshViewHolder.changeToReleaseRefresh();
            } else {
                mRefreshViewHolder.changeToPullDown();
            }
        }
    }

    private void setHeaderHeight(int height) {
        if (mHeaderView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            mHeaderView.setLayoutParams(lp);
        }
    }

    /** The pull, in pixels, past which releasing refreshes: the header's own height, at least 48dp. */
    private int getRefreshThreshold() {
        int min = (int) (48 * getResources().getDisplayMetrics().density);
        if (mHeaderView == null) {
            return min;
        }
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(min, mHeaderView.getMeasuredHeight());
    }

    private boolean canPullDown() {
        return !mIsRefreshing && !mIsLoadingMore && mRefreshViewHolder != null
                && mRefreshViewHolder.isPullDownRefreshEnabled() && !canScrollContent(-1);
    }

    /** Whether the content can still scroll up (direction -1) or down (direction 1). */
    private boolean canScrollContent(int direction) {
        if (mScrollTarget == null) {
            attachScrollTarget();
        }
        if (mScrollTarget != null) {
            return mScrollTarget.canScrollVertically(direction);
        }
        for (View content : mContentViews) {
            if (content.getVisibility() == VISIBLE && content.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    /** Finds the RecyclerView / AbsListView in the content and listens to its scrolling. */
    private void attachScrollTarget() {
        View target = null;
        for (View content : mContentViews) {
            target = findScrollable(content);
            if (target != null) {
                break;
            }
        }
        if (target == mScrollTarget) {
            return;
        }
        if (mScrollTarget instanceof RecyclerView) {
            ((RecyclerView) mScrollTarget).removeOnScrollListener(mRecyclerScrollListener);
        }
        mScrollTarget = target;
        if (mScrollTarget instanceof RecyclerView) {
            ((RecyclerView) mScrollTarget).addOnScrollListener(mRecyclerScrollListener);
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
