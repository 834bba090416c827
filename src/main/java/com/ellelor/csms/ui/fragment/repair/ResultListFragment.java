/*
 * Shows a paged, pull-to-refresh list of repair records requested with status "4", filtered by
 * project ids, an order code, a start and end time, and an acceptance category taken from the
 * fragment arguments. groupJson turns the current filter fields into requestStr, and
 * refreshWebData or a handler message then asks the presenter for one page. The answer comes back
 * through setRepairInfo or setInterentError, which switch between the list, the empty view and the
 * network-error view. Filter changes arrive as handler messages 0 to 2, pull-to-refresh and
 * load-more run as delayed messages 3 to 5, and two broadcasts also reload page 1.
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
import com.ellelor.csms.business.common.view.DefineBAGRefreshWithLoadView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.slidingListViewMenu.ResultListAdapter;
import com.ellelor.csms.contract.IRepairContract;
import com.ellelor.csms.model.entity.repair.AssignInfoEntity;
import com.ellelor.csms.model.entity.repair.FilterRequestEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairInfoEntity;
import com.ellelor.csms.presenter.impl.RepairImpl;
import com.ellelor.csms.ui.activity.repair.RepairDetailActivity;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果查询
 */
public class ResultListFragment extends RepairBaseListFragment<IRepairContract.RepairPresenter, IRepairContract.RepairView> implements IRepairContract.RepairView, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    /**
     * 页面显示内容的view引用
     */
    private View mView;
    private RecyclerView mRecyclerView;
    private ResultListAdapter mAdapter;
    /**
     * Created in settingRefreshingAndLoading, which initView reaches through initBGARefreshLayout;
     * the refresh callbacks use it without a null check, so it must exist before the first pull or
     * load-more.
     */
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;


    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvLoad;
    private String mUserId;
    private String mProjectId;

    /**
     * 动画父布局
     */
    private RelativeLayout mRlParent;


    /**
     * Passed to the adapter and changed only here, followed by notifyDataSetChanged, so the click
     * handlers can index it by adapter position.
     */
    List<RepairEntity> mRepairList = new ArrayList<>();
    /**
     * Taken from the latest response; load-more compares currentPage against it to decide whether
     * another page exists.
     */
    private int totalPage;
    /**
     * One-based; it is raised before a load-more request and lowered again when that request
     * fails, so afterwards it names the last page that loaded.
     */
    private int currentPage = 1;
    /**
     * Built by groupJson from the fields below and sent unchanged by requestList, so it must be
     * rebuilt after any of them changes.
     */
    String requestStr;
    String[] projectIdArr;
    String number;
    String startDate;
    String endDate;
    private boolean isCurrentFm = false;
    @Override
    protected IRepairContract.RepairPresenter createPresenter() {
        return new RepairImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_repair_list;
    }

    /**
     * Only position 3 marks this page as current and hands mHandler to the base class; any other
     * position just clears the flag.
     */
    @Override
    public void currentFragment(int position) {
        if(position==3){
            isCurrentFm=true;
            super.setHandler(mHandler);
        }else {
            isCurrentFm=false;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mView=view;
        // Registered before the views are looked up, so a broadcast can trigger groupJson and
        // refreshWebData as soon as the view exists.
        registerBroadcast();
        TextView textView=(TextView)view.findViewById(R.id.tv_light_time);
        textView.setText("复查时间");
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupJson();
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        // The key is the stored user id with "projectPeriodId" appended, so user id "u1" reads key
        // "u1projectPeriodId".
        mProjectId = SharedPreferencesManager.getString(mUserId+"projectPeriodId");
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        initNoDataView();
        initBGARefreshLayout();
    }

    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // A missing value or "repair_networkstate_on" enables both loading and refreshing in the
        // custom refresh view; any other stored value disables both.
        String networkstate= SharedPreferencesManager.getString("repair_networkstate");
        if(networkstate==null||StringUtils.equals(networkstate,"repair_networkstate_on")) {
            settingRefreshingAndLoading(true,true);
        }else{
            settingRefreshingAndLoading(false,false);
        }
        mAdapter = new ResultListAdapter(getActivity(),mRepairList,true);
        mRecyclerView.setAdapter(mAdapter);
        //默认情况下，是LinearLayoutManager.VERTICAL 垂直
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //分割线
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
        // Any change in scroll state clears the adapter's open sliding menu, so a menu opened
        // before scrolling does not stay tracked.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动状态变化时，mScrollingMenu置空
                mAdapter.setScrollingMenu(null);
            }
        });

        mAdapter.setOnItemClickListener(new ResultListAdapter.OnItemClickListener() {
            @Override
            public void setOnClick(int position) {
                RepairDetailActivity.actionStart(getActivity(), mRepairList.get(position).getId(),mRepairList.get(position).getReformStatus(),false);
            }
            @Override
            public void onMenuClick(int position,boolean isLeft) {
                // The menu action opens the detail screen with the fixed status code "42" rather
                // than the record's own reform status.
                RepairDetailActivity.actionStart(getActivity(), mRepairList.get(position).getId(),"42",false);
            }
        });
        // Initial load: all filters are cleared, so the first request carries only the status and
        // the acceptance category.
        setDataNull();
        groupJson();
        refreshWebData();
    }

    private void settingRefreshingAndLoading(boolean loadState, boolean resfreshState){
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, loadState, resfreshState);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }

    private void setDataNull() {
        // The null checks change nothing; the net effect is that all four filter fields end up
        // null.
        if (projectIdArr != null)
            projectIdArr = null;
        if (number != null)
            number = null;
        if (startDate != null)
            startDate = null;
        if (endDate != null)
            endDate = null;
    }

    /**
     * 注册广播
     */
    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }


    @Override
    public void refreshWebData() {
        String networkstate=SharedPreferencesManager.getString("repair_networkstate");
        if(networkstate==null||StringUtils.equals(networkstate,"repair_networkstate_on")) {
            if(mDefineRefreshWithLoadView!=null){
                mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
                mDefineRefreshWithLoadView.showLoadingMoreImg();
            }
        }
        // Every refresh restarts at page 1, which also makes setRepairInfo replace the list
        // instead of appending to it.
        currentPage=1;
        requestList();
    }

    private void requestList() {
        getPresenter().getRepairs("4",currentPage,requestStr,false);
    }
    private void groupJson(){
        // Read again on every call, so the fragment must have been created with arguments, or
        // getArguments returns null and this line throws.
        String acceptanceCategory=(String)getArguments().get("acceptanceCategory");
        FilterRequestEntity request = new FilterRequestEntity();
        request.setStatus("4");
        request.setProjectIds(projectIdArr);
        request.setReformOrderCode(number);
        request.setStartTime(startDate);
        request.setEndTime(endDate);
        request.setAcceptanceCategory(acceptanceCategory);
        // Gson omits null fields by default, so cleared filters are left out of the JSON rather
        // than sent as null.
        requestStr=new Gson().toJson(request);
    }
    /**
     * Restores the no-content image and text and hides the reload button, undoing what
     * initNoInternetView sets on the same views.
     */
    private void initNoDataView() {
        if (rlNoData != null&&getActivity()!=null) {
            rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.result_record_no_data));
            tvLoad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // The request is sent one second later by message 3, which resets the page to 1.
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with currentPage 2 and totalPage 2, the footer shows the no-more text and
        // message 5 ends loading after a second; with currentPage 1 and totalPage 3, message 4
        // requests page 2.
        if(currentPage>=totalPage){
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5,1000);
        }else{
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }
        // Returning true keeps the footer in its loading state until endLoadingMore is called from
        // the handler or a result callback.
        return true;
    }

    @Override
    public void setAssignInfo(AssignInfoEntity bean) {

    }

    @Override
    public void setRepairInfo(RepairInfoEntity bean) {
        // This calls the base class directly because the hideLoading override in this class is
        // empty.
        super.hideLoading();
        if (bean != null) {
            totalPage=bean.getTotalPage();
            int totalSize=bean.getTotalRecord();
            // The total is broadcast before the results are checked, so listeners get the count
            // even when the list ends up empty.
            sendReloadBroadcast(totalSize);
            if(totalPage>0){
                if(bean.getResults()!=null&&bean.getResults().size()!=0){
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE)
                        mRecyclerView.setVisibility(View.VISIBLE);
                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE)
                        rlNoData.setVisibility(View.GONE);
                    // Page 1 replaces the list; later pages are appended to it.
                    if (currentPage == 1)
                        mRepairList.clear();
                    mRepairList.addAll(bean.getResults());
                    mAdapter.notifyDataSetChanged();
                    if (currentPage == 1) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                }else{
                    // A positive page count with an empty or missing result list is treated like
                    // zero pages and shows the empty view.
                    initNoDataView();
                    initNoData();
                }
            }else {
                initNoDataView();
                initNoData();
            }
        }else {
            sendReloadBroadcast(0);
            if(currentPage==1){
                initNoDataView();
                initNoData();
            }else{
                // Undoes the increment from message 4 and keeps the rows already shown.
                currentPage--;
                mRefreshLayout.endLoadingMore();
            }
        }
    }
    /**
     * Shows the empty container, hides the list, and stops either the refresh or the load-more
     * indicator, depending on the current page.
     */
    private void initNoData() {
        if (rlNoData != null) {
            if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE)
                rlNoData.setVisibility(View.VISIBLE);
            if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE)
                mRecyclerView.setVisibility(View.GONE);
            if (currentPage == 1) {
                mRefreshLayout.endRefreshing();
            } else {
                mRefreshLayout.endLoadingMore();
            }
        }
    }
    /**
     * Switches the empty view to the network prompt and shows the reload button, whose click
     * rebuilds the JSON and reloads page 1.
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
        // A failed load-more keeps the current list and only steps the page back.
        if (currentPage > 1) {
            currentPage--;
            mRefreshLayout.endLoadingMore();
            return;
        }
        // initNoData runs first to show the container; initNoInternetView then overwrites its
        // image and text.
        initNoData();
        initNoInternetView();
    }

    @Override
    public void initLoading() {

    }

    /**
     * Left empty; the result callbacks call super.hideLoading() themselves.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        // Pending delayed messages 3 to 5 are dropped before teardown, so no request or layout
        // call runs after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     * Reports the total record count for status "4" under action "action_repair_totalrecord";
     * nothing is sent while the fragment is detached.
     */
    private void sendReloadBroadcast(int size) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtra("type", "4");
        intentBroadcast.putExtra("totalSize", size);
        intentBroadcast.setAction("action_repair_totalrecord");
        if(getActivity()!=null){
            getActivity().sendBroadcast(intentBroadcast);
        }

    }
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload page 1 using the filters already set.
            if (StringUtils.equals("jump_reform_currentItem",intent.getAction())||StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                groupJson();
                refreshWebData();
            }
        }
    };

    private View view;
    /**
     * Messages 0 to 2 carry filter values in obj and reload page 1 with a loading view; 3 to 5
     * drive refresh and load-more.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<String> listList = (List<String>) msg.obj;
                    // A null list clears the project filter.
                    if (listList != null)
                        projectIdArr = listList.toArray(new String[listList.size()]);
                    else
                        projectIdArr = null;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 1:
                    // A null obj clears the order-code filter.
                    number = (String) msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 2:
                    String timeStr = (String) msg.obj;
                    // The value is split on "|": "start|end" sets both dates, and a literal "null"
                    // in either part clears that date. A lone "|" splits into zero parts and
                    // clears both dates. A value such as "start|" keeps one part after Java drops
                    // the trailing empty part, so both dates stay as they were.
                    String[] timeArr = timeStr.split("\\|");
                    if (timeArr.length == 0) {
                        startDate = null;
                        endDate = null;
                    } else if (timeArr.length == 2) {
                        if (timeArr[0] != null) {
                            if (StringUtils.equals(timeArr[0], "null"))
                                startDate = null;
                            else {
                                startDate = timeArr[0];
                            }
                        }
                        if (timeArr[1] != null) {
                            if (StringUtils.equals(timeArr[1], "null"))
                                endDate = null;
                            else {
                                endDate = timeArr[1];
                            }
                        }

                    }
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 3:
                    // Pull-to-refresh, sent one second after the gesture.
                    currentPage = 1;
                    requestList();
                    break;
                case 4:
                    // Load-more: advances the page, and setRepairInfo appends the rows or steps
                    // back on failure.
                    currentPage++;
                    requestList();
                    break;
                case 5:
                    // Ends the load-more indicator once the no-more text has been shown for a
                    // second.
                    mRefreshLayout.endLoadingMore();
                    break;
            }
        }
    };
    /**
     * 视图是否隐藏
     */
    private boolean isHided = false;
    /**
     * 通过平移动画切换动画父布局的显示与隐藏
     */
    @Override
    public void updateView(boolean isNext){
        // isNext true only slides a hidden layout back in; isNext false toggles it. For a height
        // of 100 px, hiding moves translationY from 0 to -120 and showing moves it from -120 to 0.
        // isHided flips only when an animation actually starts.
        try {
            view = mRlParent;
            if(view==null){
                return;
            }
            if(view.getVisibility()!=View.VISIBLE){
                view.setVisibility(View.VISIBLE);
            }
            ObjectAnimator oa = null;
            if(isNext){
                if(isHided){
                    oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f*view.getHeight(), 0);
                }
            }else{
                if(!isHided){
                    oa = ObjectAnimator.ofFloat(view, "translationY",0, -1.2f*view.getHeight());
                }else{
                    oa = ObjectAnimator.ofFloat(view, "translationY",-1.2f*view.getHeight(), 0);
                }
            }
            if(oa!=null){
                oa.setDuration(500);
                oa.start();
                isHided = !isHided;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getAnimatorView() {
        // Returns the same layout that updateView animates.
        return mRlParent;
    }
}
