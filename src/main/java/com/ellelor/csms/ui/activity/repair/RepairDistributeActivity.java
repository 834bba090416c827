/*
 * Shows one rectification order fetched by its id and lets the assigned user set each problem
 * entry's responsible team, user and deadline, then send the order with status "2" (save) or "3"
 * (commit). startRepairCreatActivity puts the id and category into the intent. initView builds the
 * list, initWebData asks the presenter for the detail, and the presenter answers through
 * setAssignInfo, which fills the header, decides whether editing is allowed and passes the problem
 * list to setRepairList. Team selection opens a SelectorDialog; its callbacks getNextSelectList
 * and finish write into the adapter entry at getSelectPosition(), and selectorType decides how
 * those callbacks are read. submmitAssignInfo collects the order id and project id for the save
 * and commit buttons, and the presenter replies through submitSucces or submitFail.
 */
package com.ellelor.csms.ui.activity.repair;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IRepairDistributeContract;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patrol.PatrolTeamUserEntity;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.repair.AssignEntity;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.runninginspect.PatrolTreeMutiInfo;
import com.ellelor.csms.presenter.impl.DistributeRepairImpl;
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.adapter.RepairDistributeAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指派整改单
 */
public class RepairDistributeActivity extends BasePresenterActivity<IRepairDistributeContract.Presenter, IRepairDistributeContract.View>
        implements IRepairDistributeContract.View, SelectorDialog.ICallback {


    /**
     * Inflated root view, kept so the deadline TimePopupwindow has an anchor.
     */
    private View activityView;
    private String repairId;
    private RecyclerView rv_distribute_order;
    private FrameLayout fl_saveandcommit;
    private LinearLayout ll_change_require;
    private TextView tv_project_name, repair_no, tv_repair_date, tv_change_deadline, tv_change_require, tv_check_starttime, tv_change_man, tv_type;
    private Button btn_save, btn_commit;
    private RepairDistributeAdapter checkContentAdapter;
    private String mUserId;
    private CommonUtil mCommon;
    private List<RepairEntity> contentdatas = new ArrayList<>();
    private String projectPeriodId = "";
    /**
     * Request body for both submit buttons: setAssignInfo stores the order id and project id, and
     * each click adds the status and the adapter's problem list.
     */
    private AssignEntity submmitAssignInfo = new AssignEntity();

    private ImageView ivResults;
    private SelectorDialog selectorDialog;
    /**
     * Passed to every SelectorDialog as its select count; nothing in this class changes it from 1.
     */
    private int mSelectCount = 1;
    private String acceptanceCategory;
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();
    /**
     * Team name and id from the last team/user pick, at index 0, with the user at index 1; passed
     * back to the dialog as its single-select state when it opens again.
     */
    List<String> mPatrolTeamNames = new ArrayList<>();
    List<String> mPatrolTeamIds = new ArrayList<>();
    private Dialog dialog;
    /**
     * Raw result lists from the last dialog finish; finish copies them before use.
     */
    private List mSelectedName;
    private List mSelectedId;
    /**
     * Second-level (user) options for the team dialog, cleared and refilled for each team tapped;
     * the same instance is returned to the dialog every time.
     */
    ArrayList<SelectInfo> mSelectPatrolTeamUserList = new ArrayList<>();

    /**
     * Root nodes of the content tree that the PATROL_CONTENT mode of the dialog browses.
     */
    private List<PatrolTreeMutiInfo> mPatrolTreeInfoList = new ArrayList<>();
    private List<PatrolTeamEntity> mPatrolTeamList = new ArrayList<>();
    private List<PatrolTeamUserEntity> mPatrolTeamUserList = new ArrayList<>();

    /**
     * Children of the node picked at each dialog level, keyed by the level number as a string
     * ("0", "1", ...). getNextSelectList creates it lazily and reads the key one below the current
     * level.
     */
    Map<String, List<PatrolTreeMutiInfo>> mPatrolTreeInfoMap;
    /**
     * Mode read by the dialog callbacks; the only assignment in this class switches it to
     * "PATROL_TEAM" when the team selector opens.
     */
    private String selectorType = "PATROL_CONTENT";

    /**
     * Created on the first deadline tap and reused after that.
     */
    private TimePopupwindow mTimePopupwindow;
    /**
     * Filled from the loaded order in setAssignInfo and used to request the project's teams.
     */
    private String projectId = "";


    /**
     * Launch helper. "repairId" is read in initWebData and "acceptanceCategory" in initView; the
     * category later decides which user type the adapter gets, with "2" overriding the order's own
     * source.
     */
    public static void startRepairCreatActivity(Context context, String repairId, String userType) {
        Intent intent = new Intent(context, RepairDistributeActivity.class);
        intent.putExtra("acceptanceCategory", userType);
        intent.putExtra("repairId", repairId);
        context.startActivity(intent);
    }

    @Override
    protected IRepairDistributeContract.Presenter createPresenter() {
        return new DistributeRepairImpl();
    }

    @Override
    protected void onPresenterCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setView() {
        // The view is inflated by hand rather than by layout id so that activityView can be kept
        // as the popup anchor.
        activityView = getLayoutInflater().inflate(R.layout.activity_assignorder, null);
        setContentView(activityView);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        // Assumes the activity was started through startRepairCreatActivity: an intent with no
        // extras makes getExtras() return null, and this line throws.
        acceptanceCategory = getIntent().getExtras().getString("acceptanceCategory");
        mCommon = CommonUtil.getInstance();
        fl_saveandcommit = (FrameLayout) findViewById(R.id.fl_saveandcommit);
        ll_change_require = (LinearLayout) findViewById(R.id.ll_change_require);
        rv_distribute_order = (RecyclerView) findViewById(R.id.rv_distribute_order);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        repair_no = (TextView) findViewById(R.id.tv_repair_no);
        tv_repair_date = (TextView) findViewById(R.id.tv_repair_date);
        tv_change_deadline = (TextView) findViewById(R.id.tv_change_deadline);
        tv_change_require = (TextView) findViewById(R.id.tv_change_require);
        tv_change_man = (TextView) findViewById(R.id.tv_change_man);
        tv_check_starttime = (TextView) findViewById(R.id.tv_check_starttime);
        ivResults = (ImageView) findViewById(R.id.iv_results);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        // The adapter starts on the empty contentdatas list with user type 1; setRepairList later
        // replaces both.
        checkContentAdapter = new RepairDistributeAdapter(this, contentdatas, Integer.parseInt("1"));
        // The RecyclerView itself never scrolls. Reverse layout with stack-from-end draws the last
        // data item at the top, which is also the item setRepairList selects.
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layout.setStackFromEnd(true);
        rv_distribute_order.setLayoutManager(layout);
        layout.setReverseLayout(true);
        // Keeps up to 50 off-screen row views detached instead of recycling them, so the rows hold
        // their bound state.
        rv_distribute_order.setItemViewCacheSize(50);
        rv_distribute_order.setDrawingCacheEnabled(true);
        rv_distribute_order.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_distribute_order.addItemDecoration(new RecyclerViewDivider(this, 0, 20, getResources().getColor(R.color.item_gray_divider)));
        // A full rebind runs each time scrolling comes to rest; other state changes only get the
        // default handling.
        rv_distribute_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkContentAdapter.notifyDataSetChanged();
                } else {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
        rv_distribute_order.setAdapter(checkContentAdapter);
        // Routes row actions (photo tap, team pick, deadline pick) back into this activity.
        checkContentAdapter.setOnClickListener(clickCheckContentAdapterListener());
        setTitle("指派整改单");
    }

    private RepairDistributeAdapter.OnClickListener clickCheckContentAdapterListener() {
        return new RepairDistributeAdapter.OnClickListener() {
            @Override
            public void onAddPhotoClick(int position, int childposition, int flag) {
                // Collects the non-empty picture paths of the tapped entry and opens the zoom
                // viewer starting at childposition. Nothing opens when no entry has a path, and
                // flag is not used.
                List<AttachPic> picDatas = checkContentAdapter.getDatas().get(position).getProblemPicList();
                List<String> strPath = new ArrayList<>();
                for (AttachPic path : picDatas) {
                    if (!StringUtils.isEmpty(path.getAttachPath()))
                        strPath.add(path.getAttachPath());
                }
                if (strPath != null && strPath.size() > 0) {
                    PictureZoomActivity.actionStartFile(RepairDistributeActivity.this, strPath, childposition);
                }

            }

            @Override
            public void onSelectChangeTeamClick() {

                // From here on, finish() and getNextSelectList() read dialog results as team
                // (level 0) and user (level 1) rather than check content.
                selectorType = "PATROL_TEAM";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择整改方");
                selectorDialog.setCallBack(RepairDistributeActivity.this);
                selectorDialog.setSingleSelectName(mPatrolTeamNames);
                selectorDialog.setSingleSelectId(mPatrolTeamIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // The team list is loaded lazily. On the first open the presenter is asked, and
                // setTeamUserList fills this dialog when the answer arrives, because
                // selectorDialog is assigned first. Later opens build the root options from the
                // cached teams. The dialog is shown in both cases, so it can appear before its
                // data does.
                if (mPatrolTeamList == null || mPatrolTeamList.size() == 0) {
                    getPresenter().getTeamUserList(projectId);
                } else {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                }
                selectorDialog.show(getSupportFragmentManager(), "tag");
            }

            @Override
            public void onSelectChangeDeadlineClick(final int position) {
                // The popup is built once, so its callback ignores the position argument. It
                // writes to the adapter's current select position, joining date D and time T as "D
                // T".
                if (mTimePopupwindow == null)
                    mTimePopupwindow = new TimePopupwindow(RepairDistributeActivity.this, activityView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            int selectPosition = checkContentAdapter.getSelectPosition();
                            checkContentAdapter.getDatas().get(selectPosition).setReformLastTime(selectDate + ' ' + selectTime);
                            checkContentAdapter.notifyItemChanged(selectPosition);
                            mTimePopupwindow.dismiss();
                        }
                    }, "", "");
                mTimePopupwindow.show();

            }
        };
    }

    @Override
    public void initWebData() {
        // Starts the detail request; the answer comes back through setAssignInfo.
        repairId = getIntent().getStringExtra("repairId");
        // Compared with the order's reformUserId in setAssignInfo to decide whether this user may
        // edit.
        mUserId = SharedPreferencesManager.getString("user_id");
        initLoading("正在加载...");
        getPresenter().getRepairDetail(repairId);
    }


    @Override
    public void setListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLoading("正在提交");
                // Save sends status "2" with no completeness check, so entries that are only
                // partly filled in are sent as they are.
                submmitAssignInfo.setPerfectStatus("2");
                submmitAssignInfo.setProblemList(checkContentAdapter.getDatas());
                getPresenter().submitRepairdetail(submmitAssignInfo);

            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLoading("正在提交");
                // Commit sends status "3" only when the list is non-empty and every entry reports
                // isInputFilsh(). The first incomplete entry stops it with a toast and removes the
                // loading indicator.
                submmitAssignInfo.setPerfectStatus("3");
                if (checkContentAdapter.getDatas() != null && checkContentAdapter.getDatas().size() != 0) {
                    for (RepairEntity entity :
                            checkContentAdapter.getDatas()) {
                        if (!entity.isInputFilsh()) {
                            AppContext.showToast("存在未填完的整改单");
                            hideLoading();
                            return;
                        }
                    }
                } else {
                    AppContext.showToast("请添加整改单");
                    hideLoading();
                    return;
                }

                // The adapter's live list is sent, so team and deadline edits made through the
                // dialog and the popup are included.
                submmitAssignInfo.setProblemList(checkContentAdapter.getDatas());
                getPresenter().submitRepairdetail(submmitAssignInfo);
            }
        });

    }

    @Override
    protected void setBack() {
        try {
            // Same rule as the back key: confirm before leaving while the save/commit bar is
            // visible. Any exception while wiring this is swallowed, which leaves the back arrow
            // without a handler.
            mBackLayout = (RelativeLayout) findViewById(R.id.rl_back);
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fl_saveandcommit.getVisibility() == View.VISIBLE) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here; other keys go to the default handling.
            if (fl_saveandcommit.getVisibility() == View.VISIBLE) {
                showExitDialog();
            } else {
                super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // The positive listener finishes the activity and drops any unsent input. The negative
        // listener only runs the base click, which keeps the user on the screen.
        MyDialog updateDialog = new MyDialog(this, AppContext.mResource.getString(R.string.nice_notify), AppContext.mResource.getString(R.string.nice_notify_exitmsg), AppContext.mResource.getString(R.string.cancel_input), AppContext.mResource.getString(R.string.continue_input),
                new OnMyPositiveListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
        updateDialog.show();
    }

    /**
     * The adapter's user type comes from the launch category when that is "2", and otherwise from
     * the order's acceptanceFrom. For example, category "1" with acceptanceFrom "3" gives type 3.
     * Both are parsed as ints, so a non-numeric value throws NumberFormatException.
     */
    public void setRepairList(List<RepairEntity> repairEntities, String acceptanceFrom) {
        contentdatas = repairEntities;
        if (acceptanceCategory.equals("2")) {
            checkContentAdapter.setCheckUserType(Integer.parseInt(acceptanceCategory));
        } else {
            checkContentAdapter.setCheckUserType(Integer.parseInt(acceptanceFrom));
        }

        checkContentAdapter.setSelectPosition(checkContentAdapter.getDatas().size() - 1);
        // Entries are editable in the adapter only when setAssignInfo made the save/commit bar
        // visible; that is why setAssignInfo calls this method last.
        checkContentAdapter.setDistributeMan(fl_saveandcommit.getVisibility() == View.VISIBLE ? true : false);
        checkContentAdapter.notifyDataSetChanged();
        // Unless the stored network-state flag is "repair_networkstate_off", each picture path
        // that does not exist as a local file is changed in place into a server static-file URL.
        // Paths to existing local files are kept.
        String networkstate = SharedPreferencesManager.getString("repair_networkstate");
        if (!StringUtils.equals(networkstate, "repair_networkstate_off")) {
            for (RepairEntity entity : repairEntities) {
                List<AttachPic> pics = entity.getProblemPicList();
                if (pics != null) {
                    for (AttachPic pic : pics) {
                        if (!StringUtils.isEmpty(pic.getAttachPath())) {
                            File picf = new File(pic.getAttachPath());
                            if (!picf.exists()) {
                                // Prefixes the relative path with the fixed server address. An
                                // entry that is already a URL is not a local file either, so it
                                // would be prefixed again if this ran twice on the same objects.
                                pic.setAttachPath("http://203.0.113.10:100/static/" + pic.getAttachPath());
                            }
                        }
                    }
                }
            }
        }

        // Selects the last entry of the new list, which is the row drawn at the top; for example,
        // 4 entries give position 3. Team and deadline choices are written to this entry until
        // another one is selected.
        checkContentAdapter.setSelectPosition(repairEntities.size() - 1);
        checkContentAdapter.setDatas(repairEntities);
    }

    /**
     * Single-select result from the dialog. The dialog reference is cleared so that a late
     * setTeamUserList no longer updates it, and the result lists are copied so later changes to
     * them cannot affect the fields below.
     */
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

        // Check-content mode. The chosen names are joined with "||" and stored on the selected
        // entry; for example, ["A","B"] becomes "A" + "||" + "B" + "||", and the last two
        // characters are then removed.
        if (selectorType.equals("PATROL_CONTENT")) {
            if (mInspectProjectNames.size() != 0) {
                mInspectProjectNames.clear();
                mInspectProjectIds.clear();
            }
            mInspectProjectNames.addAll(names);
            mInspectProjectIds.addAll(ids);
            StringBuffer nameBuffer = new StringBuffer();
            for (String pname : mInspectProjectNames) {
                nameBuffer.append(pname).append("||");
            }
            String name = nameBuffer.toString().substring(0, nameBuffer.toString().length() - 2);
            String s = mInspectProjectIds.get(mInspectProjectIds.size() - 1);

            int selectPosition = checkContentAdapter.getSelectPosition();
            checkContentAdapter.getDatas().get(selectPosition).setCheckContent(name);
            checkContentAdapter.notifyItemChanged(selectPosition);
        } else if (selectorType.equals("PATROL_TEAM")) {
            if (mPatrolTeamNames.size() != 0) {
                mPatrolTeamNames.clear();
                mPatrolTeamIds.clear();
            }
            mPatrolTeamIds.addAll(ids);
            mPatrolTeamNames.addAll(names);
            int selectPosition = checkContentAdapter.getSelectPosition();
            if (mPatrolTeamIds.size() == 2) {
                checkContentAdapter.getDatas().get(selectPosition).setReformTeamId(mPatrolTeamIds.get(0));
                checkContentAdapter.getDatas().get(selectPosition).setReformUserId(mPatrolTeamIds.get(1));
                checkContentAdapter.getDatas().get(selectPosition).setReformTeamName(mPatrolTeamNames.get(0));
                checkContentAdapter.getDatas().get(selectPosition).setReformUserName(mPatrolTeamNames.get(1));
                checkContentAdapter.notifyItemChanged(selectPosition);
            }
        }
    }

    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {

    }

    /**
     * Walks the content tree one level at a time. Level 0 searches the roots by name; deeper
     * levels search the children cached under the key for the level below. The matched node's
     * children are cached under the current level and returned as options. Example: picking "X" at
     * level 0 stores X's children as "0", then picking "Y" at level 1 searches that list and
     * stores Y's children as "1".
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (mPatrolTreeInfoList == null) {
            return selectInfoArrayList;
        }

        // Level 0 matches currentSelectName against the root names.
        if (currentPostion == 0) {//第一层
            for (int i = 0; i < mPatrolTreeInfoList.size(); i++) {
                PatrolTreeMutiInfo patrolTreeMutiInfo = mPatrolTreeInfoList.get(i);

                String itemName = patrolTreeMutiInfo.getName();
                if (patrolTreeMutiInfo != null) {
                    if (StringUtils.equals(currentSelectName, itemName)) {
                        if (mPatrolTreeInfoMap == null) {
                            mPatrolTreeInfoMap = new HashMap<String, List<PatrolTreeMutiInfo>>();
                        }
                        List<PatrolTreeMutiInfo> patrolTreeMultiInfoArrayList = patrolTreeMutiInfo.getList();
                        if (patrolTreeMultiInfoArrayList != null) {
                            // The cache entry is only written when the node has children, so
                            // picking a leaf leaves any older entry for this level in place.
                            mPatrolTreeInfoMap.put("" + currentPostion, patrolTreeMultiInfoArrayList);
                        }
                        selectInfoArrayList = new ArrayList<SelectInfo>();
                        if (patrolTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < patrolTreeMultiInfoArrayList.size(); j++) {
                                PatrolTreeMutiInfo patrolTreeMultiInfo1 = patrolTreeMultiInfoArrayList.get(j);
                                if (patrolTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    // An option is labelled by name, or by its grading standard
                                    // when the name is null; the id is copied whenever it is
                                    // present.
                                    if (patrolTreeMultiInfo1.getName() != null) {
                                        selectInfo.setName(patrolTreeMultiInfo1.getName());
                                        if (patrolTreeMultiInfo1.getId() != null) {
                                            selectInfo.setId(patrolTreeMultiInfo1.getId());
                                        }
                                    } else {
                                        if (patrolTreeMultiInfo1.getGradingStandard() != null) {
                                            selectInfo.setName(patrolTreeMultiInfo1.getGradingStandard());
                                        }
                                        if (patrolTreeMultiInfo1.getId() != null) {
                                            selectInfo.setId(patrolTreeMultiInfo1.getId());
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
        } else if (mPatrolTreeInfoMap != null && mPatrolTreeInfoMap.get("" + (currentPostion - 1)) != null) {
            // Deeper levels search the children stored for the level below; when that entry is
            // missing, no search happens and null is returned.
            for (int i = 0; i < mPatrolTreeInfoMap.get("" + (currentPostion - 1)).size(); i++) {
                PatrolTreeMutiInfo patrolTreeMultiInfo = mPatrolTreeInfoMap.get("" + (currentPostion - 1)).get(i);

                String itemName = patrolTreeMultiInfo.getName();
                if (patrolTreeMultiInfo != null) {
                    if (StringUtils.equals(currentSelectName, itemName)) {
                        if (mPatrolTreeInfoMap == null) {
                            mPatrolTreeInfoMap = new HashMap<String, List<PatrolTreeMutiInfo>>();
                        }
                        List<PatrolTreeMutiInfo> patrolTreeMultiInfoArrayList = patrolTreeMultiInfo.getList();
                        if (patrolTreeMultiInfoArrayList != null) {
                            mPatrolTreeInfoMap.put("" + currentPostion, patrolTreeMultiInfoArrayList);
                        }

                        selectInfoArrayList = new ArrayList<SelectInfo>();
                        if (patrolTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < patrolTreeMultiInfoArrayList.size(); j++) {
                                PatrolTreeMutiInfo patrolTreeMultiInfo1 = patrolTreeMultiInfoArrayList.get(j);
                                if (patrolTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    if (patrolTreeMultiInfo1.getName() != null) {
                                        selectInfo.setName(patrolTreeMultiInfo1.getName());
                                        if (patrolTreeMultiInfo1.getId() != null) {
                                            selectInfo.setId(patrolTreeMultiInfo1.getId());
                                        }
                                    } else {
                                        if (patrolTreeMultiInfo1.getGradingStandard() != null) {
                                            selectInfo.setName(patrolTreeMultiInfo1.getGradingStandard());
                                        }
                                        if (patrolTreeMultiInfo1.getId() != null) {
                                            selectInfo.setId(patrolTreeMultiInfo1.getId());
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
        // null means no node matched; a matched node with no children gives an empty list instead.
        return selectInfoArrayList;
    }

    /**
     * Dialog entry point. Content mode uses the name-based tree walk; team mode only answers at
     * level 0, building the users of the team at selectedPosition. Any deeper team level returns
     * null.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        ArrayList<SelectInfo> nextSelectList = null;
        if (selectorType.equals("PATROL_CONTENT")) {
            nextSelectList = getNextSelectList(currentPostion, currentSelectName);
        } else if (selectorType.equals("PATROL_TEAM") && currentPostion == 0) {
            mSelectPatrolTeamUserList.clear();
            if (mPatrolTeamUserList != null && mPatrolTeamUserList.size() != 0) {
                mPatrolTeamUserList.clear();
            }
            // selectedPosition indexes mPatrolTeamList in the order in which getInitSelecTreeList
            // listed the teams.
            if (mPatrolTeamList.get(selectedPosition).getList() != null) {
                mPatrolTeamUserList.addAll(mPatrolTeamList.get(selectedPosition).getList());
                for (int i = 0; i < mPatrolTeamUserList.size(); i++) {
                    SelectInfo bean = new SelectInfo();
                    bean.setName(mPatrolTeamUserList.get(i).getUserName());
                    bean.setId(mPatrolTeamUserList.get(i).getId());
                    mSelectPatrolTeamUserList.add(bean);
                }
            }
            nextSelectList = mSelectPatrolTeamUserList;
        }
        return nextSelectList;
    }

    @Override
    public void clearData() {

    }

    /**
     * Builds the dialog's first level: content-tree roots in content mode, teams otherwise. Null
     * entries are skipped, and a missing id or name leaves that field of the option unset.
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<SelectInfo>();
        if (selectorType.equals("PATROL_CONTENT")) {
            for (int j = 0; j < mPatrolTreeInfoList.size(); j++) {
                PatrolTreeMutiInfo patrolTreeMutiInfo = mPatrolTreeInfoList.get(j);
                if (patrolTreeMutiInfo != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (patrolTreeMutiInfo.getId() != null) {
                        selectInfo.setId(patrolTreeMutiInfo.getId());
                    }
                    if (patrolTreeMutiInfo.getName() != null) {
                        selectInfo.setName(patrolTreeMutiInfo.getName());
                    }
                    selectInfoArrayList.add(selectInfo);
                }
            }
        } else {
            for (int j = 0; j < mPatrolTeamList.size(); j++) {
                PatrolTeamEntity patrolTeam = mPatrolTeamList.get(j);
                if (patrolTeam != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (patrolTeam.getId() != null) {
                        selectInfo.setId(patrolTeam.getId());
                    }
                    if (patrolTeam.getTeamName() != null) {
                        selectInfo.setName(patrolTeam.getTeamName());
                    }
                    selectInfoArrayList.add(selectInfo);
                }
            }
        }
        return selectInfoArrayList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera permission is checked on every resume. Request code 1 must match the one
        // checked in doNext.
        int REQUEST_CODE_CONTACT = 1;
        //验证是否许可权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        int REQUEST_CODE_CONTACT = 1;
        if (requestCode == REQUEST_CODE_CONTACT) {
            // Denial shows a toast and closes the screen. An empty grantResults array, as from a
            // cancelled request, does nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }


    /**
     * Both showLoading overrides do nothing; this screen shows its indicator through initLoading
     * and clears it through hideLoading.
     */
    @Override
    public void showLoading(int strId, boolean cancelable) {

    }

    @Override
    public void showLoading(String content, boolean cancelable) {

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * A non-empty list replaces the cached teams and fills an open dialog. An empty or null list
     * leaves the cache as it was, so the next open asks the presenter again, and an open dialog
     * gets null options.
     */
    @Override
    public void setTeamUserList(List<PatrolTeamEntity> list) {
        if (list != null && list.size() > 0) {
            mPatrolTeamList = list;
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
            }
        } else {
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    /**
     * Handles the loaded order. It stores the ids used on submit, fills the header, and decides
     * editability: when the current user is the order's reform user, the save/commit bar is shown
     * unless updateType is "2". For other users a progress status frame is shown and the bar keeps
     * its layout default. The problem list is passed on last so the adapter's editable flag sees
     * the final bar visibility.
     */
    @Override
    public void setAssignInfo(AssignEntity assignEntity) {
        hideLoading();
        submmitAssignInfo.setId(assignEntity.getId());
        projectId = assignEntity.getProjectId();
        submmitAssignInfo.setProjectId(projectId);
        SelectEntity entity = new SelectEntity();
        entity.setId(assignEntity.getAcceptanceTypeId());
        entity.setName(assignEntity.getAcceptanceTypeName());
        entity.setBackgroundColor(assignEntity.getAcceptanceTypeColor());
        CommonUtil.getInstance().setPPsType(entity, tv_type);
        tv_change_man.setText(assignEntity.getReformUserName());
        tv_check_starttime.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", assignEntity.getCheckBeginTime()));
        repair_no.setText("编号：" + assignEntity.getReformOrderCode());
        tv_project_name.setText(assignEntity.getProjectNameTree());
        tv_repair_date.setText(assignEntity.getAcceptanceTitle());
        if (!StringUtils.isEmpty(assignEntity.getReformLastTime()))
            tv_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", assignEntity.getReformLastTime()));
        tv_change_require.setText(assignEntity.getReformStandards());
        // Orders whose acceptanceFrom is "1" hide the change-requirement row.
        if (!StringUtils.isEmpty(assignEntity.getAcceptanceFrom()) && assignEntity.getAcceptanceFrom().equals("1")) {
            ll_change_require.setVisibility(View.GONE);
        }
        if (assignEntity.getReformUserId().equals(mUserId)) {
            //指派可编辑状态；
            if (!StringUtils.isEmpty(assignEntity.getUpdateType()) && assignEntity.getUpdateType().equals("2")) {
                fl_saveandcommit.setVisibility(View.GONE);
            } else {
                fl_saveandcommit.setVisibility(View.VISIBLE);
            }
        } else {
            ivResults.setBackgroundResource(R.drawable.rectification_status_progress_0);
            FrameLayout fragment = (FrameLayout) findViewById(R.id.fr_state);
            fragment.setVisibility(View.VISIBLE);
        }

        setRepairList(assignEntity.getProblemList(), assignEntity.getAcceptanceFrom());
    }

    /**
     * Closes the screen and broadcasts "jump_reform_currentItem" with the presenter's flag as
     * "currentIndex", so a receiver can switch to that item.
     */
    @Override
    public void submitSucces(int flag) {
        finish();
        hideLoading();
        sendBroadcastItem(flag);
    }

    private void sendBroadcastItem(int flag) {
        Intent intent = new Intent();
        intent.setAction("jump_reform_currentItem");
        intent.putExtra("currentIndex", flag);
        sendBroadcast(intent);
    }

    /**
     * On failure the screen stays open with the user's input, so the user can submit again.
     */
    @Override
    public void submitFail() {
        hideLoading();
        AppContext.showToast("操作失败");
    }

}
