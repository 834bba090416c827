/*
 * Shows a paged list of rectification records and reloads it whenever a filter, the sort order or
 * a broadcast changes. Filter values arrive as Handler messages (the handler is passed to the base
 * class under the key "record_repair" while this tab is current) or as broadcasts. Each change
 * rebuilds the JSON request string in groupJson and reloads page 1 through the presenter.
 * Pull-to-refresh and load-more post delayed messages that set currentPage and call requestList.
 * Results return in setRepairInfo or setInterentError, which replace or append rows, toggle the
 * empty view and roll the page back on failure.
 */
package com.ellelor.csms.ui.fragment.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.DefineBAGRefreshWithLoadView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IRepairContract;
import com.ellelor.csms.model.entity.repair.AssignInfoEntity;
import com.ellelor.csms.model.entity.repair.FilterRequestEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairInfoEntity;
import com.ellelor.csms.presenter.impl.RepairImpl;
import com.ellelor.csms.ui.activity.repair.RepairDetailActivity;
import com.ellelor.csms.ui.adapter.RepairRecordAdapter;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改记录
 */

public class RepairRecordFragment extends RecordBaseListFragment<IRepairContract.RepairPresenter, IRepairContract.RepairView> implements IRepairContract.RepairView,BGARefreshLayout.BGARefreshLayoutDelegate {
    private View mView;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData, tvLoad;
    private RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;
    private RepairRecordAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so clearing or appending here and then
     * calling notifyDataSetChanged updates the screen; assigning a new list would leave the
     * adapter showing the old one.
     */
    List<RepairEntity> mRepairList = new ArrayList<>();
    /**
     * One-based page index: refresh resets it to 1, load-more raises it before the request, and a
     * failed later page lowers it again.
     */
    private int currentPage = 1;
    /**
     * Taken from the last response; it stays 0 until one arrives, so an early load-more sees 1 >=
     * 0 and reports no more data.
     */
    private int totalPage;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    /**
     * JSON filter built by groupJson; requestList sends whatever was built last, so a filter
     * change must call groupJson before requesting.
     */
    String requestStr;
    private boolean isCurrentFm = false;
    private String mUserId;//用户id
    private String mProjectId;//项目id
    private RelativeLayout mRlParent;
    /**
     * The filter fields below hold null when a filter is unset.
     */
    String[] projectIdArr;//多个项目ID
    String number;
    String status;
    String startDate;
    String endDate;
    String sortIndex;

    @Override
    protected IRepairContract.RepairPresenter createPresenter() {
        return new RepairImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_repair_record;
    }

    @Override
    public void currentFragment(int position) {
        // Position 1 is this tab; only then is mHandler handed to the base class to receive filter
        // messages.
        if (position == 1) {
            isCurrentFm = true;
            super.setHandler(mHandler, "record_repair");
        } else {
            isCurrentFm = false;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mView = view;
        registerBroadcast();
        TextView tvName = (TextView) view.findViewById(R.id.tv_light_time);
        tvName.setText("整改期限");
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the request before retrying so the retry uses the current filters.
                groupJson();
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        mProjectId = SharedPreferencesManager.getString(mUserId+"projectPeriodId");
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        initNoDataView();
        initBGARefreshLayout();
    }

    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        settingRefreshingAndLoading(true, true);
        mAdapter = new RepairRecordAdapter(getActivity(), mRepairList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a 20-pixel gap between rows, drawn in the no-data background colour.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
        mAdapter.setOnItemClickListener(new RepairRecordAdapter.OnItemClickListener() {
            @Override
            public void setOnClick(int position) {
                //跳转整改详情
                RepairDetailActivity.actionStart(getActivity(), mRepairList.get(position).getId(), mRepairList.get(position).getReformStatus(), true);
            }

            @Override
            public void onMenuClick(int position,boolean top) {

            }
        });
        // Clears every filter except sortIndex, then builds the request and loads page 1 for the
        // first display.
        setDataNull();
        groupJson();
        refreshWebData();
    }

    private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled, isRefreshEnabled);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }

    /**
     * Resets the project, number, status and date filters to null; sortIndex is not touched.
     */
    private void setDataNull() {
        if (projectIdArr != null) {
            projectIdArr = null;
        }
        if (number != null) {
            number = null;
        }
        if (status != null) {
            status = null;
        }
        if (startDate != null) {
            startDate = null;
        }
        if (endDate != null) {
            endDate = null;
        }
    }

    /**
     * Messages 0, 1, 2, 7 and 9 each set one filter, rebuild the request and reload page 1 behind
     * the loading overlay; 3 refreshes, 4 loads the next page and 5 closes the load-more footer.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://项目筛选
                    List<String> projectIds = (List<String>) msg.obj;
                    // A null list clears the project filter rather than leaving the previous
                    // selection.
                    if (projectIds != null) {
                        projectIdArr = projectIds.toArray(new String[projectIds.size()]);
                    } else {
                        projectIdArr = null;
                    }
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
                case 1://编号筛选
                    number= (String) msg.obj;
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
                case 2:
                    String acceptanceDateStr = (String) msg.obj;
                    // The value is "start|end", with the text "null" for an open end; "a|null"
                    // gives startDate "a" and endDate null. "|" splits to length 0 and clears
                    // both, "|b" gives an empty start string, and "a|" splits to length 1 and
                    // leaves both dates unchanged.
                    String[] acceptanceDateArr = acceptanceDateStr.split("\\|");
                    if (acceptanceDateArr.length==0) {
                        startDate = null;
                        endDate = null;
                    } else if (acceptanceDateArr.length ==2) {
                        if (acceptanceDateArr[0] != null) {
                            if (StringUtils.equals(acceptanceDateArr[0], "null")) {
                                startDate = null;
                            } else {
                                startDate = acceptanceDateArr[0];
                            }
                        }
                        if (acceptanceDateArr[1] != null) {
                            if (StringUtils.equals(acceptanceDateArr[1], "null")) {
                                endDate = null;
                            } else {
                                endDate = acceptanceDateArr[1];
                            }
                        }
                    }
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
                case 3:
                    // Refresh: return to page 1, which setRepairInfo then treats as a replacement
                    // of the list.
                    currentPage = 1;
                    requestList();
                    break;
                case 4:
                    // The page is raised before the request; the response handlers lower it again
                    // if this page fails.
                    currentPage++;
                    requestList();
                    break;
                case 5:
                    mRefreshLayout.endLoadingMore();
                    break;
                case 7:
                    status = (String) msg.obj;
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
                case 9:
                    sortIndex = (String) msg.obj;
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
            }
        }
    };

    /**
     * Jump and push-notification actions trigger a quiet reload; the sort action also carries a
     * new sortIndex.
     */
    protected void registerBroadcast() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        intentFilter.addAction("action_sort_record");
        registerReceiver(receiver, intentFilter);
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These two actions reload with the current filters and no loading overlay.
            if (StringUtils.equals("jump_reform_currentItem", intent.getAction())
                    ||StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                groupJson();
                refreshWebData();
            } else if (StringUtils.equals("action_sort_record", intent.getAction())) {
                // The new sort arrives as the "sortIndex" extra; a missing extra sets it to null.
                sortIndex = intent.getStringExtra("sortIndex");
                groupJson();
                initLoading("", mView);
                //刷新列表数据
                refreshWebData();
            }
        }
    };

    @Override
    public void refreshWebData() {
        // The footer text and image are reset only when the stored state is absent or
        // "repair_networkstate_on"; the reload to page 1 happens either way.
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        if (networkstate == null || StringUtils.equals(networkstate, "repair_networkstate_on")) {
            if (mDefineRefreshWithLoadView != null) {
                mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
                mDefineRefreshWithLoadView.showLoadingMoreImg();
            }
        }
        currentPage = 1;
        requestList();
    }

    private void requestList() {
        // Sends the current page together with the last JSON built by groupJson.
        getPresenter().getRepairs("4", currentPage, requestStr, true);
    }

    private  void groupJson() {
        // Read from the fragment arguments on every build, so the arguments must be set before the
        // first request.
        String acceptanceCategory = (String) getArguments().get("acceptanceCategory");
        FilterRequestEntity request = new FilterRequestEntity();
        request.setProjectIds(projectIdArr);
        request.setReformStatus(status);
        request.setProblemCode(number);
        request.setStartTime(startDate);
        request.setEndTime(endDate);
        request.setSortIndex(sortIndex);
        request.setAcceptanceCategory(acceptanceCategory);
        // Gson leaves null fields out by default, so unset filters are omitted from the JSON.
        requestStr = new Gson().toJson(request);
    }

    private void initNoDataView() {
        if (rlNoData != null && getActivity() != null) {
            rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.repair_record_no_data));
            tvLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // Waits one second, then message 3 resets to page 1 and requests.
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With totalPage 3, currentPage 3 shows "no more data" and closes the footer after a
        // second, while currentPage 2 posts message 4 to fetch page 3; returning true lets the
        // footer show until it is closed.
        if (currentPage >= totalPage) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5, 1000);
        } else {
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }
        return true;
    }

    @Override
    public void setAssignInfo(AssignInfoEntity entity) {

    }

    @Override
    public void setRepairInfo(RepairInfoEntity bean) {
        super.hideLoading();
        // The broadcast goes out on every response, empty or not, before the result is examined.
        sendReloadBroadcast();
        if (bean != null) {
            totalPage = bean.getTotalPage();
            if (totalPage > 0) {
                // An empty later page only closes the footer and keeps the rows already shown.
                if ((bean.getResults() == null || bean.getResults().size() == 0) && currentPage > 1) {
                    mRefreshLayout.endLoadingMore();
                } else if (bean.getResults() == null || bean.getResults().size() == 0) {
                    initNoDataView();
                    initNoData();
                } else {
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                        rlNoData.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the rows and later pages append them; which indicator stops
                    // also depends on the page.
                    if (currentPage == 1) {
                        mRepairList.clear();
                    }
                    mRepairList.addAll(bean.getResults());
                    mAdapter.notifyDataSetChanged();
                    if (currentPage == 1) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                }
            } else {
                // A total of zero or less pages is shown as the empty view even if results were
                // sent.
                initNoDataView();
                initNoData();
            }
        } else {
            if (currentPage == 1) {
                initNoDataView();
                initNoData();
            } else {
                // A null response on a later page steps the page back so the next load-more asks
                // for it again: at page 3 it drops to 2, and load-more then requests 3.
                currentPage--;
                mRefreshLayout.endLoadingMore();
            }
        }
    }

    /**
     * Shows the empty panel in place of the list and stops the refresh or load-more indicator that
     * matches currentPage.
     */
    private void initNoData(){
        if (rlNoData != null) {
            if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
                rlNoData.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (currentPage == 1) {
                mRefreshLayout.endRefreshing();
            } else {
                mRefreshLayout.endLoadingMore();
            }
        }
    }

    /**
     * Turns the empty panel into the offline version with a retry link; initNoDataView switches it
     * back.
     */
    private void initNoInternetView() {
        if (ivNoData != null) {
            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            tvLoad.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setProjectList() {

    }

    @Override
    public void setSearchNumList() {

    }

    @Override
    public void setInterentError() {
        super.hideLoading();
        sendReloadBroadcast();
        // A failed later page keeps the existing rows, steps the page back and closes the footer.
        if (currentPage > 1) {
            currentPage--;
            mRefreshLayout.endLoadingMore();
            return;
        }
        // The empty panel is shown first, then its content is switched to the offline message.
        initNoData();
        initNoInternetView();
    }

    @Override
    public void initLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        // Drops pending delayed refresh and load-more messages so none runs after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     * Sent after every response or error; the send is skipped when the fragment has no activity.
     */
    private void sendReloadBroadcast() {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction("action_repair_totalrecord");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }
}
