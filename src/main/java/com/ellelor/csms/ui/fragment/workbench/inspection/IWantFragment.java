/*
 * Drives an inspection-request form where the user picks, in order, a project, a part, a content
 * item and a safety officer through SelectorDialog, then submits a PostInspectEntity via the
 * presenter. Each pick arrives in finish and is written to ACache under user-prefixed keys.
 * showSelectorView turns it into the selected ids, names and region type, and clears downstream
 * picks when an upstream one changes. Presenter callbacks feed option lists back into the open
 * dialog through getInitSelecList. Submitting first asks for today's inspection count, which opens
 * a confirmation dialog; content whose name contains "卸料平台" gets a dialog listing platforms to
 * tick instead.
 */
package com.ellelor.csms.ui.fragment.workbench.inspection;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.MessageBus;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.ACache;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.contract.IInspectorContract;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.Inspector.Floor;
import com.ellelor.csms.model.entity.Inspector.InspectEntity;
import com.ellelor.csms.model.entity.Inspector.PlatformEntity;
import com.ellelor.csms.model.entity.Inspector.PostInspectEntity;
import com.ellelor.csms.model.entity.Inspector.ProcedureName;
import com.ellelor.csms.model.entity.Inspector.ProcedureType;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.Inspector.Room;
import com.ellelor.csms.model.entity.Inspector.SaferEntity;
import com.ellelor.csms.model.entity.ProjectPeroidInfo;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.presenter.impl.IWantPresenterImpl;
import com.ellelor.csms.ui.adapter.PlatformAdapter;
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡检
 */
public class IWantFragment extends WorkbenchBaseListFragment<IInspectorContract.IWantPresenter, IInspectorContract.IWantView>
 implements IInspectorContract.IWantView,View.OnClickListener, SelectorDialog.ICallback{

    /**
     * One dialog instance reused for every confirmation; showInspectDialog swaps its content view
     * between the platform layout and the common layout on each call.
     */
    private Dialog mDialog;
    private MyGridView myGridView;
    private PlatformAdapter mPlatformAdapter = null;
    private View view;
    /**
     * Tip row inside the platform dialog, bound when that dialog is built; setInspectTodaytimes
     * toggles its visibility while the dialog stays open.
     */
    private RelativeLayout rlInspectedTipss;
    private LinearLayout rlSelectProject, rlSelectLocation, rlSelectProcedure, rlSelectSafer;
    /**
     * btnInspect is the form's own check button with its own listener from setListener.
     * commitInspect is the submit button inside mDialog; it shares the R.id.btnInspect id and is
     * routed to onClick.
     */
    private Button btnInspect, commitInspect;
    private TextView tvInspectProject, tvInspectPart, tvInspectContent, tvInspectSafer;
    private RelativeLayout mRlParent;
    /**
     * Current picks. mProjectId, selectedRegionId and selectedProcedureId are the last ids of
     * their picked paths. selectedSaferId is the part before ">" of the chosen officer entry.
     */
    private String mUserId, mProjectId, selectedProjectName, selectedRegionId, selectedRegionBuildName,
     selectedRegionFloorName, selectedProcedureId, selectedProcedureName
            , selectedSaferName, selectedSaferId;
    private LinearLayout llLoading;

    /**
     * True while mRlParent is slid out of view by updateView.
     */
    private boolean isHided = false;

    /**
     * Which selector is open: "PROJECT_TYPE", "PART_TYPE", "PROCEDURE_TYPE" or "SAFER_TYPE".
     * getInitSelecList, getNextSelectList, finish, showSelectorView and clearNextSelector all
     * branch on it, so it must be set before a SelectorDialog is shown.
     */
    private String multiType = "PART_TYPE";
    //平台信息List
    private ArrayList<PlatformEntity> mPlatformList = new ArrayList<PlatformEntity>();

    /**
     * Raw result of the last finish call, copied into the per-type path lists below.
     */
    private List<String> mSelectedName;
    private List<String> mSelectedId;
    private List<String> mSelectedInspectPartId, mSelectedInspectPartName, mSelectedInspectProcedureId, mSelectedInspectProcedureName;

    private SelectorDialog selectorDialog;
    /**
     * Passed to every SelectorDialog as its selection count.
     */
    private int mSelectCount = 1;

    private List<ProjectPeroidInfo> mProjectPeroids = new ArrayList<>();
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();
    /**
     * Children of the picked node at each project-tree level, keyed by the level number as a
     * string. The lookup for level n searches the list stored under n - 1.
     */
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;
    /**
     * Chosen project path: names from root to leaf and their ids, kept index-aligned and mirrored
     * in ACache.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();

    /**
     * Part tree from the presenter: buildings hold floors and floors hold rooms. mFloorList and
     * mRoomList hold the children of the building and floor picked last.
     */
    private List<Building> mBuildingList = new ArrayList<>();
    private List<Floor> mFloorList = new ArrayList<>();
    private List<Room> mRoomList = new ArrayList<>();
    /**
     * Result lists handed back to the selector by getNextSelectList; each call clears and refills
     * them rather than allocating new ones.
     */
    private ArrayList<SelectInfo> mSelectFloors = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectRooms = new ArrayList<>();
    /**
     * Procedure types from the presenter, each holding its procedure names.
     */
    private List<ProcedureType> mProcedureTypeList = new ArrayList<>();
    private List<ProcedureName> mProcedureNameList = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectProcedureTypes = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectProcedureNames = new ArrayList<>();

    /**
     * Chosen part path and chosen content path, each as names plus index-aligned ids, mirrored in
     * ACache under user-prefixed keys.
     */
    List<String> mInspectPartNames = new ArrayList<>();
    List<String> mInspectPartIds = new ArrayList<>();
    List<String> mInspectProcedureNames = new ArrayList<>();
    List<String> mInspectProcedureIds = new ArrayList<>();
    /**
     * Safety officers fetched for the current project, part and content. It is replaced with an
     * empty list whenever the part or content is re-picked, so the officer selector fetches again.
     */
    private List<SaferEntity> saferEntityList;
    private List<SelectEntity> selectSaferList;
    /**
     * Shared bus from MessageBus, used both to receive project-period changes and to post the
     * success event after a submission.
     */
    private Bus mBus = MessageBus.getBusInstance();
    /**
     * Ids of the platforms ticked in the platform dialog; they are sent as the region ids, with
     * region type "5".
     */
    private List<String> platformIds = new ArrayList<>();
    /**
     * Today's inspection count from the server, kept as a string; any value other than "0" shows
     * the already-inspected tip.
     */
    private String InspectTimes = "0";
    /**
     * Guards submission: it turns false when a post starts and true again only in
     * setInspectSomthing, so repeated taps in between post nothing.
     */
    private boolean isClickInspectBtn = true;
    /**
     * mRegionType is the code derived from the part's last name ("1", "2", "3" or "5"). The mPre*
     * values hold the previous pick, which clearNextSelector compares with the new one.
     */
    private String mRegionType = "", mPreRegionType = "", mPartName = "", mPrePartName = "", mPreProjectId = "";
    /**
     * Platform tick state: 1 while no platform is ticked, 2 once one is ticked. onClick refuses to
     * submit platform content while it is 1.
     */
    private int mTempCode;

    /**
     * Chosen safety officer names and ids. Each id has the form "officer id>project id", built in
     * getInitSelecList.
     */
    List<String> mInspNames = new ArrayList<>();
    List<String> mInspIds = new ArrayList<>();

    @Override
    protected void initView(View view) {
        AppContext.getInstance().initCache();
        // Paired with unregister in onDestroy; excuteAction only receives posts while the fragment
        // is registered.
        mBus.register(this);
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        mDialog = new Dialog(getActivity(), R.style.select_dialog);
        btnInspect = (Button) view.findViewById(R.id.btnInspect);
        rlSelectProject = (LinearLayout) view.findViewById(R.id.rl_select_project);
        rlSelectProject.setOnClickListener(this);
        rlSelectLocation = (LinearLayout) view.findViewById(R.id.rl_select_location);
        rlSelectLocation.setOnClickListener(this);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        tvInspectProject = (TextView) view.findViewById(R.id.tv_select_check_project);
        tvInspectPart = (TextView) view.findViewById(R.id.tv_select_check_location);
        rlSelectProcedure = (LinearLayout) view.findViewById(R.id.rl_select_process);
        rlSelectProcedure.setOnClickListener(this);
        rlSelectSafer = (LinearLayout) view.findViewById(R.id.rl_select_inspector);
        rlSelectSafer.setOnClickListener(this);
        tvInspectContent = (TextView) view.findViewById(R.id.tv_select_check_process);
        tvInspectSafer = (TextView) view.findViewById(R.id.tv_select_check_inspector);
        // The user id prefixes every ACache key used here and the preference keys read by
        // excuteAction, so picks are kept per user.
        mUserId = SharedPreferencesManager.getString("user_id");
        // Stays empty unless initSelectedDatas finds a cached project path.
        mProjectId = "";
        saferEntityList = new ArrayList<>();
        mTempCode = 1;
        initSelectedDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Otto's unregister throws for an object that isn't registered, so the call is wrapped and
        // the exception only printed.
        try {
            mBus.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void excuteAction(String action) {
        if("change_project_period".equals(action)) {
            // The project period id is stored per user under userId + "projectPeriodId". A real
            // change shows the picked period's name and clears every downstream selection.
            String projectIdNew = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
            // When the same period id is posted again, every pick stays intact.
            if (!projectIdNew.equals(mProjectId)) {
                mProjectId = projectIdNew;
                selectedProjectName = SharedPreferencesManager.getString(mUserId + "projectPeriodName");
                tvInspectProject.setText(selectedProjectName);
                clearCacheDatas();
            }
        }
    }

    private void clearSaferCache() {
        AppContext.getACache().put(mUserId + "inspect_safer_names", "");
        AppContext.getACache().put(mUserId + "inspect_safer_ids", "");
        if (mInspNames.size() != 0) {
            mInspNames.clear();
            mInspIds.clear();
        }
        tvInspectSafer.setText("");
        selectedSaferName = "";
        selectedSaferId = "";
    }

    private void clearCacheDatas() {
        // Wipes every pick below the project. The cached part, content and officer entries are
        // overwritten with an empty string, the in-memory paths and fetched lists are emptied, and
        // the row texts are cleared. The project cache keys and mProjectId are left as they are,
        // so callers can set the new project before calling this.
        AppContext.getACache().put(mUserId + "inspect_part_names", "");
        AppContext.getACache().put(mUserId + "inspect_part_ids", "");
        AppContext.getACache().put(mUserId + "inspect_procedure_names", "");
        AppContext.getACache().put(mUserId + "inspect_procedure_ids", "");
        AppContext.getACache().put(mUserId + "inspect_safer_names", "");
        AppContext.getACache().put(mUserId + "inspect_safer_ids", "");
        // Emptying the buildings makes the part selector fetch from the presenter on its next open
        // instead of reusing the old project's tree.
        if (mBuildingList != null && mBuildingList.size() != 0) {
            mBuildingList.clear();
        }
        if (mProcedureTypeList != null && mProcedureTypeList.size() != 0) {
            mProcedureTypeList.clear();
        }
        // Emptying the officer list makes the officer selector fetch again on its next open.
        if (saferEntityList != null && saferEntityList.size() != 0) {
            saferEntityList.clear();
        }
        if (mInspectPartNames.size() != 0) {
            mInspectPartNames.clear();
            mInspectPartIds.clear();
        }
        if (mInspectProcedureNames.size() != 0) {
            mInspectProcedureNames.clear();
            mInspectProcedureIds.clear();
        }
        if (mInspNames.size() != 0) {
            mInspNames.clear();
            mInspIds.clear();
        }
        selectedRegionBuildName = "";
        selectedRegionFloorName = "";
        selectedProcedureName = "";
        selectedSaferName = "";
        tvInspectPart.setText("");
        tvInspectContent.setText("");
        tvInspectSafer.setText("");
        // With selectedRegionId and selectedProcedureId empty, the content and officer rows refuse
        // to open until a new part is picked.
        selectedRegionId = "";
        selectedProcedureId = "";
        mRegionType = "";
    }

    @Override
    protected void setListener() {
        //检查按钮
        btnInspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(mProjectId)) {
                    AppContext.showToast("您还没有选择项目!");
                } else if (StringUtils.isEmpty(selectedRegionId)) {
                    AppContext.showToast("请选择部位！");
                } else if (StringUtils.isEmpty(selectedProcedureId)) {
                    AppContext.showToast("请选择内容！");
                } else if (StringUtils.isEmpty(selectedSaferId)) {
                    AppContext.showToast("请选择安全员！");
                } else {
                    // Content whose name contains "卸料平台" takes the platform path: the platforms
                    // for the picked region are fetched, and setInspectPlatform opens the dialog
                    // without a count request here.
                    if (selectedProcedureName.indexOf("卸料平台") != -1) {
                        getPresenter().getInspectPlatform(selectedRegionId);
                    } else {
                        // Count request for the single picked region; setInspectTodaytimes opens
                        // the common dialog once the result arrives.
                        PostInspectEntity entity = new PostInspectEntity();
                        List<String> regionIds = new ArrayList<>();
                        entity.setProjectPeriodId(mProjectId);
                        regionIds.add(selectedRegionId);
                        entity.setRegionType(mRegionType);
                        entity.setRegionId(regionIds);
                        entity.setAccepter(selectedSaferName);
                        entity.setAcceptancePersonId(selectedSaferId);
                        entity.setTeamInspectorId(mUserId);
                        // The inspector's name comes from preferences, not from a pick.
                        entity.setTeamInspector(SharedPreferencesManager.getString("realname"));
                        entity.setProcedureName(selectedProcedureName);
                        entity.setProcedureId(selectedProcedureId);
                        getPresenter().getInspectTodaytimes(entity);
                    }
                }
            }
        });
    }


    /**
     * Fills mDialog with a summary of the picks and shows it. The actual submission happens later,
     * through commitInspect handled in onClick. It is called from setInspectPlatform for platform
     * content and from setInspectTodaytimes otherwise; an empty content id only shows a toast.
     */
    private void showInspectDialog() {
        if (StringUtils.isEmpty(selectedProcedureId)) {
            AppContext.showToast("请选择内容！");
        } else {
            if (selectedProcedureName.indexOf("卸料平台") != -1) {
                mDialog.setContentView(R.layout.dialog_inspect_special);
                // Each open starts with no platform ticked, matching the freshly built grid.
                platformIds.clear();
                mTempCode = 1;
                myGridView = (MyGridView) mDialog.findViewById(R.id.gvPlatform);
                mPlatformAdapter = new PlatformAdapter();
                mPlatformAdapter.setData(mPlatformList);
                myGridView.setAdapter(mPlatformAdapter);
                rlInspectedTipss = (RelativeLayout) mDialog.findViewById(R.id.rlInspectedTips);
                // A tap toggles the cell. The ticked state is read back from the text colour,
                // where white means ticked, so the colours set here and this check must change
                // together.
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView tv;
                        String pid = mPlatformList.get(position).getId();
                        View v = parent.getChildAt(position);
                        tv = (TextView) v.findViewById(R.id.tvName);
                        if(tv.getCurrentTextColor() == Color.WHITE){
                            //如果是选中颜色则变为默认颜色
                            tv.setBackgroundResource(R.drawable.shape_inspect_cell);
                            tv.setTextColor(Color.parseColor("#333333"));
                            platformIds.remove(pid);
                            // The submit button stays active while other platforms remain ticked.
                            // Unticking the last one sets mTempCode back to 1 and greys the
                            // button.
                            if(platformIds != null && platformIds.size() > 0){
                                commitInspect.setBackgroundResource(R.drawable.shape_button_login);
                            }else{
                                mTempCode = 1;
                                commitInspect.setBackgroundResource(R.drawable.shape_button_gray);
                            }
                        }else{
                            tv.setBackgroundResource(R.drawable.shape_selected_inspect_cell);
                            tv.setTextColor(Color.WHITE);
                            platformIds.add(pid);
                            mTempCode = 2;
                            commitInspect.setBackgroundResource(R.drawable.shape_button_login);
                        }
                        // Each toggle asks again for today's count, for the current ticked set.
                        // Because the content name still contains the platform marker,
                        // setInspectTodaytimes then only flips the tip row and does not reopen the
                        // dialog.
                        PostInspectEntity entity = new PostInspectEntity();
                        entity.setProjectPeriodId(mProjectId);
                        entity.setRegionType("5");
                        entity.setRegionId(platformIds);
                        entity.setAccepter(selectedSaferName);
                        entity.setAcceptancePersonId(selectedSaferId);
                        entity.setTeamInspectorId(mUserId);
                        entity.setTeamInspector(SharedPreferencesManager.getString("realname"));
                        entity.setProcedureName(selectedProcedureName);
                        entity.setProcedureId(selectedProcedureId);
                        getPresenter().getInspectTodaytimes(entity);
                    }
                });
            } else {
                mDialog.setContentView(R.layout.dialog_inspect_common);
                RelativeLayout rlInspectedTips = (RelativeLayout) mDialog.findViewById(R.id.rlInspectedTips);
                // The tip row shows only when the server's count is not "0".
                if (InspectTimes.equals("0")) {
                    rlInspectedTips.setVisibility(View.INVISIBLE);
                } else {
                    rlInspectedTips.setVisibility(View.VISIBLE);
                }
            }
            // These lookups run after setContentView, so both dialog layouts must hold the same
            // view ids.
            commitInspect = (Button) mDialog.findViewById(R.id.btnInspect);
            ImageView ivCancle = (ImageView) mDialog.findViewById(R.id.ivCancle);
            TextView tvInspectProject = (TextView) mDialog.findViewById(R.id.tvInspectProject);
            TextView tvInspectPart = (TextView) mDialog.findViewById(R.id.tvInspectPart);
            TextView tvInspectContent = (TextView) mDialog.findViewById(R.id.tvInspectContent);
            TextView tvInspectPerson = (TextView) mDialog.findViewById(R.id.tvInspectPerson);
            tvInspectProject.setText(selectedProjectName);
            // A whole-phase pick has "本期" as both its first and last name and is shown once.
            // Otherwise the first and last names are joined: "Tower 3" and "5F" give "Tower 3>5F",
            // and any middle name is left out.
            if (selectedRegionBuildName.equals("本期") && selectedRegionFloorName.equals("本期")) {
                tvInspectPart.setText(selectedRegionBuildName);
            } else {
                tvInspectPart.setText(selectedRegionBuildName + ">" + selectedRegionFloorName);
            }
            tvInspectContent.setText(selectedProcedureName);
            tvInspectPerson.setText(selectedSaferName);
            // This button carries the R.id.btnInspect id, so its tap reaches the btnInspect case
            // of onClick and not the form button's listener.
            commitInspect.setOnClickListener(this);
            ivCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_i_want;
    }

    @Override
    protected boolean isAutoInit() {
        return true;
    }

    @Override
    protected boolean hasLoading() {
        return false;
    }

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

    @Override
    public void showToast(String content) {

    }

    @Override
    protected IInspectorContract.IWantPresenter createPresenter() {
        return new IWantPresenterImpl();
    }

    @Override
    public void setInspectProject(List<ProjectTreeMultiInfo> list) {
        // 设置项目以及子项目
        if (list != null && list.size() > 0) {
            mProjectTreeInfoList = list;
            if(selectorDialog != null) {
                selectorDialog.setInitSelecList(getInitSelecList(), "");
            }
        } else {
            if(selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    @Override
    public void setInspectPart(List<Building> entity) {
        //设置检查部位
        if (entity != null && entity.size() > 0) {
            mBuildingList = entity;
            selectorDialog.setInitSelecList(getInitSelecList(), "");
        } else {
            if(selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    @Override
    public void setInspectContent(List<ProcedureType> procedureTypes) {
        if (procedureTypes != null && procedureTypes.size() > 0) {
            mProcedureTypeList = procedureTypes;
            selectorDialog.setInitSelecList(getInitSelecList(), "");
        } else {
            if(selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    @Override
    public void setInspectPerson(List<SaferEntity> list) {
        if (list != null && list.size() > 0) {
            saferEntityList = list;
            selectorDialog.setInitSelecList(getInitSelecList(), "");
        } else {
            if(selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    @Override
    public void setInspectContentInternetErr() {
        if(selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "failure_internet");
        }
    }

    @Override
    public void setInspectPlatform(List<PlatformEntity> list) {
        mPlatformList = (ArrayList<PlatformEntity>) list;
        showInspectDialog();
    }

    @Override
    public void setInspectSomthing(String ss) {
        hideLoading();
        isClickInspectBtn = true;
        if (ss.equals("0")) {
            AppContext.showToast( R.string.going_check_success);
            // The picked platforms are dropped on success, and again when the platform dialog is built.
            platformIds.clear();
            mDialog.dismiss();
            mBus.post("INSPECT_SUCCESS_CODE");
            llLoading.setVisibility(View.GONE);
        } else {
            AppContext.showToast( R.string.going_check_failed);
            mDialog.dismiss();
            llLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setInspectTodaytimes(InspectEntity bean) {
        InspectTimes = "0";
        InspectTimes = bean.getTimes();
        if (!StringUtils.isEmpty(selectedProcedureName) && selectedProcedureName.indexOf("卸料平台") != -1) {
            if (InspectTimes.equals("0")) {
                rlInspectedTipss.setVisibility(View.INVISIBLE);
            } else {
                rlInspectedTipss.setVisibility(View.VISIBLE);
            }
        } else {
            showInspectDialog();
        }
    }

    @Override
    public void setInspectByMyself(String s) {
    }

    /**
     * 准备初始化选中值
     *
     * @return 返回初始化源
     */
    private ArrayList<SelectInfo> getInitSelecList() {
        ArrayList<SelectInfo> list = new ArrayList<>();
        if (multiType.equals("PROJECT_TYPE")) {
            for (int j = 0; j < mProjectTreeInfoList.size(); j++) {
                ProjectTreeMultiInfo projectTreeMultiInfo1 = mProjectTreeInfoList.get(j);
                if (projectTreeMultiInfo1 != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (projectTreeMultiInfo1.getId() != null) {
                        selectInfo.setId(projectTreeMultiInfo1.getId());
                    }
                    // Top-level nodes with an empty name fall back to the period name, the same
                    // rule getNextSelectList uses for matching.
                    if (!StringUtils.isEmpty(projectTreeMultiInfo1.getName())) {
                        selectInfo.setName(projectTreeMultiInfo1.getName());
                    } else if (projectTreeMultiInfo1.getPeriodName() != null) {
                        selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                    }
                    list.add(selectInfo);
                }
            }
        } else if (multiType.equals("PART_TYPE")) {
            for (int i = 0; i < mBuildingList.size(); i++) {
                Building building = mBuildingList.get(i);
                SelectInfo selectInfo = new SelectInfo();
                if (mProjectId != null) {
                    selectInfo.setId(mProjectId);
                }
                selectInfo.setName(building.getBuildingName());
                list.add(selectInfo);
            }
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            for (int i = 0; i < mProcedureTypeList.size(); i++) {
                ProcedureType procedureType = mProcedureTypeList.get(i);
                SelectInfo selectInfo = new SelectInfo();
                if (mProjectId != null) {
                    selectInfo.setId(mProjectId);
                }
                selectInfo.setName(procedureType.getProcedureTypeName());
                list.add(selectInfo);
            }
        } else if (multiType.equals("SAFER_TYPE")) {
            for (int i = 0; i < saferEntityList.size(); i++) {
                SelectInfo selectInfo = new SelectInfo();
                if (saferEntityList.get(i).getId() != null && mProjectId != null) {
                    // Example: officer "s42" in project "p7" gets the id "s42>p7", and
                    // showSelectorView splits on ">" to get "s42" back.
                    selectInfo.setId(saferEntityList.get(i).getId()+">" + mProjectId);
                }
                selectInfo.setName(saferEntityList.get(i).getRealName());
                // Entries whose id equals the logged-in user's id are not offered.
                if (!saferEntityList.get(i).getId().equals(mUserId)) {
                    list.add(selectInfo);
                }
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnInspect:
                // Platform content needs at least one ticked platform; mTempCode and platformIds
                // are both checked before anything is posted.
                if (selectedProcedureName.indexOf("卸料平台") != -1){
                    if (mTempCode == 1) {
                        AppContext.showToast("请选择卸料平台编号！");
                        break;
                    } else if (platformIds.size() <= 0 || platformIds == null) {
                        AppContext.showToast("请选择卸料平台编号！");
                        break;
                    }
                }
                //执行单次操作
                if(isClickInspectBtn){
                    llLoading.setVisibility(View.VISIBLE);
                    isClickInspectBtn = false;
                    PostInspectEntity entity = new PostInspectEntity();
                    List<String> regionIds = new ArrayList<>();
                    entity.setProjectPeriodId(mProjectId);
                    // Platform content posts all ticked platform ids with region type "5". Other
                    // content posts the single picked region with its derived type.
                    if (selectedProcedureName.indexOf("卸料平台") != -1) {
                        entity.setRegionType("5");
                        entity.setRegionId(platformIds);
                    }else{
                        regionIds.add(selectedRegionId);
                        entity.setRegionType(mRegionType);
                        entity.setRegionId(regionIds);
                    }
                    entity.setAccepter(selectedSaferName);
                    entity.setAcceptancePersonId(selectedSaferId);
                    entity.setTeamInspectorId(mUserId);
                    entity.setTeamInspector(SharedPreferencesManager.getString("realname"));
                    entity.setProcedureName(selectedProcedureName);
                    entity.setProcedureId(selectedProcedureId);
                    initLoading("提交中", view);
                    getPresenter().postInspectSomthing(entity);
                }else{
                    isClickInspectBtn = false;
                }
                break;
            case R.id.rl_select_project:
                //选择项目
                multiType = "PROJECT_TYPE";
                // A new dialog is built per open. finish sets the field back to null, and the null
                // checks in the presenter callbacks rely on that.
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setCallBack(this);
                if (mInspectProjectNames == null) {
                    mInspectProjectNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_projects_names");
                }
                if (mInspectProjectIds == null) {
                    mInspectProjectIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_projects_ids");
                }
                selectorDialog.setSingleSelectName(mInspectProjectNames);
                selectorDialog.setSingleSelectId(mInspectProjectIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // The project tree is fetched once and reused on later opens of this row.
                if (mProjectTreeInfoList == null || mProjectTreeInfoList.size() == 0) {
                    getPresenter().getInspectProject();
                }else{
                    selectorDialog.setInitSelecList(getInitSelecList(), "");
                }
                selectorDialog.show(getFragmentManager(), "tag");
                break;
            case R.id.rl_select_location:
                //选择部位
                if (selectedProjectName == null) {
                    AppContext.showToast("请先选择项目");
                    break;
                }
                multiType = "PART_TYPE";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择报验部位");
                selectorDialog.setCallBack(this);
                if (mInspectPartNames == null) {
                    mInspectPartNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_part_names");
                }
                if (mInspectPartIds == null) {
                    mInspectPartIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_part_ids");
                }
                selectorDialog.setSingleSelectName(mInspectPartNames);
                selectorDialog.setSingleSelectId(mInspectPartIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // Buildings are reused while the kept list is non-empty; clearCacheDatas empties
                // it when the project changes.
                if (mBuildingList != null && mBuildingList.size() != 0) {
                    selectorDialog.setInitSelecList(getInitSelecList(), "");
                }else {
                    getPresenter().getInspectPart(mProjectId);
                }
                selectorDialog.show(getFragmentManager(), "tag");
                break;
            case R.id.rl_select_process:
                //选择内容
                if(StringUtils.isEmpty(mProjectId)){
                    AppContext.showToast("请先选择项目");
                    break;
                }
                if (StringUtils.isEmpty(selectedRegionId)){
                    AppContext.showToast("请选择部位！");
                    break;
                }
                multiType = "PROCEDURE_TYPE";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择内容");
                selectorDialog.setCallBack(this);
                if (mInspectProcedureNames == null) {
                    mInspectProcedureNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_procedure_names");
                }
                if (mInspectProcedureIds == null) {
                    mInspectProcedureIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_procedure_ids");
                }
                selectorDialog.setSingleSelectName(mInspectProcedureNames);
                selectorDialog.setSingleSelectId(mInspectProcedureIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // Procedure types are requested on every open, by project and by the current
                // region type.
                getPresenter().getInspectContent(mProjectId, mRegionType);
                selectorDialog.show(getFragmentManager(), "tag");
                break;
            case R.id.rl_select_inspector:
                //选择安全员
                if(StringUtils.isEmpty(mProjectId)){
                    AppContext.showToast("请先选择项目");
                    break;
                }
                if (StringUtils.isEmpty(selectedRegionId)){
                    AppContext.showToast("请选择部位！");
                    break;
                }
                if (StringUtils.isEmpty(selectedProcedureId)){
                    AppContext.showToast("请选择内容！");
                    break;
                }
                // The officer row requires project, part and content, in the same order the check
                // button enforces.
                multiType = "SAFER_TYPE";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择安全员");
                selectorDialog.setCallBack(this);
                if (mInspNames == null) {
                    mInspNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_safer_names");
                }
                if (mInspIds == null) {
                    mInspIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_safer_ids");
                }
                selectorDialog.setSingleSelectName(mInspNames);
                selectorDialog.setSingleSelectId(mInspIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // The safer list is reused until clearCacheDatas or a new part or content pick
                // empties it.
                if (saferEntityList == null || saferEntityList.size() == 0) {
                    getPresenter().getInspectPerson(mProjectId, selectedRegionId, selectedProcedureId, mRegionType);
                }else {
                    selectorDialog.setInitSelecList(getInitSelecList(), "");
                }
                selectorDialog.show(getFragmentManager(), "tag");
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the cached project path into the in-memory lists, which stay empty when nothing is
     * cached. Ids are copied only when names exist, so both keys must be written together, as
     * finish does.
     */
    private void initProjectNames() {
        mInspectProjectNames.clear();
        mInspectProjectIds.clear();
        List<String> locationNames, locationIds;
        locationNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_projects_names");
        locationIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_projects_ids");
        if (locationNames != null) {
            mInspectProjectNames.addAll(locationNames);
            mInspectProjectIds.addAll(locationIds);
        }
    }

    private void initInspNames() {
        List<String> inspectorNames, inspectorIds;
        inspectorNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_safer_names");
        inspectorIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_safer_ids");
        if (inspectorNames != null) {
            mInspNames.addAll(inspectorNames);
            mInspIds.addAll(inspectorIds);
        }
    }

    /**
     * Reloads the cached content path in the same way as initProjectNames, leaving the lists empty
     * when nothing is cached.
     */
    private void initProcessNames() {
        mInspectProcedureNames.clear();
        mInspectProcedureIds.clear();
        List<String> processNames, processIds;
        processNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_procedure_names");
        processIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_procedure_ids");
        if (processNames != null) {
            mInspectProcedureNames.addAll(processNames);
            mInspectProcedureIds.addAll(processIds);
        }
    }

    /**
     * Reloads the cached part path in the same way, leaving the lists empty when nothing is
     * cached.
     */
    private void initLocationNames() {
        mInspectPartNames.clear();
        mInspectPartIds.clear();
        List<String> locationNames, locationIds;
        locationNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_part_names");
        locationIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_part_ids");
        if (locationNames != null) {
            mInspectPartNames.addAll(locationNames);
            mInspectPartIds.addAll(locationIds);
        }
    }

    /**
     * Clears the picks that depend on the one just made, but only when its key changed. A new
     * project id wipes everything below through clearCacheDatas. Parts compare region types, not
     * region ids, so moving between two floors that both map to "3" keeps content and officer.
     * Content compares names and clears only the officer.
     */
    private void clearNextSelector(String preType, String curType) {
        if (multiType.equals("PROJECT_TYPE")) {
            if (!preType.equals(curType)) {
                clearCacheDatas();
            }
        } else if (multiType.equals("PART_TYPE")) {
            if (!preType.equals(curType)) {
                mInspectProcedureNames.clear();
                mInspectProcedureIds.clear();
                mInspNames.clear();
                mInspIds.clear();
                selectedProcedureName = "";
                selectedProcedureId = "";
                selectedSaferName = "";
                selectedSaferId = "";
                tvInspectContent.setText("");
                tvInspectSafer.setText("");
                // The cache entries are blanked as well, so the cached paths match the cleared
                // fields.
                AppContext.getACache().put(mUserId + "inspect_procedure_names", "");
                AppContext.getACache().put(mUserId + "inspect_procedure_ids", "");
                AppContext.getACache().put(mUserId + "inspect_safer_names", "");
                AppContext.getACache().put(mUserId + "inspect_safer_ids", "");
            }
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            if (!preType.equals(curType)) {
                mInspNames.clear();
                mInspIds.clear();
                selectedSaferName = "";
                tvInspectSafer.setText("");
                selectedSaferName = "";
                selectedSaferId = "";
                AppContext.getACache().put(mUserId + "inspect_safer_names", "");
                AppContext.getACache().put(mUserId + "inspect_safer_ids", "");
            }
        }
    }

    /**
     * Turns the stored path for multiType into the form's state, reading it from memory or, if
     * memory is empty, from ACache. Example for the project path ["North", "Phase 2"]: the loop
     * builds "North > Phase 2 > ", and the substring drops the last three characters. The row
     * shows "North > Phase 2", the name becomes "Phase 2" and the id becomes the last id.
     */
    private void showSelectorView() {
        List<String> partNames = new ArrayList<>(), partIds = new ArrayList<>();
        if (multiType.equals("PROJECT_TYPE")) {
            if (mInspectProjectNames.size() != 0 && mInspectProjectIds.size() != 0) {
                partNames.addAll(mInspectProjectNames);
                partIds.addAll(mInspectProjectIds);
            } else {
                partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_projects_names");
                partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_projects_ids");
            }

            int size = partNames.size();
            String location = "";
            for (int i = 0; i < size; i++) {
                location += partNames.get(i) + " > ";
            }
            location = location.substring(0, location.length() - 3);
            // Keeps the old id before it is overwritten, so clearNextSelector can compare old and
            // new.
            if (mProjectId != null) {
                mPreProjectId = mProjectId;
            } else {
                mPreProjectId = mProjectId;
            }
            tvInspectProject.setText(location);
            selectedProjectName = partNames.get(partNames.size() - 1);
            mProjectId = partIds.get(partIds.size() - 1);
            TLog.log("mPreProjectId -->" + mPreProjectId + "<--mProjectId-->" + mProjectId);
            clearNextSelector(mPreProjectId, mProjectId);
        } else if (multiType.equals("PART_TYPE")) {
            if (mInspectPartNames.size() != 0 && mInspectPartIds.size() != 0) {
                partNames.addAll(mInspectPartNames);
                partIds.addAll(mInspectPartIds);
            } else {
                partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_part_names");
                partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_part_ids");
            }

            int size = partNames.size();
            String location = "";
            for (int i = 0; i < size; i++) {
                location += partNames.get(i) + " > ";
            }
            location = location.substring(0, location.length() - 3);
            tvInspectPart.setText(location);
            // The building name is the first entry and the floor name the last; when a room is
            // picked, the last entry is the room.
            selectedRegionBuildName = partNames.get(0);
            selectedRegionFloorName = partNames.get(partNames.size() - 1);
            if (mRegionType != null) {
                mPreRegionType = mRegionType;
            } else {
                mPreRegionType = mRegionType;
            }
            // The last name sets the region type: "本期" gives 1, "本栋" 2, "本层" 3, "卸料平台" 5, and
            // anything else 3. regionTypeOf uses the same mapping for restored paths, so the two
            // must stay aligned.
            if (selectedRegionFloorName.equals("本期")) {
                mRegionType = "1";
            } else if(selectedRegionFloorName.equals("本栋")){
                mRegionType = "2";
            } else if (selectedRegionFloorName.equals("本层")) {
                mRegionType = "3";
            } else if (selectedRegionFloorName.equals("卸料平台")) {
                mRegionType = "5";
            }else{
                mRegionType = "3";
            }
            // The last id of the path identifies the region, whatever its depth.
            selectedRegionId = partIds.get(partIds.size() - 1);
            // A fresh empty list forces the officer selector to fetch again for the new region.
            saferEntityList = new ArrayList<>();
            // The key has no user prefix, unlike the ACache keys.
            SharedPreferencesManager.putString("regionType", mRegionType);   //类型存入
            clearNextSelector(mPreRegionType, mRegionType);
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            if (mInspectProcedureNames.size() != 0 && mInspectProcedureIds.size() != 0) {
                partNames.addAll(mInspectProcedureNames);
                partIds.addAll(mInspectProcedureIds);
            } else {
                partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_procedure_names");
                partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_procedure_ids");
            }

            if (mPartName != null) {
                mPrePartName = mPartName;
            } else {
                mPrePartName = mPartName;
            }
            String location = "";

            // Only the last name of the content path counts; the procedure type name before it is
            // dropped.
            location = partNames.get(partNames.size() - 1);
            mPartName = location;
            tvInspectContent.setText(location);
            // Compared by name: picking the same content again keeps the chosen officer.
            clearNextSelector(mPrePartName, mPartName);
            selectedProcedureName = partNames.get(partNames.size() - 1);
            selectedProcedureId = partIds.get(partIds.size() - 1);
            saferEntityList = new ArrayList<>();

        } else if (multiType.equals("SAFER_TYPE")) {
            if (mInspNames.size() != 0 && mInspIds.size() != 0) {
                partNames.addAll(mInspNames);
                partIds.addAll(mInspIds);
            } else {
                partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_safer_names");
                partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_safer_ids");
            }
            // The officer id is read from mInspIds, which finish filled just before, and cut at
            // ">" to drop the project id.
            String ids = mInspIds.get(0);
            String[] split = ids.split(">");
            selectedSaferId = split[0];
            tvInspectSafer.setText(partNames.get(0));
            selectedSaferName = partNames.get(0);
        }
    }

    /**
     * Restores the project, part and content picks from ACache when the view is created,
     * rebuilding the texts and ids showSelectorView would set. The officer is not restored: its
     * cache entries and fields are cleared here, so it must be picked again after each restart.
     */
    private void initSelectedDatas() {
        initProjectNames();
        initLocationNames();
        initProcessNames();
        List<String> partNames = new ArrayList<>(), partIds = new ArrayList<>();
        if (mInspectProjectNames.size() != 0 && mInspectProjectIds.size() != 0) {
            int size = mInspectProjectNames.size();
            String location = "";
            for (int i = 0; i < size; i++) {
                location += mInspectProjectNames.get(i) + " > ";
            }
            location = location.substring(0, location.length() - 3);
            tvInspectProject.setText(location);
            // Unlike showSelectorView, which keeps only the last name, the restored project name
            // is the whole joined path, so the confirmation dialog shows the full path after a
            // restart.
            selectedProjectName = location;
            mProjectId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
        }
        if (mInspectPartNames.size() != 0 && mInspectPartIds.size() != 0) {
            int size = mInspectPartNames.size();
            String location = "";
            for (int i = 0; i < size; i++) {
                location += mInspectPartNames.get(i) + " > ";
            }
            location = location.substring(0, location.length() - 3);
            tvInspectPart.setText(location);
            selectedRegionBuildName = mInspectPartNames.get(0);
            selectedRegionFloorName = mInspectPartNames.get(mInspectPartNames.size() - 1);
            selectedRegionId = mInspectPartIds.get(mInspectPartIds.size() - 1);
        }
        if (mInspectProcedureNames.size() != 0 && mInspectProcedureIds.size() != 0) {
            tvInspectContent.setText(mInspectProcedureNames.get(mInspectProcedureNames.size() - 1));
            selectedProcedureName = mInspectProcedureNames.get(mInspectProcedureNames.size() - 1);
            selectedProcedureId = mInspectProcedureIds.get(mInspectProcedureIds.size() - 1);
        }
        AppContext.getACache().put(mUserId + "inspect_safer_names", "");
        AppContext.getACache().put(mUserId + "inspect_safer_ids", "");
        if (mInspNames.size() != 0) {
            mInspNames.clear();
            mInspIds.clear();
        }
        // Region type is recomputed from the restored part names.
        mRegionType = !StringUtils.isEmpty(selectedRegionId) ? regionTypeOf(selectedRegionFloorName) : "";
        tvInspectSafer.setText("");
        selectedSaferName = "";
        selectedSaferId = "";
    }

    /**
     * Example: "本栋" gives "2", while "本层", a room name or any other name gives "3".
     */
    private String regionTypeOf(String floorName) {
        if (floorName.equals("本期")) {
            return "1";
        } else if (floorName.equals("本栋")) {
            return "2";
        } else if (floorName.equals("卸料平台")) {
            return "5";
        }
        return "3";
    }

    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {
        //当层次选择器模式时，使用本回调
    }

    @Override
    public void finish(List selectedName, List selectedId, String mode) {
        mSelectedName = selectedName;
        mSelectedId = selectedId;
        // Dropping the reference stops later presenter replies from reaching a closed dialog
        // through the null-checked callbacks.
        selectorDialog = null;
        ACache aCache = ACache.get(getActivity());
        List<String> partNames = new ArrayList<>(), partIds = new ArrayList<>();
        if (multiType.equals("PROJECT_TYPE")) {
            if ("snl".compareTo(mode) == 0) {
                mInspectProjectNames.clear();
                mInspectProjectNames.addAll(mSelectedName);
                mInspectProjectIds.clear();
                mInspectProjectIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_projects_names", (Serializable) mInspectProjectNames);
            AppContext.getACache().put(mUserId + "inspect_projects_ids", (Serializable) mInspectProjectIds);
            // Read back from the cache only for the log line below.
            partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_projects_names");
            TLog.log("partNamesACache -->" + partNames);
        } else if (multiType.equals("PART_TYPE")) {
            if ("snl".compareTo(mode) == 0) {
                mInspectPartNames.clear();
                mInspectPartNames.addAll(mSelectedName);
                mInspectPartIds.clear();
                mInspectPartIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_part_names", (Serializable) mInspectPartNames);
            AppContext.getACache().put(mUserId + "inspect_part_ids", (Serializable) mInspectPartIds);
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            if ("snl".compareTo(mode) == 0) {
                mInspectProcedureNames.clear();
                mInspectProcedureNames.addAll(mSelectedName);
                mInspectProcedureIds.clear();
                mInspectProcedureIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_procedure_names", (Serializable) mInspectProcedureNames);
            AppContext.getACache().put(mUserId + "inspect_procedure_ids", (Serializable) mInspectProcedureIds);
        } else if (multiType.equals("SAFER_TYPE")) {
            if (mInspNames.size() != 0) {
                mInspNames.clear();
                mInspIds.clear();
            }
            mInspNames.addAll(mSelectedName);
            mInspIds.addAll(mSelectedId);
            AppContext.getACache().put(mUserId + "inspect_safer_names", (Serializable) mInspNames);
            AppContext.getACache().put(mUserId + "inspect_safer_ids", (Serializable) mInspIds);
        }
        showSelectorView();
    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        //获取下一级数据，本方法用于树形数据时
        ArrayList<SelectInfo> levelItem = null;
        if (mProjectTreeInfoList == null) {
            return levelItem;
        }
        if (currentPostion == 0) {
            for (int i = 0; i < mProjectTreeInfoList.size(); i++) {
                ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);
                String itemName;
                // Nodes with an empty name are matched by period name, as getInitSelecList labels
                // them.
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
                        mProjectTreeInfoMap.put(currentPostion + "", projectTreeMultiInfoArrayList);
                    }
                    levelItem = new ArrayList<>();
                    if (projectTreeMultiInfoArrayList != null) {
                        for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                            ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                            if (projectTreeMultiInfo1 != null) {
                                SelectInfo selectInfo = new SelectInfo();
                                // Child labels use the name when it is non-null and the period
                                // name otherwise; the id is copied in either case.
                                if (projectTreeMultiInfo1.getName() != null) {
                                    selectInfo.setName(projectTreeMultiInfo1.getName());
                                    if(projectTreeMultiInfo1.getId() != null) {
                                        selectInfo.setId(projectTreeMultiInfo1.getId());
                                    }
                                } else {
                                    if (projectTreeMultiInfo1.getPeriodName() != null) {
                                        selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                                    }
                                    if(projectTreeMultiInfo1.getId() != null) {
                                        selectInfo.setId(projectTreeMultiInfo1.getId());
                                    }
                                }
                                levelItem.add(selectInfo);
                            }
                        }
                    }
                    // The first node matching by name wins, and the loop stops there.
                    break;
                }
            }
        } else {
            if (mProjectTreeInfoMap == null) {
                return levelItem;
            }
            // A level whose parent level was never saved returns null.
            if (mProjectTreeInfoMap.get((currentPostion - 1) + "") == null) {
                return levelItem;
            }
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
                        mProjectTreeInfoMap = new HashMap<>();
                    }
                    List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();
                    if (projectTreeMultiInfoArrayList != null) {
                        mProjectTreeInfoMap.put(currentPostion + "", projectTreeMultiInfoArrayList);
                    }
                    levelItem = new ArrayList<>();
                    if (projectTreeMultiInfoArrayList != null) {
                        for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                            ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                            if (projectTreeMultiInfo1 != null) {
                                SelectInfo selectInfo = new SelectInfo();
                                if (projectTreeMultiInfo1.getName() != null) {
                                    selectInfo.setName(projectTreeMultiInfo1.getName());
                                    if(projectTreeMultiInfo1.getId() != null) {
                                        selectInfo.setId(projectTreeMultiInfo1.getId());
                                    }
                                } else {
                                    if (projectTreeMultiInfo1.getPeriodName() != null) {
                                        selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                                    }
                                    if(projectTreeMultiInfo1.getId() != null) {
                                        selectInfo.setId(projectTreeMultiInfo1.getId());
                                    }
                                }
                                levelItem.add(selectInfo);
                            }
                        }
                    }
                    break;
                }
            }
        }
        return levelItem;
    }

    @Override
    public void clearData() {

    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPositon, String currentSelectName) {
        //获取下一级数据，本方法用于层次数据时，
        ArrayList<SelectInfo> levelItem = null;
        if (multiType.equals("PROJECT_TYPE")) {
            levelItem = getNextSelectList(currentPostion, currentSelectName);
        } else if (multiType.equals("PART_TYPE")) {
            if (currentPostion == 0) {
                mSelectFloors.clear();
                if (mFloorList != null && mFloorList.size() != 0) {
                    mFloorList.clear();
                }
                // mFloorList is refilled here and indexed at level 1, so the level-1 call depends
                // on the level-0 call made just before it for the same building.
                if (mBuildingList.get(selectedPositon).getFloors() != null) {
                    mFloorList.addAll(mBuildingList.get(selectedPositon).getFloors());
                    for (int j = 0; j < mFloorList.size(); j++) {
                        SelectInfo bean = new SelectInfo();
                        // Floor labels come from getRoomName.
                        bean.setName(mFloorList.get(j).getRoomName());
                        bean.setId(mFloorList.get(j).getId());
                        mSelectFloors.add(bean);
                    }
                }
                return mSelectFloors;
            } else if (currentPostion == 1) {
                mSelectRooms.clear();
                if (mRoomList != null && mRoomList.size() != 0) {
                    mRoomList.clear();
                }
                if (mFloorList.get(selectedPositon).getRooms() != null) {
                    mRoomList.addAll(mFloorList.get(selectedPositon).getRooms());
                    for (int i = 0; i < mRoomList.size(); i++) {
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mRoomList.get(i).getRoomName());
                        bean.setId(mRoomList.get(i).getId());
                        mSelectRooms.add(bean);
                    }
                }
                return mSelectRooms;
            } else {
                return null;
            }
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            if (currentPostion == 0) {
                mSelectProcedureNames.clear();
                if (mProcedureNameList != null && mProcedureNameList.size() != 0) {
                    mProcedureNameList.clear();
                }
                if (mProcedureTypeList.get(selectedPositon).getList() != null) {
                    mProcedureNameList.addAll(mProcedureTypeList.get(selectedPositon).getList());
                    for (int i = 0; i < mProcedureNameList.size(); i++) {
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mProcedureNameList.get(i).getProcedureName());
                        bean.setId(mProcedureNameList.get(i).getId());
                        // Each procedure's isHide value is passed on as the item's platform flag.
                        bean.setIsPlatform(mProcedureNameList.get(i).getIsHide());
                        mSelectProcedureNames.add(bean);
                    }
                }
                return mSelectProcedureNames;
            } else {
                return null;
            }
        }else if(multiType.equals("SAFER_TYPE")) {

        }
        return levelItem;
    }

    @Override
    public void updateView(boolean isHideForceOpen) {
        try {
            view = mRlParent;
            if (view != null) {
                // A view left gone or invisible is made visible first, so the slide can be seen.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }

                ObjectAnimator oa = null;
                if (isHideForceOpen) {
                    if (isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    }
                } else {
                    if (!isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", 0, -1.2f * view.getHeight());
                    } else {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -1.2f * view.getHeight(), 0);
                    }
                }
                if (oa != null) {
                    oa.setDuration(500);
                    oa.start();
                    isHided = !isHided;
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
