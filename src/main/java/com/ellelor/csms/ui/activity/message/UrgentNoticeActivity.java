/*
 * Shows one paged list of notices; the intent's noticeType picks urgent (0), public (3) or warning
 * (4), which sets the title, the empty-list text and the endpoint. onResume, pull-to-refresh and
 * load-more all share currentPage and go through the same request methods, each posting pageNo and
 * pageSize to its endpoint. The async replies return to onHttpFinish, which hands good data to
 * setNoticeListEntity. That method grows or replaces wdatas, the list the adapter renders. It also
 * stops the active refresh or load-more animation and switches between the list and the no-data
 * view.
 */
package com.ellelor.csms.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.ellelor.csms.model.entity.workremind.NoticeListEntity;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;
import com.ellelor.csms.ui.adapter.UrgentNoticeAdapter;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：紧急通知、预警通知、公告通知列表共用
 */

public class UrgentNoticeActivity extends BaseActivity implements HttpCallback, BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    /*无数据*/
    private RelativeLayout mRlNoData;
    private TextView tvNoData;
    private ImageView ivNoData;
    /*数据*/
    private List<WorkRemindInfo> wdatas;
    private UrgentNoticeAdapter urgentAdapter;
    /**
     * One-based number of the page being requested; it is reset to 1 for a first page and stepped
     * back after a failed load-more.
     */
    private int currentPage = 1;
    /**
     * Page count from the last good response; load-more compares currentPage against it to decide
     * if another page exists.
     */
    private int totalPage;

    /**
     * Read once in initView and then used for the adapter, the click target and each refresh or
     * load-more request.
     */
    private int noticeType;

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_urgent_notice);
    }

    /**
     * init 控件
     */
    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        /*
        初始化无数据显示
         */
        mRlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);

        /*
          数据显示
         */
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 1, getResources().getColor(R.color.txt_gray_divider)));
        wdatas = new ArrayList<>();
        // A noticeType other than 0, 3 or 4 leaves the layout's title and empty text as they are,
        // and no request method matches it.
        noticeType = getIntent().getIntExtra("noticeType", 0);
        if (noticeType == 0) {
            tvTitle.setText("紧急通知");
            tvNoData.setText("暂无紧急通知");
        } else if (noticeType == 3) {
            tvTitle.setText("公告通知");
            tvNoData.setText("暂无公告通知");
        } else if (noticeType == 4) {
            tvTitle.setText("预警消息");
            tvNoData.setText("暂无预警消息");
        }
        initBGARefreshLayout();
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts over from the first page, so the list is rebuilt rather
        // than appended to.
        currentPage = 1;
        initWebData();
    }

    @Override
    public void initWebData() {
        // The chain is not if/else, but the values 0, 3 and 4 rule each other out, so at most one
        // request goes out.
        int noticeType = getIntent().getIntExtra("noticeType", 0);
        if(noticeType==0){
            requestUrgentNotice();
        }if(noticeType==3){
            requestPublicNotice();
        }if(noticeType==4){
            requestWarningNotice();
        }
    }


    /**
     * @description 紧急通知列表
     */
    private void requestUrgentNotice() {
        Map<String, String> params = new HashMap<>();
        // currentPage is sent as a decimal string, for example "2" for the second page of ten
        // rows.
        params.put("pageNo", currentPage + "");
        params.put("pageSize", "10");
        HttpInvoker.createBuilder("http://203.0.113.1:100/safety/client/safetyNotifyInfo/getSafetyEmergencyNotifyPage")
                .setParams(params)
                .setMethodType("POST")
                .setClz(NoticeListEntity.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * @description 公告消息列表
     */
    private void requestPublicNotice() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", currentPage + "");
        params.put("pageSize", "10");
        HttpInvoker.createBuilder("http://203.0.113.1:100/safety/client/safetyNotifyInfo/getSafetyPublicNotifyPage")
                .setParams(params)
                .setMethodType("POST")
                .setClz(NoticeListEntity.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * @description 预警消息
     */
    private void requestWarningNotice() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", currentPage + "");
        params.put("pageSize", "10");
        HttpInvoker.createBuilder("http://203.0.113.1:100/safety/client/safetyNotifyInfo/getSafetyWarningNotifyPage")
                .setParams(params)
                .setMethodType("POST")
                .setClz(NoticeListEntity.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        // Adding "" turns the status into a string, so a status of numeric 0 or text "0" both
        // count as success; any other status takes the failure branch.
        if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
            NoticeListEntity entity = (NoticeListEntity) serverResponse.getResult();
            setNoticeListEntity(entity);
        } else {
            super.hideLoading();
            // A failed page beyond the first undoes the increment made by load-more, so the next
            // try asks for the same page again; for example, page 3 fails and currentPage goes
            // back to 2.
            if (currentPage > 1) {
                currentPage--;
                mRefreshLayout.endLoadingMore();
            } else {
                mRefreshLayout.endRefreshing();
            }
        }
    }

    /**
     * @method 初始化
     */
    private void initBGARefreshLayout() {
        //设置代理
        mRefreshLayout.setDelegate(this);
        //设置是否显示上下拉
        settingRefreshingAndLoading(true, true);
        //初始化recyclerview
        urgentAdapter = new UrgentNoticeAdapter(this, wdatas, noticeType);
        mRecyclerView.setAdapter(urgentAdapter);
        // Warning notices (type 4) open WarningDetailActivity and all other types open
        // NoticeDetailActivity; both get the type and the row's id.
        urgentAdapter.setOnItemClickListener(new UrgentNoticeAdapter.IOnClickLisenter() {
            @Override
            public void setOnClickLisenter(UrgentNoticeAdapter.MyViewHolder viewHolder, int position) {
                Intent intent ;
                if(noticeType==4){
                    intent=new Intent(UrgentNoticeActivity.this, WarningDetailActivity.class);
                }else{
                    intent = new Intent(UrgentNoticeActivity.this, NoticeDetailActivity.class);
                }
                intent.putExtra("noticeType", noticeType);
                intent.putExtra("id", wdatas.get(position).getId());
                startActivity(intent);
            }
        });
        //设置LinearLayout布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 2, getResources().getColor(R.color.bg_no_data)));
        // 进入界面时立即开始加载数据
        refreshWebData();
    }


    /**
     * ======================上下拉动画=============================
     */
    private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        // The load view is stored because the delegate callbacks below change its footer text and
        // spinner image.
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled, isRefreshEnabled);
        //指定下拉刷新和上拉的动画
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }

    /**
     * 通知列表数据
     *
     * @param entity
     */
    public void setNoticeListEntity(NoticeListEntity entity) {
        super.hideLoading();
        // A null entity only shows the empty view when it answered the first page, so a failed
        // parse during load-more keeps the rows already shown.
        if (entity != null) {
            // totalPage is updated before any check, so even an empty reply changes what load-more
            // will allow next.
            totalPage = entity.getTotalPage();
            if (totalPage > 0) {
                if (entity.getResults() != null && entity.getResults().size() != 0) {
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    mRlNoData.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Page 1 replaces the old rows and later pages append, so a refresh cannot
                    // leave duplicates from an earlier session.
                    if (currentPage == 1) {
                        wdatas.clear();
                    }
                    wdatas.addAll(entity.getResults());
                    urgentAdapter.setmDatas(wdatas);
                    // The animation that is ended depends on which gesture asked for this page:
                    // page 1 comes from a refresh, later pages from load-more.
                    if (currentPage == 1) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                } else {
                    endRefreshOrLoadMore();
                    mRlNoData.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
            } else {
                endRefreshOrLoadMore();
                mRlNoData.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            endRefreshOrLoadMore();
            if (currentPage == 1) {
                mRlNoData.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        }

    }

    private void endRefreshOrLoadMore() {
        // currentPage tells which gesture is active, so the matching animation is ended.
        if (currentPage == 1) {
            mRefreshLayout.endRefreshing();
        } else {
            mRefreshLayout.endLoadingMore();
        }
    }

    /**
     * 上下拉刷新实现
     **/
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 3, 4 and 5 are posted by the delegate callbacks below, one second after the
            // gesture.
            switch (msg.what) {
                case 3:
                    currentPage = 1;
                    if (noticeType == 0) {
                        requestUrgentNotice();
                    }if(noticeType==3){
                        requestPublicNotice();
                    }if(noticeType==4){
                        requestWarningNotice();
                    }
                    break;
                // The page number goes up before the request, so the request asks for the next
                // page; onHttpFinish undoes this if the request fails.
                case 4:
                    currentPage++;
                    if (noticeType == 0) {
                        requestUrgentNotice();
                    }if(noticeType==3){
                        requestPublicNotice();
                    }if(noticeType==4){
                        requestWarningNotice();
                    }
                    break;
                // Only closes the footer; no request is sent when all pages are already loaded.
                case 5:
                    mRefreshLayout.endLoadingMore();
                    break;
            }
        }
    };

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the footer text and spinner, which the no-more branch of load-more may have
        // replaced.
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // For example, with totalPage 3, load-more runs from page 1 to 2 and from 2 to 3; at page
        // 3 it only shows the no-more text.
        if (currentPage >= totalPage) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5, 1000);
        } else {
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }
        // Both branches return true; the no-more branch closes the footer itself through message
        // 5, and the other branch closes it after the response arrives.
        return true;
    }

}
