/*
 * Starts a new inspection or edits an existing one, depending on the "type" extra:
 * "intent_start_patrol" means start mode, and any other value means edit mode for the record named
 * by the "id" extra. Loading begins with the inspection types. In start mode the first type,
 * today's date at 10:00 and a generated title are then filled in; in edit mode the record is
 * fetched and its project and type rows are locked. Project, type, time, checkers and copy
 * recipients are chosen through a cascading project dialog, a single-choice dialog, a time popup
 * and a person-list screen, and each person list ends in a blank placeholder entry that every read
 * skips. On submit the fields are checked, packed into a request, turned into JSON with Gson and
 * passed to the presenter: start mode sends full id lists, while edit mode sends only the ids
 * added and removed relative to the stored lists.
 */
package com.ellelor.csms.ui.activity.patrol;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.SingleDialog;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IStartRunningInspectContract;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.runninginspect.PsRequestEntity;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.presenter.impl.StartInspImpl;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.adapter.CopyPersonListAdapter;
import com.ellelor.csms.ui.adapter.NoticePersonListAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 巡检人发起巡检
 */

public class StartRunningInspectActivity extends BasePresenterActivity<IStartRunningInspectContract.StartInspPresenter,
        IStartRunningInspectContract.StartInspView> implements IStartRunningInspectContract.StartInspView, View.OnClickListener,SelectorDialog.ICallback{

    /**
     * Request code for picking checkers. onActivityResult also compares the returned result code
     * with this value, so a result code of 1 is read as "a person list came back".
     */
    private final static int RESULT_NOTICE_RECODE = 1;
    /**
     * Request code for picking copy recipients. As a result code, 2 is what onActivityResult
     * expects back from the change-publisher screen.
     */
    private final static int RESULT_COPY_RECODE = 2;
    /**
     * Request code for the change-publisher screen; its reply is accepted only when the result
     * code equals RESULT_COPY_RECODE.
     */
    private static final int RESULT_MODFIYSTARTMAN_RECODE = 22;

    /*选择项目*/
    private LinearLayout mLinearProject;
    private ImageView mIvProject;
    private TextView mTvProject;
    /*选择巡检类型*/
    private LinearLayout mLinearType;
    private ImageView mIvType;
    private TextView mTvType;
    /*编辑标题*/
    private EditText mEtTitle;
    /*选择时间*/
    private TextView mTvTime;
    /*更改发起人*/
    private TextView mTvChangePublish;
    /**
     * Free-text remark; sent as-is on submit and filled from the record in edit mode.
     */
    private EditText mEtRemark;
    /**
     * Six-column grid of checkers backed by mNoticePersonDatas.
     */
    private RecyclerView mRecyclerViewInspect;
    /**
     * Six-column grid of copy recipients backed by mCopyPersonDatas.
     */
    private RecyclerView mRecyclerViewCopy;
    private NoticePersonListAdapter mNoticeAdapter;
    private CopyPersonListAdapter mCopyAdapter;

    private CommonUtil mCommon;

    /**
     * Record id from the "id" extra; copied into the request on every submit, in both modes.
     */
    private String mId;
    /**
     * Mode from the "type" extra; compared against "intent_start_patrol" throughout to choose
     * start-mode or edit-mode behaviour.
     */
    private String mType;

    /**
     * Inflated root view, kept so the time popup can be built against it.
     */
    private View parentView;
    /**
     * Type dialog, kept after it is shown so a later type-loading network error can be pushed into
     * the open dialog.
     */
    private SingleDialog mSingleDialog;
    /**
     * Built on the first time tap and then reused, so its starting date and time are the ones
     * present at that first tap.
     */
    private TimePopupwindow mTimePopupwindow;
    /**
     * Chosen inspection type; its name picks the title pattern in initInspectTitle and its id goes
     * into the request.
     */
    private SelectEntity mSelectType;
    /**
     * Date part of the chosen start time; feeds the generated title and the popup's starting date.
     */
    private String selectDate;
    private String curDate;
    /**
     * Time part used only when the popup is first built. It is set from the record in edit mode,
     * or to "10:00" on the first tap in start mode; timeFinish does not update it.
     */
    private String selectedTime;

    private int mSelectCount = 1;// 单选 ： 1 ； 多选 ： > 1

    //选择后的项目
    List<String> mInspectProjectNames = new ArrayList<String>();
    /**
     * Ids of the chosen project path; the last entry is the leaf project that goes into the
     * request and scopes person picking. After a dialog choice it parallels the names, but in edit
     * mode it holds only the leaf id while the names hold every level.
     */
    List<String> mInspectProjectIds = new ArrayList<String>();
    //项目树
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();
    /**
     * Current user's id from shared preferences; prefixes the cache keys and is filtered out of
     * the loaded person lists.
     */
    private String mUserId;
    /**
     * Displayed checkers. The list always ends in a blank placeholder, so real entries are indices
     * 0 to size-2; that is why loops stop at size-1 and subList cuts the last item.
     */
    List<PersonInfoEntity> mNoticePersonDatas = new ArrayList<>();
    /**
     * Displayed copy recipients, with the same trailing placeholder rule as the checker list.
     */
    List<PersonInfoEntity> mCopyPersonDatas = new ArrayList<>();
    /**
     * Checkers stored on the record, with the current user removed; this is the baseline for the
     * add/remove diff in edit mode. It stays null in start mode.
     */
    private List<PersonInfoEntity> mNoticeUserList;
    /**
     * Copy recipients stored on the record, with the current user removed; null in start mode and
     * treated as empty by the copy filters.
     */
    private List<PersonInfoEntity> mCopyUserList;
    // 获得树形下一节点数据
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;
    /**
     * Initiator of the record; loaded in edit mode, replaced by the change-publisher screen and
     * sent only in edit mode.
     */
    private String mCheckCreateUserId;
    /**
     * Project dialog, recreated on every project tap and set back to null in finish(); the project
     * error callbacks do nothing while it is null.
     */
    private SelectorDialog selectorDialog;
    private List mSelectedName;
    private List mSelectedId;
    /**
     * Types from the server; the type dialog and the start-mode default type are built from them.
     */
    private List<PsTypeEntity> mPatrolTypes;
    /**
     * True when the project ids came from the loaded record. In that case only the names are
     * handed to the project dialog, because the ids do not line up with them.
     */
    private boolean mHaveProjectId = false;
    /**
     * "no_internet" after a type-loading network error and "" after a successful load; passed to
     * each type dialog so it can show the matching state.
     */
    private String typeNoInternet = "";
    public static final int MIN_CLICK_DELAY_TIME = 2500;  //防重复点击间隔
    /**
     * Time of the last accepted submit tap; it starts at 0, so the first tap always passes.
     */
    private long lastClickTime = 0;

    @Override
    protected IStartRunningInspectContract.StartInspPresenter createPresenter() {
        // The presenter performs every network call here and reports back through the set*
        // callbacks below.
        return new StartInspImpl();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setView() {
        // The view is inflated by hand, rather than by id, so the root can be kept in parentView.
        parentView = getLayoutInflater().inflate(R.layout.activity_start_running_inspect, null);
        setContentView(parentView);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Both extras are read once here and drive the rest of the screen.
        mType = getIntent().getExtras().getString("type");
        mId = getIntent().getExtras().getString("id");

        mLinearProject = (LinearLayout) findViewById(R.id.ll_project);
        mIvProject = (ImageView) findViewById(R.id.iv_prject);
        mTvProject = (TextView) findViewById(R.id.tv_project);
        mLinearType = (LinearLayout) findViewById(R.id.ll_type);
        mIvType = (ImageView) findViewById(R.id.iv_type);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mEtTitle = (EditText)findViewById(R.id.et_title);
        LinearLayout llTime = (LinearLayout) findViewById(R.id.ll_time);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        LinearLayout llChangePublish = (LinearLayout)findViewById(R.id.ll_change_publish);
        mTvChangePublish = (TextView) findViewById(R.id.tv_change_publish);
        LinearLayout llPublish = (LinearLayout)findViewById(R.id.ll_publish);
        View viewPublish = findViewById(R.id.view_publish);
        mEtRemark = (EditText) findViewById(R.id.et_remark);
        // Touching the remark makes it focusable in touch mode; returning false lets the EditText
        // still handle the same touch normally.
        mEtRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtRemark.setFocusableInTouchMode(true);
                return false;
            }
        });
        mRecyclerViewInspect = (RecyclerView) findViewById(R.id.recyclerview_inspect);
        mRecyclerViewCopy = (RecyclerView) findViewById(R.id.recyclerview_copy);
        Button btSubmit = (Button)findViewById(R.id.button);

        // Start mode hides the initiator row and its divider; edit mode shows them so the
        // initiator can be changed.
        if (StringUtils.equals(mType, "intent_start_patrol")) {
            tvTitle.setText(R.string.start_patrol);
            btSubmit.setText(R.string.patrol_publish);
            llPublish.setVisibility(View.GONE);
            viewPublish.setVisibility(View.GONE);
        } else {
            tvTitle.setText(R.string.change_patrol);
            btSubmit.setText(R.string.patrol_confirm);
            llPublish.setVisibility(View.VISIBLE);
            viewPublish.setVisibility(View.VISIBLE);
        }

        mCommon = CommonUtil.getInstance();

        mUserId = SharedPreferencesManager.getString("user_id");

        mLinearProject.setOnClickListener(this);
        mLinearType.setOnClickListener(this);
        llTime.setOnClickListener(this);
        llChangePublish.setOnClickListener(this);
        btSubmit.setOnClickListener(this);

        // The adapters and the seeded placeholder lists must exist before any record data arrives,
        // because setStartPatrolInfo refills these lists and notifies the adapters.
        initRecyclerView();
        // Only start mode restores the last cached project here; edit mode fills the project from
        // the loaded record instead.
        if (StringUtils.equals(mType, "intent_start_patrol")) {
            initViewDatas();
        }

    }

    private void initDefaultTime() {
        // The default text joins this date and a fixed 10:00, so a date D shows as "D 10:00".
        curDate = mCommon.initStartRunningTime();//当前日期
        String defaultTime = curDate + " " + "10:00";
        selectDate = mCommon.initStartRunningTime();
        mTvTime.setText(defaultTime);
        // Runs last because the title needs both mSelectType and selectDate, and both are now set.
        initInspectTitle();//默认标题
    }


    @Override
    protected void initWebData() {
        //加载中
        initLoading("");
        getPresenter().getInspectTypes();
    }

    private void initRecyclerView() {
        //检查人及抄送人显示列表
        GridLayoutManager layoutManager1 = new GridLayoutManager(this,6);
        mRecyclerViewInspect.setLayoutManager(layoutManager1);
        // Seeds the blank placeholder that every later refill re-appends through initIvDelete.
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        mNoticePersonDatas.add(bean);
        mNoticeAdapter = new NoticePersonListAdapter(this,mNoticePersonDatas,false);
        mRecyclerViewInspect.setAdapter(mNoticeAdapter);
        mRecyclerViewInspect.setFocusable(false);

        GridLayoutManager layoutManager2 = new GridLayoutManager(this,6);
        mRecyclerViewCopy.setLayoutManager(layoutManager2);
        PersonInfoEntity bean2 = new PersonInfoEntity();
        bean2.setUserName("");
        mCopyPersonDatas.add(bean2);
        mCopyAdapter = new CopyPersonListAdapter(this,mCopyPersonDatas,true);
        mRecyclerViewCopy.setAdapter(mCopyAdapter);
        mRecyclerViewCopy.setFocusable(false);
        //检查人删除添加
        mNoticeAdapter.setOnItemClickListener(new NoticePersonListAdapter.OnClickListenerI() {
            @Override
            public void setItemClick(View holder, int position) {
            }
            @Override
            public void setDeleteClick(int position) {
                deleteNoticePerson(position);
            }
            @Override
            public void addNoticeItemPerson(int position) {
                addNoticePerson();
            }
        });
        //抄送人删除添加
        mCopyAdapter.setOnItemClickListener(new CopyPersonListAdapter.OnClickListenerI() {
            @Override
            public void setItemClick(View holder, int position) {
            }
            @Override
            public void setDeleteClick(int position) {
                deleteCopyPerson(position);
            }
            @Override
            public void addCopyPersonClick(int position) {
                addCopyPerson();
            }
        });
    }

    private void deleteNoticePerson(int position){
        // Removes the entry at the given position and also drops that same object from
        // newAddNoticePersons if it is there. Removals from the stored list are worked out again
        // at submit time, so nothing else needs updating.
        newAddNoticePersons.remove(mNoticePersonDatas.remove(position));
        mNoticeAdapter.notifyDataSetChanged();
    }

    private void deleteCopyPerson(int position){
        // Same as deleteNoticePerson, but for the copy list and newAddCopyPersons.
        newAddCopyPersons.remove(mCopyPersonDatas.remove(position));
        mCopyAdapter.notifyDataSetChanged();
    }

    private void initLocationNames(){
        // Restores the user's last cached selection only when nothing is chosen yet; names and ids
        // are restored as a pair.
        if (mInspectProjectNames.size() == 0){
            List<String> locationNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_names2");
            List<String> locationIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_ids2");
            if (locationNames != null){
                mInspectProjectNames.addAll(locationNames);
                mInspectProjectIds.addAll(locationIds);
            }
        }
    }

    private void initViewDatas(){
        //显示选择的末级项目
        initLocationNames();
        String location = "";
        // Shows the leaf name, the last entry: names [Site, Block 2] show "Block 2". Otherwise the
        // label is emptied, and mustEntering will then reject a submit.
        if (null != mInspectProjectNames && mInspectProjectNames.size() != 0 && mInspectProjectIds.get(0) != null) {
            location = mInspectProjectNames.get(mInspectProjectNames.size() - 1);
            if (!StringUtils.isEmpty(location)) {
                mTvProject.setText(location);
            } else {
                mTvProject.setText(location);
            }
        } else {
            mTvProject.setText(location);
        }
    }

    @Override
    public void setProjects(List<ProjectTreeMultiInfo> list) {
        // Caches the tree so later project taps skip the fetch, then fills the open dialog with
        // the root level. A null or empty result gives the dialog a null list instead.
        if (list != null && list.size() > 0) {
            mProjectTreeInfoList = list;
            selectorDialog.setInitSelecList(getInitSelecTreeList(),"");
        } else {
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(null,"");
            }
        }
    }

    /**
     * 巡检类型回调
     * @param inspectTypes
     */
    @Override
    public void setInspectTypes(List<PsTypeEntity> inspectTypes) {

        // A successful load clears any earlier network-error state.
        typeNoInternet = "";//无网络错误时类型
        mPatrolTypes = inspectTypes;
        // In start mode the loader ends here and the first type becomes the default. In edit mode
        // the loader stays up while the record is fetched.
        if (StringUtils.equals(mType, "intent_start_patrol")){//发起巡检
            hideLoading();
            List<SelectEntity> list = getInitSelecSingleList();
            if (list.size() != 0){
                //选择列表第一个类型
                mSelectType = list.get(0);
                mTvType.setVisibility(View.VISIBLE);
                mCommon.setPPsType(list.get(0),mTvType);
                // The default time is set after the type because the generated title needs both.
                initDefaultTime();//巡检类型加载好之后加载默认时间
            }
        } else {
            getPresenter().getStartPatrol(mId);
        }
    }

    /**
     * 提交结果回调
     */
    @Override
    public void setSubmitResult(){
        if (StringUtils.equals(mType,"intent_start_patrol")){
            AppContext.showToast(R.string.publish_success);
        } else {
            AppContext.showToast(R.string.modify_success);
        }
        // The broadcast is sent before the screen closes.
        sendCurrentItemBroadcast();
        this.finish();
    }

    private void sendCurrentItemBroadcast() {
        Intent intent = new Intent();
        // Broadcast action "jump_currentItem" with currentIndex 0.
        intent.setAction("jump_currentItem");
        intent.putExtra("currentIndex",0);
        sendBroadcast(intent);
    }

    /**
     * 得到巡检数据
     * @param data
     */
    @Override
    public void setStartPatrolInfo(PublishPsEntity data) {

        // Clears any earlier selection so the record's project path replaces it.
        if (mInspectProjectNames.size() != 0){
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }
        String projectNameTree = data.getProjectNameTree();//项目树
        if (projectNameTree != null) {
            // The name path is split on ">": "P>B>F" gives [P, B, F]. Only the leaf id is added to
            // the ids, so the two lists differ in length, and mHaveProjectId records this.
            String[] split = projectNameTree.split(">");
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) {
                    mInspectProjectNames.add(split[i]);
                }
            }
            String projectId = data.getProjectId();//末级项目id
            if (projectId != null){
                mHaveProjectId = true;
                mInspectProjectIds.add(projectId);
            }
            // Shows the last segment of the path as the project label.
            initViewDatas();
        }
        //改变发起人id
        mCheckCreateUserId = data.getCheckCreateUserId();
        String checkCreateUserName = data.getCheckCreateUserName();//姓名

        mTvChangePublish.setText(checkCreateUserName);

        String acceptanceTypeId = data.getAcceptanceTypeId();
        String acceptanceTypeName = data.getAcceptanceTypeName();
        String acceptanceTypeColor = data.getAcceptanceTypeColor();

        // Rebuilds the type from the record's fields; a null type id leaves the current type as it
        // is.
        if (acceptanceTypeId != null){
            SelectEntity selectEntity = new SelectEntity();
            selectEntity.setId(acceptanceTypeId);
            selectEntity.setName(acceptanceTypeName);
            selectEntity.setBackgroundColor(acceptanceTypeColor);
            mSelectType = selectEntity;
            mTvType.setVisibility(View.VISIBLE);
            mCommon.setPPsType(selectEntity,mTvType);
        }

        String checkBeginTime = data.getCheckBeginTime();//开始巡检时间
        if (checkBeginTime != null){
            // Splits the stored begin time into date and time using the "timeType4" and "dayTime"
            // formats; both parts are kept so the popup opens at them.
            selectDate = mCommon.getDayTime(checkBeginTime,"timeType4");//开始日期
            selectedTime = mCommon.getDayTime(checkBeginTime,"dayTime");//开始时间

            mTvTime.setText(selectDate + " " + selectedTime);

        }

        String acceptanceTitle = data.getAcceptanceTitle();//验收标题
        if (acceptanceTitle != null){
            mEtTitle.setText(acceptanceTitle);
            // Puts the cursor at the end of the loaded title.
            mEtTitle.setSelection(mEtTitle.getText().length());
        }
        String remark = data.getRemark();//备注
        if (remark != null){
            mEtRemark.setText(remark);
        }
        mNoticeUserList = data.getCheckUserList();//检查人员List
        if (mNoticeUserList != null && mNoticeUserList.size() != 0){
            // Removes the current user, first match only. This changes the stored list itself, so
            // the submit diff can never add or remove the user.
            for (int i = 0; i < mNoticeUserList.size(); i++){//去掉检查人员list中本人
                String id = mNoticeUserList.get(i).getId();
                if (StringUtils.equals(id,mUserId)){
                    mNoticeUserList.remove(i);
                    break;
                }
            }
        }
        // Replaces the displayed checkers with the stored list and appends the placeholder; a null
        // stored list leaves the display unchanged.
        if (mNoticeUserList != null){
            mNoticePersonDatas.clear();
            mNoticePersonDatas.addAll(mNoticeUserList);
            initIvDelete("notice_patrol");
        }

        mCopyUserList = data.getScopyUserList();//抄送人员List
        if (mCopyUserList != null && mCopyUserList.size() != 0){
            // Same self-removal for copy recipients, again changing the stored list in place.
            for (int i = 0; i < mCopyUserList.size(); i++){//去掉抄送人员list中本人
                String id = mCopyUserList.get(i).getId();
                if (StringUtils.equals(id,mUserId)){
                    mCopyUserList.remove(i);
                    break;
                }
            }
        }
        if (mCopyUserList != null){
            mCopyPersonDatas.clear();
            mCopyPersonDatas.addAll(mCopyUserList);
            initIvDelete("copy_patrol");
        }

        // In edit mode the project and type are locked once the record is shown.
        refreshVeiw();
    }

    /**
     * 刷新界面字段是否可选
     */
    private void refreshVeiw(){
        // Hides the row arrows and disables both rows; nothing in this class turns them back on.
        mIvProject.setVisibility(View.INVISIBLE);
        mIvType.setVisibility(View.INVISIBLE);
        mLinearProject.setEnabled(false);
        mLinearType.setEnabled(false);
    }
    /**
     * 变更发起人回调
     */
    @Override
    public void setChangePatrolResult() {

    }

    /**
     * 获取项目列表网络异常回调
     */
    @Override
    public void setProjectsInternetError() {
        if (selectorDialog != null) {
            // Passes the "failure_internet" flag so the open project dialog can show a network
            // failure.
            selectorDialog.setInitSelecList(null,"failure_internet");
        }
    }
    /**
     * 巡检类型网络异常回调
     */
    @Override
    public void setInspectTypesInternetError() {
        // Stores the flag so a type dialog opened later shows the same state, and pushes it into a
        // dialog that is already open.
        typeNoInternet = "no_internet";
        if (mSingleDialog != null ){
            mSingleDialog.setInitSelecList(null,typeNoInternet);
        }
    }
    /**
     * 提交网络异常回调
     */
    @Override
    public void setSubmitInternetError() {

    }
    /**
     * 获取项目列表异常回调
     */
    @Override
    public void setProjectsError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null,"");
        }
    }
    /**
     * 巡检类型异常回调
     */
    @Override
    public void setInspectTypesError() {

    }
    /**
     * 提交异常回调
     */
    @Override
    public void setSubmitError() {

    }
    /**
     * 加载中
     */
    @Override
    public void initLoading() {
        // The no-argument version shows the same loader as initLoading("").
        initLoading("");
    }
    /**
     * 隐藏加载中
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected boolean hasLoading() {
        // Tells the base activity that this screen uses a loader.
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_project:
                // A new dialog on every tap, seeded with the previous selection and wired back to
                // this activity's finish and getNextSelectList.
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setCallBack(this);
                // 给dialog设置初始值
                if (mInspectProjectNames == null){
                    mInspectProjectNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_names2");
                }
                if (mInspectProjectIds == null){
                    mInspectProjectIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_ids2");
                }

                selectorDialog.setSingleSelectName(mInspectProjectNames);

                // Ids are passed only when they parallel the names, which is after a dialog
                // selection and not after loading a record.
                if (!mHaveProjectId){//项目id不是从巡检数据中获取的
                    selectorDialog.setSingleSelectId(mInspectProjectIds);
                }

                // 单选 ： 1 ； 多选 ： > 1
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // The tree is fetched only once. Until it arrives the dialog is shown without it,
                // and setProjects fills the dialog later.
                if (mProjectTreeInfoList == null || mProjectTreeInfoList.size() == 0) {
                    getPresenter().getProjects();
                } else {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(),"");
                }
                selectorDialog.show(getSupportFragmentManager(), "tag");
                break;
            case R.id.ll_type:
                // The chosen type goes to patrolTypeFinish; loadTypes re-runs initWebData to fetch
                // the types again.
                mSingleDialog = new SingleDialog(this, mSelectType, "0", new SingleDialog.DataBackListener() {
                    @Override
                    public void getData(SelectEntity bean) {
                        patrolTypeFinish(bean);
                    }

                    @Override
                    public void loadTypes() {
                        initWebData();
                    }
                });

                mSingleDialog.setSelectTitle(getResources().getString(R.string.select_inspect_type));
                // With no types loaded the dialog gets a null list plus the current network flag.
                if (mPatrolTypes == null || mPatrolTypes.size() == 0){
                    mSingleDialog.setInitSelecList(null, typeNoInternet);
                } else {
                    mSingleDialog.setInitSelecList(getInitSelecSingleList(), typeNoInternet);
                }
                mSingleDialog.show();
                break;
            case R.id.ll_time:
                // Start mode opens at the current date and 10:00. The popup is built only once, so
                // these values are set only on the first tap.
                if (mTimePopupwindow == null && StringUtils.equals(mType,"intent_start_patrol")){
                    selectDate = curDate;
                    selectedTime = "10:00";
                }
                // 时间选择
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(this, parentView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String date, String time) {
                            timeFinish(date, time);
                        }

                    }, selectDate, selectedTime);
                }
                mTimePopupwindow.show();
                break;
            case R.id.ll_change_publish:
                // The size includes the placeholder, so 1 or less means no checkers besides the
                // user, who was removed on load. Otherwise the real checkers, without the
                // placeholder, are sent together with the current initiator id.
                if (mNoticePersonDatas.size() <= 1){
                    AppContext.showToast("检查人只有自己，不能进行修改！");
                } else {
                    List<PersonInfoEntity> noticePersonDatas = new ArrayList<>();
                    noticePersonDatas.addAll(mNoticePersonDatas.subList(0,mNoticePersonDatas.size()-1));
                    Intent intent = new Intent(this, ChangePublishActivity.class);
                    intent.putExtra("personId",mCheckCreateUserId);
                    intent.putExtra("mNoticeUserList", (Serializable)noticePersonDatas);
                    startActivityForResult(intent, RESULT_MODFIYSTARTMAN_RECODE);
                }
                break;
            case R.id.button:
                // Debounce: taps within 2500 ms of the last accepted tap are ignored. Example: a
                // tap at 10000 ms is sent, one at 11000 ms is dropped (1000 ≤ 2500), and one at
                // 13000 ms is sent (3000 > 2500).
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    submitPatrol();
                }
                break;
        }
    }

    private void submitPatrol(){
        // Nothing is sent unless every required field shows text.
        if (mustEntering()){
            PsRequestEntity requestEntity = new PsRequestEntity();
            requestEntity.setId(mId);

            if (mInspectProjectIds.size() != 0) {
                // Only the leaf project id is sent.
                requestEntity.setProjectId(mInspectProjectIds.get(mInspectProjectIds.size()-1));
            }

            if (mSelectType.getId() != null) {
                requestEntity.setAcceptanceTypeId(mSelectType.getId());
            }
            // Sends the begin time exactly as shown, the date and the time separated by a space.
            requestEntity.setCheckBeginTime(mTvTime.getText().toString()); // 开始检查时间
            requestEntity.setAcceptanceTitle(mEtTitle.getText().toString());
            requestEntity.setRemark(mEtRemark.getText().toString());

            // Start mode sends every real id from both lists, skipping the placeholder by stopping
            // at size-1, and sets category "1".
            if (StringUtils.equals(mType,"intent_start_patrol")) {
                List<String> noticePersons = new ArrayList<>();
                List<String> copyPersons = new ArrayList<>();
                for (int i = 0; i < mNoticePersonDatas.size()-1; i++) {
                    noticePersons.add(mNoticePersonDatas.get(i).getId());
                }
                for (int i = 0; i < mCopyPersonDatas.size()-1; i++) {
                    copyPersons.add(mCopyPersonDatas.get(i).getId());
                }
                String[] arrNotice = noticePersons.toArray(new String[noticePersons.size()]);
                String[] arrCopy = copyPersons.toArray(new String[copyPersons.size()]);
                requestEntity.setCheckUserList(arrNotice);
                requestEntity.setCopyUserList(arrCopy);
                requestEntity.setAcceptanceCategory("1");
            } else {
                // Edit mode sends the initiator and only the changes against the stored lists.
                requestEntity.setCheckCreateUserId(mCheckCreateUserId);
                // Removals are worked out fresh from the current display. Additions were worked
                // out each time the person screen returned and were trimmed by deletes.
                filterDeleteNoticePersons();//筛选删除（库存检查人中不存在的检查人）
                filterDeleteCopyPersons();//筛选删除（库存抄送人中不存在的抄送人）

                List<String> addNoticePersons = new ArrayList<>();
                List<String> addCopyPersons = new ArrayList<>();
                List<String> deleteNoticePersons = new ArrayList<>();
                List<String> deleteCopyPersons = new ArrayList<>();

                for (int i = 0; i < newAddNoticePersons.size(); i++) {//新增的检查人员id
                    addNoticePersons.add(newAddNoticePersons.get(i).getId());
                }
                for (int i = 0; i < newDeleteNoticePersons.size(); i++) {//删除的检查人员id
                    deleteNoticePersons.add(newDeleteNoticePersons.get(i).getId());
                }

                for (int i = 0; i < newAddCopyPersons.size(); i++) {//新增的抄送人员id
                    addCopyPersons.add(newAddCopyPersons.get(i).getId());
                }
                for (int i = 0; i < newDeleteCopyPersons.size(); i++) {//删除的抄送人员id
                    deleteCopyPersons.add(newDeleteCopyPersons.get(i).getId());
                }

                    String[] arrNewNoticeBind = addNoticePersons.toArray(new String[addNoticePersons.size()]);//新增检查人员数组
                    String[] arrUnNoticeBind = deleteNoticePersons.toArray(new String[deleteNoticePersons.size()]);//删除检查人员数组
                    String[] arrNewCopyBind = addCopyPersons.toArray(new String[addCopyPersons.size()]);//新增抄送人员数组
                    String[] arrUnCopyBind = deleteCopyPersons.toArray(new String[deleteCopyPersons.size()]);//删除抄送人员数组
                    requestEntity.setCheckUserList(arrNewNoticeBind);//新增检查人员数组
                    requestEntity.setDelCheckUserList(arrUnNoticeBind);//删除检查人员数组
                    requestEntity.setCopyUserList(arrNewCopyBind);//新增抄送人员数组
                    requestEntity.setDelCopyUserList(arrUnCopyBind);//删除抄送人员数组

            }
            // The request is sent as JSON, with the mode, so the presenter can tell a start from
            // an edit.
            String request = new Gson().toJson(requestEntity);
            //加载中
            initLoading("");
            getPresenter().requestInspect(request, mType);
        }

    }

    /**
     * Checks the shown project, type, time and title texts, in that order. The first empty one
     * shows its own toast and returns false.
     */
    private boolean mustEntering() {
        String project = mTvProject.getText().toString();
        String type = mTvType.getText().toString();
        String time = mTvTime.getText().toString();
        String title = mEtTitle.getText().toString();
        boolean ret = false;
        if (StringUtils.isEmpty(project)){
            AppContext.showToast(R.string.toast_please_select_project);
            return ret;
        } else if (StringUtils.isEmpty(type)) {
            AppContext.showToast(R.string.toast_please_select_inspect_type);
            return ret;
        } else if (StringUtils.isEmpty(time)) {
            AppContext.showToast(R.string.toast_please_select_time);
            return ret;
        } else if (StringUtils.isEmpty(title)) {
            AppContext.showToast(R.string.toast_please_entering_title);
            return ret;
        }
        ret = true;
        return ret;
    }


    /**
     * 筛选要删除的检查人
     */
    List<PersonInfoEntity> newDeleteNoticePersons = new ArrayList<>();
    /**
     * Finds stored checkers missing from the display, by id. Example: stored [A, B, C] and
     * displayed [B, D, placeholder] give matched index {1}; removing it leaves [A, C] to delete.
     */
    private void filterDeleteNoticePersons() {
        newDeleteNoticePersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        bindPersons.addAll(mNoticeUserList);//库中检查人员
        List<PersonInfoEntity> personDatas = new ArrayList<>();
        personDatas.addAll(mNoticePersonDatas.subList(0,mNoticePersonDatas.size()-1));//新检查人员
        List<Integer> intj = new ArrayList<>();//要删除检查人员下标
        for (int i = 0;i<personDatas.size();i++){
            String person = personDatas.get(i).getId();
            for (int j = 0;j<bindPersons.size();j++){
                String bindPerson = bindPersons.get(j).getId();
                if (StringUtils.equals(bindPerson,person)){
                    intj.add(j);
                }
            }
        }
        // The TreeSet removes duplicate indices and sorts them. Removing from the highest index
        // down keeps the earlier indices valid: with [0, 2], index 2 goes before index 0.
        List<Integer> newListj = new ArrayList(new TreeSet(intj));
        for (int j = newListj.size()-1;j >= 0; j--){//去掉数据库中跟当前控件数据id相同的自己元素，得到要删除的检查人
            bindPersons.remove(newListj.get(j).intValue());
        }
        newDeleteNoticePersons.addAll(bindPersons);
    }

    /**
     * 筛选要删除的抄送人
     */
    List<PersonInfoEntity> newDeleteCopyPersons = new ArrayList<>();
    /**
     * Same diff for copy recipients; a null stored list counts as empty, so nothing is marked for
     * deletion.
     */
    private void filterDeleteCopyPersons() {
        newDeleteCopyPersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if (mCopyUserList != null){
            bindPersons.addAll(mCopyUserList);//库中抄送人员
        }
        List<PersonInfoEntity> personDatas = new ArrayList<>();
        personDatas.addAll(mCopyPersonDatas.subList(0,mCopyPersonDatas.size()-1));//新抄送人员
        List<Integer> intj = new ArrayList<>();//要删除抄送人员下标
        for (int i = 0;i<personDatas.size();i++){
            String person = personDatas.get(i).getId();
            for (int j = 0;j<bindPersons.size();j++){
                String bindPerson = bindPersons.get(j).getId();
                if (StringUtils.equals(bindPerson,person)){
                    intj.add(j);
                }
            }
        }
        List<Integer> newListj = new ArrayList(new TreeSet(intj));
        for (int j = newListj.size()-1;j >= 0; j--){//去掉数据库中跟当前控件数据id相同的自己元素，得到要删除的抄送人
            bindPersons.remove(newListj.get(j).intValue());
        }
        newDeleteCopyPersons.addAll(bindPersons);
    }

    /**
     * Applies the chosen type to the label and regenerates the title.
     */
    private void patrolTypeFinish(SelectEntity bean) {
        mSelectType = bean;
        mCommon.setPPsType(bean, mTvType);
        initInspectTitle();
    }

    /**
     * 时间选择器 回调方法
     *
     * @param date
     * @param time
     */
    private void timeFinish(String date, String time) {
        // Stores only the date, which the title uses, then shows the date and time, closes the
        // popup and regenerates the title.
        selectDate = date;
        mTvTime.setText(date + " " + time);
        //关闭时间选择器
        mTimePopupwindow.dismiss();
        initInspectTitle();
    }

    /**
     * 巡检标题变动
     */
    private void initInspectTitle() {
        // The type label text is inserted into the title. Nothing changes until both a type and a
        // date are set.
        String tvType = mTvType.getText().toString();
        if (mSelectType != null && selectDate != null) {
            String title = "";

            // "日检" uses the full date in "year_month_date" form; "周检" uses "year_month" plus a
            // week-of-month string, or an error string when the week is negative; "月检" uses
            // "year_month" followed by the type text. Any other type clears the title.
            if (StringUtils.equals(mSelectType.getName(), "日检")) {
                String date = mCommon.getDateFormat(selectDate, "year_month_date");
                title = getResources().getString(R.string.inspect_date_title, date, tvType);
                mEtTitle.setText(title);
            } else if (StringUtils.equals(mSelectType.getName(), "周检")) {
                int weekOfMonth1 = mCommon.getWeekOfMonth(selectDate);
                String week = "";
                if (weekOfMonth1 >= 0) {
                    week = getResources().getString(R.string.inspect_week_title, weekOfMonth1 + "", tvType);
                } else {
                    week = getResources().getString(R.string.inspect_week_title_error, tvType);
                }
                String time = mCommon.getDateFormat(selectDate, "year_month");
                mEtTitle.setText(time + week);
            } else if (StringUtils.equals(mSelectType.getName(), "月检")) {
                String time = mCommon.getDateFormat(selectDate, "year_month");
                mEtTitle.setText(time + tvType);
            } else {
                mEtTitle.setText("");
            }
            // The cursor goes to the end of the generated title.
            mEtTitle.setSelection(mEtTitle.getText().length());

        }
    }

    // 添加检查人
    public void addNoticePerson(){
        // A project must be chosen first, because the leaf id scopes the person list. The current
        // list, with its placeholder, is passed, and "select_often" is added only in start mode.
        if (mInspectProjectIds.size() == 0){
            AppContext.showToast("请先选择项目！");
        } else {
            Intent intent = new Intent(this, ChangePersonListActivity.class);
            intent.putExtra("type", "info");
            intent.putExtra("patrol","notice_patrol");
            if (StringUtils.equals(mType,"intent_start_patrol")){
                intent.putExtra("isSelectOften", "select_often");
            }
            intent.putExtra("id", mInspectProjectIds.get(mInspectProjectIds.size() - 1));
            intent.putExtra("personDatas", (Serializable)mNoticePersonDatas);
            intent.putExtra("title", "notice");
            startActivityForResult(intent, RESULT_NOTICE_RECODE);
        }
    }

    private void addCopyPerson(){
        if (mInspectProjectIds.size() == 0){
            AppContext.showToast("请先选择项目！");
        } else {
            Intent intent = new Intent(this, ChangePersonListActivity.class);
            intent.putExtra("type", "info");
            intent.putExtra("patrol","copy_patrol");
            intent.putExtra("id", mInspectProjectIds.get(mInspectProjectIds.size() - 1));
            intent.putExtra("personDatas", (Serializable)mCopyPersonDatas);
            intent.putExtra("title", "copy");
            startActivityForResult(intent, RESULT_COPY_RECODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 1 carries a person list, and the request code says which one. The diff
        // runs against the returned list before it replaces the display, and then the placeholder
        // is appended again.
        if (resultCode == RESULT_NOTICE_RECODE) {
            if (requestCode == RESULT_NOTICE_RECODE) {
                List<PersonInfoEntity> resultPersons = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                filterAddCheckPersons(resultPersons);
                mNoticePersonDatas.clear();
                mNoticePersonDatas.addAll(resultPersons);
                initIvDelete("notice_patrol");
            } else if (requestCode == RESULT_COPY_RECODE) {
                List<PersonInfoEntity> resultPersons = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                filterAddCopyPersons(resultPersons);
                mCopyPersonDatas.clear();
                mCopyPersonDatas.addAll(resultPersons);
                initIvDelete("copy_patrol");
            }
        } else if (resultCode == RESULT_COPY_RECODE) {
            if (requestCode == RESULT_MODFIYSTARTMAN_RECODE){
                // A missing reply from the change-publisher screen leaves the initiator unchanged.
                if (data != null){
                    PersonInfoEntity personInfo = (PersonInfoEntity)data.getSerializableExtra("selectPerson");
                    mTvChangePublish.setText(personInfo.getUserName());
                    mCheckCreateUserId = personInfo.getId();
                }
            }
        }
    }
    /**
     * 新增检查人员
     * 选择的检查人员与库存检查人员比较
     *
     * @param resultPersons
     */
    List<PersonInfoEntity> newAddNoticePersons = new ArrayList<>();
    /**
     * Finds returned checkers that are not in the stored list, by id. Example: stored [A, B] and
     * returned [B, C, A] give indices {2, 0}, sorted to [0, 2] and removed from the end, leaving
     * [C]. With no stored list, as in start mode, every returned entry counts as added.
     */
    private void filterAddCheckPersons(List<PersonInfoEntity> resultPersons) {
        newAddNoticePersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if (mNoticeUserList != null){
            bindPersons.addAll(mNoticeUserList);//库存检查人员
        }
        List<PersonInfoEntity> backPersons = new ArrayList<>();
        backPersons.addAll(resultPersons);//选择的检查人员
        List<Integer> intj = new ArrayList<>();//要删除下标
        for (int i = 0;i<bindPersons.size();i++){
            String bindPerson = bindPersons.get(i).getId();
            for (int j = 0;j<backPersons.size();j++){
                String resultPerson = backPersons.get(j).getId();
                if (StringUtils.equals(bindPerson,resultPerson)){
                    intj.add(j);
                }
            }
        }
        List<Integer> newListj = new ArrayList(new TreeSet(intj));
        for (int j = newListj.size()-1;j >= 0; j--){//去掉选择的集合与库存一致的数据
            backPersons.remove(newListj.get(j).intValue());
        }
        newAddNoticePersons.addAll(backPersons);
    }

    /**
     * 新增抄送人员
     * 选择的抄送人员与库存抄送人员比较
     *
     * @param resultPersons
     */
    List<PersonInfoEntity> newAddCopyPersons = new ArrayList<>();
    /**
     * Same diff for copy recipients: returned entries whose id is not in the stored list become
     * newAddCopyPersons.
     */
    private void filterAddCopyPersons(List<PersonInfoEntity> resultPersons) {
        newAddCopyPersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if (mCopyUserList != null){
            bindPersons.addAll(mCopyUserList);//库存抄送人员
        }
        List<PersonInfoEntity> backPersons = new ArrayList<>();
        backPersons.addAll(resultPersons);//选择的抄送人员
        List<Integer> intj = new ArrayList<>();
        for (int i = 0;i<bindPersons.size();i++){
            String bindPerson = bindPersons.get(i).getId();
            for (int j = 0;j<backPersons.size();j++){
                String resultPerson = backPersons.get(j).getId();
                if (StringUtils.equals(bindPerson,resultPerson)){
                    intj.add(j);
                }
            }
        }
        List<Integer> newListj = new ArrayList(new TreeSet(intj));
        for (int j = newListj.size()-1;j >= 0; j--){
            backPersons.remove(newListj.get(j).intValue());
        }
        newAddCopyPersons.addAll(backPersons);
    }

    /**
     * Appends a fresh placeholder and refreshes the matching grid. Every path that refills a
     * person list calls this, which keeps the rule that the last entry is a placeholder.
     */
    private void initIvDelete(String type) {
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        if (StringUtils.equals(type,"notice_patrol")){//检查人
            mNoticePersonDatas.add(bean);
            mNoticeAdapter.notifyDataSetChanged();
        } else {
            mCopyPersonDatas.add(bean);
            mCopyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {
        mSelectedName = selectedNames;
        mSelectedId = selectedIds;
        selectorDialog = null;
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if (mSelectedName != null && mSelectedName.size() > 0) {
            names.clear();
            names.addAll(mSelectedName);
        }
        if (mSelectedId != null && mSelectedId.size() > 0) {
            ids.clear();
            ids.addAll(mSelectedId);
        }
        clearPersonData(ids);
        if (mInspectProjectNames.size() != 0) {
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }

        // The ids now come from the dialog and parallel the names, so they may be passed back to
        // the dialog.
        mHaveProjectId = false;

        mInspectProjectNames.addAll(names);
        mInspectProjectIds.addAll(ids);

        // Caches the selection per user so the next start screen restores it through
        // initLocationNames.
        AppContext.getACache().put(mUserId + "inspect_project_names2", (Serializable) mInspectProjectNames);
        AppContext.getACache().put(mUserId + "inspect_project_ids2", (Serializable) mInspectProjectIds);

        initViewDatas();
    }

    private void clearPersonData(List<String> ids){
        // Compares the new leaf id with the previous one. If they differ or either is null, both
        // person lists reset to just the placeholder, since people are picked per leaf project.
        String id = ids.get(ids.size() - 1);
        String projectId = null;
        if (mInspectProjectIds.size() > 0){
            projectId = mInspectProjectIds.get(mInspectProjectIds.size()-1);
        }
        if (id == null || projectId == null || !StringUtils.equals(id,projectId)){
            mNoticePersonDatas.clear();
            initIvDelete("notice_patrol");
            mCopyPersonDatas.clear();
            initIvDelete("copy_patrol");
        }
    }

    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {

    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        // Level-by-level lookup. Level 0 searches the root list; level n searches the children
        // stored under key "n-1" and stores the match's children under "n". Example: choosing "A"
        // at level 0 stores A's children under "0" and returns them, and choosing "A1" at level 1
        // searches "0" and stores A1's children under "1". The first item whose name matches wins.
        // The method returns null when nothing matches and an empty list when the match has no
        // children.
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (mProjectTreeInfoList != null) {
            if (currentPostion == 0) {// 获取第一级数据 没有ID传参
                for (int i = 0; i < mProjectTreeInfoList.size(); i++) {
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);

                    String itemName;
                    // The shown name is the name, or periodName when the name is empty; the
                    // matching here uses this same rule.
                    if (StringUtils.isEmpty(projectTreeMultiInfo.getName())) {
                        itemName = projectTreeMultiInfo.getPeriodName();
                    } else {
                        itemName = projectTreeMultiInfo.getName();
                    }
                    if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                        if (mProjectTreeInfoMap == null) {
                            mProjectTreeInfoMap = new HashMap<String, List<ProjectTreeMultiInfo>>();
                        }

                        List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();

                        if (projectTreeMultiInfoArrayList != null) {
                            mProjectTreeInfoMap.put(currentPostion + "", projectTreeMultiInfoArrayList);
                        }
                        selectInfoArrayList = new ArrayList<SelectInfo>();
                        if (projectTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                                if (projectTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    // Child entries use the name whenever it is not null, even
                                    // when it is empty, and fall back to periodName only when the
                                    // name is null. An id is set only when it is present.
                                    if (projectTreeMultiInfo1.getName() != null) {
                                        selectInfo.setName(projectTreeMultiInfo1.getName());
                                        if (projectTreeMultiInfo1.getId() != null) {
                                            selectInfo.setId(projectTreeMultiInfo1.getId());
                                        }
                                    } else {
                                        if (projectTreeMultiInfo1.getPeriodName() != null) {
                                            selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                                        }
                                        if (projectTreeMultiInfo1.getId() != null) {
                                            selectInfo.setId(projectTreeMultiInfo1.getId());
                                        }
                                    }
                                    selectInfoArrayList.add(selectInfo);
                                }
                            }
                        }
                        break;
                    }

                }
            } else if (mProjectTreeInfoMap != null) {
                if (mProjectTreeInfoMap.get((currentPostion - 1) + "") != null) {
                    for (int i = 0; i < mProjectTreeInfoMap.get((currentPostion - 1) + "").size(); i++) {
                        ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoMap.get((currentPostion - 1) + "").get(i);
                        String itemName;
                        if (StringUtils.isEmpty(projectTreeMultiInfo.getName())) {
                            itemName = projectTreeMultiInfo.getPeriodName();
                        } else {
                            itemName = projectTreeMultiInfo.getName();
                        }
                        if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                            if (mProjectTreeInfoMap == null) {
                                mProjectTreeInfoMap = new HashMap<String, List<ProjectTreeMultiInfo>>();
                            }

                            List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();

                            if (projectTreeMultiInfoArrayList != null) {
                                mProjectTreeInfoMap.put(currentPostion + "", projectTreeMultiInfoArrayList);
                            }
                            selectInfoArrayList = new ArrayList<SelectInfo>();
                            if (projectTreeMultiInfoArrayList != null) {
                                for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                    ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                                    if (projectTreeMultiInfo1 != null) {
                                        SelectInfo selectInfo = new SelectInfo();
                                        if (projectTreeMultiInfo1.getName() != null) {
                                            selectInfo.setName(projectTreeMultiInfo1.getName());
                                            if (projectTreeMultiInfo1.getId() != null) {
                                                selectInfo.setId(projectTreeMultiInfo1.getId());
                                            }
                                        } else {
                                            if (projectTreeMultiInfo1.getPeriodName() != null) {
                                                selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                                            }
                                            if (projectTreeMultiInfo1.getId() != null) {
                                                selectInfo.setId(projectTreeMultiInfo1.getId());
                                            }
                                        }
                                        selectInfoArrayList.add(selectInfo);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        return selectInfoArrayList;
    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        // The selected position is ignored; the lookup matches by name only.
        return getNextSelectList(currentPostion,currentSelectName);
    }



    @Override
    public void clearData() {

    }

    /**
     * Root entries use the name, or periodName when the name is empty, as the level-0 lookup
     * does. The id is set only when not null.
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<SelectInfo>();

        // Null roots are skipped, so the returned list may be shorter than the tree.
        for (int j = 0; j < mProjectTreeInfoList.size(); j++) {
            ProjectTreeMultiInfo projectTreeMultiInfo1 = mProjectTreeInfoList.get(j);
            if (projectTreeMultiInfo1 != null) {
                SelectInfo selectInfo = new SelectInfo();

                if (projectTreeMultiInfo1.getId() != null) {
                    selectInfo.setId(projectTreeMultiInfo1.getId());
                }
                if (!StringUtils.isEmpty(projectTreeMultiInfo1.getName())) {
                    selectInfo.setName(projectTreeMultiInfo1.getName());
                } else if (projectTreeMultiInfo1.getPeriodName() != null) {
                    selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                }
                selectInfoArrayList.add(selectInfo);
            }
        }


        return selectInfoArrayList;
    }

    private List<SelectEntity> getInitSelecSingleList() {

        // Returns an empty list when no types are loaded. Each type becomes an unselected entry
        // with its id, name and color copied over.
        List<SelectEntity> selectInfoList = new ArrayList<>();
        if (null != mPatrolTypes){
            for (int i = 0; i < mPatrolTypes.size(); i++) {

                PsTypeEntity patrolType = mPatrolTypes.get(i);

                SelectEntity selectInfo = new SelectEntity();

                selectInfo.setId(patrolType.getId());
                selectInfo.setName(patrolType.getName());
                selectInfo.setSelect(false);
                selectInfo.setBackgroundColor(patrolType.getBackgroundColor());

                selectInfoList.add(selectInfo);
            }

        }



        return selectInfoList;
    }
}
