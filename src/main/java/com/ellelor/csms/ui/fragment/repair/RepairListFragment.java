/*
 * Shows one paged list of repair records whose status comes from the "type" argument. Filter
 * values (project ids, order number, date range) arrive as Handler messages. groupJson packs them
 * into a JSON request string, and refreshWebData goes back to page 1 and asks the presenter for
 * data. Replies come back through setRepairInfo or setInterentError, which fill the adapter's list
 * or switch to the empty or no-network view. Pull-to-refresh and load-more use the same Handler
 * with a one-second delay, broadcasts trigger reloads, and each reply broadcasts its total record
 * count.
 */
package com.ellelor.csms.ui.fragment.repair;

import android.animation.ObjectAnimator;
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
import com.ellelor.csms.business.common.utils.TLog;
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
import com.ellelor.csms.ui.adapter.RepairListAdapter;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :
 * 整改列表
 */
public class RepairListFragment extends RepairBaseListFragment<IRepairContract.RepairPresenter, IRepairContract.RepairView>
        implements IRepairContract.RepairView, BGARefreshLayout.BGARefreshLayoutDelegate {
    private RepairListAdapter mAdapter;
    List<RepairEntity> mRepairList = new ArrayList<>();
    /**
     * Set from each reply and 0 before the first one, so an early load-more finds currentPage 1 >=
     * 0 and shows the no-more-data text.
     */
    private int totalPage;
    /**
     * Page index starting at 1: refresh resets it, load-more increments it, and a failed later
     * page decrements it again so the next load-more retries that page.
     */
    private int currentPage = 1;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    private boolean isCurrentFm = false;
    private RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;
    private ImageView ivNoData;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private View view;
    private String mUserId;
    private RelativeLayout mRlParent;
    private TextView tvLoad;
    /**
     * Read from the "type" argument. It is sent as the status filter and picks labels, where 2 and
     * 3 have their own texts.
     */
    private int listType;
    /**
     * Filter fields below are null when unset. requestStr is their serialized form, and it only
     * changes when groupJson runs.
     */
    String[] projectIdArr;
    String number;
    String startDate;
    String endDate;
    String requestStr;
    private View mView;

    /**
     * Any of the three registered actions rebuilds the request from the current filters and
     * reloads page 1. It is registered in initView and unregistered in onDestroy.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals("jump_reform_currentItem", intent.getAction())
                    || StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                groupJson();
                refreshWebData();
            }
            if (StringUtils.equals("offline_refresh_list", intent.getAction())) {
                groupJson();
                refreshWebData();
            }
        }
    };

    @Override
    protected IRepairContract.RepairPresenter createPresenter() {
        return new RepairImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_repair_list;
    }

    @Override
    public void currentFragment(int position) {
        // Only positions 1 and 2 mark this list as current and pass mHandler to the base class;
        // other positions just clear the flag.
        if (position == 1 || position == 2) {
            isCurrentFm = true;
            super.setHandler(mHandler);
        } else {
            isCurrentFm = false;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mView = view;
        // Must run first, because listType defaults to 0 and the label, empty-view texts and
        // adapter below all depend on it.
        initData();
        registerBroadcast();
        TextView tvLightTime = (TextView) view.findViewById(R.id.tv_light_time);
        if (listType == 2) {
            tvLightTime.setText("整改期限");
        } else if (listType == 3) {
            tvLightTime.setText("整改时间");
        }
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        // The retry button is shown only by initNoInternetView. A click rebuilds the request and
        // reloads page 1.
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupJson();
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        initNoDataView();
        initBGARefreshLayout();
    }

    public void initData() {
        listType = getArguments().getInt("type");
    }

    /**
     * Wires the layout delegate and the list, then clears the filters and starts the first load,
     * so initView's lookups must already be done.
     */
    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        // Refresh and load-more are both enabled when the stored network state is missing or "on",
        // and both are disabled for any other value.
        if (networkstate == null || StringUtils.equals(networkstate, "repair_networkstate_on")) {
            settingRefreshingAndLoading(true, true);
        } else {
            settingRefreshingAndLoading(false, false);
        }
        // The adapter holds mRepairList itself, so setRepairInfo's clear and addAll followed by
        // notifyDataSetChanged update the rows in place.
        mAdapter = new RepairListAdapter(getActivity(), mRepairList, listType + "");
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
        mAdapter.setOnItemClickListener(new RepairListAdapter.OnItemClickListener() {
            @Override
            public void setOnClick(View holder, int position) {
                // Opens the detail screen with the clicked record's id and reform status, taken
                // from the same list the adapter shows.
                RepairDetailActivity.actionStart(getActivity(), mRepairList.get(position).getId(), mRepairList.get(position).getReformStatus(), false);
            }
        });
        setDataNull();
        groupJson();
        refreshWebData();
    }

    /**
     * The first flag is load-more and the second is refresh; every caller here passes the same
     * value for both.
     */
    private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled, isRefreshEnabled);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }

    /**
     * Clears all four filter fields, so the first request filters only by status and
     * acceptanceCategory.
     */
    private void setDataNull() {
        if (projectIdArr != null) {
            projectIdArr = null;
        }
        if (number != null) {
            number = null;
        }
        if (startDate != null) {
            startDate = null;
        }
        if (endDate != null) {
            endDate = null;
        }
    }


    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("offline_refresh_list");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Always restarts at page 1 with the stored requestStr, so callers run groupJson first for
     * filter changes to take effect.
     */
    @Override
    public void refreshWebData() {
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        // The footer text is reset only when the network state allows loading and the footer view
        // already exists.
        if ((networkstate == null || StringUtils.equals(networkstate, "repair_networkstate_on")) && mDefineRefreshWithLoadView != null) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
            mDefineRefreshWithLoadView.showLoadingMoreImg();
        }
        currentPage = 1;
        requestList();
    }

    /**
     * Message codes: 0 sets project ids (null clears them), 1 sets the order number, 2 sets the
     * date range, 3 refreshes page 1, 4 loads the next page, 5 ends load-more. Codes 0 to 2 also
     * show the loading view and reload page 1.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<String> list = (List) msg.obj;
                    if (list != null) {
                        projectIdArr = list.toArray(new String[list.size()]);
                    } else {
                        projectIdArr = null;
                    }
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
                case 1:
                    number = (String) msg.obj;
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
                case 2:
                    String time = (String) msg.obj;
                    // The text is split on "|". For "a|null" startDate becomes "a" and endDate
                    // null. For "|" split drops the trailing empty strings, giving length 0, which
                    // clears both. Any length other than 0 or 2, such as "a|" giving one part,
                    // leaves both dates unchanged.
                    String[] date = time.split("\\|");
                    if (date.length == 0) {
                        startDate = null;
                        endDate = null;
                    } else {
                        if (date.length == 2) {
                            if (date[0] != null) {
                                if (StringUtils.equals(date[0], "null")) {
                                    startDate = null;
                                } else {
                                    startDate = date[0];
                                }
                            }
                            if (date[1] != null) {
                                if (StringUtils.equals(date[1], "null")) {
                                    endDate = null;
                                } else {
                                    endDate = date[1];
                                }
                            }
                        }
                    }
                    groupJson();
                    initLoading("", mView);
                    refreshWebData();
                    break;
                case 3:
                    currentPage = 1;
                    requestList();
                    break;
                case 4:
                    currentPage++;
                    requestList();
                    break;
                case 5:
                    mRefreshLayout.endLoadingMore();
                    break;
            }
        }
    };

    /**
     * Sends the status as a string, the page number and the JSON filter; the last argument is
     * always false here.
     */
    private void requestList() {
        getPresenter().getRepairs(listType + "", currentPage, requestStr, false);
    }

    private void groupJson() {
        // acceptanceCategory is read from the arguments on every call instead of being kept in a
        // field.
        String acceptanceCategory = (String) getArguments().get("acceptanceCategory");
        FilterRequestEntity request = new FilterRequestEntity();
        request.setStatus(listType + "");
        request.setProjectIds(projectIdArr);
        request.setReformOrderCode(number);
        request.setStartTime(startDate);
        request.setEndTime(endDate);
        request.setAcceptanceCategory(acceptanceCategory);
        // Gson leaves out null fields by default, so unset filters are absent from the JSON rather
        // than sent as null.
        requestStr = new Gson().toJson(request);
    }

    /**
     * Resets the empty view to the no-content image and per-type text and hides the retry button,
     * undoing initNoInternetView.
     */
    private void initNoDataView() {
        if (rlNoData != null && getActivity() != null) {
            rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            if (listType == 2) {
                tvNoData.setText(AppContext.mResource.getString(R.string.repair_record_no_data));
            } else if (listType == 3) {
                tvNoData.setText(AppContext.mResource.getString(R.string.review_record_no_data));
            }
            tvLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // Code 3 reloads page 1 after one second, keeping the footer reset above.
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Example: with totalPage 3 and currentPage 3 no request is made, and message 5 ends the
        // indicator after one second. At page 2, message 4 requests page 3.
        if (currentPage >= totalPage) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5, 1000);
        } else {
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }
        // Returns true in both branches, so the layout keeps its loading state until
        // endLoadingMore runs.
        return true;
    }

    @Override
    public void setAssignInfo(AssignInfoEntity entity) {

    }

    /**
     * Broadcasts the record count for every reply. A non-empty page 1 replaces the list and later
     * pages append; an empty result or totalPage 0 shows the empty view.
     */
    @Override
    public void setRepairInfo(RepairInfoEntity bean) {
        super.hideLoading();
        TLog.log("RepairInfoEntity -->" + new Gson().toJson(bean));
        if (null != bean) {
            totalPage = bean.getTotalPage();
            int totalRecord = bean.getTotalRecord();
            sendReloadBroadcast(totalRecord);
            if (totalPage > 0) {
                if (bean.getResults() != null && bean.getResults().size() != 0) {
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                        rlNoData.setVisibility(View.GONE);
                    }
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
                } else {
                    initNoDataView();
                    initNoData();
                }
            } else {
                initNoDataView();
                initNoData();
            }
        } else {
            sendReloadBroadcast(0);
            if (currentPage == 1) {
                initNoDataView();
                initNoData();
            } else {
                // Rolls back the increment from code 4, so the page that failed is requested again
                // on the next load-more.
                currentPage--;
                mRefreshLayout.endLoadingMore();
            }
        }
    }

    /**
     * Shows the empty container, hides the list and ends whichever indicator matches the page that
     * was requested.
     */
    private void initNoData() {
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
     * Swaps in the network image and text and shows the retry button. It is used after initNoData
     * so the container is already visible.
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
        sendReloadBroadcast(0);
        // When a later page fails, the page is rolled back and the existing rows stay on screen
        // instead of the no-network view.
        if (currentPage > 1) {
            currentPage--;
            mRefreshLayout.endLoadingMore();
            return;
        }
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
    protected boolean hasLoading() {
        return true;
    }

    /**
     * Sends "action_repair_totalrecord" with the type as a string and totalSize as an int. It is
     * skipped when the fragment has no activity.
     */
    private void sendReloadBroadcast(int totalRecord) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtra("type", listType + "");
        intentBroadcast.putExtra("totalSize", totalRecord);
        intentBroadcast.setAction("action_repair_totalrecord");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed messages 3, 4 and 5 so they do not call the presenter or the
        // refresh layout after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * True while the animated header is slid up out of view.
     */
    private boolean isHided = false;

    @Override
    public void updateView(boolean isHideForceOpen) {
        try {
            ObjectAnimator oa = null;
            view = getAnimatorView();
            if (view != null) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                if (isHideForceOpen) {
                    if (isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    }
                } else {
                    if (!isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", 0, -1.2f * view.getHeight());
                    } else {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    }
                }

                if (oa != null) {
                    oa.setDuration(500);
                    oa.start();
                    isHided = !isHided;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rl_content container, which updateView slides up and down.
     */
    @Override
    public View getAnimatorView() {
        return mRlParent;
    }
}
