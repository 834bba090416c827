/*
 * Shows a paged, pull-to-refresh list of repair records requested with status "1", and opens the
 * distribution screen for a tapped row. Filter values (project ids, order number, date range)
 * arrive as Handler messages. groupJson folds them into a JSON request string, and refreshWebData
 * or load-more sends that string with the current page to the presenter. The presenter answers
 * through setAssignInfo or setInterentError, which fill or append to mAssignList, switch between
 * the list and the no-data layout, end the refresh or load-more state and broadcast the total
 * record count. groupJson must run before a request whenever filters change, since requestList
 * only reuses the cached string.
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
import com.ellelor.csms.contract.IRepairContract;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.csms.model.entity.repair.AssignInfoEntity;
import com.ellelor.csms.model.entity.repair.FilterRequestEntity;
import com.ellelor.csms.model.entity.repair.RepairInfoEntity;
import com.ellelor.csms.presenter.impl.RepairImpl;
import com.ellelor.csms.ui.activity.repair.RepairDistributeActivity;
import com.ellelor.csms.ui.adapter.AssignListAdapter;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's RepairView, which receives results, and as the refresh layout's
 * delegate, which turns pull and load-more gestures into delayed Handler messages.
 */
public class AssignListFragment extends RepairBaseListFragment<IRepairContract.RepairPresenter,IRepairContract.RepairView>implements
        IRepairContract.RepairView,BGARefreshLayout.BGARefreshLayoutDelegate {

    //fragment的根布局
    private View mView;
    //刷新控件
    private BGARefreshLayout mRefreshLayout;
    //显示主体内容的列表
    private RecyclerView mRecyclerView;
    //隐藏界面布局
    private RelativeLayout mRlParent;
    //未分配记录的集合
    List<AssignEntity> mAssignList = new ArrayList<AssignEntity>();
    //adapter
    private AssignListAdapter mAdapter;
    //无数据
    private  RelativeLayout rlNoData;
    //无数据中的图片
    private ImageView ivNoData;
    //无数据中的文字
    private TextView tvNoData,tvLoad;
    /**
     * Created in settingRefreshingAndLoading and null until initBGARefreshLayout has run, which is
     * why refreshWebData checks it before touching the footer.
     */
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    /**
     * Set from each server reply; load-more compares currentPage against it, so before the first
     * reply it is 0 and any load-more ends at once.
     */
    private int totalPage;//总页数
    /**
     * 1-based page last requested; message 4 increments it before requesting, and a failed reply
     * for a later page decrements it back.
     */
    private int currentPage = 1;//当前页数
    private boolean isCurrentFm = false;//是否是当前fragment
    /**
     * Reread from the fragment arguments in groupJson and passed along with the tapped record's id
     * when opening the distribution screen.
     */
    private String acceptanceCategory;//验收类别
    /**
     * 当前用户id
     */
    private String mUserId;

    /**
     * Filter values copied into the request by groupJson; null means the filter is unset, and Gson
     * leaves null fields out of the JSON by default.
     */
    String[] projectIdArr;
    String number;
    String startDate;
    String endDate;
    /**
     * JSON filter built by groupJson and reused for every page of the same query.
     */
    String requestStr;
    @Override
    protected IRepairContract.RepairPresenter createPresenter() {
        return new RepairImpl();//创建该fragment的时候，创建repairPresenter
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_repair_list;
    }

    @Override
    public void currentFragment(int position) {
        if (position == 0) {
            isCurrentFm = true;
            super.setHandler(mHandler);
        }else {
            isCurrentFm = false;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mView = view;
        registerBroadcast();
        TextView timeName = ((TextView) view.findViewById(R.id.tv_light_time));
        timeName.setText("检查时间");
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData =  (RelativeLayout)  view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView)  view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        // The retry button is shown only by initNoInternetView; it rebuilds the request from the
        // current filters and reloads page 1.
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupJson();
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        initNoDataView();
        //初始化控件属性
        initBGARefreshLayout();
    }
    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // A missing network-state value is treated like "on"; any other stored value disables both
        // pull-to-refresh and load-more.
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        if(networkstate != null && !StringUtils.equals(networkstate, "repair_networkstate_on")){
            settingRefreshingAndLoading(false,false);
        }

        else {
            settingRefreshingAndLoading(true,true);
        }
        mAdapter = new AssignListAdapter(getActivity(), mAssignList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //添加 分割线
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getContext(), 0,
                20,
                getResources().getColor(R.color.bg_no_data)));
        // Position is looked up in mAssignList, the list handed to the adapter above.
        mAdapter.setOnItemClickListener(new AssignListAdapter.OnItemClickListener() {
            @Override
            public void setOnClick(View view , int position) {
                RepairDistributeActivity.startRepairCreatActivity(getActivity(), mAssignList.get(position).getId(),acceptanceCategory);//传递一个id
            }
        });
        // Filters are cleared before the first request so the initial load is unfiltered, then the
        // request is built and page 1 fetched.
        setDataNull();
        groupJson();
        refreshWebData();
    }

    private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled,boolean isRefreshEnabled) {

        // 设置自定义的下拉刷新、上拉加载更多的刷新配置
        mDefineRefreshWithLoadView = new
                DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled, isRefreshEnabled);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }
    private void setDataNull() {
        if (projectIdArr != null){ projectIdArr = null;}
        if (number != null){number = null;}
        if (startDate != null) {startDate = null;}
        if (endDate != null) {endDate = null;}
    }
    //注册广播
    protected void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jump_reform_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }
    //接收广播
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action rebuilds the request with the current filters and reloads from page 1,
            // discarding appended pages.
            if(StringUtils.equals("jump_reform_currentItem",intent.getAction())
                    || StringUtils.equals("action_jpush_notification_received",intent.getAction())){
                groupJson();
                refreshWebData();
            }
        }
    };
    /**
     * Messages 0 to 2 update one filter and reload from page 1 behind a loading overlay; 3 and 4
     * are the delayed refresh and load-more requests posted by the delegate methods; 5 only closes
     * the load-more footer.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null list clears the project filter; otherwise it becomes the array sent
                    // as project ids.
                    List<String> projectIds = (List<String>)msg.obj;
                    if(projectIds != null) {
                        projectIdArr = projectIds.toArray(new String[projectIds.size()]);
                    }
                    else {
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
                case 2:
                    // The payload is "start|end", with the literal text "null" standing for an
                    // open end, so "a|null" sets startDate to a and clears endDate. A string of
                    // only separators such as "|" splits into zero parts and clears both; a string
                    // with no separator gives one part and leaves both dates unchanged.
                    String[] split = ((String) msg.obj).split("\\|");
                    if (split.length == 0) {
                        startDate = null;
                        endDate = null;
                    } else if (split.length == 2) {
                        if (split[0] != null) {
                            if (StringUtils.equals(split[0], "null")) {
                                startDate = null;
                            } else {
                                startDate = split[0];
                            }
                        }
                        if (split[1] != null) {
                            if (StringUtils.equals(split[1], "null")) {
                                endDate = null;
                            } else {
                                endDate = split[1];
                            }
                        }
                    }
                    groupJson();
                    initLoading("",mView);
                    refreshWebData();
                    break;
                case 3:
                    // Pull-to-refresh restarts at page 1 with the cached request, without
                    // rebuilding it.
                    currentPage = 1;
                    requestList();
                    break;
                case 4:
                    // Load-more advances the page first; setAssignInfo and setInterentError step
                    // it back if that page fails.
                    currentPage++;
                    requestList();
                    break;
                case 5:
                    mRefreshLayout.endLoadingMore();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 从第一页重新请求列表数据
     */
    @Override
    public void refreshWebData() {
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        // The footer is reset to its loading look only when the network state is unset or on.
        if(networkstate == null || StringUtils.equals(networkstate, "repair_networkstate_on")){
            if(mDefineRefreshWithLoadView!=null) {
                mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
                mDefineRefreshWithLoadView.showLoadingMoreImg();
            }
        }
        currentPage = 1;
        requestList();
    }

    private void requestList(){
        getPresenter().getRepairs("1", currentPage, requestStr,false);
    }

    private void groupJson() {
        // Arguments must be set before the first call, since the category is reread from them on
        // every rebuild.
        acceptanceCategory = (String )getArguments().get("acceptanceCategory");
        FilterRequestEntity request = new FilterRequestEntity();
        request.setStatus("1");
        request.setProjectIds(projectIdArr);
        request.setReformOrderCode(number);
        request.setStartTime(startDate);
        request.setEndTime(endDate);
        request.setAcceptanceCategory(acceptanceCategory);
        requestStr = new Gson().toJson(request);
    }

    /**
     * 当没有未分配列表数据时，显示无数据界面
     */
    private void initNoDataView() {
        // Skipped until the views exist and the fragment is attached; restores the plain no-data
        // look and hides the retry button that initNoInternetView shows.
        if(rlNoData != null && getActivity() != null){
            rlNoData.setBackground(ContextCompat.getDrawable(getActivity(),
                    R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.assign_record_no_data));
            tvLoad.setVisibility(View.GONE);
        }
    }
    /**
     * 执行刷新操作的方法
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer, then waits one second before message 3 requests page 1.
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    /**
     * 执行加载更多操作的方法
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With totalPage 3 and currentPage 3 nothing is left, so the footer shows the no-more text
        // and message 5 closes it a second later; otherwise message 4 fetches the next page after
        // the same delay.
        if(currentPage >= totalPage){
            // 没有加载到新数据，结束加载更多
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5, 1000);

        }else {
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }
        // Returning true keeps the layout in its loading-more state until endLoadingMore is called
        // by message 5 or by a reply.
        return true;
    }

    @Override
    public void setAssignInfo(AssignInfoEntity bean) {
        // Calls the base class version because this class's own hideLoading override does nothing.
        super.hideLoading();
        if (bean != null) {
            totalPage = bean.getTotalPage();
            int totalRecord = bean.getTotalRecord();
            // The count is broadcast before the results are checked, so listeners receive it even
            // when the page turns out empty.
            sendReloadBroadcast(totalRecord);
            // A non-positive page count, a null result list and an empty one all end in the
            // no-data view.
            if(totalPage > 0) {
                if (bean.getResults() == null) {
                initNoDataView();//当无数据的时候
                initNoData();
                return;
            }
                if( bean.getResults().size()==0) {
                    initNoDataView();//当无数据的时候
                       initNoData();
                    return;
                }
                if (mRecyclerView!=null && mRecyclerView.getVisibility()!= View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                if (rlNoData!=null && rlNoData.getVisibility()== View.VISIBLE) {
                    rlNoData.setVisibility(View.GONE);
                }
                    //如果是第一页，就先清空数据
                    if (currentPage == 1) {
                        mAssignList.clear();
                    }
                    //填充mAssignList集合数据
                    mAssignList.addAll(bean.getResults());
                    mAdapter.notifyDataSetChanged();
                    // Closes whichever gesture started this request.
                    if(currentPage == 1){
                        mRefreshLayout.endRefreshing();
                    }
                    else{
                        mRefreshLayout.endLoadingMore();
                    }
            }
            else {
                initNoDataView();//当无数据的时候
                initNoData();
            }

        }else {
            // A null reply reports zero records; on page 1 it shows the no-data view, on later
            // pages it undoes the increment so the next load-more retries the same page.
            sendReloadBroadcast(0);
            if (currentPage == 1) {
                initNoDataView();//当无数据的时候
                initNoData();
            } else {
                currentPage--;
                mRefreshLayout.endLoadingMore();
            }
        }
    }

    @Override
    public void setRepairInfo(RepairInfoEntity entity) {

    }

    private void sendReloadBroadcast(int totalRecord) {
        Intent intentBroadcast = new Intent();
        // Type "1" matches the status used in the request; receivers of action_repair_totalrecord
        // read the count from totalSize.
        intentBroadcast.putExtra("type", "1");
        intentBroadcast.putExtra("totalSize", totalRecord);
        intentBroadcast.setAction("action_repair_totalrecord");
        // Skipped when the fragment is detached.
        if(getActivity() != null){
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    /**
     * 当数据列表没有数据时，显示无数据界面
     */
    private void initNoData() {
        // Swaps the list for the no-data layout and ends the pending refresh or load-more,
        // depending on whether page 1 was requested.
        if(rlNoData != null){
            if (rlNoData!=null && rlNoData.getVisibility()!= View.VISIBLE) {
                rlNoData.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView!=null && mRecyclerView.getVisibility()== View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if(currentPage == 1){
                mRefreshLayout.endRefreshing();
            }
            else{
                mRefreshLayout.endLoadingMore();
            }
        }
    }


    private void initNoInternetView() {
        // Switches the no-data layout to the network message and shows the retry button;
        // initNoDataView switches it back.
        if(ivNoData != null){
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
        // A failed later page rolls back the page and just closes the footer, keeping the loaded
        // rows; a failed first page replaces the list with the network message.
        super.hideLoading();
        sendReloadBroadcast(0);
        if (currentPage > 1) {
            currentPage--;
            mRefreshLayout.endLoadingMore();
            return;
        }
        initNoData();
        initNoInternetView();
    }

    /**
     * Left empty; the overlay is shown through initLoading with text and view arguments and hidden
     * through the base class's hideLoading.
     */
    @Override
    public void initLoading() {

    }

    @Override
    public void hideLoading() {

    }
    @Override
    public void onDestroy() {
        // Drops pending delayed messages 3, 4 and 5 so none run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     * True while updateView has slid mRlParent up out of view.
     */
    private boolean isHided = false;
    @Override
    public void updateView(boolean isHideForceOpen) {
        try {
            View view = mRlParent;
            if (view!=null) {
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                ObjectAnimator oa = null;
                if (isHideForceOpen) {
                    if (isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    }
                }else {
                    if (!isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", 0,-1.2f * view.getHeight());
                    }else {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    }
                }
                if (oa!= null) {
                    oa.setDuration(500);
                    oa.start();
                    isHided = !isHided;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View getAnimatorView() {
        // The same view that updateView animates.
        return mRlParent;
    }
}
