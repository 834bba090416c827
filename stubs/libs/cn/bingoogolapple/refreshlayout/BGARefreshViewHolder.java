/*
 * Stand-in for the bga-refreshlayout library (BGARefreshViewHolder), which no registry here serves.
 * Own code, written from the callers: the app's DefineBAGRefreshWithLoadView extends this class and
 * hands it to BGARefreshLayout.setRefreshViewHolder. The holder supplies the header shown while
 * pulling/refreshing and the footer shown while loading more, and hears the layout's state changes.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;

/**
 * Supplies the refresh header and the load-more footer of a {@link BGARefreshLayout}.
 */
public abstract class BGARefreshViewHolder {
    protected Context mContext;
    /** Whether the layout may call its delegate to load more. */
    protected boolean mIsLoadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /** Whether pulling the content down starts a refresh. */
    public boolean isPullDownRefreshEnabled() {
        return true;
    }

    /** The view shown above the content while pulling and refreshing (may be null). */
    public abstract View getRefreshHeaderView();

    /** The view shown below the content while loading more (may be null). */
    public abstract View getLoadMoreFooterView();

    /** Header went back to rest. */
    public abstract void changeToIdle();

    /** Header is being pulled but not far enough to refresh on release. */
    public abstract void changeToPullDown();

    /** Header is pulled far enough: releasing now refreshes. */
    public abstract void changeToReleaseRefresh();

    /** Refreshing started. */
    public abstract void changeToRefreshing();

    /** Refreshing ended. */
    public abstract void onEndRefreshing();

    /** Loading more started; the footer is being shown. The footer stays as it is by default. */
    public void changeToLoadingMore() {
    }

    /** Loading more ended; the footer is being hidden. Nothing to reset by default. */
    public void onEndLoadingMore() {
    }
}
