package com.ellelor.csms.ui.activity.offline;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ellelor.csms.R;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.downloaoffline.event.EventMessage;
import com.ellelor.csms.business.common.downloaoffline.process.OfflineUpDataProcess;
import com.ellelor.csms.business.common.downloaoffline.services.DownloadService;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.storage.downloaddb.ThreadDaoImpl;
import com.ellelor.csms.business.widget.treeview.Element;
import com.ellelor.csms.business.widget.treeview.TreeViewAdapter;
import com.ellelor.csms.business.widget.treeview.TreeViewItemClickListener;
import com.ellelor.csms.contract.IOfflineContract;
import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.csms.model.entity.offline.OfflinePeriodInfo;
import com.ellelor.csms.model.entity.offline.OfflineProjectInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceListInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairReqInfo;
import com.ellelor.csms.presenter.impl.UpdownloadImpl;
import com.ellelor.csms.ui.base.BasePresenterActivity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 离线上传下载功能
 */
public class OfflineUpDownActivity extends BasePresenterActivity<IOfflineContract.UpdownloadPresenter, IOfflineContract.UpdownloadView>
                                   implements IOfflineContract.UpdownloadView, View.OnClickListener,HttpCallback {
    private View parentView;
    private RelativeLayout mRlBack;
    private LayoutInflater inflater;
    /**
     * Read from SharedPreferences in initView. It is copied into every Element and
     * OfflinePeriodInfo, and together with the download URL it is the key that
     * ThreadDaoImpl.getPeriods uses to find periods already downloaded.
     */
    private String mPhone;//手机号
    /**
     * Together with the check id, this filters the local check rows in upCheckLocalInfo, so only
     * rows saved for the current user are updated.
     */
    private String mUserId;
    /**存放各父节点ID对应的子节点列表**/
    private Map<String,List<Element>> mTreeMap;
    /**
     * Maps every node id, project or period, to its Element, and is filled by assembleTreeDatas.
     * Download events and upload responses find their row here by period id, so any id they carry
     * must be a key, or the setter call that follows would hit null.
     */
    private Map<String,Element> mElementMap;
    /**
     * Only level-1 (period) nodes are added to this list: by selecting a parent, by selecting a
     * child, or by select-all. It is the input to the one-key upload and download buttons.
     */
    private List<Element> mSelectedList;//上传下载的数据列表
    /**有一个ListView控件**/
    private ListView treeview;
    /**treeView的适配器**/
    private TreeViewAdapter treeViewAdapter;
    /**treeView当前展开显示的节点集合**/
    private ArrayList<Element> elements;
    /**treeView各个节点的数据集合**/
    private ArrayList<Element> elementsData;
    /**首先的可视的Item**/
    private int firstCurrentVisibleItem;
    /**控件，一个类型的多项目，全部上传下载**/
    private LinearLayout llAllLayout;
    private ImageView ivAllSelected;
    private RelativeLayout rlAllUpload, rlAllDown;
    private TextView tvAllUpload, tvAllDown;
    private LinearLayout llTips;
    private TextView tvTips;
    /**
     * Toggled by the select-all icon. It decides whether the next tap selects everything or clears
     * everything.
     */
    private int AllSelectedType = 0;//0未全选 1全选
    /**
     * 0 means download and 1 means update. For rows not yet marked downloaded, the progress,
     * finish and pause handlers use it to choose between the download bar and the update bar.
     */
    private int downloadType = 0;//0下载 1更新
    private boolean isSingleProject = true;//是否是单项目
    /**
     * Counts every project and every period in multi-project mode, and stays 0 in single-project
     * mode. Select-all copies it into allClickCount.
     */
    private int allNum = 0;
    /**
     * Running count of selected nodes, where a fully selected parent counts as one more than its
     * children. It is clamped at zero on the way down; in this class it is only logged.
     */
    private int allClickCount = 0;
    /**
     * Set to 1 by the all-upload and all-download buttons and to 0 by the per-row download and
     * update actions. Only the download-complete handler reads it.
     */
    private int oneKeyType = 0;//0单个操作 1一键上传或下载
    /**
     * Counts completed downloads in a one-key batch. It starts at -1 so that the first completion
     * brings it to 0.
     */
    private int onkeyDownIndex;
    private int onkeyDownTotal;
    /**
     * Chosen once from the intent extra. It selects which local tables count as pending work,
     * which download URL is used and which pending-count method notifyProgess calls.
     */
    private int offLineType = 0;//0验收 1检查 其他评分
    private ThreadDaoImpl mDao;//下载数据库操作类
    private TreeViewItemClickListener treeViewItemClickListener;

    @Override
    public void setView() {
        // Inflates the layout with no parent root and keeps the root view in parentView.
        parentView = getLayoutInflater().inflate(R.layout.activity_offline_download,
                null);
        setContentView(parentView);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void setBack() {
        // The title-bar back button and the hardware back key both broadcast the
        // "back_send_broadcast" action before finishing. Any receiver registered for that action
        // is told whichever way the screen is left.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("back_send_broadcast");
                sendBroadcast(intent);
                OfflineUpDownActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the key-down of BACK is consumed here; every other key, and the key-up of BACK,
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.setAction("back_send_broadcast");
            sendBroadcast(intent);
            OfflineUpDownActivity.this.finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("下载上传");
        mRlBack = (RelativeLayout)findViewById(R.id.rl_back);
        mUserId = SharedPreferencesManager.getString("user_id");

        llAllLayout = (LinearLayout)findViewById(R.id.llAllLayout);
        ivAllSelected = (ImageView)findViewById(R.id.ivAllSelected);
        tvAllUpload = (TextView)findViewById(R.id.tvAllUpload);
        tvAllDown = (TextView)findViewById(R.id.tvAllDown);
        ivAllSelected.setOnClickListener(this);
        tvAllUpload.setOnClickListener(this);
        tvAllDown.setOnClickListener(this);

        llTips = (LinearLayout)findViewById(R.id.ll_tips);
        tvTips = (TextView)findViewById(R.id.tvTips);
        // This inflater is handed to TreeViewAdapter when the tree is built.
        inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        treeview = (ListView) this.findViewById(R.id.listView);
        mPhone = SharedPreferencesManager.getString("phone");
        // The maps and the selection list are created before the project list is requested,
        // because setProjectList fills them when the result arrives.
        mTreeMap = new HashMap<String, List<Element>>();
        mElementMap = new HashMap<String, Element>();
        mSelectedList = new ArrayList<Element>();
        // Starts the asynchronous project fetch. The result returns through setProjectList, which
        // eventually builds the adapter.
        initNetDatas();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy. getEventMessage receives
        // DownloadService messages only while the activity is registered.
        EventBus.getDefault().register(this);
        mDao = new ThreadDaoImpl(this);
        // A missing extra falls back to 0, the acceptance data kind.
        offLineType = getIntent().getIntExtra("offLineType",0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void initTreeView(){
        /**实例化适配器并绑定到列表**/

        treeViewAdapter = new TreeViewAdapter(elements, elementsData, inflater ,isSingleProject);
        // This is the only place the adapter is created, and it is reached only through
        // compareDatabase after a non-null project list. Handlers that call treeViewAdapter need
        // the list to have loaded.
        treeview.setAdapter(treeViewAdapter);
        treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter);
        treeview.setOnItemClickListener(treeViewItemClickListener);
        // The listener's only effect is to remember the first visible position for getCorrectId;
        // the scroll-state switch just logs.
        treeview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.i("lege", "空閑狀態");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Log.i("lege", "滑動狀態");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.i("lege", "慣性");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("lege", "首个条目"+firstVisibleItem + "可见条目"+visibleItemCount + "总条目数"+totalItemCount);
                firstCurrentVisibleItem = firstVisibleItem;
            }
        });
        /**为指定节点添加其点击监听事件**/
        treeViewAdapter.setOnItemClickLinstener(new TreeViewAdapter.OnClickListenerImpl() {
            @Override
            public void setChoseClick(int position) {
                // The tapped row is turned into an id and then looked up in elementsData, so the
                // state changes land on the stored node rather than on a view.
                Element myfile = null;
                String id = getCorrectId(position);
                for (Element elem : elementsData) {
                    if (elem.getId().equals(id)) {
                        myfile = elem;
                        break;
                    }
                }

                // Parents (parent id "-1") and children keep different counts. A parent's
                // clickCount is its number of selected children, and allClickCount adds the parent
                // as one more. For example, selecting a collapsed parent with 3 unselected
                // children expands it, selects all 3, sets clickCount to 3 and raises
                // allClickCount from 0 to 4; tapping it again lowers it back to 0.
                if (myfile.getParendId().equals("-1")) {//父节点
                    myfile.setAlltype(true);
                    if (myfile.isSelected()) {//点击之前是选中的也就是变为不选中
                        myfile.setAlltype(false);
                        myfile.setSelected(false);
                        //取消父节点下所有子节点的选中
                        List<Element> tmpList = mTreeMap.get(myfile.getId());
                        if (tmpList == null) {
                            tmpList = new ArrayList<Element>();
                        }
                        for (int i = 0; i < tmpList.size(); i++) {
                            // Children are matched by id against elementsData so that the stored
                            // instances are cleared and then removed from the selection list.
                            for (int j = 0; j < elementsData.size(); j++) {
                                if (tmpList.get(i).getId().equals(elementsData.get(j).getId())) {
                                    elementsData.get(j).setSelected(false);
                                    mSelectedList.remove(elementsData.get(j));
                                    break;
                                }
                            }
                        }
                        myfile.setClickCount(0);
                        allClickCount = allClickCount - tmpList.size() - 1;
                        if (allClickCount < 0) {
                            allClickCount = 0;
                        }
                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);
                    } else {//点击之前未选中，也就是变为选中
                        // A collapsed parent is expanded first so its children become visible rows
                        // before they are marked selected.
                        if (!myfile.isExpanded()) {//父节点没有展开
                            singleDotOnClickListener(position);
                        }
                        myfile.setSelected(true);
                        List<Element> tmpList = mTreeMap.get(myfile.getId());
                        if (tmpList == null) {
                            tmpList = new ArrayList<Element>();
                        }
                        for (int i = 0; i < tmpList.size(); i++) {
                            for (int j = 0; j < elementsData.size(); j++) {
                                if (tmpList.get(i).getId().equals(elementsData.get(j).getId())) {
                                    elementsData.get(j).setSelected(true);
                                    if (!mSelectedList.contains(elementsData.get(j))) {
                                        mSelectedList.add(elementsData.get(j));
                                    }
                                    break;
                                }
                            }
                        }
                        // After the loop every child is selected, so the parent's count equals its
                        // number of children and the parent itself adds one to the total.
                        myfile.setClickCount(tmpList.size());
                        allClickCount = allClickCount + tmpList.size() + 1;
                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);
                    }
                } else {//子节点
                    // Deselecting a child always clears its parent. When the parent was full, the
                    // total drops by 2 for the child and the parent; otherwise it drops by 1. For
                    // example, with childrenNum 2 and both selected, clickCount goes from 2 to 1
                    // and allClickCount drops by 2.
                    if (myfile.isSelected()) {//子节点点击之前是选中的也就是变为不选中
                        myfile.setSelected(false);
                        // The parent is found through mElementMap by the child's parent id.
                        // Children built in setProjectList always carry an existing root id.
                        Element parente = mElementMap.get(myfile.getParendId());
                        if (parente.getClickCount() == parente.getChildrenNum()) {
                            parente.setSelected(false);
                            parente.setClickCount(parente.getClickCount() - 1);
                            allClickCount = allClickCount - 2;
                        } else {
                            parente.setSelected(false);
                            parente.setClickCount(parente.getClickCount() - 1);
                            allClickCount = allClickCount - 1;
                        }
                        if (parente.getClickCount() < 0) {
                            parente.setClickCount(0);
                        }
                        if (allClickCount < 0) {
                            allClickCount = 0;
                        }
                        mSelectedList.remove(myfile);
                        TLog.log("allClickCounts -->" + parente.getClickCount() + "<--allNum-->" + parente.getChildrenNum());
                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);
                    } else {//子节点点击之前未选中，也就是变为选中
                        // Selecting the last missing child completes the parent. For example, with
                        // childrenNum 2 and clickCount 1, the count becomes 2, the parent is
                        // selected and the total rises by 2; with childrenNum 3 the count becomes
                        // 2, the parent stays unselected and the total rises by 1.
                        myfile.setSelected(true);
                        Element parente = mElementMap.get(myfile.getParendId());
                        parente.setClickCount(parente.getClickCount() + 1);
                        if (parente.getClickCount() == parente.getChildrenNum()) {
                            parente.setSelected(true);
                            parente.setAlltype(true);
                            allClickCount = allClickCount + 2;
                        } else {
                            parente.setSelected(false);
                            allClickCount = allClickCount + 1;
                        }
                        TLog.log("allClickCounts -->" + parente.getClickCount() + "<--allNum-->" + parente.getChildrenNum());
                        TLog.log("allClickCount -->" + allClickCount + "<--allNum-->" + allNum);
                        if (!mSelectedList.contains(myfile)) {
                            mSelectedList.add(myfile);
                        }
                    }
                }

                treeViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void setUploadClick(int position) {
                //上传
                uploadOfflineDatas(position);
            }

            @Override
            public void setDownloadClick(int position) {
                //下载
                downloadType = 0;
                oneKeyType = 0;
                downloadOfflineDatas(position);
            }

            @Override
            public void setUpdateClick(int position) {
                //更新
                downloadType = 1;
                oneKeyType = 0;
                downloadOfflineDatas(position);
            }
        });
    }

    /**
     * 点击单个父节点展开的事件处理
     */
    private void singleDotOnClickListener(int position){
        // Makes the parent's children visible by inserting them into the shown rows directly after
        // the parent, in elementsData order, and skips any child that is already shown. For
        // example, for a parent at position 2 with children A and B, A goes to 3 and B to 4.
        Element element = (Element) treeViewAdapter.getItem(position);
        ArrayList<Element> elements = treeViewAdapter.getElements();
        ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
        if (element.isHasChildren()) {// 判断是否有子节点
            element.setExpanded(true);
            int i = 1;
            for (Element e : elementsData) {
                // Ids are compared with ==. setProjectList gives each child the root's own id
                // string as its parent id, so the references match for nodes built there.
                if (e.getParendId() == element.getId()) {
                    e.setExpanded(false);
                    boolean ishas = false;
                    for (Element es : elements) {
                        if (es.getId() == e.getId()) {
                            ishas = true;
                        }
                    }
                    if (!ishas) {
                        // The offset i grows only when a child is actually inserted, so the new
                        // children stay together and in order.
                        elements.add(position + i, e);
                        i++;
                    }
                }

            }
            treeViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取点击位置对应的节点ID
     * @param position
     * @return
     */
    private String getCorrectId(int position) {
        String id = "";
        // getChildAt indexes only the rows currently on screen, so the view tag is read only when
        // the list starts at row 0 and the screen index equals the list index. Otherwise, or when
        // the tag is missing or empty, the id comes from the shown rows (elements) at the same index.
        if (firstCurrentVisibleItem == 0) {//列表未滚动时从可见条目的tag中取ID
            try {
                id = (String)treeview.getChildAt(position).findViewById(R.id.tv_download_click).getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            id = elements.get(position).getId();
        }
        if (StringUtils.isEmpty(id)) {
            id = elements.get(position).getId();
        }
        return id;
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
     * The download tips set only visibility and text. They keep whatever background and text
     * colour the tip bar last had, while the upload tips set the orange style.
     */
    private void tipsDowning(){
        llTips.setVisibility(View.VISIBLE);
        tvTips.setText("下载中");
    }
    private void tipsDowned(){
        llTips.setVisibility(View.VISIBLE);
        tvTips.setText("下载完成");
    }
    private void tipsUploading(){
        llTips.setVisibility(View.VISIBLE);
        llTips.setBackgroundResource(R.drawable.shape_offline_orange_tips);
        tvTips.setText("上传中");
        tvTips.setTextColor(Color.parseColor("#E38421"));
    }
    private void tipsUploaded(){
        llTips.setVisibility(View.VISIBLE);
        tvTips.setText("上传完成");
        llTips.setBackgroundResource(R.drawable.shape_offline_orange_tips);
        tvTips.setTextColor(Color.parseColor("#E38421"));
    }
    private void tipsDismiss(){
        // Hides the tip bar 2000 ms later through a Handler created on the calling thread's
        // looper. Each call schedules its own hide, so with overlapping calls the earliest hide
        // wins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                llTips.setVisibility(View.GONE);
            }
        },2000);
    }

    /**
     * 单个的下载
     * @param position
     */
    private void downloadOfflineDatas(int position) {
        // Resolves the tapped row to its node and refuses the download, with a toast, when the
        // period still has local data waiting to be uploaded. Otherwise it starts DownloadService,
        // and the service's progress returns through getEventMessage keyed by the same period id.
        String id = getCorrectId(position);
        Element myfile = null;
        for (Element elem : elementsData) {
            if (elem.getId().equals(id)) {
                myfile = elem;
                break;
            }
        }
        if (!isExistNoUpData(myfile)) {
            tipsDowning();
            OfflinePeriodInfo periodBean = new OfflinePeriodInfo();
            periodBean.setId(myfile.getId());
            periodBean.setPeriodName(myfile.getContentText());
            // Only the per-row path stores the list position in the bean; the one-key path leaves
            // it unset.
            periodBean.setPosition(position);
            periodBean.setPhone(mPhone);
            periodBean.setDataType(offLineType);
            // The URL must match the one compareDatabase and finishedCompareDatabase pass to
            // ThreadDaoImpl, or a finished download would not be found there and the row would not
            // be marked downloaded.
            if (offLineType == 0) {
                periodBean.setUrl("http://203.0.113.1:100/safety/client/downloadOfflineData");
            } else if (offLineType == 1) {
                periodBean.setUrl("http://203.0.113.1:100/safety/client/downloadCheckOfflineData");
            } else {
                periodBean.setUrl("http://203.0.113.1:100/safety/client/downloadScoreOfflineData");
            }

            //启动下载服务
            Intent startIntent = new Intent(getBaseContext(), DownloadService.class);
            // The service is started with action "ACTION_START" and reads the period from the
            // "PeriodBean" extra.
            startIntent.setAction("ACTION_START");
            startIntent.putExtra("PeriodBean", periodBean);
            startService(startIntent);
        }

    }

    /**
     * 一键下载
     * @param myfile
     */
    private synchronized void downloadSingleOfflineData(Element myfile,int i,int total) {
        if (!isExistNoUpData(myfile)) {
            // The completion handler counts finished periods up from here and shows the final
            // "download complete" tip only when the count reaches total.
            onkeyDownIndex = -1;
            onkeyDownTotal = total;
            TLog.log("onekeyDownIndex -->" + onkeyDownIndex + "<---->" + onkeyDownTotal);
            // Builds the same request as the per-row download, except that no list position is
            // set.
            OfflinePeriodInfo periodBean = new OfflinePeriodInfo();
            periodBean.setId(myfile.getId());
            periodBean.setPeriodName(myfile.getContentText());
            periodBean.setPhone(mPhone);
            periodBean.setDataType(offLineType);
            if (offLineType == 0) {
                periodBean.setUrl("http://203.0.113.1:100/safety/client/downloadOfflineData");
            } else if (offLineType == 1) {
                periodBean.setUrl("http://203.0.113.1:100/safety/client/downloadCheckOfflineData");
            } else {
                periodBean.setUrl("http://203.0.113.1:100/safety/client/downloadScoreOfflineData");
            }
            //启动下载服务
            Intent startIntent = new Intent(getBaseContext(), DownloadService.class);
            startIntent.setAction("ACTION_START");
            startIntent.putExtra("PeriodBean", periodBean);
            startService(startIntent);
        }
    }

    /**
     * Returns true, after showing a toast, when the period has any pending local rows for the
     * current data kind. Kind 0 counts AcceptanceSaveInfo rows by projectPeriodId; kind 1 and the
     * rest use the pending-count methods. In kind 0 an SQLException is printed and treated as
     * nothing pending, so the download goes ahead.
     */
    private boolean isExistNoUpData(Element myfile) {
        if (offLineType == 0) {
            try {
                List<AcceptanceSaveInfo> acceptanceSaveInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().queryForEq("projectPeriodId", myfile.getId());
                if (acceptanceSaveInfos.size() != 0) {
                    AppContext.showToast("存在未上传的操作数据，请先上传");
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (offLineType == 1) {
            if (sumUpCheckDataNum(myfile.getId()) != 0) {
                AppContext.showToast("存在未上传的操作数据，请先上传");
                return true;
            }
        } else {
            if (sumUpScoreDataNum(myfile.getId()) != 0) {
                AppContext.showToast("存在未上传的操作数据，请先上传");
                return true;
            }
        }
        return false;
    }

    /**
     * 多个的下载
     */
    private void downloadOfflineDatas(List<Element> list) {
        Element myfile = null;
        for (Element elem : elementsData) {
            if (elem.getId().equals(android.R.attr.id)) {
                myfile = elem;
                break;
            }
        }
        // The batch is all or nothing: the first period with pending uploads stops the scan, its
        // toast is shown once, and no period in the list is downloaded.
        boolean isExistNoUp = false;
        for (int i = 0; i < list.size(); i++) {
            myfile = list.get(i);
            if (isExistNoUpData(myfile)) {
                isExistNoUp = true;
                break;
            }
        }
        if (!isExistNoUp) {
            // One "downloading" tip is shown for the whole batch, and then each period starts its
            // own service request.
            tipsDowning();
            for (int i = 0; i < list.size(); i++) {
                myfile = list.get(i);
                downloadSingleOfflineData(myfile, i, list.size());
            }
        }

    }

    /**
     * 单个的上传
     */
    private void uploadOfflineDatas(int position) {
        // Only the first node with the resolved id is uploaded, because of the break after its
        // branch. Each data kind first checks for pending local rows and shows a toast when there
        // are none.
        String id = getCorrectId(position);
        for (Element elem : elementsData) {
            if (elem.getId().equals(id)) {
                Element myfile = elem;

                try {
                    if (offLineType == 0) { //验收
                        //根据项目Id查询保存的离线信息
                        List<AcceptanceSaveInfo> acceptanceSaveInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class)
                                .getDao().queryForEq("projectPeriodId", elem.getId());
                        if (acceptanceSaveInfos.size() == 0) {
                            AppContext.showToast("没有需要上传的操作数据");
                        } else {
                            tipsUploading();
                            //设置上传进度为10%
                            mElementMap.get(elem.getId()).setUpProgress(10);
                            treeViewAdapter.notifyDataSetChanged();
                            // The acceptance rows themselves are passed on with this activity as
                            // the callback. Their responses arrive in onHttpFinish, which deletes
                            // each row as it is accepted.
                            OfflineUpDataProcess.getInstance().UpAcceptanceDatas(acceptanceSaveInfos, elem.getId(), this);
                        }
                    } else if (offLineType == 1) {
                        if (sumUpCheckDataNum(elem.getId()) != 0) {
                            tipsUploading();
                            //设置上传进度为10%
                            mElementMap.get(elem.getId()).setUpProgress(10);
                            treeViewAdapter.notifyDataSetChanged();
                            // Only the period id is passed for the check kind; responses come back
                            // through onHttpFinish.
                            OfflineUpDataProcess.getInstance().UpCheckDatas(elem.getId(), this);
                        } else {
                            AppContext.showToast("没有需要上传的操作数据");
                        }
                    } else {
                        if (sumUpScoreDataNum(elem.getId()) != 0) {
                            tipsUploading();
                            //设置上传进度为10%
                            mElementMap.get(elem.getId()).setUpProgress(10);
                            treeViewAdapter.notifyDataSetChanged();
                            OfflineUpDataProcess.getInstance().upScoreDatas(elem.getId(), this);
                            // In the score path the calling thread waits one second after starting
                            // the upload. It then recounts the pending rows unless a response has
                            // already set the bar to 100.
                            Thread.sleep(1000);
                            if (mElementMap.get(myfile.getId()).getUpProgress() != 100) {
                                notifyProgess(elem.getId());
                            }
                        } else {
                            AppContext.showToast("没有需要上传的操作数据");
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    /**
     * 多个上传
     * @param list
     */
    private void uploadOfflineDatas(List<Element> list) {
        // Periods with nothing pending are skipped without a toast, unlike the per-row upload. A
        // null list shows a toast, and an empty list does nothing.
        Element myfile = null;
        if(list==null){
            AppContext.showToast("没有需要上传的操作数据");
        }else {
            for (int i = 0; i < list.size(); i++) {
                myfile = list.get(i);

                try {
                    if (offLineType == 0) {
                        //根据项目Id查询保存的离线信息
                        List<AcceptanceSaveInfo> acceptanceSaveInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class)
                                .getDao().queryForEq("projectPeriodId", myfile.getId());

                        if (acceptanceSaveInfos.size() != 0) {
                            tipsUploading();
                            //设置上传进度为10%
                            mElementMap.get(myfile.getId()).setUpProgress(10);
                            treeViewAdapter.notifyDataSetChanged();
                            OfflineUpDataProcess.getInstance().UpAcceptanceDatas(acceptanceSaveInfos,myfile.getId(), this);
                        }
                    } else if (offLineType == 1) {
                        if (sumUpCheckDataNum(myfile.getId()) != 0) {
                            tipsUploading();
                            //设置上传进度为10%
                            mElementMap.get(myfile.getId()).setUpProgress(10);
                            treeViewAdapter.notifyDataSetChanged();
                            OfflineUpDataProcess.getInstance().UpCheckDatas(myfile.getId(), this);
                        }
                    } else {
                        if (sumUpScoreDataNum(myfile.getId()) != 0) {
                            tipsUploading();
                            //设置上传进度为10%
                            mElementMap.get(myfile.getId()).setUpProgress(10);
                            treeViewAdapter.notifyDataSetChanged();
                            OfflineUpDataProcess.getInstance().upScoreDatas(myfile.getId(), this);
                        }
                    }


                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }


    }
    /**
     * 接受EventBus发来的下载状态通知：完成、更新中或暂停
     * @param eventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventMessage eventMessage){

        switch (eventMessage.getType()){
            case 2://下载完成
                // After the progress is stored and the downloaded flags are refreshed, the done
                // tip is shown according to the mode.
                OfflinePeriodInfo periodBean = (OfflinePeriodInfo) eventMessage.getObject();
                updateFinished(periodBean);
                if (oneKeyType == 1) {
                    // In one-key mode the done tip waits for the last period of the batch. A single
                    // download shows it on its own completion.
                    if (++onkeyDownIndex == (onkeyDownTotal - 1)) {
                        tipsDowned();
                        tipsDismiss();
                    }
                } else {
                    tipsDowned();
                    tipsDismiss();
                }
                break;
            case 3:
                //更新进度
                OfflinePeriodInfo period = (OfflinePeriodInfo) eventMessage.getObject();
                updateProgress(period);
                break;
            case 6://下载暂停

                OfflinePeriodInfo periodBean1 = (OfflinePeriodInfo) eventMessage.getObject();
                if (downloadType == 0) {
                    AppContext.showToast("网络不稳定！");
                } else {
                    AppContext.showToast("网络不稳定！");
                }

                // A pause hides the tip bar at once, without the two-second delay, and resets the
                // row's bar to 0.
                llTips.setVisibility(View.GONE);
                updatePause(periodBean1);
                break;
        }
    }

    /**
     * 组装数据结果
     */
    private void assembleTreeDatas(List<Element> eles){
        // Indexes each node by id and groups it under its parent id; every root goes under "-1".
        // For example, project P with periods A and B gives {"-1": [P], "P": [A, B]}. In
        // single-project mode every period is filed under "-1".
        for (int i = 0; i < eles.size(); i++) {
            mElementMap.put(eles.get(i).getId(), eles.get(i));
            // A repeated id replaces the earlier node in mElementMap but is appended again to its
            // parent's list.
            if (mTreeMap.containsKey(eles.get(i).getParendId())) {
                List<Element> exits = mTreeMap.get(eles.get(i).getParendId());
                exits.add(eles.get(i));
                mTreeMap.put(eles.get(i).getParendId(), exits);
            } else {
                List<Element> tempList = new ArrayList<Element>();
                tempList.add(eles.get(i));
                mTreeMap.put(eles.get(i).getParendId(), tempList);
            }
        }
    }

    /**
     * 比较下载数据库，自动更新状态
     */
    private void compareDatabase(){
        // Loads the periods that ThreadDaoImpl has recorded for the current kind's download URL
        // and phone. It marks the matching nodes as downloaded with their stored length and then
        // builds the tree, so downloaded state shows up the first time the list is drawn.
        List<OfflinePeriodInfo> periodsData;
        if (offLineType == 0) {
            periodsData = mDao.getPeriods("http://203.0.113.1:100/safety/client/downloadOfflineData", mPhone);
        } else if (offLineType == 1) {
            periodsData = mDao.getPeriods("http://203.0.113.1:100/safety/client/downloadCheckOfflineData", mPhone);
        } else {
            periodsData = mDao.getPeriods("http://203.0.113.1:100/safety/client/downloadScoreOfflineData", mPhone);
        }
        TLog.log("periodsData.size 1= = " + periodsData.size());
        if (periodsData != null && periodsData.size() != 0) {
            for (int j = 0; j < periodsData.size(); j++) {
                for (int k = 0; k < elementsData.size(); k++) {
                    // A nested scan over both lists marks every node whose id matches a stored
                    // period; a duplicate node id is marked each time.
                    if (periodsData.get(j).getId().equals(elementsData.get(k).getId())) {
                        TLog.log("periodsData id 1 =" + "<--index-->" + j + "<--->" + periodsData.get(j).getId());
                        elementsData.get(k).setDownloaded(1);
                        elementsData.get(k).setLength(periodsData.get(j).getLength());
                    }
                }

            }
        }
        initTreeView();
    }

    /**
     * 下载中途下载成功后，自动更新状态
     */
    private void finishedCompareDatabase(){
        // Same marking as compareDatabase but without rebuilding the adapter. It runs after each
        // finished download so that the new period switches to the downloaded state.
        List<OfflinePeriodInfo> periodsData;
        if (offLineType == 0) {
            periodsData = mDao.getPeriods("http://203.0.113.1:100/safety/client/downloadOfflineData", mPhone);
        } else if (offLineType == 1) {
            periodsData = mDao.getPeriods("http://203.0.113.1:100/safety/client/downloadCheckOfflineData", mPhone);
        } else {
            periodsData = mDao.getPeriods("http://203.0.113.1:100/safety/client/downloadScoreOfflineData", mPhone);
        }

        TLog.log("periodsData.size 2= = " + periodsData.size());
        if (periodsData != null && periodsData.size() != 0) {
            for (int j = 0; j < periodsData.size(); j++) {
                for (int k = 0; k < elementsData.size(); k++) {
                    if (periodsData.get(j).getId().equals(elementsData.get(k).getId())) {
                        TLog.log("periodsData id 2 =" + "<--index-->" + j + "<--->" + periodsData.get(j).getId());
                        elementsData.get(k).setDownloaded(1);
                        elementsData.get(k).setLength(periodsData.get(j).getLength());
                    }
                }

            }
        }
    }

    private void updateFinished(OfflinePeriodInfo periodBean){
        // Percentage of finished over length, computed in float and truncated. For example, 512 of
        // 1024 gives 50, and finished equal to length gives 100. A length of 0 gives NaN, cast to
        // 0, when finished is 0; when finished is above 0 it gives Infinity, cast to
        // Integer.MAX_VALUE.
        int progress = (int) (periodBean.getFinished()*1.0f / periodBean.getLength()*100) ;
        // A period already marked downloaded always moves the update bar, whatever downloadType
        // is. Otherwise downloadType chooses between the download and the update bar.
        if (mElementMap.get(periodBean.getId()).getDownloaded() == 1) {
            mElementMap.get(periodBean.getId()).setUpdateProgress(progress);
        } else {
            if (downloadType == 0) {
                mElementMap.get(periodBean.getId()).setDownProgress(progress);
            } else {
                mElementMap.get(periodBean.getId()).setUpdateProgress(progress);
            }
        }
        treeViewAdapter.notifyDataSetChanged();
        // The downloaded flags are reread from the download database before the second refresh, so
        // the finished row is redrawn as downloaded.
        finishedCompareDatabase();
        treeViewAdapter.notifyDataSetChanged();
    }

    private void updateProgress(OfflinePeriodInfo periodBean){
        // Same percentage and bar choice as updateFinished, applied on every progress message
        // while the download runs.
        if (mElementMap.get(periodBean.getId()).getDownloaded() == 1) {
            int progress = (int) (periodBean.getFinished() * 1.0f / periodBean.getLength() * 100);
            mElementMap.get(periodBean.getId()).setUpdateProgress(progress);
        } else {
            if (downloadType == 0) {
                int progress = (int) (periodBean.getFinished() * 1.0f / periodBean.getLength() * 100);
                mElementMap.get(periodBean.getId()).setDownProgress(progress);
            } else {
                int progress = (int) (periodBean.getFinished() * 1.0f / periodBean.getLength() * 100);
                mElementMap.get(periodBean.getId()).setUpdateProgress(progress);
            }
        }
        treeViewAdapter.notifyDataSetChanged();
    }

    private void updatePause(OfflinePeriodInfo periodBean){
        // The bar chosen by the same rule as the progress handlers is reset to 0, so a paused row
        // starts drawing from empty again.
        if (mElementMap.get(periodBean.getId()).getDownloaded() == 1) {
            mElementMap.get(periodBean.getId()).setUpdateProgress(0);
        } else {
            if (downloadType == 0) {
                mElementMap.get(periodBean.getId()).setDownProgress(0);
            } else {
                mElementMap.get(periodBean.getId()).setUpdateProgress(0);
            }
        }
        treeViewAdapter.notifyDataSetChanged();
    }


    private void initNetDatas() {
        // Shows the loading view first; setProjectList hides it whether or not a list arrived.
        initLoading("加载中...");
        getPresenter().getProjectList();
    }

    @Override
    protected IOfflineContract.UpdownloadPresenter createPresenter() {
        return new UpdownloadImpl();
    }

    @Override
    public void setProjectList(List<OfflineProjectInfo> list) {
        hideLoading();
        // A null list only hides the loading view, so the tree, the maps' contents and the adapter
        // are never built.
        if(list!=null){
            elements = new ArrayList<Element>();//存放当前展开的节点
            elementsData = new ArrayList<Element>();//存放全部的节点
            // With exactly one project, only its periods become rows. Each is level 1 with parent
            // "-1", so setChoseClick handles them as parents without children, and the select-all
            // bar is not made visible here.
            if (list.size() == 1) {//只有一个项目的时候进行分期展开显示
                OfflineProjectInfo project = list.get(0);
                List<OfflinePeriodInfo> periodList = project.getList();
                isSingleProject = true;
                Element rootElements = new Element(project.getProjectName(), 0, project.getId(), "-1", true, true);
                rootElements.setUrl("http://203.0.113.1:100/safety/client/downloadOfflineData");
                rootElements.setPhone(mPhone);
                rootElements.setAlltype(false);
                rootElements.setChildrenNum(periodList.size());
                rootElements.setClickCount(0);
                for (int j = 0; j < periodList.size(); j++) {
                    OfflinePeriodInfo period = periodList.get(j);
                    Element childElements = new Element(period.getPeriodName(), 1, period.getId(), "-1", true, true);
                    childElements.setUrl("http://203.0.113.1:100/safety/client/downloadOfflineData");
                    childElements.setPhone(mPhone);
                    if (!elements.contains(childElements)) {
                        elements.add(childElements);
                    }
                    if (!elementsData.contains(childElements)) {
                        elementsData.add(childElements);
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    OfflineProjectInfo project = list.get(i);
                    List<OfflinePeriodInfo> periodList = project.getList();

                    // Every project adds one and every period adds one more. For example, one
                    // project with 3 periods and one with none give 1 + 3 + 1 = 5.
                    allNum += 1;
                    if (periodList != null && periodList.size() > 0) {
                        // As soon as any project has periods the tree is treated as multi-project
                        // and the select-all bar is shown.
                        isSingleProject = false;
                        llAllLayout.setVisibility(View.VISIBLE);
                        Element rootElements = new Element(project.getProjectName(), 0, project.getId(), "-1", true, false);
                        rootElements.setUrl("http://203.0.113.1:100/safety/client/downloadOfflineData");
                        rootElements.setPhone(mPhone);
                        rootElements.setAlltype(false);
                        rootElements.setChildrenNum(periodList.size());
                        rootElements.setClickCount(0);
                        if (!elements.contains(rootElements)) {
                            elements.add(rootElements);
                        }
                        if (!elementsData.contains(rootElements)) {
                            elementsData.add(rootElements);
                        }
                        for (int j = 0; j < periodList.size(); j++) {
                            allNum += 1;
                            OfflinePeriodInfo period = periodList.get(j);
                            // Children go only into elementsData, not into the shown rows, so they
                            // appear only when their parent is expanded by a tap or by select-all.
                            Element childElements = new Element(period.getPeriodName(), 1, period.getId(), rootElements.getId(), true, false);
                            childElements.setUrl("http://203.0.113.1:100/safety/client/downloadOfflineData");
                            childElements.setPhone(mPhone);
                            elementsData.add(childElements);
                        }

                    } else {
                        // A project without periods becomes a root row with no child list, so it
                        // never gets an entry in mTreeMap as a parent.
                        Element rootElements = new Element(project.getProjectName(), 0, project.getId(), "-1", false, false);
                        rootElements.setUrl("http://203.0.113.1:100/safety/client/downloadOfflineData");
                        rootElements.setPhone(mPhone);
                        rootElements.setAlltype(false);
                        if (!elements.contains(rootElements)) {
                            elements.add(rootElements);
                        }
                        if (!elementsData.contains(rootElements)) {
                            elementsData.add(rootElements);
                        }
                    }
                }
            }

            TLog.log("allNum -->" + allNum);
            // The order matters: the maps must be filled before compareDatabase builds the
            // adapter, because every click and event handler looks nodes up in them.
            assembleTreeDatas(elementsData);
            compareDatabase();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivAllSelected://全选全不选
                // Select-all marks every node selected, adds every period to the selection list
                // and sets each root's clickCount to its number of children, so later single-child
                // taps start from a full parent.
                if (AllSelectedType == 0) {
                    ivAllSelected.setImageResource(R.drawable.tz_icon_sel_check);
                    AllSelectedType = 1;
                    for (int i = 0; i < elementsData.size(); i++) {
                        elementsData.get(i).setSelected(true);
                        if (elementsData.get(i).getLevel() != 0 && !mSelectedList.contains(elementsData.get(i))) {
                            mSelectedList.add(elementsData.get(i));
                        }
                        if (elementsData.get(i).getParendId().equals("-1")) {
                            elementsData.get(i).setExpanded(true);
                            elementsData.get(i).setClickCount(elementsData.get(i).getChildrenNum());
                            List<Element> list = mTreeMap.get(elementsData.get(i).getId());
                        }
                    }
                    // The shown rows are then rebuilt after the first node. Its children are
                    // inserted directly after it, followed by the other roots, while the children
                    // of those roots stay hidden. For example, with roots P and Q and P's children
                    // A and B, the rows become P, A, B, Q. The index j also advances for rows
                    // already present, so the order follows elementsData.
                    int j = 1;
                    for (Element e : elementsData) {
                        if (e.getParendId() == elementsData.get(0).getId()) {
                            e.setExpanded(false);
                            if(!elements.contains(e)) {
                                elements.add(j, e);
                            }
                            j++;
                        } else if(e.getId() == elementsData.get(0).getId()){
                            //第一个节点本身不处理
                        } else if (e.getParendId().equals("-1")) {
                            e.setExpanded(false);
                            if(!elements.contains(e)) {
                                elements.add(j, e);
                            }
                            j++;
                        }
                    }
                    allClickCount = allNum;
                    treeViewAdapter.notifyDataSetChanged();
                } else {
                    // Clearing selects nothing and resets every count, but leaves the expansion
                    // state and the shown rows as they are.
                    ivAllSelected.setImageResource(R.drawable.tz_icon_normal_check);
                    AllSelectedType = 0;
                    for (int i = 0; i < elementsData.size(); i++) {
                        elementsData.get(i).setSelected(false);
                        elementsData.get(i).setClickCount(0);
                        if (elementsData.get(i).getLevel() != 0) {
                            mSelectedList.remove(elementsData.get(i));
                        }
                    }

                    allClickCount = 0;
                }
                treeViewAdapter.notifyDataSetChanged();

                break;

            case R.id.tvAllUpload://全部上传
                // oneKeyType stays 1 after an upload, so a later download completion is counted in
                // batch mode until a per-row download or update resets it.
                oneKeyType = 1;
                if (mSelectedList != null && mSelectedList.size() > 0) {
                    uploadOfflineDatas(mSelectedList);
                } else {
                    AppContext.showToast("请先选中需要上传的项目！");
                }
                break;
            case R.id.tvAllDown://全部下载
                // A one-key download always uses the download bar for rows not yet marked
                // downloaded.
                oneKeyType = 1;
                downloadType = 0;
                if (mSelectedList != null && mSelectedList.size() > 0) {

                    downloadOfflineDatas(mSelectedList);
                } else {
                    AppContext.showToast("请先选中需要下载的项目！");
                }
                break;


            default:
                break;

        }
    }

    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {

        // Responses are routed by a substring of the request URL. For image uploads the tag map's
        // "offLineType" string, defaulting to "0", picks the acceptance or the check handler; any
        // other value is ignored here. This local variable hides the field of the same name.
        if (requestUrl.contains("client/img/upload")) {//图片上传返回
            if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                Map<String, Object> tagMap = serverResponse.getRequestTagMap();
                String offLineType = "0";
                for (String keyname : tagMap.keySet()) {
                    if (keyname.equals("offLineType")) {
                        offLineType = (String) tagMap.get(keyname);
                    }
                }
                if (serverResponse.getResult() != null) {//更新上传的图片数据
                    TLog.log("IMG_UPLOAD_URL ===================================");
                    synchronized (serverResponse) {
                        if (offLineType.equals("0")) {
                            processAcceptUpImg(serverResponse);
                        }
                        if (offLineType.equals("1")) {
                            processCheckUpImg(serverResponse);
                        }

                    }
                }
            } else if (StringUtils.equals(""+serverResponse.getStatus(),"5004")) {
                AppContext.showToast("该数据已经验收成功了！");
            } else {
                AppContext.showToast("上传失败");
            }
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/acceptanceBatch/addAcceptanceInfo")) {
            // For an accepted batch record, the saved request, the batch info and the batch list
            // rows with that batchId are deleted. The remaining AcceptanceSaveInfo rows for the
            // period are then counted to move the bar.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                Map<String, Object> tagMap = serverResponse.getRequestTagMap();
                String projectPeriodId = "";
                String batchId = "";
                for (String keyname : tagMap.keySet()) {
                    if (keyname.equals("projectPeriodId")) {
                        projectPeriodId = (String) tagMap.get(keyname);
                    }
                    if (keyname.equals("batchId")) {
                        batchId = (String) tagMap.get(keyname);
                    }
                }
                try {
                    //根据batchId删除保存的验收数据
                    List<AcceptanceSaveInfo> acceptanceSaveInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class)
                            .getDao().queryForEq("batchId", batchId);
                    TLog.log("数据的条数：" + acceptanceSaveInfos.size());
                    DeleteBuilder<AcceptanceSaveInfo, Object> saveInfotDeleteBuilder = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().deleteBuilder();
                    saveInfotDeleteBuilder.where().eq("batchId", batchId);
                    int delnum = saveInfotDeleteBuilder.delete();
                    TLog.log("删除的条数：" + delnum);
                    //根据batchId删除验收信息
                    DeleteBuilder<SafetyAcceptInfo, Object> offlineInfoDeleteBuilder = SimpleDao.Factory.create(SafetyAcceptInfo.class).getDao().deleteBuilder();
                    offlineInfoDeleteBuilder.where().eq("batchId", batchId);
                    offlineInfoDeleteBuilder.delete();
                    //根据batchId删除验收列表
                    DeleteBuilder<AcceptanceListInfo, Object> deleteBuilder1 = SimpleDao.Factory.create(AcceptanceListInfo.class).getDao().deleteBuilder();
                    deleteBuilder1.where().eq("batchId", batchId);
                    deleteBuilder1.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    //根据项目Id查询保存的离线信息
                    List<AcceptanceSaveInfo> acceptanceSaveInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class)
                            .getDao().queryForEq("projectPeriodId", projectPeriodId);
                    //计算进度，实时更新
                    if (acceptanceSaveInfos != null && acceptanceSaveInfos.size() != 0) {
                        //计算上传的进度
                        float finished = (float) 100 / (float) (acceptanceSaveInfos.size() + 1);
                        int progress = (int) finished + 10;
                        if (progress > 100) {
                            progress = 80;
                        }
                        mElementMap.get(projectPeriodId).setUpProgress(progress);
                        treeViewAdapter.notifyDataSetChanged();
                    } else {
                        int progress = 100;
                        mElementMap.get(projectPeriodId).setUpProgress(progress);
                        treeViewAdapter.notifyDataSetChanged();
                        tipsUploaded();
                        tipsDismiss();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else if (StringUtils.equals("" + serverResponse.getStatus(), "5004")) {
                AppContext.showToast("该数据已经验收成功了！");
            } else {
                AppContext.showToast("有数据上传失败");
            }

        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptanceRecord")) {
            // Status "0" and status "5004" are both handled the same way: the local check rows for
            // the tagged checkId are deleted and the progress is recounted.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0") ||
                    StringUtils.equals("" + serverResponse.getStatus(), "5004")) {
                Map<String, Object> tagMap = serverResponse.getRequestTagMap();
                String projectPeriodId = "";
                String checkId = "";
                for (String keyname : tagMap.keySet()) {
                    if (keyname.equals("projectPeriodId")) {
                        projectPeriodId = (String) tagMap.get(keyname);
                    }
                    if (keyname.equals("checkId")) {
                        checkId = (String) tagMap.get(keyname);
                    }
                }
                try {
                    //根据checkId删除保存的
                    List<SafetyCheckLocalInfo> safetyCheckLocalInfos = SimpleDao.Factory.create(SafetyCheckLocalInfo.class)
                            .getDao().queryForEq("checkId", checkId);
                    TLog.log("数据的条数：" + safetyCheckLocalInfos.size());
                    DeleteBuilder<SafetyCheckLocalInfo, Object> saveInfotDeleteBuilder = SimpleDao.Factory.create(SafetyCheckLocalInfo.class).getDao().deleteBuilder();
                    saveInfotDeleteBuilder.where().eq("checkId", checkId);
                    int delnum = saveInfotDeleteBuilder.delete();
                    TLog.log("删除的条数：" + delnum);

                   notifyProgess(projectPeriodId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                AppContext.showToast("上传失败");
            }
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/safetyReformOrderInfo/perfectOrder")) {
            Map<String, Object> tagMap = serverResponse.getRequestTagMap();
            String projectPeriodId = "";
            String assignId = "";
            for (String keyname : tagMap.keySet()) {
                if (keyname.equals("projectPeriodId")) {
                    projectPeriodId = (String) tagMap.get(keyname);
                }
                if (keyname.equals("assignId")) {
                    assignId = (String) tagMap.get(keyname);
                }
            }
            // Only status "0" deletes the assignment row; any other status leaves it pending and
            // shows no message.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                try {
                    //删除已上传的离线数据
                    DeleteBuilder<AssignLocalInfo, Object> saveInfotDeleteBuilder = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().deleteBuilder();
                    saveInfotDeleteBuilder.where().eq("assignProblemId", assignId);
                    saveInfotDeleteBuilder.delete();
                    notifyProgess(projectPeriodId);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/checkReform")) {
            Map<String, Object> tagMap = serverResponse.getRequestTagMap();
            String projectPeriodId = "";
            String repairId = "";
            for (String keyname : tagMap.keySet()) {
                if (keyname.equals("projectPeriodId")) {
                    projectPeriodId = (String) tagMap.get(keyname);
                }
                if (keyname.equals("repairId")) {
                    repairId = (String) tagMap.get(keyname);
                }
            }
            // Status "0" or "5008" deletes the RepairLocalInfo rows for the tagged repairId and
            // recounts; any other status leaves them pending without a message.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0") ||
                    StringUtils.equals("" + serverResponse.getStatus(), "5008")) {
                try {
                    //删除已上传的离线数据
                    DeleteBuilder<RepairLocalInfo, Object> saveInfotDeleteBuilder = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().deleteBuilder();
                    saveInfotDeleteBuilder.where().eq("reformProblemId", repairId);
                    saveInfotDeleteBuilder.delete();
                    notifyProgess(projectPeriodId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/reformProblem")) {
            Map<String, Object> tagMap = serverResponse.getRequestTagMap();
            String projectPeriodId = "";
            String repairId = "";
            for (String keyname : tagMap.keySet()) {
                if (keyname.equals("projectPeriodId")) {
                    projectPeriodId = (String) tagMap.get(keyname);
                }
                if (keyname.equals("repairId")) {
                    repairId = (String) tagMap.get(keyname);
                }
            }
            // Same handling as the checkReform branch. This URL is the one upRepairLocalInfo posts
            // to once all of a repair's images are uploaded.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0") ||
                    StringUtils.equals("" + serverResponse.getStatus(), "5008")) {
                try {
                    //删除已上传的离线数据
                    DeleteBuilder<RepairLocalInfo, Object> saveInfotDeleteBuilder = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().deleteBuilder();
                    saveInfotDeleteBuilder.where().eq("reformProblemId", repairId);
                    saveInfotDeleteBuilder.delete();
                    notifyProgess(projectPeriodId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestUrl.contains("http://203.0.113.10:100/safety/client/safetyAcceptanceScore/addAcceptanceScoreRecord")) {
            Map<String, Object> tagMap = serverResponse.getRequestTagMap();
            String projectPeriodId = "";
            String scoreId = "";
            for (String keyname : tagMap.keySet()) {
                if (keyname.equals("projectPeriodId")) {
                    projectPeriodId = (String) tagMap.get(keyname);
                }
                if (keyname.equals("scoreId")) {
                    scoreId = (String) tagMap.get(keyname);
                }
            }
            // Only status 0 deletes the local score rows and recomputes progress.
            if (!StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                AppContext.showToast("上传失败");
                return;
            }
            try {
                //根据scoreId删除保存的
                List<SafetyScoreLocalInfo> safetyCheckLocalInfos = SimpleDao.Factory.create(SafetyScoreLocalInfo.class)
                        .getDao().queryForEq("scoreId", scoreId);
                TLog.log("数据的条数：" + safetyCheckLocalInfos.size());
                DeleteBuilder<SafetyScoreLocalInfo, Object> saveInfotDeleteBuilder = SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().deleteBuilder();
                saveInfotDeleteBuilder.where().eq("scoreId", scoreId);
                int delnum = saveInfotDeleteBuilder.delete();
                TLog.log("删除的条数：" + delnum);

               notifyProgess(projectPeriodId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums the pending rows across three tables: check rows with the period id and isUpdate "1",
     * assignment rows and repair rows. queryForMatching uses only the fields set on the sample
     * object. If an SQLException occurs partway, the count gathered up to that point is returned.
     */
    private int sumUpCheckDataNum(String projectPeriodId) {
        int waitUpNum = 0;
        try {
            SafetyCheckLocalInfo safetyCheckLocalInfo = new SafetyCheckLocalInfo();
            safetyCheckLocalInfo.setProjectPeriodId(projectPeriodId);
            safetyCheckLocalInfo.setIsUpdate("1");
            List<SafetyCheckLocalInfo> safetyCheckLocalInfos = SimpleDao.Factory.create(SafetyCheckLocalInfo.class)
                    .getDao().queryForMatching(safetyCheckLocalInfo);
            if (safetyCheckLocalInfos != null && safetyCheckLocalInfos.size() > 0) {
                waitUpNum = waitUpNum + safetyCheckLocalInfos.size();
            }
            AssignLocalInfo assignLocalInfo = new AssignLocalInfo();
            assignLocalInfo.setProjectId(projectPeriodId);
            assignLocalInfo.setIsUpdate("1");
            List<AssignLocalInfo> assignLocalInfos = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForMatching(assignLocalInfo);
            if (assignLocalInfos != null && assignLocalInfos.size() > 0) {
                waitUpNum = waitUpNum + assignLocalInfos.size();
            }
            RepairLocalInfo repairLocalInfo = new RepairLocalInfo();
            repairLocalInfo.setProjectId(projectPeriodId);
            repairLocalInfo.setOfflineOperate("1");
            List<RepairLocalInfo> repairLocalInfos = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForMatching(repairLocalInfo);
            if (repairLocalInfos != null && repairLocalInfos.size() > 0) {
                waitUpNum = waitUpNum + repairLocalInfos.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return waitUpNum;
    }

    /**
     * Counts like sumUpCheckDataNum, except that the first table is the score rows; the assignment
     * and repair counts are the same in both methods.
     */
    private int sumUpScoreDataNum(String projectPeriodId) {
        int waitUpNum = 0;
        try {
            SafetyScoreLocalInfo safetyScoreLocalInfo = new SafetyScoreLocalInfo();
            safetyScoreLocalInfo.setProjectPeriodId(projectPeriodId);
            safetyScoreLocalInfo.setIsUpdate("1");
            List<SafetyScoreLocalInfo> safetyCheckLocalInfos = SimpleDao.Factory.create(SafetyScoreLocalInfo.class)
                    .getDao().queryForMatching(safetyScoreLocalInfo);
            if (safetyCheckLocalInfos != null && safetyCheckLocalInfos.size() > 0) {
                waitUpNum = waitUpNum + safetyCheckLocalInfos.size();
            }
            AssignLocalInfo assignLocalInfo = new AssignLocalInfo();
            assignLocalInfo.setProjectId(projectPeriodId);
            assignLocalInfo.setIsUpdate("1");
            List<AssignLocalInfo> assignLocalInfos = SimpleDao.Factory.create(AssignLocalInfo.class).getDao().queryForMatching(assignLocalInfo);
            if (assignLocalInfos != null && assignLocalInfos.size() > 0) {
                waitUpNum = waitUpNum + assignLocalInfos.size();
            }
            RepairLocalInfo repairLocalInfo = new RepairLocalInfo();
            repairLocalInfo.setProjectId(projectPeriodId);
            repairLocalInfo.setOfflineOperate("1");
            List<RepairLocalInfo> repairLocalInfos = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForMatching(repairLocalInfo);
            if (repairLocalInfos != null && repairLocalInfos.size() > 0) {
                waitUpNum = waitUpNum + repairLocalInfos.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return waitUpNum;
    }

    private void notifyProgess(String projectPeriodId) {
        //根据项目Id统计待上传的离线数据
        int progress;
        int waitUpNum;
        // Kind 1 recounts check data, and every other kind recounts score data. The acceptance
        // kind computes its own progress in onHttpFinish.
        if(offLineType==1){
            waitUpNum = sumUpCheckDataNum(projectPeriodId);
        }else{
            waitUpNum = sumUpScoreDataNum(projectPeriodId);
        }

        TLog.log("notifyProgess waitUpNum=="+waitUpNum);
        // No rows left means the period is done: the bar is set to 100, the completed tip is shown
        // and then dismissed, and a success toast appears.
        if(waitUpNum == 0){
            progress = 100;
            mElementMap.get(projectPeriodId).setUpProgress(progress);
            treeViewAdapter.notifyDataSetChanged();
            tipsUploaded();
            tipsDismiss();
            AppContext.showToast("上传成功");
        }else{
            // Same curve as the acceptance handler. For example, 4 rows left give 100/5 = 20, plus
            // 10 = 30.
            float finished = (float) 100 / (float) (waitUpNum + 1);
            progress = (int) finished + 10;
            if (progress > 100) {
                progress = 80;
            }
            mElementMap.get(projectPeriodId).setUpProgress(progress);
            treeViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 验收照片提交
     * @param serverResponse
     */
    public void processAcceptUpImg(ServerResponse serverResponse){
        // Tag keys are spelled as the sender uses them. tagId carries the batch id, webImgList the
        // images already returned, upNum the expected count and projectPeriodId the period.
        Map<String, Object> tagMap = serverResponse.getRequestTagMap();
        String batchId = "";//验收上传批次号
        String projectPeriodId = "";
        List<String> imgList = new ArrayList<>();
        int upNum = -1;
        for (String keyname : tagMap.keySet()) {
            if (keyname.equals("tagId")) {
                batchId = (String) tagMap.get(keyname);
            }
            if (keyname.equals("webImgList")) {
                imgList = (List<String>) tagMap.get(keyname);
            }
            if(keyname.equals("upNum")){
                upNum = (Integer) tagMap.get(keyname);
            }
            if (keyname.equals("projectPeriodId")) {
                projectPeriodId = (String) tagMap.get(keyname);
            }
        }
        try {
            List<AcceptanceSaveInfo> acceptanceSaveInfos = SimpleDao.Factory.create(AcceptanceSaveInfo.class)
                    .getDao().queryForEq("batchId", batchId);
            // The first saved row for the batch holds the request JSON. Each returned image name
            // is added to the list with the static-file prefix, and the row is written back at
            // once so earlier images are kept between responses.
            AcceptanceSaveInfo saveInfo = acceptanceSaveInfos.get(0);
            AcceptanceReqInfo reqInfo = JsonUtils.json2bean(saveInfo.getAcceptInfo(), AcceptanceReqInfo.class);
            String img = (String) serverResponse.getResult();
            imgList.add("http://203.0.113.10:100/static/" + img);
            reqInfo.setAttachPaths(imgList);
            saveInfo.setAcceptInfo(JsonUtils.bean2Json(reqInfo));
            SimpleDao.Factory.create(AcceptanceSaveInfo.class).update(saveInfo);
            // The record is submitted only when the list reaches the expected count. For example,
            // with upNum 3 the first two responses only store their names and the third sends the
            // request. Paths without the prefix are left out of the attachments.
            if (upNum == imgList.size()) {
                Map<String, String> params = new HashMap<String, String>();
                List<AcceptanceAttach> imgpaths = new ArrayList<>();
                for (String path : reqInfo.getAttachPaths()) {
                    if (path.contains("http://203.0.113.10:100/static/")) {
                        AcceptanceAttach attach = new AcceptanceAttach();
                        String imgpath = path.replace("http://203.0.113.10:100/static/", "");
                        attach.setAttachPath(imgpath);
                        imgpaths.add(attach);
                    }
                }
                reqInfo.setAcceptanceAttach(imgpaths);
                reqInfo.clearSubmitReqInfo();
                params.put("params", new Gson().toJson(reqInfo));
                Map<String, Object> tagparams = new HashMap<String, Object>();
                tagparams.put("projectPeriodId", projectPeriodId);
                // The request id goes back as "batchId", and the acceptance branch of onHttpFinish
                // uses it to delete the batch's local rows.
                tagparams.put("batchId", reqInfo.getId());
                HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/acceptanceBatch/addAcceptanceInfo")
                        .setParams(params)
                        .setTagMap(tagparams)
                        .setMethodType("POST")
                        .setClz(String.class)
                        .build()
                        .sendAsyncHttpRequest(OfflineUpDownActivity.this);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐患照片提交（检查、整改）
     * @param serverResponse
     */
    public void processCheckUpImg(ServerResponse serverResponse){
        Map<String, Object> tagMap = serverResponse.getRequestTagMap();
        String checkType = "";
        for (String keyname : tagMap.keySet()) {
            if (keyname.equals("checkType")) {
                checkType = (String) tagMap.get(keyname);
            }
        }
        // "check" and "repair" go to their own handlers, and any other checkType is ignored.
        if(checkType.equals("check")){
            //检查
            upCheckLocalInfo(serverResponse);

        }else if(checkType.equals("repair")){
            //整改
            upRepairLocalInfo(serverResponse);
        }

    }

    /**
     * 检查上传
     * @param serverResponse
     */
    private synchronized void upCheckLocalInfo(ServerResponse serverResponse) {
        // synchronized makes concurrent image responses update the stored check JSON one at a
        // time, because each call reads, changes and rewrites the same row.
        String checkId = "";
        String projectPeriodId = "";
        LiveProblem probelm = null;
        Map<String, Object> tagMap = serverResponse.getRequestTagMap();
        for (String keyname : tagMap.keySet()) {
            if (keyname.equals("tagId")) {
                checkId = (String) tagMap.get(keyname);
            }
            if (keyname.equals("projectPeriodId")) {
                projectPeriodId = (String) tagMap.get(keyname);
            }
            if(keyname.equals("probelm")){
               probelm = (LiveProblem)tagMap.get(keyname);
            }
        }
        TLog.log("liveproblem ......checkId :"+checkId);
        try {
            //查询离线检查信息
            SafetyCheckLocalInfo safetyCheckLocalInfo = new SafetyCheckLocalInfo();
            safetyCheckLocalInfo.setCheckId(checkId);
            safetyCheckLocalInfo.setUserId(mUserId);
            List<SafetyCheckLocalInfo> safetyCheckLocalInfos = SimpleDao.Factory.create(SafetyCheckLocalInfo.class)
                    .getDao().queryForMatching(safetyCheckLocalInfo);
            PatrolDetailInfo reqInfo = JsonUtils.json2bean(safetyCheckLocalInfos.get(0).getCheckSubmitInfo(), PatrolDetailInfo.class);
            String img = (String) serverResponse.getResult();
            /*根据问题获取LiveProblem */
            for (LiveProblem liveproblem : reqInfo.getProblemList()) {
                TLog.log("liveproblem ......" +probelm.getCheckContent() +":"+ compareAttachList(probelm,liveproblem));
                if (compareAttachList(probelm,liveproblem)) {
                    if(!liveproblem.getAttachArray().contains(img)){
                        if(liveproblem.getAttachArray().size()<liveproblem.getAttachList().size()){
                            TLog.log("liveproblem ......");
                            liveproblem.getAttachArray().add(img);
                            break;
                        }

                    }
                }
            }
            safetyCheckLocalInfos.get(0).setCheckSubmitInfo(JsonUtils.bean2Json(reqInfo));
            SimpleDao.Factory.create(SafetyCheckLocalInfo.class).insertOrUpdate(safetyCheckLocalInfos.get(0));
            // The check record is posted only when every problem that has attachments has as many
            // uploaded names as attachments; the response is handled by the addAcceptanceRecord
            // branch.
            if (isUpImgFinsh(reqInfo)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("params", new Gson().toJson(reqInfo));
                Map<String, Object> tagparams = new HashMap<String, Object>();
                tagparams.put("projectPeriodId", projectPeriodId);
                tagparams.put("checkId", reqInfo.getId());
                HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/addAcceptanceRecord")
                        .setParams(params)
                        .setTagMap(tagparams)
                        .setMethodType("POST")
                        .setClz(String.class)
                        .build()
                        .sendAsyncHttpRequest(OfflineUpDownActivity.this);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the pending repair row by period, problem id and offlineOperate "1". It appends each
     * returned image name while fewer names than pictures are stored and posts the repair when the
     * counts are equal. For example, with 2 pictures the first response stores one name and the
     * second triggers the post.
     */
    private void upRepairLocalInfo(ServerResponse serverResponse) {
        String id = "";
        String projectPeriodId = "";
        Map<String, Object> tagMap = serverResponse.getRequestTagMap();
        for (String keyname : tagMap.keySet()) {
            if (keyname.equals("tagId")) {
                id = (String) tagMap.get(keyname);
            }
            if (keyname.equals("projectPeriodId")) {
                projectPeriodId = (String) tagMap.get(keyname);
            }
        }
        try {
            //根据id查询离线数据库
            RepairLocalInfo repairLocalInfo = new RepairLocalInfo();
            repairLocalInfo.setProjectId(projectPeriodId);
            repairLocalInfo.setReformProblemId(id);
            repairLocalInfo.setOfflineOperate("1");
            List<RepairLocalInfo> repairLocalInfos = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().queryForMatching(repairLocalInfo);
            RepairLocalInfo repairInfo = repairLocalInfos.get(0);
            RepairEntity entity = JsonUtils.json2bean(repairInfo.getRepairLoacalInfo(), RepairEntity.class);
            String img = (String) serverResponse.getResult();
            if (entity.getReformPicList().size() > entity.getReformPicArray().size()) {
                entity.getReformPicArray().add(img);
            }
            repairInfo.setRepairLoacalInfo(JsonUtils.bean2Json(entity));
            SimpleDao.Factory.create(RepairLocalInfo.class).insertOrUpdate(repairInfo);
            if (entity.getReformPicList().size() == entity.getReformPicArray().size()) {
                RepairReqInfo reqEntity = new RepairReqInfo();
                reqEntity.setId(entity.getId());
                reqEntity.setReformExecuteRemark(entity.getReformExecuteRemark());
                reqEntity.setReformStatus(entity.getReformStatus());
                // The stored offlineType "1" or "2" replaces the reform status with a fixed value;
                // any other value keeps the stored status.
                String offlineType = entity.getOfflineType();
                if(offlineType!=null){
                    if (StringUtils.equals(offlineType, "1")) {
                        reqEntity.setReformStatus("38");
                    } else if (StringUtils.equals(offlineType, "2")) {
                        reqEntity.setReformStatus("39");
                    }
                }

                reqEntity.setReformPicList(entity.getReformPicArray());
                Map<String, String> params = new HashMap<String, String>();
                params.put("params", new Gson().toJson(reqEntity));
                Map<String, Object> tagparams = new HashMap<String, Object>();
                tagparams.put("projectPeriodId", projectPeriodId);
                tagparams.put("repairId", reqEntity.getId());
                HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/safetyProblemReformInfo/reformProblem")
                        .setParams(params)
                        .setTagMap(tagparams)
                        .setMethodType("POST")
                        .setClz(String.class)
                        .build()
                        .sendAsyncHttpRequest(OfflineUpDownActivity.this);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Problems with no attachments are ignored, so an empty problem list counts as finished.
     */
    private boolean isUpImgFinsh(PatrolDetailInfo reqInfo) {
        boolean isUpImgFinsh = true;
        List<LiveProblem> liveProblems = reqInfo.getProblemList();
        for (LiveProblem problem : liveProblems) {
            if (problem.getAttachList() != null && problem.getAttachList().size() > 0) {
                TLog.log("problem:" + problem.getId() + " ,problem.getAttachList() :" + problem.getAttachList().size() + " problem.getAttachArray():" + problem.getAttachArray().size());
                if (problem.getAttachList().size() != problem.getAttachArray().size()) {
                    isUpImgFinsh = false;
                }
            }
        }
        return isUpImgFinsh;
    }

    /**
     * Two problems match when their indexes are equal and their non-empty attachment paths are
     * equal in the same order. For example, paths [x, "", y] and [x, y] both reduce to [x, y] and
     * match, while different indexes never match.
     */
    private boolean compareAttachList(LiveProblem problema,LiveProblem problemb){
        boolean flag = false;
        if(problema.getIndex().equals(problemb.getIndex())){
            List<String> apics = new ArrayList<>();
            for (AttachPic pic : problema.getAttachList()) {
                if (!StringUtils.isEmpty(pic.getAttachPath())) {
                    apics.add(pic.getAttachPath());
                }
            }
            List<String> bpics = new ArrayList<>();
            for (AttachPic pic : problemb.getAttachList()) {
                if (!StringUtils.isEmpty(pic.getAttachPath())) {
                    bpics.add(pic.getAttachPath());
                }
            }
            if(apics.size()==bpics.size()){
                for (int i = 0; i < apics.size(); i++) {
                    if (!apics.get(i).equals(bpics.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return flag;
    }
}
