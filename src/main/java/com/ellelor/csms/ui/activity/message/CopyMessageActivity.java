/*
 * Lists the copy notices for one acceptanceCategory, taken from the intent extras, in a
 * pull-to-refresh list fetched ten per page. A tap first marks the notice read and only opens a
 * detail screen, chosen by notify type, when that request succeeds. One callback, onHttpFinish,
 * serves both endpoints and tells them apart by URL. The shared fields currentPage, totalPage,
 * wdatas and clickPosition link each request to its response. Refresh and load-more gestures post
 * delayed Handler messages that set currentPage and then request again. The list also reloads page
 * 1 in onResume.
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
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;
import com.ellelor.csms.ui.activity.score.ScoreTableActivity;
import com.ellelor.csms.ui.adapter.CopyMessageAdapter;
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
 * 抄送消息
 */
public class CopyMessageActivity extends BaseActivity implements HttpCallback, BGARefreshLayout.BGARefreshLayoutDelegate {

    private RecyclerView mRecyclerView;
    private CopyMessageAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;
    private String mUserId;//用户id
    /**
     * Re-read from the intent extras on every page request, so every page uses the category the
     * screen was opened with.
     */
    private String acceptanceCategory;
    private RelativeLayout mRlNoData;
    private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
    /**
     * Rows shown by the adapter; page 1 replaces the contents and later pages append. Click
     * positions index into it.
     */
    private List<WorkRemindInfo> wdatas = new ArrayList<>();
    private TextView tvNoData;
    private ImageView ivNoData;
    /**
     * Index of the last tapped row, kept so the mark-read response knows which notice to open.
     */
    private int clickPosition;

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_copy_message);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("抄送消息");
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
        tvNoData.setText(R.string.no_data);
        initBGARefreshLayout();
    }

    /**
     * 初始化 BGARefresh 控件
     */
    private void initBGARefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // Enables both load-more and refresh and creates the header/footer view that
        // refreshWebData and the delegate callbacks update.
        settingRefreshingAndLoading(true, true);
        mAdapter = new CopyMessageAdapter(this, wdatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CopyMessageAdapter.IOnClickLisenter() {
            @Override
            public void setOnClickLisenter(CopyMessageAdapter.MyViewHolder viewHolder, int position) {
                // The row is not opened here; navigation waits for the mark-read response in
                // onHttpFinish.
                postMessageRead(wdatas.get(position).getId());
                clickPosition = position;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, this.getResources().getColor(R.color.bg_no_data)));

        refreshWebData();
    }

    @Override
    public void refreshWebData() {
        // A previous load-more may have set the footer to the no-more-data text and hidden its
        // image, so both are reset before page 1 is fetched again.
        if (mDefineRefreshWithLoadView != null) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
            mDefineRefreshWithLoadView.showLoadingMoreImg();
        }
        // Page 1 makes setNoticeListEntity replace the list instead of appending to it.
        currentPage = 1;
        requestCopyNotice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches page 1 again each time the screen returns to the foreground, for example after a
        // notice is viewed.
        refreshWebData();
    }

    private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
        mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled, isRefreshEnabled);
        mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
    }

    public void postMessageRead(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/readed")
                .setParams(map)
                .setMethodType("POST")
                .setClz(String.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    private void requestCopyNotice() {
        acceptanceCategory = getIntent().getExtras().getString("acceptanceCategory");
        Map<String, String> map = new HashMap<>();
        // Pages are 1-based; for page 3 with a page size of 10 the server is asked for the third
        // group of ten notices.
        map.put("pageNo", currentPage + "");
        map.put("pageSize", "10");
        map.put("acceptanceCategory", acceptanceCategory);

        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyNotifyInfo/getSafetyCopyNotifyPage")
                .setParams(map)
                .setMethodType("POST")
                .setClz(NoticeListEntity.class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onHttpFinish(ServerResponse response, Map<String, String> params, String url) {
        if (StringUtils.equals(response.getStatus() + "", "0")) {
            if (StringUtils.equals(url, "http://203.0.113.10:100/safety/client/safetyNotifyInfo/readed")) {
                // Notify types map to screens: "1" to CheckCopyActivity, "5" to ScoreCopyActivity,
                // "2" to PatrolDetailActivity with fixed arguments, and "6" to ScoreTableActivity
                // with listType 4. Any other type is marked read but opens nothing.
                if (wdatas.get(clickPosition).getNotifyType().equals("1")) {
                    Intent intent = new Intent(this, CheckCopyActivity.class);
                    intent.putExtra("id", wdatas.get(clickPosition).getAcceptanceInfoId());
                    startActivity(intent);
                } else if (wdatas.get(clickPosition).getNotifyType().equals("5")) {
                    Intent intent = new Intent(this, ScoreCopyActivity.class);
                    intent.putExtra("id", wdatas.get(clickPosition).getAcceptanceInfoId());
                    startActivity(intent);
                }else if(wdatas.get(clickPosition).getNotifyType().equals("2")){
                    PatrolDetailActivity.startPatrolDetailACtivity(this,wdatas.get(clickPosition).getAcceptanceInfoId(),"1","36","",5);
                }else if(wdatas.get(clickPosition).getNotifyType().equals("6")){
                    Intent  intent = new Intent(this, ScoreTableActivity.class);
                    intent.putExtra("id", wdatas.get(clickPosition).getAcceptanceInfoId());
                    intent.putExtra("listType", 4);
                    startActivity(intent);

                }
            }else {
                // Every successful response that is not from the mark-read URL is treated as a
                // page of the notice list.
                NoticeListEntity noticeListEntity = (NoticeListEntity) response.getResult();
                setNoticeListEntity(noticeListEntity);
            }
        } else if (!StringUtils.equals(url, "http://203.0.113.10:100/safety/client/safetyNotifyInfo/readed")) {
            endRefreshOrLoadMore();
            if (currentPage > 1) {
                currentPage -= 1;
            }
        }
    }

    private void endRefreshOrLoadMore() {
        // Page 1 means a pull-to-refresh is in progress; any higher page means the load-more
        // footer is showing.
        if (currentPage == 1) {
            mRefreshLayout.endRefreshing();
        } else {
            mRefreshLayout.endLoadingMore();
        }
    }

    /**
     * Total page count from the latest list response; load-more compares currentPage against it to
     * decide whether to fetch more.
     */
    private int totalPage;
    private int currentPage = 1;


    /**
     * 为页面布局添加数据
     * @param noticeListEntity
     */
    public void setNoticeListEntity(NoticeListEntity noticeListEntity) {
        super.hideLoading();
        if (noticeListEntity != null) {
            totalPage = noticeListEntity.getTotalPage();
            // A total of 0 pages means there is nothing to list, and the no-data panel replaces
            // the list.
            if (totalPage > 0) {
                // Pages exist but this response has no rows, so the no-data panel is shown in
                // place of the list.
                if (noticeListEntity.getResults() == null || noticeListEntity.getResults().size() == 0) {
                    endRefreshOrLoadMore();
                    mRlNoData.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                } else {
                    if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    mRlNoData.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Page 1 clears old rows first, and later pages append. For example, 10 rows
                    // from page 1 plus 4 from page 2 give 14 rows.
                    if (currentPage == 1) {
                        wdatas.clear();
                    }

                    wdatas.addAll(noticeListEntity.getResults());
                    mAdapter.setmDatas(wdatas);

                    if (currentPage == 1) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                }
            } else {
                endRefreshOrLoadMore();
                mRlNoData.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            // A null result hides the RecyclerView; the no-data panel only replaces the whole list
            // when the failed load was page 1.
            endRefreshOrLoadMore();
            mRecyclerView.setVisibility(View.GONE);
            if (currentPage == 1) {
                mRlNoData.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
        // Refresh is deferred by one second through message 3, which resets to page 1 and
        // requests.
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // On or past the last page, the footer shows the no-more-data text and message 5 closes it
        // after a second without a request. Otherwise message 4 fetches the next page. Returning
        // true keeps the footer in loading state until endLoadingMore is called.
        if (currentPage >= totalPage) {
            mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
            mDefineRefreshWithLoadView.hideLoadingMoreImg();
            mHandler.sendEmptyMessageDelayed(5, 1000);
        } else {
            mHandler.sendEmptyMessageDelayed(4, 1000);
        }
        return true;
    }

    /**
     * The Handler is created with the activity on the main thread, so its messages run there and
     * can touch the views and request state directly.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    //下拉刷新，获取第一页数据
                    currentPage = 1;
                    requestCopyNotice();
                    break;
                case 4:
                    //上拉加载更多
                    currentPage += 1;
                    requestCopyNotice();
                    break;
                // Only closes the load-more footer; no request is sent because the last page was
                // already reached.
                case 5:
                    mRefreshLayout.endLoadingMore();
                    break;
            }

        }
    };
}
