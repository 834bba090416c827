/*
 * Runs a form that either starts a new scoring task or edits an existing one, chosen by the "type"
 * extra: "intent_start_patrol" starts a task, and any other value edits the task named by the "id"
 * extra. Loading is a chain of presenter callbacks in which score types lead to a request for
 * basic table types, and in edit mode that leads to the task detail, which fills the form and
 * locks the project, table-type and score-type pickers. While shown, the notice grid holds the
 * current user first and a blank placeholder last, and the copy grid holds only the trailing
 * placeholder. Each score table row offers fresh copies of the real notice persons as scorer
 * candidates. On submit the form is validated, then sent as JSON through the presenter: start mode
 * sends the full person lists, while edit mode sends only the ids added and removed relative to
 * the lists loaded with the task.
 */
package com.ellelor.csms.ui.activity.score;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.ScrollGridViewManager;
import com.ellelor.csms.business.common.view.SingleDialog;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IStartScoreContract;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.runninginspect.PsRequestEntity;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.model.entity.runninginspect.PublishPsEntity;
import com.ellelor.csms.model.entity.runninginspect.UserTableRequestEntity;
import com.ellelor.csms.model.entity.score.StratTableEntity;
import com.ellelor.csms.presenter.impl.StartScoreImpl;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.activity.patrol.ChangePublishActivity;
import com.ellelor.csms.ui.adapter.CopyPersonListAdapter;
import com.ellelor.csms.ui.adapter.NoticePersonListAdapter;
import com.ellelor.csms.ui.adapter.SelectPersonAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class StartScoreActivity extends BasePresenterActivity<IStartScoreContract.StartScorePresenter, IStartScoreContract.StartScoreView>
        implements IStartScoreContract.StartScoreView, View.OnClickListener, SelectorDialog.ICallback {
    /**
     * Minimum gap in milliseconds between two accepted taps on the submit button; a tap within
     * 2500 ms of the last accepted one is ignored.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2500;
    /**
     * Request code for the notice-person picker; onActivityResult also tests the result code
     * against this same value of 1.
     */
    private static final int RESULT_NOTICE_RECODE = 1;
    /**
     * Request code for the copy-person picker, told apart from the notice picker only by
     * requestCode once the result code is 1.
     */
    private static final int RESULT_COPY_RECODE = 2;
    /**
     * Request code for the change-initiator screen, whose reply is accepted only with result code
     * 2.
     */
    private static final int RESULT_MODFIYSTARTMAN_RECODE = 22;
    /**
     * Mode extra: "intent_start_patrol" starts a new task, and any other value edits the task
     * identified by mId.
     */
    private String mType;
    private LinearLayout mLinearProject;
    private TextView mTvProject;
    private ImageView mIvProject;
    private LinearLayout mLinearBasics;
    private TextView mTvBasics;
    private ImageView mIvBasics;
    private LinearLayout mLinearType;
    private TextView mTvType;
    private ImageView mIvType;
    private EditText mEtTitle;
    private TextView mTvTime;
    private TextView mTvChangePublish;
    private EditText mEtRemark;
    private RecyclerView mRecyclerViewInspect;
    private RecyclerView mRecyclerViewCopy;
    private SelectorDialog selectorDialog;
    /**
     * Passed to the project selector as its select count and not changed anywhere in this class.
     */
    private int mSelectCount = 1;
    private SingleDialog mSingleDialog;
    /**
     * Built on the first tap of the time row and reused afterwards, so its starting date and time
     * come from that first tap.
     */
    private TimePopupwindow mTimePopupwindow;
    /**
     * Project path chosen in the selector, from the top level down; the last entry is the project
     * used for person lookups and submission. mInspectProjectIds runs in parallel, except after a
     * task is loaded, when it holds only that task's project id.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();
    /**
     * Children of the item picked at each selector level, keyed by the level number as a string,
     * so the next level can be searched without walking the tree from the top.
     */
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;
    /**
     * selectedTime holds the clock part and selectDate the date part of the scoring time; curDate
     * is today's default date used in start mode.
     */
    private String selectedTime;
    private String selectDate;
    private String curDate;
    /**
     * Root view of the layout, kept as the anchor for the time popup.
     */
    private View parentView;
    private String mUserId;
    private CommonUtil mCommon;
    private List<PsTypeEntity> mScoreTypes;
    private SelectEntity mSelectType;
    private String mId;//任务id
    /**
     * Notice persons bound to the task when it was loaded, with the current user's first entry
     * removed; this is the baseline that added and deleted notice persons are computed against.
     * mCopyUserList plays the same role for copy persons.
     */
    private List<PersonInfoEntity> mNoticeUserList;
    private List<PersonInfoEntity> mCopyUserList;
    private LinearLayout mLayoutContent;
    private LinearLayout mItemContent;
    /**
     * Score tables last drawn; row i in mItemContent has view id i + 1000 and reflects entry i,
     * and each entry's acceptance user id is the scorer picked in that row.
     */
    private List<StratTableEntity> mTableList;
    /**
     * Current user built from stored preferences; it is put at the front of the notice list each
     * time that list is rebuilt.
     */
    private PersonInfoEntity personEntity;
    private String mCheckCreateUserId;//变更发起人的id
    /**
     * Decides which list getInitSelecSingleList builds: "type" for score types, "basic" for basic
     * table types. Set by the load callbacks and by the picker rows before their dialog opens.
     */
    private String mMode = "";
    /**
     * Notice persons shown in the grid: the current user first, then other persons, then a
     * blank-named placeholder. Code that reads real persons skips the last element.
     * mCopyPersonDatas has the same trailing placeholder but no current user.
     */
    List<PersonInfoEntity> mNoticePersonDatas = new ArrayList<>();
    List<PersonInfoEntity> mCopyPersonDatas = new ArrayList<>();
    private NoticePersonListAdapter mNoticeAdapter;
    private CopyPersonListAdapter mCopyAdapter;
    /**
     * Bound persons removed in edit mode, filled by filterDeleteNoticePersons and
     * filterDeleteCopyPersons right before each edit submit.
     */
    List<PersonInfoEntity> newDeleteNoticePersons = new ArrayList<>();
    List<PersonInfoEntity> newDeleteCopyPersons = new ArrayList<>();
    /**
     * Index of the table row whose checkbox was last tapped; mItemSelection is the row whose
     * scorer was last tapped. Both are set in the row listeners and used at once to find that
     * row's view.
     */
    private int mSelection = -1;
    private int mItemSelection = -1;
    private List mSelectedName;
    private List mSelectedId;
    /**
     * True after a task is loaded, when mInspectProjectIds holds only the final project id rather
     * than a full path, so it is not handed to the selector as a preselection.
     */
    private boolean mHaveProjectId = false;
    /**
     * Set to "no_internet" when loading either type list fails and reset to "" on success; passed
     * to each type dialog opened afterwards.
     */
    private String typeNoInternet = "";
    private List<PsTypeEntity> mBasicTypes;
    private SelectEntity mBasicTableType;
    /**
     * Time of the last accepted submit tap, compared against MIN_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;
    /**
     * Set when a change initiator is picked; if the initiator id is cleared afterwards, the flag
     * makes submitPatrol ask for confirmation once.
     */
    private boolean mIsSelectPublish = false;
    /**
     * Persons returned by the person pickers whose ids are not in the baseline; deleting a person
     * in the grid also removes it from here.
     */
    List<PersonInfoEntity> newAddNoticePersons = new ArrayList<>();
    List<PersonInfoEntity> newAddCopyPersons = new ArrayList<>();

    @Override
    protected IStartScoreContract.StartScorePresenter createPresenter() {
        return new StartScoreImpl();
    }

    @Override
    public void setListener() {

    }

    /**
     * Keeps the inflated root in parentView before setting it as content, because the time popup
     * needs it as its anchor.
     */
    @Override
    public void setView() {
        parentView = getLayoutInflater().inflate(R.layout.activity_start_score, null);
        setContentView(parentView);
    }

    /**
     * Reads the mode and task id from the intent extras, binds the form, fits the title and button
     * to the mode, prepares the two person grids and, in start mode, shows the cached project
     * name.
     */
    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // getExtras() must be non-null. The "id" extra is sent as the request id in both modes and
        // names the task to load in edit mode.
        mType = getIntent().getExtras().getString("type");

        mId = getIntent().getExtras().getString("id");

        //选择项目
        mLinearProject = (LinearLayout) findViewById(R.id.ll_project);
        mTvProject = (TextView) findViewById(R.id.tv_project);
        mIvProject = (ImageView) findViewById(R.id.iv_prject);

        mLinearBasics = (LinearLayout) findViewById(R.id.ll_basics);
        mTvBasics = (TextView) findViewById(R.id.tv_basics);
        mIvBasics = (ImageView) findViewById(R.id.iv_basics);

        mLinearType = (LinearLayout) findViewById(R.id.ll_type);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mIvType = (ImageView) findViewById(R.id.iv_type);

        mEtTitle = (EditText) findViewById(R.id.et_title);

        //选择时间
        LinearLayout llTime = (LinearLayout) findViewById(R.id.ll_time);
        mTvTime = (TextView) findViewById(R.id.tv_time);

        //选择变更发起人
        LinearLayout llChangePublish = (LinearLayout) findViewById(R.id.ll_change_publish);
        mTvChangePublish = (TextView) findViewById(R.id.tv_change_publish);

        LinearLayout llPublish = (LinearLayout) findViewById(R.id.ll_publish);

        //输入备注
        mEtRemark = (EditText) findViewById(R.id.et_remark);
        // Returns false so the touch still reaches the EditText's own handling after focus in
        // touch mode has been enabled.
        mEtRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mEtRemark.setFocusableInTouchMode(true);
                return false;
            }
        });
        //选择通知人
        mRecyclerViewInspect = (RecyclerView) findViewById(R.id.recyclerview_inspect);
        //选择抄送人
        mRecyclerViewCopy = (RecyclerView) findViewById(R.id.recyclerview_copy);

        //提交按钮
        Button btSubmit = (Button) findViewById(R.id.button);

        //评分表内容
        mLayoutContent = (LinearLayout) findViewById(R.id.ll_score_content);
        mItemContent = (LinearLayout) findViewById(R.id.ll_item_content);

        // Start mode shows the start title and publish button and hides the change-initiator row;
        // edit mode shows that row and a commit button.
        if (StringUtils.equals(mType, "intent_start_patrol")) {
            tvTitle.setText(R.string.start_score);
            btSubmit.setText(R.string.patrol_publish);
            llPublish.setVisibility(View.GONE);

        } else {
            tvTitle.setText(R.string.change_score);
            btSubmit.setText(R.string.commit);
            llPublish.setVisibility(View.VISIBLE);
        }


        // The current user is assembled from preferences before initRecyclerView runs, because
        // that method puts this entity first in the notice list.
        mCommon = CommonUtil.getInstance();
        mUserId = SharedPreferencesManager.getString("user_id");
        String img = SharedPreferencesManager.getString("portrait_img");
        String backgroundColor = SharedPreferencesManager.getString("img_color");
        String userName = SharedPreferencesManager.getString("username");
        personEntity = new PersonInfoEntity();
        personEntity.setId(mUserId);
        personEntity.setUserName(userName);
        personEntity.setImg(img);
        personEntity.setImgColur(backgroundColor);
        //选择项目监听
        mLinearProject.setOnClickListener(this);
        mLinearBasics.setOnClickListener(this);
        mLinearType.setOnClickListener(this);
        llTime.setOnClickListener(this);
        llChangePublish.setOnClickListener(this);
        btSubmit.setOnClickListener(this);


        initRecyclerView();

        // Only start mode reads the cached project here; edit mode takes its project from the
        // loaded task.
        if (StringUtils.equals(mType, "intent_start_patrol")) {
            initViewDatas();
        }
    }

    /**
     * Shows today's date from initStartRunningTime with a fixed 10:00 as the default scoring time
     * and regenerates the title. selectedTime is left unset here.
     */
    private void initDefaultTime() {
        curDate = mCommon.initStartRunningTime();
        String defaultTime = curDate + " 10:00";
        selectDate = mCommon.initStartRunningTime();
        mTvTime.setText(defaultTime);
        initInspectTitle();
    }

    /**
     * Shows the loading view and requests score types, whose callback starts the rest of the load.
     * The type dialogs call this again to retry after a failure.
     */
    @Override
    protected void initWebData() {
        initLoading("");
        getPresenter().getScoreTypes();
    }

    /**
     * Sets up both person grids with six columns and their starting contents: notice holds the
     * current user and a placeholder, copy holds only a placeholder.
     */
    private void initRecyclerView() {
        ScrollGridViewManager layoutManager1 = new ScrollGridViewManager(this, 6);
        layoutManager1.setAutoMeasureEnabled(true);
        mRecyclerViewInspect.setLayoutManager(layoutManager1);
        // personEntity must already be built, since it becomes the first notice entry.
        mNoticePersonDatas.add(personEntity);
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        mNoticePersonDatas.add(bean);
        mNoticeAdapter = new NoticePersonListAdapter(this, mNoticePersonDatas, true);
        mRecyclerViewInspect.setAdapter(mNoticeAdapter);
        mRecyclerViewInspect.setFocusable(false);


        ScrollGridViewManager layoutManager2 = new ScrollGridViewManager(this, 6);
        mRecyclerViewCopy.setLayoutManager(layoutManager2);
        PersonInfoEntity bean2 = new PersonInfoEntity();
        bean2.setUserName("");
        mCopyPersonDatas.add(bean2);
        mCopyAdapter = new CopyPersonListAdapter(this, mCopyPersonDatas, true);
        mRecyclerViewCopy.setAdapter(mCopyAdapter);
        mRecyclerViewCopy.setFocusable(false);

        // Delete taps remove the tapped entry from that grid's list and add taps open the person
        // picker for that list; item taps do nothing.
        mNoticeAdapter.setOnItemClickListener(new NoticePersonListAdapter.OnClickListenerI() {
            @Override
            public void setItemClick(View view, int position) {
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

        mCopyAdapter.setOnItemClickListener(new CopyPersonListAdapter.OnClickListenerI() {
            @Override
            public void setItemClick(View view, int position) {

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

    /**
     * Removes the person at the given grid position, drops any pending-add entry with the same id,
     * and rebuilds every table's scorer candidates, which also clears every chosen scorer.
     */
    private void deleteNoticePerson(int position) {
        PersonInfoEntity removed = mNoticePersonDatas.remove(position);
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = newAddNoticePersons.size() - 1; i >= 0; i--) {
            if (StringUtils.equals(newAddNoticePersons.get(i).getId(), removed.getId())) {
                newAddNoticePersons.remove(i);
            }
        }
        mNoticeAdapter.notifyDataSetChanged();
        refreshTableList();
    }

    /**
     * Same as deleteNoticePerson for copy persons, but leaves the score tables alone because copy
     * persons are not scorer candidates.
     */
    private void deleteCopyPerson(int position) {
        PersonInfoEntity removed = mCopyPersonDatas.remove(position);
        for (int i = newAddCopyPersons.size() - 1; i >= 0; i--) {
            if (StringUtils.equals(newAddCopyPersons.get(i).getId(), removed.getId())) {
                newAddCopyPersons.remove(i);
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }


    /**
     * 查询缓存中的项目数据
     */
    private void initLocationNames() {
        // Loads the cached project path only when none is held, so a path set by the selector or
        // by a loaded task is not overwritten; both cached lists are keyed by the current user id.
        if (mInspectProjectNames.size() == 0) {
            List<String> locationNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_names2");
            List<String> locationIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_ids2");
            if (locationNames != null) {
                mInspectProjectNames.addAll(locationNames);
                mInspectProjectIds.addAll(locationIds);
            }

        }
    }

    /**
     * Shows the last name of the project path, the deepest chosen level. The label is empty when
     * there is no path or its first id is null.
     */
    private void initViewDatas() {
        initLocationNames();

        String location = "";
        if (mInspectProjectNames == null || mInspectProjectNames.size() == 0 || mInspectProjectIds.size() == 0 || mInspectProjectIds.get(0) == null) {
            mTvProject.setText(location);
        } else {

            location = mInspectProjectNames.get(mInspectProjectNames.size() - 1);
            if (!StringUtils.isEmpty(location)) {
                mTvProject.setText(location);

            } else {
                mTvProject.setText(location);
            }

        }


    }


    /**
     * Stores a non-empty project tree and hands its top level to the selector; a null or empty
     * result gives an open selector a null list.
     */
    @Override
    public void setProjects(List<ProjectTreeMultiInfo> projects) {
        if (projects != null && projects.size() > 0) {
            mProjectTreeInfoList = projects;
            selectorDialog.setInitSelecList(getInitSelecTreeList(), "");

        } else {
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    /**
     * 获取基础类型
     */
    @Override
    public void setBasicTable(List<PsTypeEntity> patrolTypes) {
        // Callback for basic table types. In start mode loading ends here; in edit mode it goes on
        // to request the task detail for mId.
        mMode = "basic";
        typeNoInternet = "";
        mBasicTypes = patrolTypes;
        if (StringUtils.equals(mType, "intent_start_patrol")) {
            hideLoading();
        } else {
            //查询修改任务详情
            getPresenter().getStartScore(mId);
        }
    }

    /**
     * Callback for score types. It requests basic table types next and, in start mode with a
     * non-empty list, preselects the first score type and fills in the default time and title.
     */
    @Override
    public void setScoreTypes(List<PsTypeEntity> scoreTypes) {
        mMode = "type";
        typeNoInternet = "";
        mScoreTypes = scoreTypes;
        //获取基础数据表类型
        getPresenter().getBasicTableType();
        // Only start mode preselects; edit mode takes its type from the loaded task.
        if (StringUtils.equals(mType, "intent_start_patrol")) {
            List<SelectEntity> list = getInitSelecSingleList();
            if (list.size() != 0) {
                mSelectType = list.get(0);
                mTvType.setVisibility(View.VISIBLE);
                mCommon.setPPsType(list.get(0), mTvType);
                initDefaultTime();
            }
        }

    }

    /**
     * 获取评分表列表
     */
    @Override
    public void setScoreTableList(List<StratTableEntity> tableList, boolean isDetail) {
        // Builds each table's scorer candidates before drawing rows, so each row's grid starts
        // from the current notice persons.
        initTableList(tableList, isDetail);
        mTableList = tableList;
        if (tableList != null) {
            mLayoutContent.setVisibility(View.VISIBLE);
            // Rows are rebuilt from scratch; each gets view id i + 1000 so other methods can find
            // row i by its index.
            mItemContent.removeAllViews();
            for (int i = 0; i < tableList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_score_table_item, null);
                view.setId(i + 1000);

                TextView tvContent = (TextView) view.findViewById(R.id.tv_table_content);
                CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cb_select_content);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

                StratTableEntity stratTableEntity = tableList.get(i);

                // In detail mode a table with a scorer starts checked with its divider and scorer
                // grid visible, and one without starts unchecked with both hidden. Otherwise the
                // row shows the table name and keeps the layout's default checkbox state.
                if (isDetail) {
                    tvContent.setText(stratTableEntity.getAcceptanceTableName());
                    String acceptanceUserId = stratTableEntity.getAcceptanceUserId();
                    if (acceptanceUserId != null) {
                        cbSelect.setChecked(true);
                        tvContent.setTextColor(AppContext.mResource.getColor(R.color.txt_gray));

                        (view.findViewById(R.id.view_line)).setVisibility(View.VISIBLE);
                        (recyclerView).setVisibility(View.VISIBLE);
                    } else {
                        cbSelect.setChecked(false);
                        tvContent.setTextColor(AppContext.mResource.getColor(R.color.acceptance_item_unselect));
                        (view.findViewById(R.id.view_line)).setVisibility(View.GONE);
                        (recyclerView).setVisibility(View.GONE);
                    }

                } else {
                    tvContent.setText(stratTableEntity.getName());

                }
                final int finalI = i;

                cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

                // Tapping the checkbox shows or hides that row's divider and scorer grid to match
                // the new state. Unchecked rows are skipped on submit.
                cbSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelection = finalI;
                        boolean isChecked = ((CheckBox) view).isChecked();
                        if (isChecked) {
                            tvContent.setTextColor(AppContext.mResource.getColor(R.color.txt_gray));

                            (mItemContent.findViewById(mSelection + 1000).findViewById(R.id.view_line)).setVisibility(View.VISIBLE);
                            (mItemContent.findViewById(mSelection + 1000).findViewById(R.id.recyclerview)).setVisibility(View.VISIBLE);
                        } else {
                            tvContent.setTextColor(AppContext.mResource.getColor(R.color.acceptance_item_unselect));

                            (mItemContent.findViewById(mSelection + 1000).findViewById(R.id.view_line)).setVisibility(View.GONE);
                            (mItemContent.findViewById(mSelection + 1000).findViewById(R.id.recyclerview)).setVisibility(View.GONE);
                        }
                    }
                });

                // Each row gets its own six-column grid over the candidate list that initTableList
                // prepared for that table.
                List<PersonInfoEntity> persons = tableList.get(i).getPersons();

                GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
                recyclerView.setLayoutManager(layoutManager);

                SelectPersonAdapter adapter = new SelectPersonAdapter(this, persons);

                recyclerView.setAdapter(adapter);

                final int finalI1 = i;
                // Tapping a person marks only that person selected in the row and records their id
                // as the table's scorer. Example: tapping position 2 in row 0 sets row 0's
                // acceptance user id to the third candidate's id.
                adapter.setOnItemClickListener(new SelectPersonAdapter.OnClickLisenerI() {
                    @Override
                    public void setOnClickListener(View view, int position) {
                        mItemSelection = finalI1;
                        RecyclerView recyclerView = (RecyclerView) mItemContent.findViewById(mItemSelection + 1000).findViewById(R.id.recyclerview);

                        SelectPersonAdapter adapter = (SelectPersonAdapter) recyclerView.getAdapter();

                        List<PersonInfoEntity> datas = adapter.getDatas();

                        for (int i = 0; i < datas.size(); i++) {
                            if (i == position) {
                                datas.get(i).setSelected(true);

                                mTableList.get(mItemSelection).setAcceptanceUserId(datas.get(i).getId());
                            } else {
                                datas.get(i).setSelected(false);
                            }
                        }
                        adapter.setDatas(datas);
                    }
                });
                mItemContent.addView(view);
            }
        }

    }

    /**
     * Builds each table's scorer candidates from the notice persons, placeholder excluded and self
     * included. In detail mode the person matching the table's scorer is added as a selected copy
     * and the rest are added as unselected copies. Otherwise every scorer is cleared and fresh unselected
     * copies are made, so selection flags never touch entries in the notice list.
     */
    private void initTableList(List<StratTableEntity> tableList, boolean isDetail) {
        // A null list is left untouched.
        if (tableList != null) {
            List<PersonInfoEntity> personDatas = new ArrayList<>();
            // Drops the trailing placeholder; when the notice list holds one element or none, the
            // candidate list stays empty.
            if (mNoticePersonDatas.size() > 1) {
                personDatas.addAll(mNoticePersonDatas.subList(0, mNoticePersonDatas.size() - 1));
            }
            // Detail mode appends to the persons list already on each table. Example: notice
            // [self, B, placeholder] and a table whose scorer is B give that table self unselected
            // and B selected.
            if (isDetail) {
                for (int i = 0; i < tableList.size(); i++) {
                    String userId = tableList.get(i).getAcceptanceUserId();
                    for (PersonInfoEntity
                            entiy : personDatas) {
                        if (userId != null && entiy.getId() != null) {
                            if (userId.equals(entiy.getId())) {
                                PersonInfoEntity personInfoEntity = new PersonInfoEntity();
                                personInfoEntity.setId(entiy.getId());
                                personInfoEntity.setUserName(entiy.getUserName());
                                personInfoEntity.setImgColur(entiy.getImgColur());
                                personInfoEntity.setImg(entiy.getImg());
                                personInfoEntity.setSelected(true);
                                tableList.get(i).getPersons().add(personInfoEntity);

                            } else {
                                tableList.get(i).getPersons().add(copyPerson(entiy));
                            }

                        } else {
                            tableList.get(i).getPersons().add(copyPerson(entiy));
                        }
                    }
                }
            } else {
                // Each table gets a new list, so selection flags set later never reach the entries
                // of the notice list itself.
                for (int i = 0; i < tableList.size(); i++) {
                    tableList.get(i).setAcceptanceUserId(null);
                    List<PersonInfoEntity> persons = new ArrayList<>();
                    for (int j = 0; j < personDatas.size(); j++) {
                        PersonInfoEntity entity = new PersonInfoEntity();
                        PersonInfoEntity personInfoEntity = personDatas.get(j);
                        entity.setId(personInfoEntity.getId());
                        entity.setUserName(personInfoEntity.getUserName());
                        entity.setImgColur(personInfoEntity.getImgColur());
                        entity.setImg(personInfoEntity.getImg());
                        entity.setSelected(false);
                        persons.add(entity);
                    }

                    tableList.get(i).setPersons(persons);

                }
            }
        }
    }

    /**
     * Copies id, name, image colour and image into a new entity with selected set to false.
     */
    private PersonInfoEntity copyPerson(PersonInfoEntity entiy) {
        PersonInfoEntity copy = new PersonInfoEntity();
        copy.setId(entiy.getId());
        copy.setUserName(entiy.getUserName());
        copy.setImgColur(entiy.getImgColur());
        copy.setImg(entiy.getImg());
        copy.setSelected(false);
        return copy;
    }

    /**
     * 提交结果
     */
    @Override
    public void setSubmitResult() {
        // Shows a success toast matching the mode, broadcasts "jump_currentItem" with currentIndex
        // 0, then closes the screen.
        if (StringUtils.equals(mType, "intent_start_patrol")) {
            AppContext.showToast(R.string.publish_success);
        } else {
            AppContext.showToast(R.string.modify_success);
        }
        sendCurrentItemBroadcast();
        finish();
    }

    private void sendCurrentItemBroadcast() {
        Intent intent = new Intent();
        //发送广播
        intent.setAction("jump_currentItem");
        intent.putExtra("currentIndex", 0);
        sendBroadcast(intent);
    }

    /**
     * Fills the form from a loaded task: project, initiator, table standard, score type, time,
     * title, remark, notice and copy persons, and then the score tables, which need the rebuilt
     * notice list.
     */
    @Override
    public void setStartScoreInfo(PublishPsEntity entity) {
        // Replaces any cached path with the task's own.
        if (mInspectProjectNames.size() != 0) {
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }

        //项目名称
        String projectNameTree = entity.getProjectNameTree();
        if (projectNameTree != null) {
            // The project path arrives as names joined by ">", so "A>B>C" gives three names, but
            // only the final project id is kept; the ids list then has one entry and
            // mHaveProjectId is raised.
            String[] split = projectNameTree.split(">");
            for (int i = 0; i < split.length; i++) {
                if (split[i] != null) {
                    mInspectProjectNames.add(split[i]);
                }
            }
            //项目id
            String projectId = entity.getProjectId();
            if (projectId != null) {
                mHaveProjectId = true;
                mInspectProjectIds.add(projectId);
            }
            initViewDatas();
        }

        //变更发起人
        mCheckCreateUserId = entity.getCheckCreateUserId();
        String checkCreateUserName = entity.getCheckCreateUserName();
        mTvChangePublish.setText(checkCreateUserName);

        //评分表类型
        String tableStandardId = entity.getTableStandardId();
        String tableStandardName = entity.getTableStandardName();
        // The table standard becomes the basic table type selection and its label.
        if (tableStandardId != null) {
            SelectEntity selectEntity = new SelectEntity();
            selectEntity.setId(tableStandardId);
            selectEntity.setName(tableStandardName);
            mBasicTableType = selectEntity;
            mTvBasics.setVisibility(View.VISIBLE);
            mTvBasics.setText(tableStandardName);
        }

        //评分类型
        String acceptanceTypeId = entity.getAcceptanceTypeId();
        String acceptanceTypeName = entity.getAcceptanceTypeName();
        String acceptanceTypeColor = entity.getAcceptanceTypeColor();
        // The acceptance type becomes the score type selection, with its name and colour applied
        // to the type label.
        if (acceptanceTypeId != null) {
            SelectEntity selectEntity = new SelectEntity();
            selectEntity.setId(acceptanceTypeId);
            selectEntity.setName(acceptanceTypeName);
            selectEntity.setBackgroundColor(acceptanceTypeColor);
            mSelectType = selectEntity;
            mTvType.setVisibility(View.VISIBLE);
            mCommon.setPPsType(selectEntity, mTvType);
        }

        //评分时间
        String checkBeginTime = entity.getCheckBeginTime();
        // The begin time is split by CommonUtil into a date part and a clock part, which also
        // become the time popup's starting values.
        if (checkBeginTime != null) {
            selectDate = mCommon.getDayTime(checkBeginTime, "timeType4");
            selectedTime = mCommon.getDayTime(checkBeginTime, "dayTime");
            mTvTime.setText(selectDate + " " + selectedTime);
        }

        //任务标题
        String acceptanceTitle = entity.getAcceptanceTitle();
        if (acceptanceTitle != null) {
            mEtTitle.setText(acceptanceTitle);
            mEtTitle.setSelection(mEtTitle.getText().length());
        }

        //备注
        String remark = entity.getRemark();
        if (remark != null) {
            mEtRemark.setText(remark);
        }

        //通知人
        mNoticeUserList = entity.getCheckUserList();
        // Only the first entry matching the current user is removed, so the baseline leaves out
        // the user, who initIvDelete puts back at the front of the grid.
        if (mNoticeUserList != null && mNoticeUserList.size() != 0) {
            for (int i = 0; i < mNoticeUserList.size(); i++) {
                String id = mNoticeUserList.get(i).getId();
                if (StringUtils.equals(id, mUserId)) {
                    mNoticeUserList.remove(i);
                    break;
                }
            }
        }

        // The grid list is cleared and refilled from the baseline, then initIvDelete adds the
        // current user first and the placeholder last.
        if (mNoticeUserList != null) {
            mNoticePersonDatas.clear();
            mNoticePersonDatas.addAll(mNoticeUserList);
            initIvDelete("notice_patrol");
        }

        //抄送人
        mCopyUserList = entity.getScopyUserList();
        // Copy persons go through the same steps, except that no user is put in front.
        if (mCopyUserList != null && mCopyUserList.size() != 0) {
            for (int i = 0; i < mCopyUserList.size(); i++) {
                String id = mCopyUserList.get(i).getId();
                if (StringUtils.equals(id, mUserId)) {
                    mCopyUserList.remove(i);
                    break;
                }
            }
        }

        if (mCopyUserList != null) {
            mCopyPersonDatas.clear();
            mCopyPersonDatas.addAll(mCopyUserList);
            initIvDelete("copy_patrol");
        }

        //评分表列表
        List<StratTableEntity> userTableList = entity.getUserTableList();
        // Tables are drawn only after the notice list is rebuilt, because their scorer candidates
        // come from it.
        setScoreTableList(userTableList, true);

        // Once a task is loaded, its project, basic table type and score type pickers are locked.
        refreshVeiw();

    }

    /**
     * Hides the arrows of the three pickers and disables their rows.
     */
    private void refreshVeiw() {
        mIvProject.setVisibility(View.INVISIBLE);
        mIvBasics.setVisibility(View.INVISIBLE);
        mIvType.setVisibility(View.INVISIBLE);

        mLinearProject.setEnabled(false);
        mLinearBasics.setEnabled(false);
        mLinearType.setEnabled(false);
    }

    /**
     * 变更评分
     */
    @Override
    public void setChangeScoreResult() {

    }

    /**
     * Tells an open project selector that loading failed for network reasons.
     */
    @Override
    public void setProjectsInternetError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "failure_internet");
        }
    }

    /**
     * Records the failure so a type dialog opened later also shows it, and passes it to a dialog
     * that is already open.
     */
    @Override
    public void setBasicTypeInternetError() {
        typeNoInternet = "no_internet";
        if (mSingleDialog != null) {
            mSingleDialog.setInitSelecList(null, typeNoInternet);
        }
    }

    @Override
    public void setScoreTypesInternetError() {
        typeNoInternet = "no_internet";
        if (mSingleDialog != null) {
            mSingleDialog.setInitSelecList(null, typeNoInternet);
        }
    }

    @Override
    public void setTableListInterentError() {

    }

    @Override
    public void setSubmitInternetError() {

    }

    /**
     * Any other project load failure leaves an open selector with a null list.
     */
    @Override
    public void setProjectsError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "");
        }
    }

    @Override
    public void setScoreTypesError() {

    }

    @Override
    public void setSubmitError() {

    }

    @Override
    public void initLoading() {
        initLoading("");
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Handles taps on the form rows and on the submit button, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_project:
                //显示选择项目弹窗
                selectorDialog = new SelectorDialog();
                // A new selector is built on each tap. Null path lists are restored from the
                // cache, and ids are passed as a preselection only when mHaveProjectId is false.
                selectorDialog.setTitle("选择项目");
                selectorDialog.setCallBack(this);
                if (mInspectProjectNames == null) {
                    mInspectProjectNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_names2");
                }
                if (mInspectProjectIds == null) {
                    mInspectProjectIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_ids2");
                }
                selectorDialog.setSingleSelectName(mInspectProjectNames);
                if (!mHaveProjectId) {
                    selectorDialog.setSingleSelectId(mInspectProjectIds);
                }
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // Without a loaded tree, the presenter is asked for projects and setProjects fills
                // the dialog; otherwise the dialog is filled at once.
                if (mProjectTreeInfoList == null || mProjectTreeInfoList.size() == 0) {
                    getPresenter().getProjects();
                } else {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                }
                selectorDialog.show(getSupportFragmentManager(), "tag");
                break;
            case R.id.ll_basics:
                // mMode is set before the dialog is built so getInitSelecSingleList returns basic
                // table types. Picking one requests its score tables, and the dialog's reload
                // request reruns initWebData.
                mMode = "basic";
                //显示选择评分表类型弹窗
                mSingleDialog = new SingleDialog(StartScoreActivity.this, mBasicTableType, "2", new SingleDialog.DataBackListener() {
                    @Override
                    public void getData(SelectEntity entity) {
                        basicTableTypeFinish(entity);
                    }

                    @Override
                    public void loadTypes() {
                        initWebData();
                    }
                });
                mSingleDialog.setSelectTitle(getResources().getString(R.string.select_basic_table_type));
                // With no types loaded, the dialog gets a null list and the stored network flag.
                if (mBasicTypes == null || mBasicTypes.size() == 0) {
                    mSingleDialog.setInitSelecList(null, typeNoInternet);
                } else {
                    mSingleDialog.setInitSelecList(getInitSelecSingleList(), typeNoInternet);

                }

                mSingleDialog.show();
                break;
            case R.id.ll_type:
                // Same pattern for score types with mMode "type"; a pick restyles the type label
                // and regenerates the title.
                mMode = "type";
                //显示选择评分类型弹窗
                mSingleDialog = new SingleDialog(StartScoreActivity.this, mSelectType, "1", new SingleDialog.DataBackListener() {
                    @Override
                    public void getData(SelectEntity entity) {
                        scoreTypeFinish(entity);
                    }

                    @Override
                    public void loadTypes() {
                        initWebData();
                    }
                });
                mSingleDialog.setSelectTitle(getResources().getString(R.string.select_score_type));
                if (mScoreTypes == null || mScoreTypes.size() == 0) {
                    mSingleDialog.setInitSelecList(null, typeNoInternet);
                } else {
                    mSingleDialog.setInitSelecList(getInitSelecSingleList(), typeNoInternet);

                }

                mSingleDialog.show();
                break;
            case R.id.button:
                // With the last accepted tap at 10000 ms, a tap at 11000 is ignored (gap 1000) and
                // one at 12600 is accepted (gap 2600). lastClickTime moves only on accepted taps.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    submitPatrol();
                }
                break;
            case R.id.ll_time:
                // In start mode the starting point is reset to today at 10:00; the popup is built
                // only once, so these values reach it only on the first tap.
                if (StringUtils.equals(mType, "intent_start_patrol")) {
                    selectDate = curDate;
                    selectedTime = "10:00";
                }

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
                // Two elements means only the current user and the placeholder, so there is no one
                // else to pick as initiator.
                if (mNoticePersonDatas.size() <= 2) {
                    AppContext.showToast("参与人只有自己，不能进行修改！");
                } else {
                    List<PersonInfoEntity> noticePersonDatas = new ArrayList<>();
                    // Passes only the other notice persons, without the current user at index 0
                    // and without the trailing placeholder.
                    noticePersonDatas.addAll(mNoticePersonDatas.subList(1, mNoticePersonDatas.size() - 1));
                    Intent intent = new Intent(this, ChangePublishActivity.class);
                    intent.putExtra("personId", mCheckCreateUserId);
                    intent.putExtra("mNoticeUserList", (Serializable) noticePersonDatas);
                    startActivityForResult(intent, RESULT_MODFIYSTARTMAN_RECODE);

                }
                break;
            default:
                break;

        }
    }


    /**
     * Validates the form, builds a PsRequestEntity from it and sends it as JSON through
     * requestScore together with the mode. In edit mode it may ask for confirmation first instead
     * of sending.
     */
    private void submitPatrol() {
        boolean mustEntering = mustEntering();
        //通过验证，请求接口，发送数据
        if (mustEntering) {
            PsRequestEntity requestEntity = new PsRequestEntity();
            requestEntity.setId(mId);
            // The deepest chosen project is sent as the project id.
            if (mInspectProjectIds.size() != 0) {
                requestEntity.setProjectId(mInspectProjectIds.get(mInspectProjectIds.size() - 1));
            }
            if (mBasicTableType.getId() != null) {
                requestEntity.setTableStandardId(mBasicTableType.getId());
            }
            if (mSelectType.getId() != null) {
                requestEntity.setAcceptanceTypeId(mSelectType.getId());
            }
            // In edit mode, an initiator that was picked and later cleared by a notice change
            // brings up a confirm dialog. The flag is reset first, so confirming calls this method
            // again and it sends straight away.
            if (!StringUtils.equals(mType, "intent_start_patrol") && mIsSelectPublish && mCheckCreateUserId == null) {
                mIsSelectPublish = false;
                showCommitDialog();
            } else {
                requestEntity.setCheckBeginTime(mTvTime.getText().toString());
                requestEntity.setAcceptanceTitle(mEtTitle.getText().toString());
                requestEntity.setRemark(mEtRemark.getText().toString());

                // Start mode sends all notice and copy ids with the placeholder left out; the
                // current user's id comes first among the notice ids.
                if (StringUtils.equals(mType, "intent_start_patrol")) {
                    List<String> noticePersons = new ArrayList<>();
                    List<String> copyPersons = new ArrayList<>();
                    // Stopping at size() - 1 skips the trailing placeholder.
                    for (int i = 0; i < mNoticePersonDatas.size() - 1; i++) {
                        noticePersons.add(mNoticePersonDatas.get(i).getId());
                    }
                    for (int i = 0; i < mCopyPersonDatas.size() - 1; i++) {
                        copyPersons.add(mCopyPersonDatas.get(i).getId());
                    }
                    String[] arrNotice = noticePersons.toArray(new String[noticePersons.size()]);
                    String[] arrCopy = copyPersons.toArray(new String[copyPersons.size()]);
                    requestEntity.setCheckUserList(arrNotice);
                    requestEntity.setCopyUserList(arrCopy);
                } else {
                    // Edit mode sends only changes against the lists loaded with the task: the
                    // initiator id, the persons added as collected when the pickers returned, and
                    // the persons deleted as computed here.
                    requestEntity.setCheckCreateUserId(mCheckCreateUserId);
                    //获取要删除通知人的集合
                    filterDeleteNoticePersons();

                    //获取要删除抄送人的集合
                    filterDeleteCopyPersons();

                    List<String> addNoticePersons = new ArrayList<>();
                    List<String> addCopyPersons = new ArrayList<>();
                    List<String> deleteNoticePersons = new ArrayList<>();
                    List<String> deleteCopyPersons = new ArrayList<>();
                    for (int i = 0; i < newAddNoticePersons.size(); i++) {
                        addNoticePersons.add(newAddNoticePersons.get(i).getId());
                    }
                    for (int i = 0; i < newDeleteNoticePersons.size(); i++) {
                        deleteNoticePersons.add(newDeleteNoticePersons.get(i).getId());
                    }
                    for (int i = 0; i < newAddCopyPersons.size(); i++) {
                        addCopyPersons.add(newAddCopyPersons.get(i).getId());
                    }
                    for (int i = 0; i < newDeleteCopyPersons.size(); i++) {
                        deleteCopyPersons.add(newDeleteCopyPersons.get(i).getId());
                    }

                    String[] arrNewNoticeBind = addNoticePersons.toArray(new String[addNoticePersons.size()]);
                    String[] arrUnNoticeBind = deleteNoticePersons.toArray(new String[deleteNoticePersons.size()]);
                    String[] arrNewCopyBind = addCopyPersons.toArray(new String[addCopyPersons.size()]);
                    String[] arrUnCopyBind = deleteCopyPersons.toArray(new String[deleteCopyPersons.size()]);

                    requestEntity.setCheckUserList(arrNewNoticeBind);
                    requestEntity.setDelCheckUserList(arrUnNoticeBind);
                    requestEntity.setCopyUserList(arrNewCopyBind);
                    requestEntity.setDelCopyUserList(arrUnCopyBind);
                }

                // Only checked rows are sent, each as its table id and chosen scorer id;
                // mustEntering has already made sure each checked row has a scorer.
                List<UserTableRequestEntity> userTableList = new ArrayList<>();

                for (int i = 0; i < mTableList.size(); i++) {
                    CheckBox checkBox = (CheckBox) mItemContent.findViewById(i + 1000).findViewById(R.id.cb_select_content);
                    if (checkBox.isChecked()) {
                        String acceptanceUserId = mTableList.get(i).getAcceptanceUserId();
                        String id = mTableList.get(i).getId();

                        UserTableRequestEntity tableRequestEntity = new UserTableRequestEntity();
                        tableRequestEntity.setAcceptanceUserId(acceptanceUserId);
                        tableRequestEntity.setAcceptanceTableId(id);
                        userTableList.add(tableRequestEntity);
                    }
                }

                requestEntity.setUserTableList(userTableList);
                // Serialised with Gson and sent together with mType behind the loading view.
                String request = new Gson().toJson(requestEntity);
                initLoading("");
                getPresenter().requestScore(request, mType);
            }
        }

    }


    /**
     * 必填项验证
     */
    private boolean mustEntering() {
        // Checks required fields in the order project, basic table type, score type, time and
        // title, and shows a toast for the first empty one. It tests the labels, not the selection
        // objects.
        String project = mTvProject.getText().toString();
        String basic = mTvBasics.getText().toString();
        String type = mTvType.getText().toString();
        String time = mTvTime.getText().toString();
        String title = mEtTitle.getText().toString();

        if (StringUtils.isEmpty(project)) {
            AppContext.showToast(R.string.toast_please_select_project);
            return false;
        } else if (StringUtils.isEmpty(basic)) {
            AppContext.showToast(R.string.toast_please_select_score_basic_type);
            return false;
        } else if (StringUtils.isEmpty(type)) {
            AppContext.showToast(R.string.toast_please_select_score_type);
            return false;
        } else if (StringUtils.isEmpty(time)) {
            AppContext.showToast(R.string.toast_please_select_score_time);
            return false;
        } else if (StringUtils.isEmpty(title)) {
            AppContext.showToast(R.string.toast_please_entering_score_title);
            return false;
        } else if (mTableList == null || mTableList.size() == 0) {
            AppContext.showToast("请选择评分表内容！");
            return false;
        } else {
            // Counts unchecked rows. If every row is unchecked, the user must choose at least one;
            // otherwise each checked row needs a scorer.
            int numL = 0;
            for (int i = 0; i < mTableList.size(); i++) {
                View view = mItemContent.findViewById(i + 1000);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (!checkBox.isChecked()) {
                    numL++;
                }
            }
            if (numL == mTableList.size()) {
                AppContext.showToast("请至少选择一个评分表进行发起！");
                return false;
            } else {
                // Returns at the first checked row whose scorer is empty.
                for (int i = 0; i < mTableList.size(); i++) {
                    View view = mItemContent.findViewById(i + 1000);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                    String acceptanceUserId = mTableList.get(i).getAcceptanceUserId();
                    if (checkBox.isChecked() && StringUtils.isEmpty(acceptanceUserId)) {
                        AppContext.showToast("有评分表里未绑定评分人！");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 显示确认弹框
     */
    private void showCommitDialog() {
        // Warns that no change initiator is chosen; confirming resubmits, and cancelling only
        // closes the dialog.
        final Dialog mDialog = new Dialog(this, R.style.select_dialog);
        mDialog.setContentView(R.layout.alert_dialog_delete_photo);
        TextView tvInfo = (TextView) mDialog.findViewById(R.id.tv_info);
        tvInfo.setText(R.string.no_select_change_publish);
        TextView tvConfirm = (TextView) mDialog.findViewById(R.id.confirm_inspect);
        TextView tvConcel = (TextView) mDialog.findViewById(R.id.cancel_inspect);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resubmits before dismissing. mIsSelectPublish is already cleared, so this call
                // does not show the dialog again.
                submitPatrol();
                mDialog.dismiss();
            }
        });
        tvConcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * 过滤要删除的通知人
     */
    private void filterDeleteNoticePersons() {
        // Deleted persons are the baseline entries whose ids no longer appear in the grid.
        // Example: baseline [B, C, D] and grid [self, B, D, placeholder] match indices 0 and 2, so
        // C is left and is reported as deleted.
        newDeleteNoticePersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        bindPersons.addAll(mNoticeUserList);
        List<PersonInfoEntity> personDatas = new ArrayList<>();
        // Leaves out the trailing placeholder before comparing.
        personDatas.addAll(mNoticePersonDatas.subList(0, mNoticePersonDatas.size() - 1));
        List<Integer> intj = new ArrayList<>();
        // Records the baseline index of each grid person that is still bound; an id found twice
        // adds the same index twice.
        for (int i = 0; i < personDatas.size(); i++) {
            String person = personDatas.get(i).getId();
            for (int j = 0; j < bindPersons.size(); j++) {
                String bindPerson = bindPersons.get(j).getId();
                if (StringUtils.equals(bindPerson, person)) {
                    intj.add(j);
                }
            }

        }

        //list去重
        List<Integer> newListj = new ArrayList<Integer>(new TreeSet<Integer>(intj));

        //倒序删除
        for (int j = newListj.size() - 1; j >= 0; j--) {
            // The TreeSet sorts the indices ascending and drops duplicates, and removing from the
            // highest index down keeps the remaining indices valid.
            bindPersons.remove((int) newListj.get(j));

        }
        newDeleteNoticePersons.addAll(bindPersons);
    }


    /**
     * 过滤要删除的抄送人
     */
    private void filterDeleteCopyPersons() {
        // Same computation for copy persons; a null baseline gives no deletions.
        newDeleteCopyPersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if (mCopyUserList != null) {
            bindPersons.addAll(mCopyUserList);
        }
        List<PersonInfoEntity> personDatas = new ArrayList<>();
        personDatas.addAll(mCopyPersonDatas.subList(0, mCopyPersonDatas.size() - 1));
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < personDatas.size(); i++) {
            String person = personDatas.get(i).getId();
            for (int j = 0; j < bindPersons.size(); j++) {
                String bindPerson = bindPersons.get(j).getId();
                if (StringUtils.equals(bindPerson, person)) {
                    intj.add(j);
                }
            }
        }

        //list去重
        List<Integer> newListj = new ArrayList<Integer>(new TreeSet<Integer>(intj));

        //倒序删除
        for (int j = newListj.size() - 1; j >= 0; j--) {
            bindPersons.remove((int) newListj.get(j));
        }
        newDeleteCopyPersons.addAll(bindPersons);
    }

    /**
     * Stores the picked basic table type, shows its name and requests its score tables behind the
     * loading view.
     */
    private void basicTableTypeFinish(SelectEntity entity) {
        mBasicTableType = entity;
        mTvBasics.setText(entity.getName());
        initLoading("");
        getPresenter().getScoreTableList(entity.getId());
    }

    /**
     * Stores the picked score type, styles its label and regenerates the title.
     */
    private void scoreTypeFinish(SelectEntity entity) {
        mSelectType = entity;
        mCommon.setPPsType(entity, mTvType);
        initInspectTitle();
    }

    /**
     * Stores only the date, not the clock part, shows the combined text, closes the popup and
     * regenerates the title, which depends on the date.
     */
    private void timeFinish(String date, String time) {
        selectDate = date;
        mTvTime.setText(date + " " + time);
        mTimePopupwindow.dismiss();
        initInspectTitle();
    }

    /**
     * Builds a suggested title from the score type and the date, and does nothing until both are
     * known.
     */
    private void initInspectTitle() {
        // Strips all whitespace from the type label, which is appended to the title.
        String tvType = mTvType.getText().toString().replaceAll("\\s*", "");
        if (mSelectType != null && selectDate != null) {
            // For the first named type, the title is the date formatted as year and month,
            // followed by the label.
            if (StringUtils.equals(mSelectType.getName(), "月度自评")) {
                String dateFormat = mCommon.getDateFormat(selectDate, "year_month");

                mEtTitle.setText(dateFormat + tvType);
            } else if (StringUtils.equals(mSelectType.getName(), "季度评估")) {
                String dateFormat = mCommon.getDateFormat(selectDate, "month");
                String quarter = mCommon.getQuarter(dateFormat);
                String year = mCommon.getDateFormat(selectDate, "year");
                mEtTitle.setText(year + quarter + tvType);
            } else {
                // Any other type clears the title.
                mEtTitle.setText("");

            }
            mEtTitle.setSelection(mEtTitle.getText().length());
        }
    }

    /**
     * Opens the person picker for notice persons of the deepest chosen project; it shows a toast
     * instead when no project is chosen.
     */
    public void addNoticePerson() {
        if (mInspectProjectIds.size() == 0) {
            AppContext.showToast("请先选择项目！");
        } else {
            final Intent intent = new Intent(this, ChangePersonListActivity.class);
            intent.putExtra("type", "info");
            intent.putExtra("patrol", "notice_patrol");
            // Only start mode passes the select_often flag to the picker.
            if (StringUtils.equals(mType, "intent_start_patrol")) {
                intent.putExtra("isSelectOften", "select_often");
            }
            intent.putExtra("id", mInspectProjectIds.get(mInspectProjectIds.size() - 1));

            // The front entry, normally the current user, is removed before the list is sent, so
            // the picker sees only other persons and the placeholder. onActivityResult puts the
            // user back for result codes 1 and 3.
            if (mNoticePersonDatas.size() > 0) {
                mNoticePersonDatas.remove(0);
            }

            intent.putExtra("personDatas", (Serializable) mNoticePersonDatas);

            intent.putExtra("title", "notice");
            startActivityForResult(intent, RESULT_NOTICE_RECODE);
        }
    }

    /**
     * Same as addNoticePerson for copy persons, but sends the list as it is and without the
     * start-mode flag.
     */
    private void addCopyPerson() {
        if (mInspectProjectIds.size() == 0) {
            AppContext.showToast("请先选择项目！");
        } else {
            final Intent intent = new Intent(this, ChangePersonListActivity.class);
            intent.putExtra("type", "info");
            intent.putExtra("patrol", "copy_patrol");
            intent.putExtra("id", mInspectProjectIds.get(mInspectProjectIds.size() - 1));
            intent.putExtra("personDatas", (Serializable) mCopyPersonDatas);
            intent.putExtra("title", "copy");
            startActivityForResult(intent, RESULT_COPY_RECODE);
        }
    }

    /**
     * Branches on the result code first and on the request code second.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 covers both pickers, which are told apart by request code.
        if (resultCode == RESULT_NOTICE_RECODE) {
            if (requestCode == RESULT_NOTICE_RECODE) {
                List<PersonInfoEntity> resultPersons = (ArrayList<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                // Additions are computed against the baseline before the grid is replaced, and the
                // returned list itself is not changed.
                filterAddCheckPersons(resultPersons);
                //人员返回刷新
                mNoticePersonDatas.clear();
                mNoticePersonDatas.addAll(resultPersons);
                // Restores the current user at the front and a placeholder at the end, then
                // rebuilds the scorer candidates, which clears each table's chosen scorer.
                initIvDelete("notice_patrol");

                //刷新评分表
                refreshTableList();

                // In edit mode, a changed notice list drops the chosen initiator and marks every
                // entry deletable.
                if (!StringUtils.equals(mType, "intent_start_patrol")) {
                    mCheckCreateUserId = null;
                    mTvChangePublish.setText("");
                    for (int i = 0; i < mNoticePersonDatas.size(); i++) {
                        mNoticePersonDatas.get(i).setDelete(true);
                    }
                }


            } else if (requestCode == RESULT_COPY_RECODE) {
                // Computes copy additions against the copy baseline, replaces the grid and
                // re-appends the placeholder; the tables are not touched.
                List<PersonInfoEntity> resultPersons = (ArrayList<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                filterAddCopyPersons(resultPersons);
                mCopyPersonDatas.clear();
                mCopyPersonDatas.addAll(resultPersons);
                initIvDelete("copy_patrol");
            }
        } else if (resultCode == 2) {
            // Result code 2 from the initiator screen sets the initiator and raises
            // mIsSelectPublish.
            if (requestCode == RESULT_MODFIYSTARTMAN_RECODE) {
                if (data != null) {
                    PersonInfoEntity personInfo = (PersonInfoEntity) data.getSerializableExtra("selectPerson");
                    mTvChangePublish.setText(personInfo.getUserName());
                    mCheckCreateUserId = personInfo.getId();
                    mIsSelectPublish = true;
                    // Only the entry whose id equals the initiator has delete turned off; entries
                    // with a null id are marked deletable.
                    for (int i = 0; i < mNoticePersonDatas.size(); i++) {
                        String id = mNoticePersonDatas.get(i).getId();
                        if (id != null && mCheckCreateUserId != null && StringUtils.equals(id, mCheckCreateUserId)) {
                            mNoticePersonDatas.get(i).setDelete(false);
                        } else {
                            mNoticePersonDatas.get(i).setDelete(true);
                        }
                    }
                    mNoticeAdapter.notifyDataSetChanged();
                }


            }
        } else if (requestCode == RESULT_NOTICE_RECODE && resultCode == 3) {
            // Result code 3 from the notice picker only puts the current user back at the front,
            // undoing the removal in addNoticePerson.
            mNoticePersonDatas.add(0, personEntity);
        }
    }

    /**
     * 刷新评分表
     */
    private void refreshTableList() {
        // Rebuilds each table's candidate list from the notice grid with no scorer chosen and
        // gives each row's adapter its new list. It relies on a row with id i + 1000 existing for
        // every table.
        initTableList(mTableList, false);
        if (mTableList != null && mTableList.size() != 0) {
            for (int i = 0; i < mTableList.size(); i++) {
                RecyclerView recyclerView = (RecyclerView) mItemContent.findViewById(i + 1000).findViewById(R.id.recyclerview);
                SelectPersonAdapter adapter = (SelectPersonAdapter) recyclerView.getAdapter();
                adapter.setDatas(mTableList.get(i).getPersons());
            }
        }
    }

    /**
     * 过滤新增的通知人
     */
    private void filterAddCheckPersons(List<PersonInfoEntity> resultPersons) {
        // Added persons are the returned persons whose ids are not in the baseline. Example:
        // baseline [B, C] and returned [C, E] match index 0, which leaves E as added.
        newAddNoticePersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if(mNoticeUserList != null){
            bindPersons.addAll(mNoticeUserList);
        }
        List<PersonInfoEntity> backPersons = new ArrayList<>();
        backPersons.addAll(resultPersons);
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < bindPersons.size(); i++) {
            String bindPerson = bindPersons.get(i).getId();
            for (int j = 0; j < backPersons.size(); j++) {
                String resultPerson = backPersons.get(j).getId();
                if (StringUtils.equals(bindPerson, resultPerson)) {
                    intj.add(j);
                }
            }
        }

        //list去重
        List<Integer> newListj = new ArrayList<Integer>(new TreeSet<Integer>(intj));

        //倒序删除
        for (int j = newListj.size() - 1; j >= 0; j--) {
            backPersons.remove((int) newListj.get(j));

        }
        newAddNoticePersons.addAll(backPersons);
    }

    /**
     * 过滤新增的抄送人
     */
    private void filterAddCopyPersons(List<PersonInfoEntity> resultPersons) {
        // Same computation for copy persons against mCopyUserList.
        newAddCopyPersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if(mCopyUserList != null){
            bindPersons.addAll(mCopyUserList);
        }
        List<PersonInfoEntity> backPersons = new ArrayList<>();
        backPersons.addAll(resultPersons);
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < bindPersons.size(); i++) {
            String bindPerson = bindPersons.get(i).getId();
            for (int j = 0; j < backPersons.size(); j++) {
                String resultPerson = backPersons.get(j).getId();
                if (StringUtils.equals(bindPerson, resultPerson)) {
                    intj.add(j);
                }
            }
        }

        //list去重
        List<Integer> newListj = new ArrayList<Integer>(new TreeSet<Integer>(intj));

        //倒序删除
        for (int j = newListj.size() - 1; j >= 0; j--) {
            backPersons.remove((int) newListj.get(j));

        }
        newAddCopyPersons.addAll(backPersons);
    }

    /**
     * For "notice_patrol" puts the current user first and a blank placeholder last; for any other
     * value it only appends the placeholder. Each caller clears the list first, or the user and
     * placeholder would appear twice.
     */
    private void initIvDelete(String type) {
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        if (StringUtils.equals(type, "notice_patrol")) {
            mNoticePersonDatas.add(0, personEntity);
            mNoticePersonDatas.add(bean);
            mNoticeAdapter.notifyDataSetChanged();
        } else {
            mCopyPersonDatas.add(bean);
            mCopyAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Selector callback with the chosen path. If the deepest project changed, person and table
     * state is reset first; then the new path replaces the old one, is cached for the current user
     * and shown.
     */
    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {

        mSelectedName = selectedNames;
        mSelectedId = selectedIds;
        // With the reference dropped, the project error callbacks skip the closed selector.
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

        // Runs before the path is replaced, so it compares the new deepest id with the old one.
        clearPersonData(ids);

        if (mInspectProjectNames.size() != 0) {
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }
        // Clearing the flag lets these ids be handed back to the selector as a preselection next
        // time.
        mHaveProjectId = false;
        mInspectProjectNames.addAll(names);
        mInspectProjectIds.addAll(ids);
        // Cached under the current user's keys, the same ones initLocationNames reads.
        AppContext.getACache().put(mUserId + "inspect_project_names2", (Serializable) mInspectProjectNames);
        AppContext.getACache().put(mUserId + "inspect_project_ids2", (Serializable) mInspectProjectIds);

        initViewDatas();

    }

    /**
     * Keeps everything when the new deepest id equals the current one. Otherwise, or when either
     * id is null, it clears the basic table type, hides the score table area, resets the notice
     * grid to the user and placeholder and the copy grid to the placeholder, and rebuilds scorer
     * candidates.
     */
    private void clearPersonData(List<String> ids) {
        // Expects at least one id.
        String id = ids.get(ids.size() - 1);
        String projectId = null;
        if (mInspectProjectIds.size() > 0) {
            projectId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
        }
        if (id != null && projectId != null) {
            if (StringUtils.equals(id, projectId)) {

            } else {
                if (mBasicTableType != null) {
                    mBasicTableType = null;
                }
                mTvBasics.setText("");
                mLayoutContent.setVisibility(View.GONE);

                mNoticePersonDatas.clear();
                initIvDelete("notice_patrol");
                mCopyPersonDatas.clear();
                initIvDelete("copy_patrol");
                refreshTableList();

            }
        } else {
            if (mBasicTableType != null) {
                mBasicTableType = null;
            }
            mTvBasics.setText("");
            mLayoutContent.setVisibility(View.GONE);

            mNoticePersonDatas.clear();
            initIvDelete("notice_patrol");
            mCopyPersonDatas.clear();
            initIvDelete("copy_patrol");
            refreshTableList();
        }

    }

    /**
     * The variant with separate selector and selected lists does nothing here.
     */
    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {

    }

    /**
     * 根据所选项目名称获取下一级项目
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        // Returns the children of the item named currentSelectName at level currentPostion as
        // selector entries, or null if there is no tree, no cache for the level above, or no
        // match. Level 0 searches the top of the tree; level n searches the children cached for
        // level n - 1.
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (mProjectTreeInfoList != null) {
            if (currentPostion == 0) {
                for (int i = 0; i < mProjectTreeInfoList.size(); i++) {
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);
                    String itemName = "";
                    // An item matches by its name, or by its period name when the name is empty.
                    if (StringUtils.isEmpty(projectTreeMultiInfo.getName())) {
                        itemName = projectTreeMultiInfo.getPeriodName();
                    } else {
                        itemName = projectTreeMultiInfo.getName();
                    }
                    if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                        if (mProjectTreeInfoMap == null) {
                            mProjectTreeInfoMap = new HashMap<>();
                        }
                        List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();
                        if (projectTreeMultiInfoArrayList != null) {
                            // Example: picking X at level 0 caches X's children under "0"; picking
                            // Y at level 1 then searches that list and caches Y's children under
                            // "1".
                            mProjectTreeInfoMap.put("" + currentPostion, projectTreeMultiInfoArrayList);
                        }
                        selectInfoArrayList = new ArrayList<>();
                        if (projectTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                                if (projectTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    // Child entries take the name when present, otherwise the
                                    // period name, and take the id when present.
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
                        return selectInfoArrayList;
                    }
                }

            } else if (mProjectTreeInfoMap != null && mProjectTreeInfoMap.get("" + (currentPostion - 1)) != null) {
                // Deeper levels follow the same steps, searching the list cached for the level
                // above.
                for (int i = 0; i < mProjectTreeInfoMap.get("" + (currentPostion - 1)).size(); i++) {
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoMap.get("" + (currentPostion - 1)).get(i);
                    String itemName = "";
                    if (StringUtils.isEmpty(projectTreeMultiInfo.getName())) {
                        itemName = projectTreeMultiInfo.getPeriodName();
                    } else {
                        itemName = projectTreeMultiInfo.getName();
                    }
                    if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                        if (mProjectTreeInfoMap == null) {
                            mProjectTreeInfoMap = new HashMap<>();
                        }
                        List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();
                        if (projectTreeMultiInfoArrayList != null) {
                            mProjectTreeInfoMap.put("" + currentPostion, projectTreeMultiInfoArrayList);
                        }
                        selectInfoArrayList = new ArrayList<>();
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
                        return selectInfoArrayList;
                    }
                }

            }
        }
        return selectInfoArrayList;
    }

    /**
     * Ignores selectedPosition and matches by name only.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        return getNextSelectList(currentPostion, currentSelectName);
    }

    @Override
    public void clearData() {

    }

    /**
     * Converts the top level of the tree into selector entries with id and name; unlike the deeper
     * levels, no period name is used here.
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();
        for (int j = 0; j < mProjectTreeInfoList.size(); j++) {
            ProjectTreeMultiInfo projectTreeMultiInfo1 = mProjectTreeInfoList.get(j);
            if (projectTreeMultiInfo1 != null) {
                SelectInfo selectInfo = new SelectInfo();
                if (projectTreeMultiInfo1.getId() != null) {
                    selectInfo.setId(projectTreeMultiInfo1.getId());
                }
                if (projectTreeMultiInfo1.getName() != null) {
                    selectInfo.setName(projectTreeMultiInfo1.getName());
                }
                selectInfoArrayList.add(selectInfo);
            }
        }
        return selectInfoArrayList;
    }


    /**
     * Builds single-choice entries, all unselected: from score types with their colour when mMode
     * is "type", from basic table types when it is "basic", and an empty list for any other mode.
     */
    private List<SelectEntity> getInitSelecSingleList() {
        List<SelectEntity> selectInfoList = new ArrayList<>();
        if (StringUtils.equals(mMode, "type")) {
            if (mScoreTypes != null) {
                for (int i = 0; i < mScoreTypes.size(); i++) {
                    PsTypeEntity patrolType = mScoreTypes.get(i);
                    SelectEntity selectInfo = new SelectEntity();
                    selectInfo.setId(patrolType.getId());
                    selectInfo.setName(patrolType.getName());
                    selectInfo.setSelect(false);
                    selectInfo.setBackgroundColor(patrolType.getBackgroundColor());
                    selectInfoList.add(selectInfo);
                }
            }
        } else if (StringUtils.equals(mMode, "basic")) {
            if (mBasicTypes != null) {
                for (int i = 0; i < mBasicTypes.size(); i++) {
                    PsTypeEntity patrolType = mBasicTypes.get(i);
                    SelectEntity selectInfo = new SelectEntity();
                    selectInfo.setId(patrolType.getId());
                    selectInfo.setName(patrolType.getName());
                    selectInfo.setSelect(false);
                    selectInfoList.add(selectInfo);
                }
            }
        }

        return selectInfoList;
    }

}
