/*
 * Shows a paged list of patrol records and keeps its filter state in fields. Filter changes arrive
 * as Handler messages or a sort broadcast. Each change rebuilds the JSON request with groupJson
 * and then reloads page 1 through refreshWebData. Pull-to-refresh and load-more reach the same
 * Handler after a one-second delay, which sets currentPage before requestList. The presenter
 * answers through setPatrolList or setInternetErr, which fill the list or show the empty panel,
 * close the refresh footer and send a broadcast. groupJson must run before any request, because
 * requestList only sends the last built string.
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
import com.ellelor.csms.model.entity.patrol.PatrolItemEntity;
import com.ellelor.csms.model.entity.patrol.PatrolListEntity;
import com.ellelor.csms.model.entity.repair.FilterRequestEntity;
import com.ellelor.csms.model.entity.score.ScoreListEntity;
import com.ellelor.csms.presenter.impl.ScoreListPresenterImpl;
import com.ellelor.csms.ui.activity.patrol.PatrolDetailActivity;
import com.ellelor.csms.ui.adapter.PatrolRecordAdapter;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：巡检记录Fragment
 */
public class PatrolRecordFragment extends RecordBaseListFragment<IScoreContract.ScorePresenter, IScoreContract.View>
    implements IScoreContract.View, BGARefreshLayout.BGARefreshLayoutDelegate{
  /**
   * requestStr holds the JSON built by groupJson from the filter fields below. requestList sends
   * it as it stands, so a field changed without calling groupJson afterwards has no effect on
   * requests.
   */
  String requestStr, projectIdArr[], number, status, typeId, startDate, endDate, sortIndex;

  private View mView;
  private BGARefreshLayout mRefreshLayout;
  private RecyclerView mRecyclerView;
  private PatrolRecordAdapter mAdapter;
  //列表无数据或无网络时初始化界面
  private RelativeLayout rlNoData;
  private ImageView ivNoData;
  private TextView tvNoData;
  private TextView tvLoad;

  private RelativeLayout mRlParent;
  private DefineBAGRefreshWithLoadView mDefineRefreshWithLoadView;
  private String mUserId;
  private String mProjectId;

  /**
   * This list is passed to the adapter and is then cleared or appended in place, each change
   * followed by notifyDataSetChanged. Item clicks index into it by adapter position.
   */
  List<PatrolItemEntity> mPatrolList = new ArrayList<PatrolItemEntity>();

  //当前页数
  private int currentPage =1;
  //总页数
  private int totalPage;
  private boolean isCurrentFm = false;

  @Override
  protected IScoreContract.ScorePresenter createPresenter() {
    return new ScoreListPresenterImpl();
  }

  /**
   * 获取布局
   */
  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_score_record;
  }

  /**
   * Position 0 marks this fragment as current and registers mHandler with the base class under the
   * key "record_patrol". Other positions only clear the flag and leave the earlier registration in
   * place.
   */
  @Override
  public void currentFragment(int position) {
    if (position == 0) {
      isCurrentFm = true;
      setHandler(mHandler, "record_patrol");
    } else {
      isCurrentFm = false;
    }
  }

  /**
   * 初始化页面
   * @param view
   */
  @Override
  protected void initView(View view) {
    super.initView(view);
    mView = view;
    // The receiver registered here is unregistered through the activity in onDestroy.
    registerBroadcast();
    TextView mTvLightTime = (TextView) view.findViewById(R.id.tv_light_time);
    mTvLightTime.setText("检查时间");
    TextView mTvLightNumber = (TextView) view.findViewById(R.id.tv_light_number);
    mTvLightNumber.setText("检查类型");


    mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refresh_layout);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

    rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
    ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
    tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
    tvLoad = (TextView) view.findViewById(R.id.tv_again_loading);
    // The retry button is made visible only by initNoInternetView. It rebuilds the request from
    // the current filters and reloads page 1.
    tvLoad.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //刷新巡检记录列表
        groupJson();
        refreshWebData();
      }
    });

    //获取用户ID
    mUserId = SharedPreferencesManager.getString("user_id");
    //获取项目ID
    mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
    mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);

    //初始化无数据界面
    initNoDataView();
    //处理刷新与加载
    initBGARefreshLayout();
  }

  /**
   * 刷新、加载更多处理
   */
  private void initBGARefreshLayout() {
    // The delegate receives the refresh and load-more callbacks. Both gestures are enabled by the
    // holder created next.
    mRefreshLayout.setDelegate(this);
    settingRefreshingAndLoading(true, true);

    mAdapter = new PatrolRecordAdapter(getActivity(), mPatrolList);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.addItemDecoration(new RecyclerViewDivider(
        getContext(), LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.bg_no_data)));
    // The click reads the row from mPatrolList at the clicked position. It passes the record ID as
    // a string built by concatenation, and passes the constant 5.
    mAdapter.setOnItemClickListener(new PatrolRecordAdapter.OnItemClickListener() {
      @Override
      public void setOnClick(View holder, int position) {
        //跳转到详情
        PatrolDetailActivity.startPatrolDetailACtivity(getActivity(),
            "" + mPatrolList.get(position).getId(),
            mPatrolList.get(position).getAcceptanceFrom(),
            mPatrolList.get(position).getAcceptanceStatusId(),
            mPatrolList.get(position).getCheckCreateUserId(), 5);
      }
    });
    // Clearing the filters before the first request means the first groupJson builds a request
    // with no project, status, type or date filter. sortIndex is not cleared.
    setDataNull();

    //刷新巡检记录列表
    groupJson();
    refreshWebData();
  }

  /**
   * 设置上拉加载、下拉更多
   */
  private void settingRefreshingAndLoading(boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
    mDefineRefreshWithLoadView = new DefineBAGRefreshWithLoadView(BaseApplication.mContext, isLoadingMoreEnabled, isRefreshEnabled);
    mRefreshLayout.setRefreshViewHolder(mDefineRefreshWithLoadView);
  }

  /**
   * 置变量初始值
   */
  private void setDataNull() {
    // Each listed field ends up null whatever it held before. sortIndex and requestStr keep their
    // values.
    if (projectIdArr != null) {
      projectIdArr = null;
    }
    if (number != null) {
      number = null;
    }
    if (status != null) {
      status = null;
    }
    if (typeId != null) {
      typeId = null;
    }
    if (startDate != null) {
      startDate = null;
    }
    if (endDate != null) {
      endDate = null;
    }
  }
  /**
   * 注册广播
   */
  protected void registerBroadcast(){
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("jump_reform_currentItem");
    intentFilter.addAction("action_jpush_notification_received");
    intentFilter.addAction("action_sort_record");
    registerReceiver(receiver,intentFilter);
  }

  /**
   * 广播事件
   */
  protected BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // These two actions reload page 1 with the current filters without showing the loading
      // overlay. The sort action also stores sortIndex and shows the overlay.
      if (StringUtils.equals("jump_reform_currentItem",intent.getAction()) || StringUtils.equals("action_jpush_notification_received",intent.getAction())) {
        //刷新数据
        groupJson();
        //同步网络数据
        refreshWebData();
      }else if(StringUtils.equals("action_sort_record",intent.getAction())) {
        sortIndex = intent.getStringExtra("sortIndex");
        groupJson();
        initLoading("", mView);
        //同步网络数据
        refreshWebData();
      }
    }
  };

  /**
   * 接收处理消息
   */
  protected Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0://项目
          // A null list clears the project filter. Otherwise the ids are copied into the array
          // that groupJson sends.
          List<String> projectIdList = (List<String>) msg.obj;
          if (projectIdList != null) {
            projectIdArr = projectIdList.toArray(new String[projectIdList.size()]);
          } else {
            projectIdArr = null;
          }
          groupJson();
          initLoading("", mView);
          //同步网络数据
          refreshWebData();
          break;
        case 1://编号:刷新视图并请求网络
          number = (String) msg.obj;
          groupJson();
          initLoading("", mView);
          //同步网络数据
          refreshWebData();
          break;
        case 2://日期
          // The message text is split on "|". For "A|null", startDate becomes "A" and endDate
          // becomes null. Because split drops trailing empty strings, "|" gives zero parts and
          // clears both dates. "A|" gives one part, which matches neither branch, so both dates
          // stay unchanged.
          String[] dates = ((String) msg.obj).split("\\|");
          if (dates.length == 0) {
            startDate = null;
            endDate = null;
          } else if (dates.length == 2) {
            if (dates[0] != null) {
              if (StringUtils.equals(dates[0], "null")) {
                startDate = null;
              } else {
                startDate = dates[0];
              }
            }
            if (dates[1] != null) {
              if (StringUtils.equals(dates[1], "null")) {
                endDate = null;
              } else {
                endDate = dates[1];
              }
            }
          }
          groupJson();
          initLoading("", mView);
          //刷新网络数据
          refreshWebData();
          break;
        case 3://刷新网络数据
          // Pull-to-refresh reloads page 1 with the existing requestStr without rebuilding it.
          currentPage = 1;
          requestList();
          break;
        case 4://加载更多
          // The page is advanced before the request. setPatrolList and setInternetErr step it back
          // if that page fails.
          currentPage++;
          requestList();
          break;
        case 5://加载更多:没有数据
          // This is sent when no further page exists, and only closes the footer.
          mRefreshLayout.endLoadingMore();
          break;
        case 7://状态
          status = (String) msg.obj;
          groupJson();
          initLoading("", mView);
          //同步网络数据
          refreshWebData();
          break;
        case 8://类型
          typeId = (String) msg.obj;
          groupJson();
          initLoading("", mView);
          //同步网络数据
          refreshWebData();
          break;
        case 9://排序
          sortIndex = (String) msg.obj;
          groupJson();
          initLoading("", mView);
          //同步网络数据
          refreshWebData();
          break;
        default:
          break;
      }
    };
  };

  /**
   * 刷新网络数据
   */
  @Override
  public void refreshWebData() {
    //处理离线状态下页面显示的问题
    String networkstate = SharedPreferencesManager.getString("repair_networkstate");
    // The footer text and image are reset only when no network state is stored or the stored state
    // is "repair_networkstate_on". The request below is sent in every case.
    if (networkstate == null || StringUtils.equals(networkstate, "repair_networkstate_on")) {
      if (mDefineRefreshWithLoadView != null) {
        mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
        mDefineRefreshWithLoadView.showLoadingMoreImg();
      }
    }

    currentPage = 1;
    requestList();
  }

  /**
   * 请求列表数据
   */
  private void requestList() {
    // currentPage and requestStr are read at call time, so callers set them first.
    getPresenter().getRecordList("2", currentPage, requestStr);
  }

  /**
   * 将巡检记录筛选条件转换为Json
   */
  private void groupJson() {
    FilterRequestEntity request = new FilterRequestEntity();
    request.setProjectIds(projectIdArr);
    request.setAcceptanceStatusId(status);
    request.setAcceptanceTypeId(typeId);
    request.setStartTime(startDate);
    request.setEndTime(endDate);
    request.setSortIndex(sortIndex);
    request.setAcceptanceCategory("1");
    Gson gson = new Gson();
    requestStr = gson.toJson(request);
  }

  /**
   * 初始化无数据界面
   */
  private void initNoDataView() {

    // The guard skips the reset while the view is unbound or the fragment is detached. The reset
    // also hides the retry button, undoing initNoInternetView.
    if (rlNoData != null && getActivity() != null) {
      //背景
      rlNoData.setBackground(ContextCompat.getDrawable(getActivity(), R.color.white));
      //图片
      ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
      //文字
      tvNoData.setText(AppContext.mResource.getString(R.string.patrol_record_no_data));
      //重新加载按钮
      tvLoad.setVisibility(View.GONE);
    }

  }

  @Override
  public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    mDefineRefreshWithLoadView.updateLoadingMoreText("加载中...");
    mDefineRefreshWithLoadView.showLoadingMoreImg();
    // The refresh waits one second and then reloads page 1 via message 3.
    mHandler.sendEmptyMessageDelayed(3, 1000);
  }

  @Override
  public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
    // totalPage comes from the last response. With totalPage 3, a load-more on page 3 shows the
    // end text and closes the footer via message 5, while one on page 2 requests page 3. Before
    // any response totalPage is 0, so load-more ends immediately.
    if (currentPage >= totalPage) {
      mDefineRefreshWithLoadView.updateLoadingMoreText("没有更多数据啦");
      mDefineRefreshWithLoadView.hideLoadingMoreImg();
      mHandler.sendEmptyMessageDelayed(5, 1000);
    } else {
      mHandler.sendEmptyMessageDelayed(4, 1000);
    }
    return true;
  }

  @Override
  public void setScoreList(ScoreListEntity entity) {

  }

  @Override
  public void setAcceptanceList(SafetyAcceptEntity bean) {

  }

  @Override
  public void setPatrolList(PatrolListEntity entity) {
    // The base class hide is called directly, because this class overrides hideLoading with an
    // empty body.
    super.hideLoading();
    sendReloadBroadcast();

    if (entity != null) {
      // totalPage is taken from every non-null response. An empty first page shows the no-data
      // panel. An empty later page only closes the footer and keeps currentPage as it is.
      totalPage = entity.getTotalPage();

      rlNoData.setVisibility(View.GONE);
      if(totalPage>0){
        //详细记录
        if (entity.getResults() != null && entity.getResults().size() != 0) {
          if (mRecyclerView != null && mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
          }

          if (rlNoData != null && rlNoData.getVisibility() == View.VISIBLE) {
            rlNoData.setVisibility(View.GONE);
          }
          // Page 1 replaces the list and later pages append to it. For example, 10 rows on page 2
          // are added after the rows already shown.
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
        } else if (currentPage > 1) {
          mRefreshLayout.endLoadingMore();
        } else {
          initNoDataView();
          initNoData();
        }
      }else{
        initNoDataView();
        initNoData();
      }
    } else {
      // A null result on a later page leaves the list as it is, steps the page back and closes the
      // footer. Only page 1 switches to the no-data panel.
      if (currentPage == 1) {
        initNoDataView();
        initNoData();
      } else {
        currentPage--;
        mRefreshLayout.endLoadingMore();
      }
    }
  }

  /**
   * 显示无数据界面
   */
  private void initNoData() {

    // The panel replaces the list. The open refresh or load-more animation is closed according to
    // currentPage.
    if (rlNoData != null) {
      //设置无数据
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
  public void setDelCode(String code) {

  }

  /**
   * 初始化无网络页面
   */
  private void initNoInternetView() {

    // This switches the already visible panel to the no-network look with a retry button.
    // setInternetErr calls it after initNoData.
    if (ivNoData != null) {
      //图片
      ivNoData.setImageResource(R.drawable.no_internet_icon);
      //文字
      tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
      //重新加载按钮
      tvLoad.setVisibility(View.VISIBLE);
    }

  }

  /**
   * 网络请求失败后初始化页面
   */
  @Override
  public void setInternetErr() {
    super.hideLoading();
    //发送刷新广播
    sendReloadBroadcast();
    // A failed later page steps back, so the next load-more asks for the same page again. If page
    // 3 fails, currentPage returns to 2 and the next load-more sends 3 again. Only page 1 replaces
    // the list with the no-network panel.
    if (currentPage > 1) {
      currentPage--;
      mRefreshLayout.endLoadingMore();
      return;
    }
    initNoData();
    initNoInternetView();
  }

  /**
   * The empty override keeps the base class from hiding the overlay. The result callbacks hide it
   * through super.hideLoading.
   */
  @Override
  public void hideLoading() {
    //不执行基类的隐藏加载
  }

  @Override
  public void onDestroy() {
    // Removing pending messages stops the delayed refresh and load-more messages (3, 4 and 5) from
    // running after destroy.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
    getActivity().unregisterReceiver(receiver);
  }

  @Override
  protected boolean hasLoading() {
    // Reporting true enables the loading overlay that initLoading shows on filter changes.
    return true;
  }

  /**
   * 联网请求返回时发送刷新列表广播
   */
  private void sendReloadBroadcast(){
    // The broadcast is sent after every response, successful or failed. It is skipped when the
    // fragment is detached.
    Intent intentBroadcast = new Intent();
    intentBroadcast.setAction("action_repair_totalrecord");
    if (getActivity() != null) {
      getActivity().sendBroadcast(intentBroadcast);
    }
  }

}
