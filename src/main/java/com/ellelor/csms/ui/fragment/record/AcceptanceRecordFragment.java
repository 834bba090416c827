/*
 * Shows a paged, pull-to-refresh list of acceptance records (record type "3") that can be filtered
 * and sorted, with filter values kept in fields. Filter changes arrive as Handler messages,
 * broadcasts or the sort dialog. Each change runs groupJson, which turns project ids, status, date
 * range and sort index into the JSON string requestStr. It then runs refreshWebData, which resets
 * to page 1 and asks the presenter for the list. The presenter answers through setAcceptanceList
 * or setInternetErr. These fill mProjectStage, which the adapter shares, switch between the list
 * and the empty or no-network view, and end the refresh or load-more animation.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.DefineBAGRefreshWithLoadView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.SingleDialog;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IScoreContract;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.acceptance.ProjectStageEntity;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.repair.FilterRequestEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.csms.presenter.impl.ScoreListPresenterImpl;
import com.ellelor.csms.ui.activity.acceptance.AcceptanceInfoActivity;
import com.ellelor.csms.ui.adapter.AcceptanceRecordAdapter;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceRecordFragment extends RecordBaseListFragment<IScoreContract.ScorePresenter,IScoreContract.View> implements IScoreContract.View, BGARefreshLayout.BGARefreshLayoutDelegate{

    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    /**
     * Backing list handed to AcceptanceRecordAdapter by reference, so it is cleared and appended
     * in place and then followed by notifyDataSetChanged, never replaced.
     */
    List<ProjectStageEntity> mProjectStage = new ArrayList<>();
    String[] projectIdArr;//项目id数组
    String number;//楼栋单元
    String status;//处理状态
    String startDate;//开始时间
    String endDate;//结束时间

    String sortIndex;//项目时间排序

    private BGARefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private AcceptanceRecordAdapter mAdapter;
    /**
     * One-based page of the last request; reset to 1 on every full refresh, raised by load-more
     * and lowered again when a later page fails.
     */
    private int currentPage = 1;
    private String mUserId;
    private String mProjectId;
    /**
     * JSON filter body sent with every list request; only groupJson rebuilds it, so it keeps old
     * filters until groupJson runs again.
     */
    String requestStr;
    private LinearLayout mRlParent;
    /**
     * Page count from the latest successful response; load-more stops once currentPage reaches it.
     */
    private int totalPage;
    private TextView tvNoData;
    private TextView tvLoad;

    /**
     * 视图对象
     */
    private View mView;
    /* 右边排序按钮 */
    private TextView tvRight;

    /**
     * Last sort option picked in the dialog, passed back into the next SingleDialog so it opens
     * with that choice.
     */
    private SelectEntity mOrderType;
    private List<SelectEntity> orderTypes = new ArrayList<>();
    private SingleDialog mSortDialog;

    @Override
    protected IScoreContract.ScorePresenter createPresenter() {
        return new ScoreListPresenterImpl();
    }

    @Override
    protected int getLayoutRes(){
        return R.layout.fragment_acceptance_record;
    }

    @Override
    public void currentFragment(int pageIndex) {

    }

    @Override
    protected void initView(View view) {
        // The handler is given to the base class under the key "record_acceptance" before the base
        // initView runs; filter values then reach this fragment as messages on mHandler.
        super.setHandler(mHandler, "record_acceptance");
        super.initView(view);
        mView = view;
        registerBroadcast();

        TextView mTitle = (TextView)view.findViewById(R.id.tv_title);
        mTitle.setText("查看记录");
        tvRight = (TextView) view.findViewById(R.id.tv_mod_btn);
        tvRight.setText("排序");
        //返回
        RelativeLayout mRlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        LinearLayout llNum = (LinearLayout) view.findViewById(R.id.ll_search_num);
        llNum.setVisibility(View.GONE);

        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout)view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView)view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView)view.findViewById(R.id.tv_no_data);

        tvLoad = (TextView)view.findViewById(R.id.tv_again_loading);
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupJson();
                refreshWebData();
            }
        });
        // The user id is read first because the project key is the user id with "projectPeriodId"
        // appended.
        mUserId = SharedPreferencesManager.getString("user_id");
        mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
        mRlParent = (LinearLayout)view.findViewById(R.id.rl_content);
        // The no-data view is set up before the first request, so an empty first page shows the
        // acceptance-specific image and text.
        initNoDataView();
        initBGARefreshLayout();
    }
    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // Both pull-to-refresh and load-more are turned on.
        settingRefreshingAndLoading(true,true);
        mAdapter = new AcceptanceRecordAdapter(getActivity(), mProjectStage);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
        //列表项的点击监听事件
        mAdapter.setOnClickListener(new AcceptanceRecordAdapter.OnClickListener() {
            @Override
            public void onMenuClick(int position, boolean isDel) {


            }

            @Override
            public void onContentClick(int position) {
                // Opens the detail screen for the tapped record by its id; the position indexes
                // mProjectStage, which is the list the adapter shows.
                AcceptanceInfoActivity.actionStart(getActivity(),mProjectStage.get(position).getId(),3, 3);
            }
        });

        // The first load clears the filters, rebuilds requestStr from that state and then requests
        // page 1.
        setDataNull();
        groupJson();
        refreshWebData();
    }
    private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled, isRefreshEnabled);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }

    /**
     * Clears project ids, building/unit number, status and both dates; sortIndex is left
     * unchanged.
     */
    private void setDataNull() {
        if (projectIdArr!=null)
            projectIdArr = null;
        if (number!=null)
            number = null;
        if (status!=null)
            status = null;
        if (startDate!=null)
            startDate = null;
        if (endDate!=null)
            endDate = null;
    }
    /*注册广播*/
    protected void registerBroadcast() {
        // Either action triggers a reload with the current filters.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            // Both the tab-jump action and the push-notification action rebuild requestStr and
            // reload from page 1.
            if (StringUtils.equals("jump_reform_currentItem", intent.getAction())|| StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                groupJson();
                refreshWebData();
            }else
                if (StringUtils.equals("action_sort_record", intent.getAction())) {//排序
                    sortIndex = intent.getStringExtra("sortIndex");
                    groupJson();
                    refreshWebData();
            }
        }
    };
    /**
     * Runs on the thread whose Looper was current when the fragment was created. Codes 3, 4 and 5
     * come from the refresh callbacks below, and the other codes carry filter values in msg.obj.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4://加载更多
                    // Loads the next page without resetting currentPage, so setAcceptanceList
                    // appends to the list.
                    currentPage++;
                    requestList();
                    break;
                case 3://下拉刷新数据
                    currentPage = 1;
                    requestList();
                    break;
                case 5://没有更多数据，结束加载
                    mRefreshLayout.endLoadingMore();
                    break;
                case 1:
                    // Stores the building/unit text. groupJson does not put number into the
                    // request, so only the reload itself follows from this message.
                    number = (String)msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 2:
                    String dateStr = (String)msg.obj;
                    // Expects "start|end", with the literal text "null" for an open end. "X|null"
                    // sets startDate to X and clears endDate, and "|" gives an empty array and
                    // clears both dates. Because split drops trailing empty strings, "X|" gives
                    // length 1 and leaves both dates unchanged.
                    String[] dateArr = dateStr.split("\\|");
                    if (dateArr.length==0){
                        startDate = null;
                        endDate = null;
                    }
                    else if (dateArr.length==2){
                        if (dateArr[0]!=null){
                            if (StringUtils.equals(dateArr[0],"null"))
                                startDate = null;
                            else
                                startDate = dateArr[0];
                        }

                        if (dateArr[1]!=null){
                            if (StringUtils.equals(dateArr[1],"null"))
                                endDate = null;
                            else
                                endDate = dateArr[1];
                        }

                    }
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 0:
                    // A null list clears the project filter. A non-null list is copied into an
                    // array, so an empty list sends an empty array, not null.
                    List<String> projectList = (List<String>)msg.obj;
                    if (projectList!=null)
                        projectIdArr = projectList.toArray(new String[projectList.size()]);
                    else
                        projectIdArr = null;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 7:
                    status = (String)msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 9://排序
                    // The sort index set here is the same field the dialog sets through orderList.
                    sortIndex = (String)msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 下拉刷新
     */
    @Override
    public void refreshWebData() {
        // Shows the "loading" footer text when the stored network state is absent or
        // "repair_networkstate_on". The page reset and request below run in every case.
        String repairStatus = SharedPreferencesManager.getString("repair_networkstate");
        if (repairStatus==null||StringUtils.equals(repairStatus,"repair_networkstate_on")){
            if (mDefineRefreshWithLoadView!=null) {
                mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
                mDefineRefreshWithLoadView.showLoadingMoreImg();
            }
        }
        initLoading("",mView);
        currentPage = 1;
        requestList();
    }
    private void requestList() {
        // Asks for records of type "3" at the current page with the filter JSON. The result comes
        // back through setAcceptanceList or setInternetErr.
        getPresenter().getRecordList("3",currentPage,requestStr);
    }
    private void groupJson() {
        // Every filter field is copied as is, so a null field is left out of, or written as null
        // in, the JSON, depending on Gson's settings.
        FilterRequestEntity entity = new FilterRequestEntity();
        entity.setProjectIds(projectIdArr);
        entity.setBatchStatusId(status);
        entity.setStartTime(startDate);
        entity.setEndTime(endDate);
        entity.setSortIndex(sortIndex);
        requestStr = new Gson().toJson(entity);
    }
    /**
     * 初始化无数据时的页面显示
     */
    private void initNoDataView() {
        // Skipped while the views are not yet bound or the fragment is detached; it also hides the
        // retry button that initNoInternetView shows.
        if (rlNoData!=null&&getActivity()!=null){
            rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.acceptance_record_no_data));
            tvLoad.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新回调
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // The reload is delayed by 1000 ms and goes through message 3, which sets currentPage to 1
        // before requesting.
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // At the last page the footer shows "no more data" and message 5 ends loading after 1 s.
        // With totalPage 3 and currentPage 3 no request is sent, while with currentPage 2 message
        // 4 asks for page 3. Returning true keeps the load-more state open until one of those
        // messages ends it.
        if (currentPage >=totalPage){
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5, 1000);
        }else {
            mHandler.sendEmptyMessageDelayed(4, 1000);

        }
        return true;
    }

    @Override
    public void setScoreList(ScoreListEntity entity) {

    }

    @Override
    public void setAcceptanceList(SafetyAcceptEntity bean) {
        // Calls the base hideLoading directly, because this class overrides hideLoading with an
        // empty body.
        super.hideLoading();
        sendReloadBroadcast();
        if (bean!=null){
            totalPage = bean.getTotalPage();
            // A zero or negative page count always shows the empty view, even on a later page.
            if (totalPage >0) {
                if (bean.getResults()!=null&&bean.getResults().size() != 0) {
                    if (mRefreshLayout!=null&&mRefreshLayout.getVisibility()!=View.VISIBLE){
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }

                    if (rlNoData!=null&&rlNoData.getVisibility()==View.VISIBLE){
                        rlNoData.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the list and later pages append. The matching refresh or
                    // load-more animation ends after the adapter is notified.
                    if (currentPage==1){
                        mProjectStage.clear();
                    }
                    mProjectStage.addAll(bean.getResults());
                    mAdapter.notifyDataSetChanged();
                    if (currentPage==1){
                        mRefreshLayout.endRefreshing();
                    }else {
                        mRefreshLayout.endLoadingMore();
                    }
                }else if (currentPage > 1){
                    mRefreshLayout.endLoadingMore();
                }else{
                    initNoDataView();
                    initNoData();
                }
            } else {
                initNoDataView();
                initNoData();
            }
        }else{
            if (currentPage==1){
                initNoDataView();
                initNoData();
            }else {
                // A null response on a later page steps currentPage back, so the next load-more
                // asks for the same page again.
                currentPage--;
                mRefreshLayout.endLoadingMore();
            }
        }
    }

    @Override
    public void setPatrolList(PatrolListEntity entity) {

    }

    @Override
    public void setDelCode(String code) {

    }
    /**
     * 初始化无数据时的视图显示
     */
    private void initNoData(){
        // Shows the empty view, hides the list and ends whichever animation belongs to the current
        // page.
        if (rlNoData!=null) {
            if (rlNoData!=null&&rlNoData.getVisibility()!=View.VISIBLE){
                rlNoData.setVisibility(View.VISIBLE);
            }
            if (mRefreshLayout!=null&&mRefreshLayout.getVisibility()==View.VISIBLE){
                mRefreshLayout.setVisibility(View.GONE);
            }
           if (currentPage==1){
               mRefreshLayout.endRefreshing();
           }else {
               mRefreshLayout.endLoadingMore();
           }
        }
    }
    /**
     * 初始化无网络时的视图显示
     */
    private void initNoInternetView() {
        // Swaps the empty-view image and text for the network message and shows the retry button,
        // which rebuilds requestStr and reloads page 1.
        if (ivNoData!=null) {
            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            //重新加载
            tvLoad.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setInternetErr() {
        super.hideLoading();
        sendReloadBroadcast();
        // A failed later page keeps the rows already shown and steps the page back. Only a failed
        // first page replaces the list with the no-network view.
        if (currentPage > 1) {
            currentPage--;
            mRefreshLayout.endLoadingMore();
            return;
        }
        initNoData();
        initNoInternetView();
    }
    @Override
    protected void setListener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // A new dialog is built on each tap, starting from the last chosen option. A pick
                // stores it and reloads with its id as the sort index.
                mSortDialog = new SingleDialog(getActivity(),mOrderType,"2", new SingleDialog.DataBackListener() {
                    @Override
                    public void loadTypes() {
                    }

                    @Override
                    public void getData(SelectEntity entity) {
                        mOrderType=entity;
                        orderList(entity);
                    }
                });
                mSortDialog.setSelectTitle("选择排序方式");
                // Passes a freshly rebuilt list of the four sort options.
                mSortDialog.setInitSelecList(getOrderTypes(),"");
                mSortDialog.show();
            }
        });
    }

    private void orderList(SelectEntity entity) {
        // The option id ("1" to "4") becomes sortIndex directly. Picking "project ascending" sends
        // sortIndex "4" with the next request.
        sortIndex = entity.getId();
        groupJson();
        refreshWebData();
    }

    public List<SelectEntity> getOrderTypes() {
        // Cleared first so repeated dialog opens do not add the options again.
        orderTypes.clear();
        SelectEntity qentity = new SelectEntity();
        qentity.setName("时间降序");
        qentity.setId("1");
        orderTypes.add(qentity);
        SelectEntity wentity = new SelectEntity();
        wentity.setName("时间升序");
        wentity.setId("2");
        orderTypes.add(wentity);
        SelectEntity yentity = new SelectEntity();
        yentity.setName("项目降序");
        yentity.setId("3");
        orderTypes.add(yentity);
        SelectEntity gentity = new SelectEntity();
        gentity.setName("项目升序");
        gentity.setId("4");
        orderTypes.add(gentity);

        return orderTypes;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        // Pending delayed refresh or load-more messages are dropped so they cannot run after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }
    /**
     * 发送刷新广播
     */
    private void sendReloadBroadcast() {
        // The intent is built with no action or extras, and it is only sent while the fragment is
        // attached to an activity.
        Intent intentBroadcast = new Intent();
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }
}
