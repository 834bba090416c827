/*
 * Shows a paged list of score records with pull-to-refresh and load-more, and sends the current
 * filter to the presenter as a JSON string. Filter changes arrive as Handler messages or
 * broadcasts. A filter change stores the new value in a field, rebuilds requestStr with groupJson,
 * and calls refreshWebData, which resets to page 1 and calls the presenter. The presenter answers
 * through setScoreList or setInternetErr, which use currentPage to decide whether to replace or
 * extend mPatrolList, and to choose which refresh animation to end. groupJson must run before a
 * request, because requestList sends requestStr exactly as last built.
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
import com.ellelor.csms.contract.IScoreContract;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.repair.FilterRequestEntity;
import com.ellelor.csms.model.entity.score.ScoreItemEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.csms.presenter.impl.ScoreListPresenterImpl;
import com.ellelor.csms.ui.activity.score.ScoreTableActivity;
import com.ellelor.csms.ui.adapter.ScoreRecordAdapter;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：评分记录列表
 */
public class ScoreRecordFragment extends RecordBaseListFragment<IScoreContract.ScorePresenter,IScoreContract.View>
    implements IScoreContract.View, BGARefreshLayout.BGARefreshLayoutDelegate{

    private RecyclerView mRecyclerView;
    private ScoreRecordAdapter mAdapter;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    private BGARefreshLayout mRefreshLayout;
    /**
     * The same list instance is handed to the adapter, so adapter positions index straight into
     * it; it is cleared on a page-1 response and appended to on later pages.
     */
    List<ScoreItemEntity> mPatrolList = new ArrayList<>();
    /**
     * Starts at 1. Message 4 increments it before requesting. A failed or null later page
     * decrements it again, so the next load-more asks for the same page.
     */
    private int currentPage = 1;
    private View mView;
    /**
     * Taken from the last non-null response and compared with currentPage to decide whether
     * another page exists.
     */
    private int totalPage;
    private String mUserId;
    private String mProjectId;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvLoad;
    private RelativeLayout mRlParent;
    /**
     * JSON filter body produced by groupJson; requestList passes it on unchanged.
     */
    String requestStr;
    String[] projectIdArr;
    String number;
    String status;
    String typeId;
    String sortIndex;
    String startDate;
    String endDate;

    @Override
    protected IScoreContract.ScorePresenter createPresenter() {
        return new ScoreListPresenterImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_score_record;
    }

    private boolean isCurrentFm = false;

    @Override
    public void currentFragment(int position) {
        // Position 0 is taken as this tab; only then is mHandler given to the base class under the
        // key "record_score".
        if(position == 0){
            isCurrentFm = true;
            super.setHandler(mHandler, "record_score");
        }else{
            isCurrentFm = false;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mView = view;
        // Registered after mView is assigned, because the sort branch of the receiver passes mView
        // to initLoading.
        registerBroadcast();

        ((TextView)view.findViewById(R.id.tv_light_time)).setText("评分时间");
        ((TextView)view.findViewById(R.id.tv_light_number)).setText("检查类型");
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the JSON before retrying so the retry uses the filters currently held
                // in the fields.
                groupJson();
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        // The project key is the user id concatenated with "projectPeriodId", so each user has a
        // separate stored value.
        mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        initNoDataView();
        initBGARefreshLayout();
    }

    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // Both load-more and pull-to-refresh are enabled for this list.
        settingRefreshingAndLoading(true, true);
        mAdapter = new ScoreRecordAdapter(getActivity(), mPatrolList, false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
        mAdapter.setOnClickListener(new ScoreRecordAdapter.OnClickListener() {
            @Override
            public void onMenuModClick(int position,boolean flag) {

            }

            @Override
            public void onMenuDelClick(int position,boolean flag) {

            }

            @Override
            public void onContentClick(int position) {
                // Valid because the adapter was built over mPatrolList itself, so the clicked
                // position matches this list.
                ScoreItemEntity scoreItemEntity = mPatrolList.get(position);
                Intent intent = new Intent(getActivity(),ScoreTableActivity.class);
                intent.putExtra("id",scoreItemEntity.getId());
                intent.putExtra("listType", 4);
                intent.putExtra("allData", "1");
                startActivity(intent);
            }
        });
        // Clears the filter fields before the first JSON build. The first request therefore
        // carries only sortIndex, which setDataNull leaves alone, and category "2".
        setDataNull();
        groupJson();
        refreshWebData();
    }
    /**
     * 设置上下拉刷新 ，是否可用
     * @param isLoadingMoreEnabled
     * @param isRefreshEnabled
     */
    private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled,boolean isRefreshEnabled){
        // A new holder is created and installed on each call, replacing any previous one.
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled,isRefreshEnabled);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }
    /**
     * Resets the project, number, status, type and date filters to null; sortIndex is deliberately
     * not among them.
     */
    private void setDataNull() {
        if(projectIdArr != null){
            projectIdArr = null;
        }
        if(number != null){
            number = null;
        }
        if(status != null){
            status = null;
        }
        if(typeId != null){
            typeId = null;
        }
        if(startDate != null){
            startDate = null;
        }
        if(endDate != null){
            endDate= null;
        }
    }

    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        intentFilter.addAction("action_sort_record");
        registerReceiver(receiver, intentFilter);
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These two actions only re-run the request with the filters already held.
            if(StringUtils.equals("jump_reform_currentItem",intent.getAction())||StringUtils.equals("action_jpush_notification_received",intent.getAction())){
                groupJson();
                refreshWebData();
            }else if(StringUtils.equals("action_sort_record",intent.getAction())){
                // A sort broadcast replaces sortIndex and shows the loading overlay before
                // requesting, as the Handler's message 9 does.
                sortIndex = intent.getStringExtra("sortIndex");
                groupJson();
                initLoading("", mView);
                refreshWebData();
            }
        }
    };

    @Override
    public void refreshWebData() {
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        // A missing network-state value counts as online. The loading text is only updated when
        // online, but the page reset and request below happen either way.
        if(networkstate == null || StringUtils.equals(networkstate,"repair_networkstate_on")) {
            if(mDefineRefreshWithLoadView != null){
                mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
                mDefineRefreshWithLoadView.showLoadingMoreImg();
            }
        }
        currentPage = 1;
        requestList();
    }

    private void requestList() {
        // The first argument is always "1" here; only the page number and filter JSON vary.
        getPresenter().getRecordList("1", currentPage,requestStr);
    }

    private void groupJson() {
        FilterRequestEntity request = new FilterRequestEntity();
        request.setProjectIds(projectIdArr);
        request.setAcceptanceStatusId(status);
        request.setAcceptanceTypeId(typeId);
        request.setStartTime(startDate);
        request.setEndTime(endDate);
        request.setSortIndex(sortIndex);
        // The category is fixed at "2" for every request built by this fragment, whatever the
        // other filters hold.
        request.setAcceptanceCategory("2");
        Gson gson = new Gson();
        requestStr = gson.toJson(request);
    }

    private void initNoDataView() {
        if(rlNoData != null) {
            if(getActivity() != null) {
                rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
                ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
                tvNoData.setText(AppContext.mResource.getString(R.string.score_record_no_data));
                tvLoad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // The actual request runs one second later, through message 3 of mHandler.
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with currentPage 3 and totalPage 3, no request is made and message 5 ends the
        // animation. With currentPage 2 and totalPage 3, message 4 moves to page 3 and requests
        // it.
        if(currentPage >= totalPage) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5, 1000);
        }else {
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }
        // Returning true keeps the load-more state active until endLoadingMore is called from the
        // Handler or from a response callback.
        return true;
    }

    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                // 项目筛选
                case 0:
                    // A null list clears the project filter; otherwise the ids are copied into the
                    // array that groupJson serialises.
                    List<String> projectIds = (List<String>) msg.obj;
                    if(projectIds != null){
                        projectIdArr = projectIds.toArray(new String[projectIds.size()]);
                    }else {
                        projectIdArr = null;
                    }
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 1:
                    number = (String) msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                // 时间筛选，格式为 "开始|结束"
                case 2:
                    String timeStr = (String) msg.obj;
                    // The bar is escaped because split takes a regex. "|" splits to an empty array
                    // and clears both dates. "null|X" clears the start date and sets the end date
                    // to X. "A|" yields one element, so neither branch runs and both dates stay
                    // unchanged.
                    String[] timeArr = timeStr.split("\\|");
                    if(timeArr.length == 0){
                        startDate = null;
                        endDate = null;
                    }else if(timeArr.length == 2){
                        if(timeArr[0] != null){
                            if(StringUtils.equals(timeArr[0],"null")){
                                startDate = null;
                            }else {
                                startDate = timeArr[0];
                            }
                        }
                        if(timeArr[1] != null){
                            if(StringUtils.equals(timeArr[1],"null")){
                                endDate = null;
                            }else {
                                endDate =timeArr[1];
                            }
                        }
                    }
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                // 下拉刷新
                case 3:
                    // Unlike refreshWebData, this resets the page without touching the loading
                    // text, because the refresh callback has already set it.
                    currentPage = 1;
                    requestList();
                    break;
                // 加载更多
                case 4:
                    // Advances before requesting; the response callbacks roll it back if this page
                    // fails or comes back null.
                    currentPage += 1;
                    requestList();
                    break;
                // 没有更多数据
                case 5:
                    mRefreshLayout.endLoadingMore();
                    break;
                case 7:
                    status = (String) msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 8:
                    typeId = (String) msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;

                case 9:
                    sortIndex = (String) msg.obj;
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
            }
        }
    };

    @Override
    public void setScoreList(ScoreListEntity entity) {
        super.hideLoading();
        // Sent on every response, before any branching, so listeners re-read totals even when the
        // list is empty.
        sendReloadBroadcast();
        if(entity != null) {
            totalPage = entity.getTotalPage();
            rlNoData.setVisibility(View.GONE);
            // A non-null response with zero total pages is shown as the empty state.
            if(totalPage > 0) {
                if(entity.getResults() != null && entity.getResults().size() != 0) {
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                        rlNoData.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the list contents; later pages are appended after the
                    // existing items.
                    if(currentPage == 1){
                        mPatrolList.clear();
                    }
                    mPatrolList.addAll(entity.getResults());
                    mAdapter.notifyDataSetChanged();
                    if(currentPage == 1) {
                        mRefreshLayout.endRefreshing();
                    }else {
                        mRefreshLayout.endLoadingMore();
                    }
                }else if(currentPage > 1) {
                    mRefreshLayout.endLoadingMore();
                }else {
                    initNoDataView();
                    initNoData();
                }
            }else {
                initNoDataView();
                initNoData();
            }
        }else {
            if(currentPage == 1) {
                initNoDataView();
                initNoData();
            }else {
                // Example: a null answer for page 3 sets currentPage back to 2, so the next
                // load-more requests page 3 again.
                currentPage -= 1;
                mRefreshLayout.endLoadingMore();
            }
        }
    }

    @Override
    public void setAcceptanceList(SafetyAcceptEntity bean) {

    }

    @Override
    public void setPatrolList(PatrolListEntity entity) {

    }

    @Override
    public void setDelCode(String code) {

    }
    /**
     * Shows the empty panel, hides the list, and ends the refresh or load-more animation depending
     * on currentPage.
     */
    private void initNoData(){
        if(rlNoData != null) {
            if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
                rlNoData.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if(currentPage == 1) {
                mRefreshLayout.endRefreshing();
            }else {
                mRefreshLayout.endLoadingMore();
            }
        }
    }
    /**
     * Switches the empty panel to the network-error image and text and shows the retry button;
     * initNoDataView switches it back.
     */
    private void initNoInternetView(){
        if(ivNoData != null) {
            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            tvLoad.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void setInternetErr() {
        super.hideLoading();
        sendReloadBroadcast();
        // A failed later page keeps the current rows and rolls the page back, as in the
        // null-response case of setScoreList.
        if (currentPage > 1) {
            currentPage--;
            mRefreshLayout.endLoadingMore();
            return;
        }
        initNoData();
        // Runs after initNoData so the error image and text replace the empty-state ones on the
        // panel it has just made visible.
        initNoInternetView();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed messages 3, 4 or 5 so they cannot request or touch views after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     *  通知刷新记录总数
     */
    private void sendReloadBroadcast() {
        Intent intentBroadcast = new Intent();
        // The broadcast carries no extras; it is sent only while the fragment is attached to an
        // activity.
        intentBroadcast.setAction("action_repair_totalrecord");
        if(getActivity() != null){
            getActivity().sendBroadcast(intentBroadcast);
        }
    }
}
