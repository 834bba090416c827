package com.ellelor.csms.ui.fragment.workbench;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.csms.R;

import java.util.List;

/**
 * One paged list of a workbench screen (报验 and 联签): pull to refresh loads page 1, scrolling to
 * the end loads the next page. The screen asks the server in {@link #request(int)} and hands its
 * answer to {@link #setResult(Integer, List)} or {@link #setError()}.
 */
public abstract class WorkbenchListPage<T> {
    public final View mRoot;
    public final SwipeRefreshLayout mRefreshLayout;
    public final RecyclerView mRecyclerView;
    public final TextView mTvEmpty;
    private final List<T> mDatas;
    private RecyclerView.Adapter mAdapter;
    private int mCurrentPage = 1;
    private int mTotalPage = 0;
    private boolean mLoading;

    /**
     * The views are looked up in root; adapter may be null and set later with {@link #setAdapter}.
     */
    public WorkbenchListPage(Context context, View root, int refreshId, int recyclerId, int emptyId, List<T> datas,
                             RecyclerView.Adapter adapter) {
        mRoot = root;
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(refreshId);
        mRecyclerView = (RecyclerView) root.findViewById(recyclerId);
        mTvEmpty = (TextView) root.findViewById(emptyId);
        mDatas = datas;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        if (adapter != null) {
            setAdapter(adapter);
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !mLoading && mCurrentPage < mTotalPage
                        && layoutManager.findLastVisibleItemPosition() >= mDatas.size() - 1) {
                    load(mCurrentPage + 1);
                }
            }
        });
    }

    /**
     * Asks the server for one page (from 1).
     */
    protected abstract void request(int pageNo);

    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the refresh indicator and loads page 1.
     */
    public void refresh() {
        mRefreshLayout.setRefreshing(true);
        load(1);
    }

    public void load(int pageNo) {
        mLoading = true;
        mCurrentPage = pageNo;
        request(pageNo);
    }

    /**
     * A page arrived: page 1 replaces the list, a later page adds to it. totalPage null (no answer
     * body) keeps the page count known so far.
     */
    public void setResult(Integer totalPage, List<? extends T> results) {
        mLoading = false;
        mRefreshLayout.setRefreshing(false);
        if (mCurrentPage == 1) {
            mDatas.clear();
        }
        if (totalPage != null) {
            mTotalPage = totalPage;
            if (results != null) {
                mDatas.addAll(results);
            }
        }
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setText(R.string.no_data_screens1);
        mTvEmpty.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The request failed: the page asked for counts as not loaded; an empty list says to check the
     * network.
     */
    public void setError() {
        mLoading = false;
        mRefreshLayout.setRefreshing(false);
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        if (mDatas.isEmpty()) {
            mTvEmpty.setText(R.string.check_network_screens1);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
