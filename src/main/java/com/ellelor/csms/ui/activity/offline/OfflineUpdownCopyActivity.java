/*
 * Loads a list of projects and their periods through the presenter, turns them into tree rows, and
 * lets the user select rows and start downloads through DownloadService. setProjectList builds the
 * rows and indexes them by id and by parent id. It then merges saved progress from ThreadDaoImpl
 * and binds the TreeViewAdapter. Row clicks keep three things in step: per-project click counts,
 * the running allClickCount against allNum, and mSelectedList, so the select-all icon can show
 * whether every row is chosen. EventMessage events arrive on the main thread and are routed to the
 * visible row or to the Element model. downloadType and oneKeyType are shared flags: they are set
 * when a download starts and read when its events arrive.
 */
package com.ellelor.csms.ui.activity.offline;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.downloaoffline.event.EventMessage;
import com.ellelor.csms.business.common.downloaoffline.services.DownloadService;
import com.ellelor.csms.business.common.utils.CommUtil;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.storage.downloaddb.ThreadDaoImpl;
import com.ellelor.csms.business.widget.treeview.Element;
import com.ellelor.csms.business.widget.treeview.TreeViewAdapter;
import com.ellelor.csms.business.widget.treeview.TreeViewItemClickListener;
import com.ellelor.csms.contract.IOfflineContract;
import com.ellelor.csms.model.entity.offline.OfflinePeriodInfo;
import com.ellelor.csms.model.entity.offline.OfflineProjectInfo;
import com.ellelor.csms.presenter.impl.UpdownloadImpl;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描    述：离线数据页面
 */
public class OfflineUpdownCopyActivity extends BasePresenterActivity<IOfflineContract.UpdownloadPresenter, IOfflineContract.UpdownloadView> implements IOfflineContract.UpdownloadView, View.OnClickListener {

    private LinearLayout mLinearList;
    private RelativeLayout mRlNoData;
    private TextView tvNoData;
    private ImageView ivNoData;
    private CommonUtil mCommon;
    private List<OfflineProjectInfo> mAllPeriod = new ArrayList<>();

    /**
     * Maps a parent id to the rows that carry that parent id. assembleTreeDatas fills it. Every
     * project row sits under "-1", and each period row sits under its project's id in the
     * multi-project case.
     */
    private Map<String, List<Element>> mTreeMap;
    /**
     * Maps each row id to its Element. If an id repeats, the later row replaces the earlier one.
     * Child clicks use this map to find the parent, and event handlers use it to reach rows that
     * are not on screen.
     */
    private Map<String, Element> mElementMap;

    private LinearLayout llAllLayout;
    private ImageView ivAllSelected;
    private TextView tvAllUpload;
    private TextView tvAllDown;
    private View parentView;
    private ListView treeview;
    private LayoutInflater inflater;
    /**
     * Top-level rows handed to the adapter: project rows in the multi-project case, period rows in
     * the single-project case.
     */
    private ArrayList<Element> elements;
    /**
     * Every row in display order. Clicks, progress events and the database merge look up rows here
     * by id.
     */
    private ArrayList<Element> elementsData;
    private TreeViewAdapter treeViewAdapter;
    private TreeViewItemClickListener treeViewItemClickListener;
    private int AllSelectedType = 0;///全选，反选状态切换
    private int downloadType = 0;///下载还是更新，0：下载；1：更新

    private String mPhone;
    /**
     * Collects the period rows chosen for one-key download. Add and remove steps check for
     * existing entries so the same row is not added twice.
     */
    private List<Element> mSelectedList;
    private ThreadDaoImpl mDao;

    private TextView tvLoad;

    private boolean isSingleProject = true;///是否为单个项目

    /**
     * Counted only in the multi-project branch of setProjectList: one for each project plus one
     * for each of its periods. In the single-project case it stays 0.
     */
    private int allNum = 0;////总条数
    private int allClickCount = 0;///点击之后判断点击了多少条
    private int oneKeyType = 0;///0:单个点击；1：一键上传，下载

    @Override
    public void setView() {
        parentView = getLayoutInflater().inflate(R.layout.activity_offline_download, null);
        setContentView(parentView);
    }

    /**
     * The maps and the selection list are created before initNetDatas is called, because
     * setProjectList writes into them when the project list arrives.
     */
    @Override
    protected void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText("下载上传");

        RelativeLayout mRlBack = ((RelativeLayout) findViewById(R.id.rl_back));
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llAllLayout = (LinearLayout) findViewById(R.id.llAllLayout);
        ivAllSelected = (ImageView) findViewById(R.id.ivAllSelected);
        tvAllUpload = (TextView) findViewById(R.id.tvAllUpload);
        tvAllDown = (TextView) findViewById(R.id.tvAllDown);
        ivAllSelected.setOnClickListener(this);
        tvAllUpload.setOnClickListener(this);
        tvAllDown.setOnClickListener(this);


        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        treeview = (ListView) findViewById(R.id.listView);
        // Read once here. The value is stamped on every Element and download bean, and together
        // with the download URL it keys the saved-progress query in compareDatabase.
        mPhone = SharedPreferencesManager.getString("phone");
        mTreeMap = new HashMap<>();
        mElementMap = new HashMap<>();
        mSelectedList = new ArrayList<>();

        initNetDatas();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Subscribe handler below receives events only while the activity is registered.
        // Registration happens here and is undone in onDestroy, so no events reach a destroyed
        // activity.
        EventBus.getDefault().register(this);

        // compareDatabase reads saved periods through this DAO.
        mDao = new ThreadDaoImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the adapter to both row lists and to the single-project flag, then handles the
     * adapter's callbacks for the check box, upload, download and update buttons.
     */
    private void initTreeView() {
        treeViewAdapter = new TreeViewAdapter(elements, elementsData, inflater, isSingleProject);
        treeview.setAdapter(treeViewAdapter);
        treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter);
        treeview.setOnItemClickListener(treeViewItemClickListener);

        treeViewAdapter.setOnItemClickLinstener(new TreeViewAdapter.OnClickListenerImpl() {
            @Override
            public void setChoseClick(int position) {

                // getChildAt indexes the ListView's currently attached child views, so position is
                // used as that index. The Element id is taken from the tag on the row's
                // tv_download_click view and matched against elementsData.
                String id = (String) treeview.getChildAt(position).findViewById(R.id.tv_download_click).getTag();
                Element element = null;
                for (Element elem : elementsData) {
                    if (elem.getId().equals(id)) {
                        element = elem;
                        break;
                    }
                }

                // A parent id of "-1" marks a row as top level. Toggling a top-level row selects
                // or clears every row listed under its id in mTreeMap. In single-project mode the
                // period rows also carry "-1", so they take this branch too, with an empty child
                // list.
                if (element.getParendId().equals("-1")) {
                    element.setAlltype(true);
                    if (element.isSelected()) {
                        element.setAlltype(false);
                        element.setSelected(false);

                        // A row that has no children, such as a project without periods, has no
                        // entry in mTreeMap. An empty list stands in, so only the row itself is
                        // counted.
                        List<Element> tmpList = mTreeMap.get(element.getId());
                        if (tmpList == null) {
                            tmpList = new ArrayList<>();
                        }
                        // Each child is matched by id against elementsData, unselected there, and
                        // dropped from mSelectedList.
                        for (int i = 0; i < tmpList.size(); i++) {
                            for (int j = 0; j < elementsData.size(); j++) {
                                if (tmpList.get(i).getId().equals(elementsData.get(j).getId())) {
                                    elementsData.get(j).setSelected(false);
                                    mSelectedList.remove(elementsData.get(j));
                                    break;
                                }
                            }
                        }
                        element.setClickCount(0);
                        // Removes every child plus the project row, whether or not each child was
                        // counted. Example: a project with 3 periods, all selected, takes
                        // allClickCount from 4 to 0. The clamp below stops the count going
                        // negative when fewer children had been counted.
                        allClickCount = allClickCount - tmpList.size() - 1;

                        if (allClickCount < 0) {
                            allClickCount = 0;
                        }

                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);

                        // Any deselection means not every row is chosen. The icon returns to
                        // normal, but AllSelectedType is left as it was.
                        ivAllSelected.setImageResource(R.drawable.tz_icon_normal_check);
                    } else {
                        element.setSelected(true);

                        List<Element> tmpList = mTreeMap.get(element.getId());
                        if (tmpList == null) {
                            tmpList = new ArrayList<>();
                        }
                        // Only children that move from unselected to selected are counted and
                        // added to mSelectedList, so rows that were already chosen are not added
                        // twice.
                        int newlySelected = 0;
                        for (int i = 0; i < tmpList.size(); i++) {
                            for (int j = 0; j < elementsData.size(); j++) {
                                if (tmpList.get(i).getId().equals(elementsData.get(j).getId())) {
                                    if (!elementsData.get(j).isSelected()) {
                                        newlySelected++;
                                        mSelectedList.add(elementsData.get(j));
                                    }
                                    elementsData.get(j).setSelected(true);
                                    break;
                                }
                            }
                        }
                        // The click count is set to the full child count. This equals the
                        // childrenNum set in setProjectList, which later child toggles compare
                        // against.
                        element.setClickCount(tmpList.size());

                        // Adds the periods not yet selected plus the project row, e.g. 3 unselected
                        // periods add 4. This mirrors the subtraction on deselect.
                        allClickCount = allClickCount + newlySelected + 1;

                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);

                        // The icon switches to selected only when the count reaches allNum
                        // exactly.
                        if (allClickCount == allNum) {
                            ivAllSelected.setImageResource(R.drawable.tz_icon_sel_check);
                        }
                    }

                } else {
                    // A row whose parent id is not "-1" is a period row. Its project row is looked
                    // up in mElementMap to adjust that project's click count.
                    if (element.isSelected()) {
                        element.setSelected(false);

                        Element parentEle = mElementMap.get(element.getParendId());
                        // If the parent had counted all its children, the parent was selected as
                        // well, so the child and the parent both leave the total. Example: 3 of 3
                        // periods selected, unselect one, and the parent count drops to 2 while
                        // allClickCount falls by 2.
                        if (parentEle.getClickCount() == parentEle.getChildrenNum()) {
                            parentEle.setSelected(false);
                            parentEle.setClickCount(parentEle.getClickCount() - 1);

                            allClickCount = allClickCount - 2;
                        } else {
                            parentEle.setSelected(false);
                            parentEle.setClickCount(parentEle.getClickCount() - 1);

                            allClickCount = allClickCount - 1;
                        }

                        // Clamps keep both counters from going below zero when they had drifted
                        // lower than the rows being cleared.
                        if (parentEle.getClickCount() < 0) {
                            parentEle.setClickCount(0);
                        }

                        if (allClickCount < 0) {
                            allClickCount = 0;
                        }


                        mSelectedList.remove(element);

                        TLog.log("allClickCounts -->" + parentEle.getClickCount() + "<--allNum-->" + parentEle.getChildrenNum());
                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);

                        ivAllSelected.setImageResource(R.drawable.tz_icon_normal_check);
                    } else {
                        element.setSelected(true);

                        Element parentEle = mElementMap.get(element.getParendId());
                        // The parent's count goes up before the test. When it reaches childrenNum,
                        // the project row becomes selected too and counts alongside the child.
                        // Example: with 2 of 3 periods chosen, a third click makes the count 3,
                        // which equals 3, so allClickCount rises by 2.
                        parentEle.setClickCount(parentEle.getClickCount() + 1);

                        if (parentEle.getClickCount() == parentEle.getChildrenNum()) {
                            parentEle.setSelected(true);
                            parentEle.setAlltype(true);

                            allClickCount = allClickCount + 2;
                        } else {
                            // Below the full count the parent row stays unselected, so only the
                            // child is added to the total.
                            parentEle.setSelected(false);
                            allClickCount = allClickCount + 1;
                        }

                        TLog.log("allClickCounts -->" + parentEle.getClickCount() + "<--allNum-->" + parentEle.getChildrenNum());
                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);

                        if (allClickCount == allNum) {
                            ivAllSelected.setImageResource(R.drawable.tz_icon_sel_check);
                        }

                        mSelectedList.add(element);
                    }
                }

                // Redraws all rows so the changed selection flags and click counts show.
                treeViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void setUploadClick(int position) {
                // The upload button only shows a toast here.
                AppContext.showToast("上传！");
            }

            @Override
            public void setDownloadClick(int position) {
                // Both flags are shared by all downloads, so the progress and finish events read
                // whatever values the latest start left.
                downloadType = 0;
                oneKeyType = 0;
                downloadOfflineDatas(position);
            }

            @Override
            public void setUpdateClick(int position) {
                downloadType = 1;
                oneKeyType = 0;
                downloadOfflineDatas(position);
            }
        });
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     * Starts one download through DownloadService. The row position goes into the bean, and
     * progress and finish events find the row view again by element id.
     */
    private void downloadOfflineDatas(int position) {
        // Uses the same child-view-index lookup as the check-box handler to turn position into an
        // Element.
        String id = (String) treeview.getChildAt(position).findViewById(R.id.tv_download_click).getTag();
        Element element = null;
        for (Element elem : elementsData) {
            if (elem.getId().equals(id)) {
                element = elem;
                break;
            }
        }

        OfflinePeriodInfo periodBean = new OfflinePeriodInfo();
        periodBean.setId(element.getId());
        periodBean.setPeriodName(element.getContentText());
        periodBean.setPosition(position);
        periodBean.setPhone(mPhone);
        periodBean.setUrl("http://203.0.113.10:100/safety/client/downloadOfflineData");

        Intent startIntent = new Intent(getBaseContext(), DownloadService.class);
        // The service is started with the "ACTION_START" action and with the bean under the
        // "PeriodBean" extra key.
        startIntent.setAction("ACTION_START");
        startIntent.putExtra("PeriodBean", periodBean);
        startService(startIntent);
    }

    /**
     * Starts one service request for each element in the list. No position is set on these beans,
     * and the event handlers find rows by id.
     */
    private void downloadOfflineDatas(List<Element> list) {
        for (Element elem : elementsData) {
            if (elem.getId().equals(android.R.attr.id)) {
                break;
            }
        }

        for (Element ele : list) {
            OfflinePeriodInfo periodBean = new OfflinePeriodInfo();
            periodBean.setId(ele.getId());
            periodBean.setPeriodName(ele.getContentText());
            periodBean.setPhone(mPhone);
            periodBean.setUrl("http://203.0.113.10:100/safety/client/downloadOfflineData");

            Intent startIntent = new Intent(getBaseContext(), DownloadService.class);
            startIntent.setAction("ACTION_START");
            startIntent.putExtra("PeriodBean", periodBean);
            startService(startIntent);
        }
    }

    private void uploadOfflineDatas(int position) {
        String id = (String) treeview.getChildAt(position).findViewById(R.id.tv_download_click).getTag();
        for (Element elem : elementsData) {
            if (elem.getId().equals(id)) {
                break;
            }
        }
    }

    private void uploadOfflineDatas(List<Element> list) {

        for (int i = 0; i < list.size(); i++) {
            Element element = list.get(i);
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the handlers can touch views directly.
     * Type 3 is treated as progress, 2 as finished and 6 as an error; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 3:
                OfflinePeriodInfo periodBeanP = (OfflinePeriodInfo) eventMessage.getObject();
                updateProgress(periodBeanP);
                break;
            case 2:
                OfflinePeriodInfo periodBean = (OfflinePeriodInfo) eventMessage.getObject();
                updateFinished(periodBean);
                // The toast wording comes from downloadType at the moment the event arrives.
                if (downloadType == 0) {
                    AppContext.showToast(periodBean.getPeriodName() + "下载完成！");
                } else {
                    AppContext.showToast(periodBean.getPeriodName() + "更新完成！");

                }
                break;
            case 6:
                OfflinePeriodInfo periodBeanE = (OfflinePeriodInfo) eventMessage.getObject();
                if (downloadType == 0) {
                    AppContext.showToast(periodBeanE.getPeriodName() + "下载异常！");
                } else {
                    AppContext.showToast(periodBeanE.getPeriodName() + "更新异常！");
                }
                break;
        }
    }

    /**
     * 组装数据结构
     *
     * @param eles
     */
    private void assembleTreeDatas(List<Element> eles) {
        // Every row goes into the id map and is appended to the list for its parent id. Example:
        // two periods of project P end up in mTreeMap under P's id, and all project rows end up
        // under "-1".
        for (int i = 0; i < eles.size(); i++) {
            mElementMap.put(eles.get(i).getId(), eles.get(i));
            if (mTreeMap.containsKey(eles.get(i).getParendId())) {///如果集合中已经存在
                List<Element> exits = mTreeMap.get(eles.get(i).getParendId());
                exits.add(eles.get(i));
                mTreeMap.put(eles.get(i).getParendId(), exits);
            } else {/// 不存在
                List<Element> tempList = new ArrayList<>();
                tempList.add(eles.get(i));
                mTreeMap.put(eles.get(i).getParendId(), tempList);
            }
        }
    }

    /**
     * Copies saved progress and length onto rows whose id matches a stored period. initTreeView
     * runs afterwards whether or not anything was stored, so the tree is bound only after the
     * merge.
     */
    private void compareDatabase() {
        List<OfflinePeriodInfo> periodsData = mDao.getPeriods("http://203.0.113.10:100/safety/client/downloadOfflineData", mPhone);
        if (periodsData != null && periodsData.size() != 0) {
            for (int j = 0; j < periodsData.size(); j++) {
                for (int k = 0; k < elementsData.size(); k++) {
                    if (periodsData.get(j).getId().equals(elementsData.get(k).getId())) {
                        elementsData.get(k).setDownloaded(periodsData.get(j).getFinished() / periodsData.get(j).getLength());
                        elementsData.get(k).setLength(periodsData.get(j).getLength());
                    }
                }
            }
        }
        initTreeView();
    }

    /**
     * Returns the attached row whose tv_download_click tag matches the id, or null if not shown.
     */
    private View findRowView(String id) {
        // Only the currently attached child views are scanned, so a row that is scrolled off
        // screen gives null.
        for (int i = 0; i < treeview.getChildCount(); i++) {
            View child = treeview.getChildAt(i);
            View tagView = child.findViewById(R.id.tv_download_click);
            if (tagView != null && tagView.getTag() != null && tagView.getTag().equals(id)) {
                return child;
            }
        }
        return null;
    }

    /**
     * When the row is on screen, its view is switched to the downloaded state. When it is not,
     * only the Element is marked downloaded, and the adapter refresh redraws it from the model.
     */
    private void updateFinished(OfflinePeriodInfo periodBean) {
        View curItem = findRowView(periodBean.getId());
        if (curItem == null) {
            Element finished = mElementMap.get(periodBean.getId());
            if (finished != null) {
                finished.setDownloaded(1);
            }
            treeViewAdapter.notifyDataSetChanged();
            return;
        }
        RelativeLayout rlDownload = (RelativeLayout) curItem.findViewById(R.id.rl_offline_download);
        RelativeLayout rlUpdate = (RelativeLayout) curItem.findViewById(R.id.rl_offline_update);
        RelativeLayout rlUpload = (RelativeLayout) curItem.findViewById(R.id.rl_offline_upload);
        TextView tvUpdate = (TextView) curItem.findViewById(R.id.tv_update_click);
        ProgressBar progressBarU = (ProgressBar) curItem.findViewById(R.id.progressBarU);

        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rlDownload.getLayoutParams();
        // Sets a right margin of 100 dp, converted to pixels, on the download block's layout
        // params.
        rp.setMargins(0, 0, CommUtil.dp2px(this, 100.0F), 0);

        // For the matching row, marks it downloaded, hides the download block, shows the update
        // and upload blocks, relabels the update button and resets the update progress bar to 0.
        for (int i = 0; i < elementsData.size(); i++) {
            if (elementsData.get(i).getId().equals(periodBean.getId())) {
                elementsData.get(i).setDownloaded(1);
                rlUpdate.setVisibility(View.VISIBLE);
                rlDownload.setVisibility(View.GONE);
                rlUpload.setVisibility(View.VISIBLE);
                tvUpdate.setText("更新");
                tvUpdate.setTextColor(Color.parseColor("#6DD231"));
                tvUpdate.setBackgroundResource(R.drawable.offline_update_shape);

                progressBarU.setProgress(0);
                break;
            }
        }

        treeViewAdapter.notifyDataSetChanged();
    }

    /**
     * Progress is finished times 1.0f, divided by length, times 100, truncated to an int. Example:
     * 512 of 2048 gives 25. In one-key mode the percentage is stored on the Element, whether or
     * not the row is visible. In single mode only a visible row's views change.
     */
    private void updateProgress(OfflinePeriodInfo periodBean) {
        View item = findRowView(periodBean.getId());
        TextView tvDownload = item == null ? null : ((TextView) item.findViewById(R.id.tv_download_click));
        TextView tvUpdate = item == null ? null : (TextView) item.findViewById(R.id.tv_update_click);
        ProgressBar progressBarDownload = item == null ? null : (ProgressBar) item.findViewById(R.id.progressBar);
        ProgressBar progressBarUpdate = item == null ? null : (ProgressBar) item.findViewById(R.id.progressBarU);

        if (oneKeyType == 1) {//一键上传，下载
            if (downloadType == 0) {
                int progress = (int) (periodBean.getFinished() * 1.0f / periodBean.getLength() * 100);
                mElementMap.get(periodBean.getId()).setDownProgress(progress);
            } else {
                int progress = (int) (periodBean.getFinished() * 1.0f / periodBean.getLength() * 100);
                mElementMap.get(periodBean.getId()).setUpdateProgress(progress);
            }
        } else {//单个上传，下载
            if (downloadType == 0) {
                for (Element data : elementsData) {
                    if (item != null && data.getId().equals(periodBean.getId())) {
                        tvDownload.setText("下载中");
                        int progress = (int) (periodBean.getFinished() * 1.0f / periodBean.getLength() * 100);
                        // Above 20 percent the label text turns white; at 20 or below it keeps the
                        // button colour.
                        if (progress > 20) {
                            tvDownload.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            tvDownload.setTextColor(Color.parseColor("#38AFF7"));
                        }
                        progressBarDownload.setProgress(progress);
                    }
                }
            } else {
                for (Element data : elementsData) {
                    if (item != null && data.getId().equals(periodBean.getId())) {
                        tvUpdate.setText("更新中");
                        int progress = (int) (periodBean.getFinished() * 1.0f / periodBean.getLength() * 100);
                        if (progress > 20) {
                            tvUpdate.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            tvUpdate.setTextColor(Color.parseColor("#6DD231"));
                        }
                        progressBarUpdate.setProgress(progress);
                    }
                }
            }
        }

        // Refreshes the list so the stored percentages and the changed views are drawn.
        treeViewAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading text and asks the presenter for projects. The result comes back through
     * setProjectList, which hides the loading indicator.
     */
    private void initNetDatas() {
        initLoading("玩命加载中...");

        //网络访问
        getPresenter().getProjectList();
    }

    @Override
    public void setListener() {
    }

    @Override
    protected IOfflineContract.UpdownloadPresenter createPresenter() {
        return new UpdownloadImpl();
    }

    /**
     * A null list builds nothing and leaves the adapter unset. With exactly one project, the
     * project Element is created but never added to either list, so only its periods become rows,
     * each with parent id "-1". With several projects, each project and each of its periods count
     * toward allNum. Example: one project with 3 periods and one with none gives allNum 1 + 3 + 1
     * = 5.
     */
    @Override
    public void setProjectList(List<OfflineProjectInfo> list) {
        hideLoading();

        if (list != null) {
            elements = new ArrayList<>();
            elementsData = new ArrayList<>();

            if (list.size() == 1) {
                OfflineProjectInfo info = list.get(0);
                List<OfflinePeriodInfo> periodList = info.getList();

                isSingleProject = true;
                Element rootElements = new Element(info.getProjectName(), 0, info.getId(), "-1", true, true);
                rootElements.setUrl("http://203.0.113.10:100/safety/client/downloadOfflineData");
                rootElements.setPhone(mPhone);
                rootElements.setAlltype(false);
                // childrenNum lets child toggles detect when every period of a project is chosen.
                rootElements.setChildrenNum(periodList.size());
                rootElements.setClickCount(0);

                for (int j = 0; j < periodList.size(); j++) {
                    OfflinePeriodInfo periodInfo = periodList.get(j);
                    Element childElements = new Element(periodInfo.getName(), 1, periodInfo.getId(), "-1", true, true);
                    childElements.setUrl("http://203.0.113.10:100/safety/client/downloadOfflineData");
                    childElements.setPhone(mPhone);

                    elements.add(childElements);

                    elementsData.add(childElements);
                }
            } else {

                for (int i = 0; i < list.size(); i++) {
                    OfflineProjectInfo info = list.get(i);
                    List<OfflinePeriodInfo> periodList = info.getList();

                    allNum = allNum + 1;

                    if (periodList != null && periodList.size() > 0) {
                        isSingleProject = false;
                        // The select-all bar is shown only when some project has at least one
                        // period.
                        llAllLayout.setVisibility(View.VISIBLE);

                        Element rootElements = new Element(info.getProjectName(), 0, info.getId(), "-1", true, false);
                        rootElements.setUrl("http://203.0.113.10:100/safety/client/downloadOfflineData");
                        rootElements.setPhone(mPhone);
                        rootElements.setAlltype(false);
                        rootElements.setChildrenNum(periodList.size());
                        rootElements.setClickCount(0);

                        // Only the project row goes into elements, while the project and its
                        // periods all go into elementsData.
                        elements.add(rootElements);
                        elementsData.add(rootElements);

                        for (int j = 0; j < periodList.size(); j++) {

                            allNum = allNum + 1;

                            OfflinePeriodInfo periodInfo = periodList.get(j);
                            Element childElements = new Element(periodInfo.getName(), 1, periodInfo.getId(), rootElements.getId(), true, false);
                            childElements.setUrl("http://203.0.113.10:100/safety/client/downloadOfflineData");
                            childElements.setPhone(mPhone);
                            elementsData.add(childElements);
                        }
                    } else {
                        Element rootElements = new Element(info.getProjectName(), 0, info.getId(), "-1", false, false);
                        rootElements.setUrl("http://203.0.113.10:100/safety/client/downloadOfflineData");
                        rootElements.setPhone(mPhone);
                        rootElements.setAlltype(false);

                        elements.add(rootElements);

                        elementsData.add(rootElements);
                    }
                }
            }

            TLog.log("allNum -->" + allNum);

            // The maps are filled before compareDatabase, because the tree it binds relies on them
            // for click handling.
            assembleTreeDatas(elementsData);

            compareDatabase();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ivAllSelected:
                // Select-all marks every row and adds non-project rows to mSelectedList, skipping
                // any already there. Project rows get their click count set to their child count,
                // and allClickCount becomes allNum. The reverse branch clears all of these.
                if (AllSelectedType == 0) {//全选
                    ivAllSelected.setImageResource(R.drawable.tz_icon_sel_check);
                    AllSelectedType = 1;
                    for (int i = 0; i < elementsData.size(); i++) {
                        elementsData.get(i).setSelected(true);
                        if (elementsData.get(i).getLevel() != 0) {
                            if (!mSelectedList.contains(elementsData.get(i))) {
                                mSelectedList.add(elementsData.get(i));
                            }
                        } else {
                            elementsData.get(i).setClickCount(elementsData.get(i).getChildrenNum());
                        }
                    }

                    allClickCount = allNum;
                } else {//反选
                    ivAllSelected.setImageResource(R.drawable.tz_icon_normal_check);
                    AllSelectedType = 0;

                    for (int i = 0; i < elementsData.size(); i++) {
                        elementsData.get(i).setSelected(false);
                        if (elementsData.get(i).getLevel() != 0) {
                            mSelectedList.remove(elementsData.get(i));
                        } else {
                            elementsData.get(i).setClickCount(0);
                        }
                    }

                    allClickCount = 0;
                }
                treeViewAdapter.notifyDataSetChanged();
                break;
            case R.id.tvAllUpload:
                // One-key upload sets the mode flag and only shows a toast.
                oneKeyType = 1;
                AppContext.showToast("一键上传！");
                break;
            case R.id.tvAllDown:
                // Both flags are set before any service starts so that the incoming progress is
                // stored on the Elements. If nothing is selected, a prompt toast is shown instead.
                oneKeyType = 1;
                downloadType = 0;
                if (mSelectedList != null && mSelectedList.size() > 0) {
                    downloadOfflineDatas(mSelectedList);
                } else {
                    AppContext.showToast("请先选中需要下载的项目！");
                }
                // Logs the current selection as JSON through Gson.
                TLog.log("mSelectedList -->" + new Gson().toJson(mSelectedList));
                break;
        }
    }
}
