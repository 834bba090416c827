/*
 * Shows a paged, pull-to-refresh list of pending patrol items inside the workbench activity, where
 * each row can be opened, modified or deleted. The first request for page 1 is sent when initView
 * sets up the refresh layout. Results come back through the view callbacks setWaitPatrolList,
 * setDelCode and setInternetErr, which update the shared mPatrolList behind the adapter and
 * broadcast the total record count. Pull-down and pull-up gestures post delayed Handler messages,
 * and the page request is sent when those messages arrive. Several app broadcasts restart loading
 * from page 1.
 */
package com.ellelor.csms.ui.fragment.patrol;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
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
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.slideTwoListView.WaitPatrolAdapter;
import com.ellelor.csms.contract.IPatrolContract;
import com.ellelor.csms.model.entity.patrol.PatrolItemEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.presenter.impl.WaitPatrolPresenterImpl;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;
import com.ellelor.csms.ui.activity.patrol.StartRunningInspectActivity;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the MVP view for the wait-patrol presenter and as the delegate that receives the
 * BGA refresh layout's pull-down and load-more events.
 */
public class WaitPatrolFragment
        extends WorkbenchBaseListFragment<IPatrolContract.WaitPatrolPresenter, IPatrolContract.WaitPatrolView>
        implements IPatrolContract.WaitPatrolView, BGARefreshLayout.BGARefreshLayoutDelegate {
    private ImageView ivNoData;
    private TextView tvNoData;
    private RecyclerView mRecyclerView;
    private RelativeLayout mRlParent;
    private BGARefreshLayout mRefreshLayout;
    private WorkbenchActivity homePageActivity;
    private String mProjectId;
    private DefineBAGRefreshWithLoadView mDefineBAGRefreshWithLoadView;
    private WaitPatrolAdapter mAdapter;
    private RelativeLayout rlNoData;
    private Dialog mDialog;
    private View view;
    /**
     * True while mRlParent is slid off-screen by updateView; flipped each time an animation
     * actually starts.
     */
    private boolean isHided = false;
    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place;
     * assigning a new list would disconnect it from the adapter.
     */
    private List<PatrolItemEntity> mPatrolList = new ArrayList<>();
    /**
     * Page most recently asked for by load-more; a pull-down resets it to 1.
     */
    private int currentPage = 1;
    private String mUserId;
    /**
     * totalPage of the last non-empty response; it stays 0 until one arrives, so an early
     * load-more moves currentPage to 2, finds 2 > 0 and reports no more data.
     */
    private int maxPage;
    private TextView tvLoad;
    private String networkstate = "";
    /**
     * Passed to the adapter; it is false only when the stored network state was off when the
     * refresh layout was built.
     */
    private boolean isSliding = true;
    private PatrolItemEntity tempDelEntity;
    /**
     * Blocks a second delete request while one is pending; the confirm button clears it and
     * setDelCode restores it for every result code.
     */
    private boolean delType = true;

    /**
     * Every handled action clears the list and requests page 1. action_patrol_totalrecord is also
     * registered, and this fragment sends it itself, but it matches no branch and only reaches the
     * final notifyDataSetChanged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals("jump_currentIndex", intent.getAction())) {
                mPatrolList.clear();
                initNetDatas(1);
            } else if (StringUtils.equals("jump_patrol_workbench", intent.getAction())
                    || StringUtils.equals("jump_currentItem", intent.getAction())) {
                mPatrolList.clear();
                initNetDatas(1);
            } else if (StringUtils.equals("csms_state_wifi_change", intent.getAction())) {
                mPatrolList.clear();
                initNetDatas(1);
                // The new state is only read by initBGARefreshLayout, so the refresh view and
                // adapter built earlier keep their old flags.
                networkstate = SharedPreferencesManager.getString("check_networkstate");
            } else if (StringUtils.equals("refresh_patrol_list", intent.getAction())) {
                mPatrolList.clear();
                initNetDatas(1);
            } else if (StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                mPatrolList.clear();
                initNetDatas(1);
            }
            // Runs after the clear so the emptied list shows at once while the reload is in
            // flight.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // onDestroy removes this registration through the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_patrol_totalrecord");
        intentFilter.addAction("jump_currentIndex");
        intentFilter.addAction("jump_patrol_workbench");
        intentFilter.addAction("csms_state_wifi_change");
        intentFilter.addAction("refresh_patrol_list");
        intentFilter.addAction("jump_currentItem");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 取消广播
     */
    @Override
    public void onDestroy() {
        // Drops pending delayed refresh and load-more messages so none fires after the fragment is
        // destroyed and calls the presenter.
        handler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
        // The activity is still attached here, because onDetach comes after onDestroy.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView(View view) {
        // The receiver needs mAdapter, which initBGARefreshLayout creates later in this same
        // method; broadcasts are delivered on the main thread, so none can arrive before this
        // method finishes.
        registerBroadcastReceiver();
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        // A single dialog is reused for every delete confirmation; showDelDialog resets its
        // content each time.
        mDialog = new Dialog(getActivity(), R.style.select_dialog);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        // The retry text is only made visible by initNoInternetView, and it requests page 1
        // directly.
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求网络数据（待巡检页面）
                getPresenter().getWaitPatrolList(1);
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        networkstate = SharedPreferencesManager.getString("check_networkstate");
        mProjectId = "";
        // Puts the empty-list texts in place before the first load; setInternetErr later switches
        // them to the offline variant.
        initNoDataView();
        mPatrolList.clear();
        // Builds the adapter over mPatrolList and sends the first request.
        initBGARefreshLayout();
    }


    /**
     * 请求接口无数据时调用
     */
    private void initNoDataView() {
        if (ivNoData != null) {
            // Only this variant resets the background; the no-internet variant keeps whatever
            // background was set before.
            rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.patrol_wait_no_data));
            tvLoad.setVisibility(View.GONE);
        }
    }

    /**
     * 无网时调用的方法
     */
    private void initNoInternetView() {
        if (ivNoData != null) {
            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            tvLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initBGARefreshLayout() {
        //设置代理对象
        mRefreshLayout.setDelegate(this);
        //设置自定义的下拉刷新
        if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
            mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(
                    BaseApplication.mContext, false, false);
            isSliding = false;
        } else {
            mDefineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(
                    BaseApplication.mContext, true, true);
            isSliding = true;
        }
        mRefreshLayout.setRefreshViewHolder(mDefineBAGRefreshWithLoadView);
        mAdapter = new WaitPatrolAdapter(getActivity(), mPatrolList, isSliding);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getContext(), LinearLayoutManager.HORIZONTAL, 20,
                getResources().getColor(R.color.bg_no_data)));
        // On every scroll state change, passes null to the adapter's setScrollingMenu.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mAdapter.setScrollingMenu(null);
            }
        });
        mAdapter.setOnClickListener(new WaitPatrolAdapter.OnClickListener() {
            @Override
            public void onMenuModClick(int position, boolean second) {
                // Positions index mPatrolList directly, so the list must not change without the
                // adapter being notified.
                PatrolItemEntity patrolItemEntity = mPatrolList.get(position);
                Intent intent = new Intent(getActivity(), StartRunningInspectActivity.class);
                intent.putExtra("id", patrolItemEntity.getId());
                // Opens the inspect screen in change mode for the tapped item's id.
                intent.putExtra("type", "intent_change_patrol");
                startActivity(intent);
            }

            @Override
            public void onMenuDelClick(int position, boolean second) {
                String id = mPatrolList.get(position).getId();
                PatrolItemEntity entity = mPatrolList.get(position);

                // Deletion always goes through the confirmation dialog rather than calling the
                // presenter right away.
                showDelDialog(entity);
            }

            @Override
            public void onContentClick(int position) {
                PatrolItemEntity patrolItemEntity = mPatrolList.get(position);
                // Opens the detail screen with the item's id, acceptance source, status id and
                // creator id, plus the constant 1.
                PatrolDetailActivity.startPatrolDetailACtivity(getActivity(),
                        patrolItemEntity.getId(),
                        patrolItemEntity.getAcceptanceFrom(),
                        patrolItemEntity.getAcceptanceStatusId(),
                        patrolItemEntity.getCheckCreateUserId(),
                        1);
            }
        });

        // First load; it runs only after the adapter and the listeners exist.
        initNetDatas(1);
    }

    /**
     * 提示框
     */
    private void showDelDialog(PatrolItemEntity entity) {
        final String id = entity.getId();
        tempDelEntity = entity;
        // Content is set again on each call, so the new listeners replace those bound to an
        // earlier entity.
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView tvInfo = (TextView) mDialog.findViewById(R.id.tv_info);
        TextView tvCancle = (TextView) mDialog.findViewById(R.id.cancel_inspect);
        TextView tvSure = (TextView) mDialog.findViewById(R.id.confirm_inspect);
        tvInfo.setText("是否删除该条记录");
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps on confirm send one request; only setDelCode sets the flag back.
                if (delType) {
                    getPresenter().delWaitPatrolItem(id);
                    delType = false;
                }

            }
        });

        mDialog.show();

    }

    /**
     * 请求网络数据（待巡检页面）
     */
    private void initNetDatas(int pageNo) {
        getPresenter().getWaitPatrolList(pageNo);
    }

    @Override
    public void setWaitPatrolList(PatrolListEntity entity) {
        // Logs the whole response serialized to JSON with Gson.
        TLog.log("PatrolListEntity -->" + new Gson().toJson(entity));
        // A null entity or a total record count of zero or less goes to the empty-state branch at
        // the end.
        if (entity != null && entity.getTotalRecord() > 0) {
            maxPage = entity.getTotalPage();
            int totalRecord = entity.getTotalRecord();
            rlNoData.setVisibility(View.GONE);
            // A positive record count with zero pages is still treated as empty.
            if (maxPage > 0) {

                if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                    rlNoData.setVisibility(View.GONE);
                }
                // Page 1 replaces the list and later pages append. A page-1 response that arrives
                // after a broadcast already cleared the list therefore cannot double the rows.
                if (entity.getPageNo() == 1) {
                    mPatrolList.clear();
                }
                mPatrolList.addAll(entity.getResults());
                sendReloadBroadcast(totalRecord);
                mAdapter.notifyDataSetChanged();
            } else {
                // The list is not cleared here; initNoData hides the recycler instead.
                mAdapter.notifyDataSetChanged();
                initNoDataView();
                initNoData();
                sendReloadBroadcast(0);
            }
        } else {
            mAdapter.notifyDataSetChanged();
            initNoDataView();
            initNoData();
            sendReloadBroadcast(0);
        }

    }

    /**
     * 刷新广播事件
     */
    private void sendReloadBroadcast(int totalRecord) {
        // Carries type 1 and the count as totalSize; the getActivity check skips sending once the
        // fragment is detached.
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtra("type", 1);
        intentBroadcast.putExtra("totalSize", totalRecord);
        intentBroadcast.setAction("action_patrol_totalrecord");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    @Override
    public void setDelCode(String code) {
        // code must not be null, since equals is called on it. Only "0" reloads page 1; "5010"
        // tells the user other participants have already filled in the patrol. Every branch closes
        // the dialog and re-enables deletion.
        if (code.equals("0")) {
            AppContext.showToast("删除成功！");
            initNetDatas(1);
            mDialog.dismiss();
            delType = true;
        } else if (code.equals("5010")) {
            AppContext.showToast("其他参与人员已填写巡检信息，无法删除巡检信息！");
            mDialog.dismiss();
            delType = true;
        } else {
            AppContext.showToast("删除失败！");
            mDialog.dismiss();
            delType = true;
        }

    }


    /**
     * 显示没有数据
     */
    private void initNoData() {
        if (rlNoData != null) {
            if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
                rlNoData.setVisibility(View.VISIBLE);
            }
            // Swaps the list for the empty-state layout.
            if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_inspect_record;
    }

    @Override
    public void setInternetErr() {
        // Shows the empty layout, then switches it to the no-internet image with the retry button,
        // and reports a count of 0; mPatrolList itself is left unchanged.
        initNoData();
        initNoInternetView();
        sendReloadBroadcast(0);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        mDefineBAGRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineBAGRefreshWithLoadView.showLoadingMoreImg();
        // The request itself is sent when message 0 arrives, 2000 ms later.
        currentPage = 1;
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The page number goes up before the check. With maxPage 3 and currentPage 3 it becomes 4,
        // which exceeds 3, so message 2 only ends loading. It keeps climbing on further pulls
        // until a pull-down resets it.
        currentPage += 1;
        if (currentPage > maxPage) {
            mDefineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineBAGRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 2000);
        } else {
            handler.sendEmptyMessageDelayed(1, 2000);
        }

        // Returning true keeps the load-more view showing until the handler calls endLoadingMore.
        return true;
    }

    /*** 上拉加载结束 ***/
    private void setLoadMore() {
        initNetDatas(currentPage);
    }

    /*** 下拉刷新结束 ***/
    private void setRefresh() {
        initNetDatas(1);
    }

    // 0: 下拉刷新, 1: 加载更多, 2: 没有更多数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    currentPage = 1;
                    mPatrolList.clear();
                    setRefresh();
                    mAdapter.notifyDataSetChanged();
                    // Refreshing ends as soon as the request is sent, not when the response
                    // arrives; the cleared list stays empty until setWaitPatrolList fills it.
                    mRefreshLayout.endRefreshing();
                    break;
                case 1:
                    // Requests currentPage; since its pageNo is not 1, the response is appended.
                    setLoadMore();
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.endLoadingMore();
                    break;
                case 2:
                    mRefreshLayout.endLoadingMore();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected IPatrolContract.WaitPatrolPresenter createPresenter() {
        return new WaitPatrolPresenterImpl();
    }

    @Override
    public void updateView(boolean isHideForceOpen) {
        try {
            // Hiding slides mRlParent up by 1.2 times its height. For a height of 500 it moves
            // from 0 to -600 over 500 ms, and opening reverses that. With isHideForceOpen true the
            // view only opens if it is hidden; with false it toggles.
            view = mRlParent;
            if (view == null) {
                return;
            }
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            ObjectAnimator oa = null;
            if (isHideForceOpen) {
                //判断现在是否是打开的状态
                if (isHided) {
                    //若是隐藏的，就执行打开的动画
                    oa = ObjectAnimator.ofFloat(view, "translationY", -(float) view.getHeight() * 1.2F, 0);
                }
            } else {
                if (!isHided) {
                    //若是打开的，就执行隐藏动画
                    oa = ObjectAnimator.ofFloat(view, "translationY", 0, -(float) view.getHeight() * 1.2F);
                } else {
                    //若是隐藏的，就执行打开的动画
                    oa = ObjectAnimator.ofFloat(view, "translationY", -(float) view.getHeight() * 1.2F, 0);
                }
            }

            if (oa != null) {
                oa.setDuration(500);
                oa.start();
                //同时修改状态
                isHided = !isHided;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //此处将activity强制转换成主页面
        homePageActivity = (WorkbenchActivity) activity;
    }

    @Override
    public View getAnimatorView() {
        // Returns the same view that updateView animates.
        return mRlParent;
    }

    @Override
    protected boolean isAutoInit() {
        return true;
    }

}
