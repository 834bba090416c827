/*
 * Shows a paged list of acceptance project stages for the tab type passed in the fragment
 * arguments. initView reads the online/offline preference, builds the list and refresh layout, and
 * starts the first request. Pull-to-refresh and load-more post delayed handler messages that set
 * currentPage and call the presenter. Responses arrive in setAcceptanceList or setReqError, which
 * switch between the list and an empty or no-network view and broadcast the total record count.
 * When online, each page is filtered against acceptance records saved in the local database. Some
 * broadcasts clear the list and reload it from page 1.
 */
package com.ellelor.csms.ui.fragment.workbench.acceptance;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.MessageBus;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.DefineBAGRefreshWithLoadView;
import com.ellelor.csms.business.constant.ResultStatus;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.slidingListView.AcceptanceAdapter;
import com.ellelor.csms.contract.IWorkbenchContract;
import com.ellelor.csms.model.entity.MsgEvent;
import com.ellelor.csms.model.entity.acceptance.ProjectStageEntity;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceListInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.presenter.impl.AcceptancePresenterImpl;
import com.ellelor.csms.ui.activity.acceptance.AcceptanceInfoActivity;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;
import com.squareup.otto.Bus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class AcceptanceFragment extends WorkbenchBaseListFragment<IWorkbenchContract.acceptancePresenter, IWorkbenchContract.acceptanceView> implements IWorkbenchContract.acceptanceView, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private AcceptanceAdapter mAdapter;
    private ImageView ivNoData;
    private RelativeLayout rlNoData;
    private TextView tvNoData;
    private TextView tvLoad;
    /**
     * Shared by reference with the adapter, so every change is followed by notifyDataSetChanged
     * and click positions index it directly.
     */
    List<ProjectStageEntity> mProjectStage = new ArrayList<>();
    /**
     * A 1-based page number. Value 1 decides whether the list is replaced and whether
     * endRefreshing or endLoadingMore ends the gesture.
     */
    private int currentPage = 1;
    /**
     * Tab type from the arguments. It selects the swipe menu and the local filtering, and it is
     * sent with the count broadcast.
     */
    private int type;
    private String mUserId;
    private String mProjectId;
    protected Bus mBus = MessageBus.getBusInstance();
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    /**
     * Set from each response. It starts at 0, so load-more before any response reports no more
     * data.
     */
    private int totalPage;
    /**
     * Read once in initView; refreshWebData and initBGARefreshLayout read the preference again on
     * their own.
     */
    private boolean isOffline;
    private View view;
    private RelativeLayout mRlParent;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_work_acceptance;
    }

    public void initData() {
        Bundle arguments = getArguments();
        // getInt yields 0 when the key is missing, and 0 matches none of the filter branches.
        type = arguments.getInt("type");
    }

    @Override
    protected void initView(View view) {
        // Registered here and unregistered in onDestroy through the activity.
        registerBroadcast();
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        //网络异常时的重新加载
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        // The key for the selected project period is the user id followed by a fixed suffix.
        mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
        String networkstate = SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE);
        // A missing preference counts as online; any value other than the "on" string means
        // offline.
        if (networkstate == null || StringUtils.equals(networkstate, "accept_networkstate_on")) {
            isOffline = false;
        } else {
            isOffline = true;
        }
        // Must run before initBGARefreshLayout, which reads type for the swipe menu and for the
        // first request.
        initData();
        initNoDataView();
        initBGARefreshLayout();
    }

    private void initBGARefreshLayout() {
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setDelegate(this);
        boolean isSliding;
        // Only type 1 gets swipeable rows, and being offline turns that off again below.
        if (type == 1 || type == 1) {
            isSliding = true;
        } else {
            isSliding = false;
        }
        String networkstate = SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE);
        if (networkstate == null || StringUtils.equals(networkstate, "accept_networkstate_on")) {
            settingRefreshingAndLoading(true, true);
        } else {
            isSliding = false;
            // Offline turns off both refresh and load-more in the header style and disables the
            // swipe menu.
            settingRefreshingAndLoading(false, false);
        }
        mAdapter = new AcceptanceAdapter(getActivity(), mProjectStage, isSliding);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Posted during setup, before any response has filled the list.
        mBus.post(new MsgEvent("", "" + mAdapter.getItemCount()));
        //监听滑动事件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动就关闭侧滑布局
                mAdapter.setScrollingMenu(null);
            }
        });
        //点击事件
        mAdapter.setOnClickListener(new AcceptanceAdapter.OnClickListener() {
            @Override
            public void onMenuClick(int position, boolean top) {
                ProjectStageEntity projectStage = mProjectStage.get(position);
                // Rows without an id do nothing on menu click.
                if (StringUtils.isEmpty(projectStage.getId()) != true) {
                    Intent intent = new Intent(getActivity(), ChangePersonListActivity.class);
                    intent.putExtra("id", projectStage.getId());
                    intent.putExtra("title", "sign");
                    // The "type" extra depends on the person count: above 0 sends "person",
                    // otherwise "no_person".
                    if (projectStage.getCountPersons() > 0) {
                        intent.putExtra("type", "person");
                    } else {
                        intent.putExtra("type", "no_person");
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onContentClick(int position) {
                TLog.log("getAcceptanceInfo");
                // Row fields are read at click time from the shared list.
                AcceptanceInfoActivity.actionStart(
                        getActivity(),
                        mProjectStage.get(position).getId(),
                        mProjectStage.get(position).getCountPersons(),
                        2,
                        mProjectStage.get(position).getBatchStatusId(),
                        mProjectStage.get(position).getProjectPeriodId());
            }
        });
        // The first load is issued only after the adapter exists, so the response can notify it.
        refreshWebData();
    }

    private void settingRefreshingAndLoading(boolean loading, boolean refresh) {
        // Each call replaces the header holder, and later text and icon updates go to the newest
        // one.
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, loading, refresh);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initNoDataView() {
        // Guarded because the views or the activity may be absent when this runs.
        if (rlNoData != null && getActivity() != null) {
            //设置背景颜色
            rlNoData.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.accept_no_data));
            // Hiding the reload button undoes what initNoInternetView shows.
            tvLoad.setVisibility(View.GONE);

        }
    }

    /**
     * Reuses the empty layout with a network icon and a visible reload button that calls
     * refreshWebData.
     */
    private void initNoInternetView() {
        if (ivNoData != null) {
            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            tvLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while the content is slid up. It flips only when updateView actually starts an
     * animation.
     */
    private boolean isHided = false;


    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("csms_state_wifi_change");
        intentFilter.addAction("jump_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        intentFilter.addAction("send_notice_success_broadcast");
        intentFilter.addAction("back_send_broadcast");
        registerReceiver(receiver, intentFilter);
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals("csms_state_wifi_change", intent.getAction())) {

            } else if (StringUtils.equals("jump_currentItem", intent.getAction())
                    || StringUtils.equals("send_notice_success_broadcast", intent.getAction())) {
                // Both action pairs clear the rows and reload from page 1.
                clearProjectStage();
                refreshWebData();
            } else if (StringUtils.equals("back_send_broadcast", intent.getAction())
                    || StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                clearProjectStage();
                refreshWebData();
            }
        }
    };

    private void clearProjectStage() {
        // Notifies the adapter only when something was removed.
        if (mProjectStage.size() != 0) {
            mProjectStage.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshWebData() {
        String networkstate = SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE);
        // The loading text is shown only when online, but the page resets to 1 and the request is
        // sent either way.
        if (networkstate == null || StringUtils.equals(networkstate, "accept_networkstate_on")) {
            if (mDefineRefreshWithLoadView != null) {
                mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
                mDefineRefreshWithLoadView.showLoadingMoreImg();
            }
        }
        currentPage = 1;
        requestList();
    }

    private void requestList() {
        // Only sends the request; the list and views change later in setAcceptanceList or
        // setReqError.
        getPresenter().getAcceptanceList(type, currentPage, mProjectId);
    }

    private void initNoData() {
        if (rlNoData != null) {
            if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
                rlNoData.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            // Ends whichever gesture matches the page: page 1 ends refreshing, later pages end
            // loading more.
            if (currentPage == 1) {
                mRefreshLayout.endRefreshing();
            } else {
                mRefreshLayout.endLoadingMore();
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // Message 0 reloads page 1 after a 1 second delay.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // For example, with totalPage 3: at page 3 it shows the no-more text and message 2 ends
        // loading after 1 s. At page 2, message 1 moves to page 3 and requests it. Both branches
        // return true and finish loading later.
        if (currentPage >= totalPage) {
            // 没有更多数据
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops pending delayed messages so no request is sent after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Needs the activity to still be attached, because the receiver is removed through it.
        getActivity().unregisterReceiver(receiver);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes come from the refresh callbacks: 0 refresh, 1 next page, 2 end loading
            // with no request.
            switch (msg.what) {
                case 0://下拉刷新
                    currentPage = 1;
                    requestList();
                    break;
                case 1://上拉加载
                    currentPage++;
                    requestList();
                    break;
                case 2:
                    mRefreshLayout.endLoadingMore();
                    break;
            }
        }
    };

    @Override
    protected IWorkbenchContract.acceptancePresenter createPresenter() {
        return new AcceptancePresenterImpl();
    }

    @Override
    public void setAcceptanceList(SafetyAcceptEntity bean) {
        if (bean != null) {
            // totalPage and the count broadcast are updated before deciding what to show.
            totalPage = bean.getTotalPage();
            int totalRecord = bean.getTotalRecord();
            sendReloadBroadcast(totalRecord);
            //总页数大于0
            if (totalPage > 0) {
                // The list counts as empty only when results are null or empty and totalRecord is
                // not positive.
                if ((bean.getResults() == null || bean.getResults().size() == 0) && totalRecord <= 0) {
                    initNoDataView();
                    initNoData();
                } else {
                    //如果recyclerview隐藏，设置显示
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    //如果nodata显示，设置隐藏
                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                        rlNoData.setVisibility(View.GONE);
                    }
                    //第一页时清空旧数据
                    if (currentPage == 1) {
                        // Page 1 replaces the rows; later pages append to them.
                        mProjectStage.clear();
                    }
                    mProjectStage.addAll(bean.getResults());
                    //网络正常时
                    if (!isOffline) {
                        //用本地保存的验收数据过滤列表
                        initResults(mProjectStage, type);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (currentPage == 1) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                }
            } else {
                initNoDataView();
                initNoData();
            }
        } else {
            // A null response broadcasts 0. Page 1 shows the empty view, while later pages keep
            // their rows and only end loading.
            sendReloadBroadcast(0);
            if (currentPage == 1) {
                initNoDataView();
                initNoData();
            } else {
                mRefreshLayout.endLoadingMore();
            }
        }

    }


    /**
     * 确认验收后，过滤掉本地保存的数据结构
     *
     * @param results
     */
    private void initResults(List<ProjectStageEntity> results, int type) {
        //从本地里获得数据结构
        String userId = SharedPreferencesManager.getString("user_id");
        // ORMLite queryForMatching matches the fields set on this example, here just the user id.
        AcceptanceSaveInfo acceptanceInfo = new AcceptanceSaveInfo();
        acceptanceInfo.setUserId(userId);
        try {
            List<AcceptanceSaveInfo> acceptanceInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().queryForMatching(acceptanceInfo);
            List<AcceptanceReqInfo> reqInfos = new ArrayList<>();
            for (int i = 0; i < acceptanceInfos.size(); i++) {
                String acceptInfo = acceptanceInfos.get(i).getAcceptInfo();
                // Each saved row holds a request as JSON; only the ids are used for filtering.
                AcceptanceReqInfo acceptanceReqInfo = new Gson().fromJson(acceptInfo, AcceptanceReqInfo.class);
                reqInfos.add(acceptanceReqInfo);
            }
            // Nothing is filtered unless the user has at least one saved request, even for types 2
            // and 3, which read another table.
            if (results != null && reqInfos.size() != 0) {
                if (type == 1) {
                    // Type 1 drops every row whose id matches a saved request.
                    filterRemove1(results, reqInfos);
                } else {
                    //从本地获得数据结构
                    AcceptanceListInfo acceptList = new AcceptanceListInfo();
                    acceptList.setUserId(userId);
                    List<AcceptanceListInfo> acceptInfos = SimpleDao.Factory.create(AcceptanceListInfo.class).getDao().queryForMatching(acceptList);
                    List<ProjectStageEntity> list1 = new ArrayList<>();
                    for (int i = 0; i < acceptInfos.size(); i++) {
                        String acceptInfo = acceptInfos.get(i).getAcceptListInfo();
                        ProjectStageEntity projectStageEntity = new Gson().fromJson(acceptInfo, ProjectStageEntity.class);
                        list1.add(projectStageEntity);
                    }

                    List<ProjectStageEntity> list2 = new ArrayList<>();
                    List<ProjectStageEntity> list3 = new ArrayList<>();
                    // Splits stored stages by batch status id: "28" goes to list2, "29" to list3,
                    // and other values are ignored.
                    for (int i = 0; i < list1.size(); i++) {
                        if (StringUtils.equals(list1.get(i).getBatchStatusId(), "28")) {
                            list2.add(list1.get(i));
                        } else if (StringUtils.equals(list1.get(i).getBatchStatusId(), "29")) {
                            list3.add(list1.get(i));
                        }
                    }
                    // For example, with results [A,B,C], list2 [B] and list3 [C]: type 2 yields
                    // [A] and then [B,A]. Type 3 drops C and puts sorted list3 first. Other types
                    // change nothing here.
                    if (type == 2) {
                        filterRemove2(results,list2,list3);
                        // Sorting uses ProjectStageEntity's own ordering before the rows are
                        // inserted at the top.
                        Collections.sort(list2);
                        results.addAll(0, list2);
                    } else if (type == 3) {
                        //双重for循环去重
                        filterRemove3(results,list3);
                        Collections.sort(list3);
                        results.addAll(0, list3);
                    }
                }
            }
        } catch (SQLException e) {
            // Only printed; results keep whatever filtering finished before the error.
            e.printStackTrace();
        }
    }

    /**
     * Collects the index of each result whose id equals any id in list3. If indices 1 and 3 match,
     * index 3 is removed first, then 1.
     */
    private void filterRemove3(List<ProjectStageEntity> results, List<ProjectStageEntity> list3) {
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ProjectStageEntity info1 = results.get(i);
            for (int j = 0; j < list3.size(); j++) {
                ProjectStageEntity info2 = list3.get(j);
                if (StringUtils.equals(info1.getId(), info2.getId())) {
                    intj.add(i);
                }
            }
        }
        // The TreeSet merges indices matched more than once and sorts them ascending, so removing
        // from the end keeps earlier indices valid.
        List newListj = new ArrayList(new TreeSet(intj));//按升序元素排列
        //从后往前删除重复数据，不然会出现角标错误
        for (int j = newListj.size() - 1; j >= 0; j--) {
            // The cast selects List.remove(int index) rather than remove(Object).
            results.remove((int) newListj.get(j));
        }
    }

    /**
     * Drops results whose ids appear in list2, then those whose ids appear in list3, in two
     * separate passes.
     */
    private void filterRemove2(List<ProjectStageEntity> results,List<ProjectStageEntity> list2,List<ProjectStageEntity> list3) {
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ProjectStageEntity info1 = results.get(i);
            for (int j = 0; j < list2.size(); j++) {
                ProjectStageEntity info2 = list2.get(j);
                if (StringUtils.equals(info1.getId(), info2.getId())) {
                    intj.add(i);
                }
            }
        }
        List newListj = new ArrayList(new TreeSet(intj));//按升序元素排列
        //从后往前删除重复数据，不然会出现角标错误
        for (int j = newListj.size() - 1; j >= 0; j--) {
            results.remove((int) newListj.get(j));
        }
        // Indices are collected again because the first removal shifted positions.
        List<Integer> intj0 = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ProjectStageEntity info1 = results.get(i);
            for (int j = 0; j < list3.size(); j++) {
                ProjectStageEntity info2 = list3.get(j);
                if (StringUtils.equals(info1.getId(), info2.getId())) {
                    intj0.add(i);
                }
            }
        }
        List newListj0 = new ArrayList(new TreeSet(intj0));//按升序元素排列
        //从后往前删除重复数据，不然会出现角标错误
        for (int j = newListj0.size() - 1; j >= 0; j--) {
            results.remove((int) newListj0.get(j));
        }
    }

    /**
     * Same index-collect-then-remove-backward scheme, matching against the ids of saved requests.
     */
    private void filterRemove1(List<ProjectStageEntity> results, List<AcceptanceReqInfo> reqInfos) {
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            ProjectStageEntity info1 = results.get(i);
            for (int j = 0; j < reqInfos.size(); j++) {
                AcceptanceReqInfo info2 = reqInfos.get(j);
                if (StringUtils.equals(info1.getId(), info2.getId())) {
                    intj.add(i);
                }
            }
        }
        List newListj = new ArrayList(new TreeSet(intj));//按升序元素排列
        //从后往前删除重复数据，不然会出现角标错误
        for (int j = newListj.size() - 1; j >= 0; j--) {
            results.remove((int) newListj.get(j));
        }
    }

    @Override
    public void setReqError() {
        // Broadcasts 0, ends the current gesture, and shows the no-network look with a reload
        // button.
        sendReloadBroadcast(0);
        initNoData();
        initNoInternetView();
    }

    /**
     * Carries this tab's type and total record count; it is skipped when no activity is attached.
     */
    private void sendReloadBroadcast(int totalRecord) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtra("type", type);
        intentBroadcast.putExtra("totalSize", totalRecord);
        intentBroadcast.setAction("action_acceptane_totalrecord");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    @Override
    public View getAnimatorView() {
        // Returns the content container. initView here does not call super, so curtainAnimator
        // stays unset and updateView animates directly.
        return mRlParent;
    }

    /**
     * With hideForceOpen true, it only slides the view back down if it is hidden; otherwise it
     * toggles. At height 100, translationY moves between 0 and -120.
     */
    @Override
    public void updateView(boolean hideForceOpen) {
        try {
            view = mRlParent;
            if (view == null) {
                return;
            }
            if (view.getVisibility() != View.VISIBLE) {
                // Made visible first so the slide can be seen.
                view.setVisibility(View.VISIBLE);
            }
            ObjectAnimator animator = null;
            if (hideForceOpen) {
                if (isHided) {
                    animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight() * -1.2f, 0);
                }
            } else {
                if (!isHided) {
                    animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight() * -1.2f);
                } else {
                    animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight() * -1.2f, 0);
                }
            }
            if (animator != null) {
                animator.setDuration(500);
                animator.start();
                isHided = !isHided;
            }
        } catch (Exception e) {
            // Animation errors are only printed, and isHided stays unchanged when one occurs
            // before the flip.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isAutoInit() {
        return true;
    }

}
