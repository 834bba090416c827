package com.ellelor.csms.business.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.csms.R;

import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * The app's refresh header and load-more footer for BGARefreshLayout: the header shows the pull
 * state (下拉刷新 / 释放立即刷新 / 正在刷新...) with a spinner while refreshing; the footer shows
 * the text the screen sets with {@link #updateLoadingMoreText(String)} ("加载中..." or
 * "没有更多数据啦") and a spinner the screen shows or hides; loading more shows the footer as the
 * screen left it.
 */
public class DefineBAGRefreshWithLoadView extends BGARefreshViewHolder {
    private final boolean mIsRefreshEnabled;

    private View mHeaderView;
    private TextView mTvHeaderStatus;
    private ProgressBar mPbHeader;

    private View mFooterView;
    private TextView mTvFooterStatus;
    private ProgressBar mPbFooter;

    /**
     * @param context              the context the header and footer are inflated with
     * @param isLoadingMoreEnabled whether scrolling to the end loads more
     * @param isRefreshEnabled     whether pulling down refreshes
     */
    public DefineBAGRefreshWithLoadView(Context context, boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        super(context, isLoadingMoreEnabled);
        mIsRefreshEnabled = isRefreshEnabled;
    }

    @Override
    public boolean isPullDownRefreshEnabled() {
        return mIsRefreshEnabled;
    }

    @Override
    public View getRefreshHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.views_refresh_header, null, false);
            mTvHeaderStatus = (TextView) mHeaderView.findViewById(R.id.tv_views_refresh_status);
            mPbHeader = (ProgressBar) mHeaderView.findViewById(R.id.pb_views_refresh);
            changeToIdle();
        }
        return mHeaderView;
    }

    @Override
    public View getLoadMoreFooterView() {
        if (!mIsLoadingMoreEnabled) {
            return null;
        }
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.views_refresh_footer, null, false);
            mTvFooterStatus = (TextView) mFooterView.findViewById(R.id.tv_views_load_more_status);
            mPbFooter = (ProgressBar) mFooterView.findViewById(R.id.pb_views_load_more);
            mTvFooterStatus.setText(R.string.views_loading_more);
        }
        return mFooterView;
    }

    /**
     * Sets the footer's text, e.g. "加载中..." or "没有更多数据啦".
     */
    public void updateLoadingMoreText(String text) {
        getLoadMoreFooterViewQuietly();
        if (mTvFooterStatus != null) {
            mTvFooterStatus.setText(text);
        }
    }

    /** Shows the footer's spinner. */
    public void showLoadingMoreImg() {
        getLoadMoreFooterViewQuietly();
        if (mPbFooter != null) {
            mPbFooter.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the footer's spinner (nothing more to load). */
    public void hideLoadingMoreImg() {
        getLoadMoreFooterViewQuietly();
        if (mPbFooter != null) {
            mPbFooter.setVisibility(View.GONE);
        }
    }

    private void getLoadMoreFooterViewQuietly() {
        if (mFooterView == null) {
            getLoadMoreFooterView();
        }
    }

    @Override
    public void changeToIdle() {
        if (mTvHeaderStatus != null) {
            mTvHeaderStatus.setText(R.string.views_pull_down_refresh);
            mPbHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeToPullDown() {
        if (mTvHeaderStatus != null) {
            mTvHeaderStatus.setText(R.string.views_pull_down_refresh);
            mPbHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeToReleaseRefresh() {
        if (mTvHeaderStatus != null) {
            mTvHeaderStatus.setText(R.string.views_release_refresh);
            mPbHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeToRefreshing() {
        if (mTvHeaderStatus != null) {
            mTvHeaderStatus.setText(R.string.views_refreshing);
            mPbHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEndRefreshing() {
        changeToIdle();
    }
}
