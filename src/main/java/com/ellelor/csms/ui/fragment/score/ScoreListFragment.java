/*
 * Shows one type of score record as a paged list, loaded through the presenter, with
 * pull-to-refresh, load-more, a delete confirmation dialog and a placeholder for no data or no
 * network. initView reads the list type and stored preferences, binds the views, builds the
 * adapter and ends by calling refreshWebData, which resets the page to 1 and asks the presenter
 * for that page. The presenter answers through setScoreList, setDelCode or setInternetErr.
 * currentPage is shared by the request and the answer: it decides whether results replace or
 * extend the list and which refresh animation is ended. Each answer broadcasts the record count
 * together with the list type, and some incoming broadcasts trigger a reload.
 */
package com.ellelor.csms.ui.fragment.score;

import android.animation.ObjectAnimator;
import android.app.Dialog;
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

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.DefineBAGRefreshWithLoadView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.contract.IScoreContract;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.score.ScoreItemEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.csms.presenter.impl.ScoreListPresenterImpl;
import com.ellelor.csms.ui.activity.score.ScoreTableActivity;
import com.ellelor.csms.ui.activity.score.StartScoreActivity;
import com.ellelor.csms.ui.adapter.score.ScoreAdapter;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class ScoreListFragment extends WorkbenchBaseListFragment<IScoreContract.ScorePresenter, IScoreContract.View> implements
        IScoreContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    private ScoreAdapter mAdapter;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvLoad;
    private RelativeLayout mRlParent;
    private View view;
    private boolean isHided = false;
    /**
     * Backing list for the adapter, which is built with this list; the fragment changes it in
     * place and then calls notifyDataSetChanged, so adapter positions index straight into it.
     */
    List<ScoreItemEntity> mPatrolList = new ArrayList<>();
    /**
     * One-based page number, set to 1 by every full reload and raised by one for each load-more
     * request, then read again in setScoreList and initNoData.
     */
    private int currentPage = 1;

    private String mUserId, mProjectId;
    /**
     * Read once in initView and again on the wifi-change broadcast; initBGARefreshLayout uses it
     * to choose the refresh holder's flags, while refreshWebData reads the preference on its own.
     */
    private String networkstate = "";
    private boolean delType = true;
    /**
     * Taken from the "type" argument; it picks the no-data text and the screen opened on edit, is
     * sent to the presenter as a string, and tags the count broadcast.
     */
    private int listType;
    /**
     * Total page count from the last non-null result; it stays 0 until one arrives, so a load-more
     * before that finds 1 >= 0 and reports no more data.
     */
    private int maxPage;
    /**
     * A single dialog reused for every delete confirmation; showDelDialog resets its content view
     * each time.
     */
    private Dialog mDialog;

    @Override
    protected IScoreContract.ScorePresenter createPresenter() {
        return new ScoreListPresenterImpl();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_unite_sign;
    }

    @Override
    protected void initView(View rootView) {
        registerBroadcastReceiver();
        // initData must run before initNoDataView and initBGARefreshLayout, because both read
        // listType.
        initData();
        mDialog = new Dialog(getActivity(), R.style.select_dialog);
        mRefreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        rlNoData = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) rootView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        tvLoad = (TextView) rootView.findViewById(R.id.tv_again_loading);
        tvLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWebData();
            }
        });
        mUserId = SharedPreferencesManager.getString("user_id");
        networkstate = SharedPreferencesManager.getString("score_networkstate");
        // The project key is built by appending a fixed suffix to the stored user id, so it
        // differs per user.
        mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
        mRlParent = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        initNoDataView();
        // Runs last because it ends with refreshWebData, which sends the first request once all
        // views are bound.
        initBGARefreshLayout();
    }

    public void initData() {
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a missing "type" gives 0, which falls to
        // the default no-data text and the StartScoreActivity edit path.
        listType = bundle.getInt("type");
    }

    /**
     * 初始化刷新控件
     */
    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // With the network marked off, the holder is built with both flags false; any other value,
        // including null, gives both flags true.
        if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
            mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, false, false);

        } else {
            mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, true, true);
        }
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
        mAdapter = new ScoreAdapter(getActivity(), mPatrolList, listType, true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(new ScoreAdapter.OnClickListener() {
            @Override
            public void onMenuModClick(int position, boolean isContinue) {
                ScoreItemEntity scoreItemEntity = mPatrolList.get(position);
                if (listType == 3) {
                    Intent intent = new Intent(getActivity(), ScoreTableActivity.class);
                    intent.putExtra("id", scoreItemEntity.getId());
                    intent.putExtra("listType", listType);
                    intent.putExtra("changeScore", "intent_change_score");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), StartScoreActivity.class);
                    intent.putExtra("id", scoreItemEntity.getId());
                    intent.putExtra("type", "intent_change_patrol");
                    startActivity(intent);
                }
            }

            @Override
            public void onMenuDelClick(int position, boolean isContinue) {
                ScoreItemEntity entity = mPatrolList.get(position);
                showDelDialog(entity);
            }

            @Override
            public void onContentClick(int position) {
              ScoreItemEntity  scoreItemEntity = mPatrolList.get(position);
                Intent intent = new Intent(getActivity(), ScoreTableActivity.class);
                intent.putExtra("id", scoreItemEntity.getId());
                intent.putExtra("listType", listType);
                intent.putExtra("isSubmit", scoreItemEntity.getAcceptanceStatus());
                intent.putExtra("isUpdate", scoreItemEntity.getIsUpdate());
                startActivity(intent);
            }
        });
        refreshWebData();
    }

    @Override
    protected boolean isAutoInit() {
        return true;
    }

    /**
     * The id is captured before the listeners are set. Confirming hands it to the presenter, and
     * the result comes back later through setDelCode.
     */
    private void showDelDialog(ScoreItemEntity entity) {
        String id = entity.getId();
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView tvInfo = mDialog.findViewById(R.id.tv_info);
        TextView tvCancle = mDialog.findViewById(R.id.cancel_inspect);
        TextView tvSure = mDialog.findViewById(R.id.confirm_inspect);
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
                getPresenter().delScoreItem(id);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_patrol_totalrecord");
        intentFilter.addAction("jump_currentIndex");
        intentFilter.addAction("jump_currentItem");
        intentFilter.addAction("csms_state_wifi_change");
        intentFilter.addAction("action_jpush_notification_received");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Three actions reload at once; the wifi-change action first re-reads the stored network state
     * into the field. Any other action, including the count broadcast this fragment sends itself,
     * is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals("jump_currentIndex", intent.getAction())) {
                refreshWebData();
            } else if (StringUtils.equals("action_jpush_notification_received", intent.getAction())) {
                refreshWebData();
            } else if (StringUtils.equals("jump_currentItem", intent.getAction())) {
                refreshWebData();
            } else if (StringUtils.equals("csms_state_wifi_change", intent.getAction())) {
                networkstate = SharedPreferencesManager.getString("score_networkstate");
                refreshWebData();
            }
        }
    };

    @Override
    public void refreshWebData() {
        // Reads the preference again instead of using the field. A null or ON value shows the
        // loading text and image; otherwise only the request is sent.
        String networkstate = SharedPreferencesManager.getString("score_networkstate");
        if (networkstate == null || StringUtils.equals(networkstate, SysCode.NETWORKSTATE_ON)) {
            if (mDefineRefreshWithLoadView != null) {
                mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
                mDefineRefreshWithLoadView.showLoadingMoreImg();
            }
        }
        // Resetting to page 1 makes setScoreList clear the list rather than append to it.
        currentPage = 1;
        requestList();
    }

    private void requestList() {
        getPresenter().getScoreList(currentPage, "" + listType);
    }

    private void initNoDataView() {
        // Returns early when the views are not yet bound or the fragment is detached.
        if (ivNoData == null || getActivity() == null) {
            return;
        }
        rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
        ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
        // Types 2, 3 and 4 use their own string resources; any other type uses the default text.
        // The retry button is hidden here and shown only by initNoInternetView.
        if (listType == 2) {
            tvNoData.setText(AppContext.mResource.getString(R.string.patrol_save_no_data));
        } else if (listType == 3) {
            tvNoData.setText(AppContext.mResource.getString(R.string.patrol_sign_no_data));
        } else if (listType == 4) {
            tvNoData.setText(AppContext.mResource.getString(R.string.patrol_signned_no_data));
        } else {
            tvNoData.setText("暂无需要评分的记录");
        }
        tvLoad.setVisibility(View.GONE);
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // The request is delayed by one second through message 0 rather than sent right away.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Message codes: 0 reloads from page 1, 1 advances one page and requests it, 2 only ends the
     * load-more animation. The no-argument constructor binds it to the looper of the thread that
     * creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    currentPage = 1;
                    requestList();
                    break;
                case 1:
                    currentPage++;
                    requestList();
                    break;
                case 2:
                    mRefreshLayout.endLoadingMore();
                    break;

            }
        }
    };

    /**
     * 上拉加载
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With maxPage 3, currentPage 3 shows "no more" and ends loading after a second, while
        // currentPage 2 requests page 3 after a second. Returning true leaves the layout loading
        // until endLoadingMore runs, either from message 2 or from the answer.
        if (currentPage >= maxPage) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        return true;
    }

    @Override
    public void setScoreList(ScoreListEntity entity) {
        if (entity != null) {
            maxPage = entity.getTotalPage();
            rlNoData.setVisibility(View.GONE);
            int totalRecord = entity.getTotalRecord();
            sendReloadBroadcast(totalRecord);
            if (maxPage > 0) {
                if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
                    rlNoData.setVisibility(View.GONE);
                }
                if (currentPage == 1) {
                    mPatrolList.clear();
                }
                mPatrolList.addAll(entity.getResults());
                mAdapter.notifyDataSetChanged();
                if (currentPage == 1) {
                    mRefreshLayout.endRefreshing();
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            } else {
                initNoDataView();
                initNoData();
                sendReloadBroadcast(0);
            }

        } else {
            sendReloadBroadcast(0);
            initNoDataView();
            initNoData();
        }
    }

    @Override
    public void setPatrolList(PatrolListEntity entity) {

    }

    @Override
    public void setAcceptanceList(SafetyAcceptEntity bean) {

    }

    @Override
    public void setDelCode(String code) {
        if (code.equals("0")) {
            AppContext.showToast("删除成功！");
            refreshWebData();
            mDialog.dismiss();
            delType = true;
        } else {
            AppContext.showToast("删除失败！");
            mDialog.dismiss();
            delType = true;
        }
    }

    /**
     * Swaps the list for the placeholder and ends the animation that matches the current page, so
     * a failed load-more does not leave the footer spinning.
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

    @Override
    public void setInternetErr() {
        initNoData();
        initNoInternetView();
        sendReloadBroadcast(0);
    }

    /**
     * 发送更新数量广播
     */
    private void sendReloadBroadcast(int size) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtra("type", listType);
        intentBroadcast.putExtra("totalSize", size);
        intentBroadcast.setAction("action_patrol_totalrecord");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intentBroadcast);
        }
    }

    private void initNoInternetView() {
        if (ivNoData == null) {
            return;
        }
        ivNoData.setImageResource(R.drawable.no_internet_icon);
        tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
        tvLoad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Dropping pending messages stops delayed page requests from running after destroy; any
        // exception from unregistering is caught and printed, so super.onDestroy still runs.
        handler.removeCallbacksAndMessages(null);
        try {
            if (getActivity() != null && receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void updateView(boolean forceOpen) {
        try {
            view = mRlParent;
            if (view != null) {
                ObjectAnimator oa = null;
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                if (forceOpen) {
                    if (this.isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    }
                } else {
                    if (this.isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    } else {
                        oa = ObjectAnimator.ofFloat(view, "translationY", 0, -1.2f * view.getHeight());
                    }
                }
                if (oa != null) {
                    oa.setDuration(500);
                    oa.start();
                    this.isHided = !this.isHided;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getAnimatorView() {
        return mRlParent;
    }
}
