/*
 * Shows one paginated list of patrol records, chosen by the "type" argument, and keeps it in step
 * with the presenter and with app-wide broadcasts. initView reads the argument and stored
 * preferences and binds the views, then initBGARefreshLayout wires the adapter and fires the first
 * refreshWebData. Requests go to the presenter with currentPage and listType, and results come
 * back through setCommonPatrolList, which replaces or appends to mPatrolList, switches between
 * list and empty view, and broadcasts the total count. Pull-to-refresh and load-more are delayed
 * one second through the Handler, which sets currentPage before requesting.
 */
package com.ellelor.csms.ui.fragment.patrol;

import android.animation.ObjectAnimator;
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

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.DefineBAGRefreshWithLoadView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IPatrolContract;
import com.ellelor.csms.model.entity.patrol.PatrolItemEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.presenter.impl.CommonPatrolPresenterImpl;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;
import com.ellelor.csms.ui.adapter.PatrolAdapter;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场巡查-保存、已签收、已发送 列表界面
 */
public class PatrolListFragment extends WorkbenchBaseListFragment<IPatrolContract.CommonPatrolPresenter, IPatrolContract.CommonPatrolView>
        implements IPatrolContract.CommonPatrolView, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mRefreshLayout;
    private PatrolAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    private Dialog mDialog;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvLoad;

    private String mUserId;
    private String mProjectId;

    private RelativeLayout mRlParent;
    private View view;
    /**
     * True while mRlParent is shifted up by updateView; flipped only when an animation actually
     * starts.
     */
    private boolean isHided = false;
    private int listType;
    /**
     * The same list instance is handed to PatrolAdapter and is only mutated in place, so every
     * change here must be followed by notifyDataSetChanged.
     */
    List<PatrolItemEntity> mPatrolList = new ArrayList<>();
    /**
     * 1-based page counter, reset to 1 by refreshWebData and message 0 and raised by message 1;
     * setCommonPatrolList reads it to choose between replace and append, and between endRefreshing
     * and endLoadingMore.
     */
    private int currentPage = 1;
    /**
     * Taken from the last response's totalPage and 0 before any response, so an early load-more
     * sees 1 >= 0 and reports no more data.
     */
    private int maxPage;

    /**
     * Read in initView and re-read on the wifi-change broadcast; it is compared with
     * SysCode.NETWORKSTATE_OFF when the refresh view holder is built.
     */
    private String networkstate = ""; //网络状态



    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_unite_sign;
    }

    @Override
    protected IPatrolContract.CommonPatrolPresenter createPresenter() {
        return new CommonPatrolPresenterImpl();
    }

    @Override
    protected void initView(View view) {
        registerBroadcastReceiver();
        // Must run before initNoDataView and initBGARefreshLayout, which both read listType.
        initData();
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mDialog = new Dialog(getActivity(), R.style.select_dialog);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        networkstate = SharedPreferencesManager.getString("check_networkstate");
        // The key is prefixed with the user id, so mUserId must be read first; for user id "u1"
        // the key becomes "u1projectPeriodId".
        mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");

        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);

        initNoDataView();
        // Creates mAdapter and issues the first request, so it comes after all views are bound.
        initBGARefreshLayout();
    }

    @Override
    protected boolean isAutoInit() {
        return true;
    }

    public void initData() {
        listType = getArguments().getInt("type");
    }

    /**
     * 初始化上拉加载控件
     */
    private void initBGARefreshLayout() {
        // 为BGARefreshLayout 设置代理
        mRefreshLayout.setDelegate(this);

        // With the network marked off, the holder gets false for both of its flags; otherwise both
        // are true.
        if (StringUtils.equals(networkstate,SysCode.NETWORKSTATE_OFF)){

            //无网时上拉 下拉控制
            mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, false, false);
        }else {
            mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, true, true);
        }


        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);

        mAdapter = new PatrolAdapter(getActivity(), mPatrolList, listType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
        mRecyclerView.setAdapter(mAdapter);
        // 添加滚动监听器
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change resets the adapter's scrolling menu to null.
                mAdapter.setScrollingMenu(null);
            }
        });

        mAdapter.setOnClickListener(new PatrolAdapter.OnClickListener() {

            @Override
            public void onMenuDelClick(int position, boolean top) {

                mPatrolList.get(position).getId();
                // The adapter position indexes mPatrolList directly, so positions must match list
                // order.
                PatrolItemEntity entity = mPatrolList.get(position);
                showDelDialog(entity);

            }


            @Override
            public void onContentClick(int position) {
                // The numeric id is turned into a String by concatenating "", and listType is
                // forwarded so the detail screen knows which list it came from.
                PatrolDetailActivity.startPatrolDetailACtivity(getActivity(), mPatrolList.get(position).getId() + "",
                        mPatrolList.get(position).getAcceptanceFrom(), mPatrolList.get(position).getAcceptanceStatusId(), mPatrolList.get(position).getCheckCreateUserId(), listType);

            }
        });

        // Initial load of page 1.
        refreshWebData();
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This fragment itself sends this action in sendReloadBroadcast, but onReceive has no
        // branch for it, so it has no effect here.
        intentFilter.addAction("action_patrol_totalrecord");
        intentFilter.addAction("jump_currentIndex");
        intentFilter.addAction("jump_currentItem");
        intentFilter.addAction("refresh_patrol_list");
        intentFilter.addAction("csms_state_wifi_change");
        intentFilter.addAction("action_jpush_notification_received");

        registerReceiver(receiver, intentFilter);
    }

    private PatrolItemEntity tempDelEntity;
    private boolean delType = true;

    /**
     * 展示删除Dialog
     */
    private void showDelDialog(PatrolItemEntity entity) {

        // Captured as final so the confirm listener can use it after this method returns.
        final String id = entity.getId();
        tempDelEntity = entity;
        // The content view is set again on each call, so the listeners below are bound to fresh
        // views every time the dialog opens.
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView tvInfo = (TextView) mDialog.findViewById(R.id.tv_info);

        TextView tvCancle = (TextView) mDialog.findViewById(R.id.cancel_inspect);
        TextView tvSure = (TextView) mDialog.findViewById(R.id.confirm_inspect);

        tvInfo.setText("是否删除该条记录");
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Cancelling still reloads the whole list from page 1.
                refreshWebData();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only asks the presenter to delete; mPatrolList is not touched here and changes
                // only on a later refresh such as reLoadListView.
                getPresenter().delCommonPatrolItem(id);
                mDialog.dismiss();

            }
        });
        mDialog.show();
    }


    @Override
    public void refreshWebData() {
        // Clearing before the request removes stale rows at once, and resetting currentPage makes
        // setCommonPatrolList treat the reply as the first page.
        mPatrolList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        requestList();
    }

    private void requestList() {
        getPresenter().getCommonPatrolList(currentPage, listType);
    }


    private void initNoDataView() {

        // Also called from setCommonPatrolList, so it guards against views that are not bound yet
        // or a detached fragment.
        if (ivNoData == null || getActivity() == null) {
            return;
        }
        rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
        ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
        // Types 2, 3 and 4 pick the saved, signed and issued empty texts; any other value leaves
        // the text as it was.
        if (listType == 2) {
            //保存没有数据

            tvNoData.setText(AppContext.mResource.getString(R.string.patrol_save_no_data));

        } else if (listType == 3) {
            //签收没有数据

            tvNoData.setText(AppContext.mResource.getString(R.string.patrol_sign_no_data));

        } else if (listType == 4) {
            //已签发没有数据

            tvNoData.setText(AppContext.mResource.getString(R.string.patrol_signned_no_data));

        }

        // Retry is hidden for a plain empty list; initNoInternetView shows it again.
        tvLoad.setVisibility(View.GONE);
    }


    /**********************
     * 下拉刷新 / 上拉加载
     *********************************/

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // No request is made here; message 0 reloads page 1 after 1000 ms.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // With totalPage 3 and pages 1 to 3 already loaded, currentPage 3 >= 3, so the "no more"
        // text shows and message 2 just ends the indicator.
        if (currentPage >= maxPage) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        // Returns true in both branches; endLoadingMore is called later by message 2 or by the
        // response to message 1.
        return true;
    }


    @Override
    public void setCommonPatrolList(PatrolListEntity entity) {

        if (entity != null) {
            // Updated on every reply, including 0 when the server has no pages.
            maxPage = entity.getTotalPage();
            rlNoData.setVisibility(View.GONE);
            int totalSize = entity.getTotalRecord();
            // Sends the total count with listType so a listener can tell which list it belongs to;
            // this happens before the page is added.
            sendReloadBroadcast(totalSize);
            if (maxPage > 0) {
                if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                if (rlNoData!=null && rlNoData.getVisibility()==View.VISIBLE){
                    rlNoData.setVisibility(View.GONE);
                }
                // Page 1 replaces the list and later pages append to it.
                if (currentPage == 1) {
                    mPatrolList.clear();
                }
                mPatrolList.addAll(entity.getResults());
                mAdapter.notifyDataSetChanged();

                if (currentPage == 1)
                    mRefreshLayout.endRefreshing();
                else {
                    mRefreshLayout.endLoadingMore();
                }
            } else {
                mAdapter.notifyDataSetChanged();
                initNoDataView();
                initNoData();
                sendReloadBroadcast(0);
            }
        } else {
            // A null reply is handled like an empty one.
            mAdapter.notifyDataSetChanged();
            sendReloadBroadcast(0);
            initNoDataView();
            initNoData();
        }
    }

    private void initNoData() {
        if (rlNoData != null) {
            if (rlNoData != null && rlNoData.getVisibility() != View.VISIBLE) {
                rlNoData.setVisibility(View.VISIBLE);
            }

            // Swaps the list for the empty panel and stops whichever indicator currentPage
            // selects, the same rule as in setCommonPatrolList.
            if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (currentPage == 1)
                mRefreshLayout.endRefreshing();
            else {
                mRefreshLayout.endLoadingMore();
            }

        }
    }


    @Override
    public void setInternetErr() {

        // Order matters: initNoData shows the empty panel, then initNoInternetView overwrites its
        // image and text on the same views and shows retry.
        initNoData();
        initNoInternetView();
        sendReloadBroadcast(0);

    }

    @Override
    public void reLoadListView() {
        // Presenter callback that reloads the list from page 1.
        refreshWebData();
    }

    private void sendReloadBroadcast(int size) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtra("type", listType);
        intentBroadcast.putExtra("totalSize", size);
        intentBroadcast.setAction("action_patrol_totalrecord");
        // Skipped once the fragment is detached, since there is then no activity to send through.
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    private void initNoInternetView() {

        if (ivNoData != null) {

            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            tvLoad.setVisibility(View.VISIBLE);
        }
    }



    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every handled action reloads from page 1; the wifi change re-reads networkstate
            // first.
            if (StringUtils.equals("jump_currentIndex", intent.getAction())) {

                refreshWebData();

            }else if (StringUtils.equals("action_jpush_notification_received", intent.getAction())){

                refreshWebData();

            } else if (StringUtils.equals("jump_currentItem", intent.getAction())) {

                refreshWebData();

            } else if (StringUtils.equals("refresh_patrol_list", intent.getAction())) {

                refreshWebData();

            } else if (StringUtils.equals("csms_state_wifi_change", intent.getAction())) {

                networkstate = SharedPreferencesManager.getString("check_networkstate");
                refreshWebData();

            }

        }
    };

    @Override
    public void onDestroy() {
        // Drops pending delayed messages so no request or indicator call runs after destroy.
        handler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * 打开/关闭共享View
     */
    @Override
    public void updateView(boolean isHideForceOpen) {
        try {
            // mRlParent is also the view returned by getAnimatorView.
            view = mRlParent;
            if (view != null) {

                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                ObjectAnimator oa = null;
                // Force-open only slides the view back in, from -1.2 times its height to 0, when
                // it is hidden; otherwise the call toggles it. For a 500 px view the travel is
                // between 0 and -600 px over 500 ms.
                if (isHideForceOpen) {
                    if (isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", new float[]{-1.2f * view.getHeight(), 0f});
                    }
                } else {
                    if (!isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", new float[]{0f, -1.2f * view.getHeight()});
                    } else {
                        oa = ObjectAnimator.ofFloat(view, "translationY", new float[]{-1.2f * view.getHeight(), 0f});
                    }
                }
                if (oa != null) {
                    oa.setDuration(500);
                    oa.start();
                    // Not flipped when force-open is requested on a view already shown, since no
                    // animator is created then.
                    isHided = !isHided;
                }
            }
        } catch (Exception e) {
            // Any failure while animating is printed and swallowed.
            e.printStackTrace();
        }
    }


    @Override
    public View getAnimatorView() {

        return mRlParent;
    }

    /**
     * Receives the three delayed messages posted by the refresh callbacks: 0 reloads, 1 loads the
     * next page, 2 only stops loading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    currentPage = 1;
                    mPatrolList.clear();
                    requestList();
                    // Stops the refresh indicator right after sending the request rather than when
                    // data arrives; setCommonPatrolList calls endRefreshing again for page 1.
                    mAdapter.notifyDataSetChanged();
                    mRefreshLayout.endRefreshing();
                    break;
                case 1:
                    // Incremented before the request, so the reply is seen as a later page,
                    // appended, and ends with endLoadingMore.
                    currentPage++;
                    requestList();
                    break;
                case 2:
                    mRefreshLayout.endLoadingMore();
                    break;
            }
        }
    };

}
