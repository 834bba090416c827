/*
 * An Android screen for filing a self-initiated inspection notice. The user picks a project, a
 * part (region), a procedure, a check time and notice persons, and the screen submits them through
 * the presenter. The three pickers share one SelectorDialog field and the multiType switch.
 * finish() stores the dialog's choice in the matching name/id lists and in ACache, and
 * showSelectorView() then turns the last entry into the current selection and clears dependent
 * choices when a level changes. Presenter callbacks feed loaded data back into the open dialog;
 * getInitSelecList and getNextSelectList build its levels; cached picks are restored on the next
 * start.
 */
package com.ellelor.csms.ui.fragment.workbench.inspection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.MessageBus;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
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
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.presenter.impl.IWantPresenterImpl;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.adapter.NoticePersonListAdapter;
import com.ellelor.csms.ui.adapter.PlatformAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own presenter view, as click listener for the picker rows, time row and submit
 * button, and as the SelectorDialog callback, so one instance receives every dialog result and
 * presenter reply.
 */
public class MyselfInspectActivity extends BasePresenterActivity<IInspectorContract.IWantPresenter, IInspectorContract.IWantView> implements IInspectorContract.IWantView, View.OnClickListener, SelectorDialog.ICallback{

    private Dialog mDialog;
    private LinearLayout rlSelectProject,rlSelectLocation,rlSelectProcedure,llPaltform;
    private RecyclerView mRecyclerViewInspect;
    private NoticePersonListAdapter mNoticeAdapter;
    private RelativeLayout mRlParent;
    private View parentView;
    private TimePopupwindow mTimePopupwindow;
    private View view;
    private TextView mTvTime,tvInspectProject,tvInspectPart,tvInspectContent,tvInspectSafer,mTvtitle,tvTips;
    private RelativeLayout rlInspectedTipss,rlTips;
    private boolean isHided = false;
    /**
     * Request code for ChangePersonListActivity; onActivityResult also requires the result code to
     * equal this value, so the person screen must return 1 for its choice to be applied.
     */
    private static final int RESULT_NOTICE_RECODE = 1;
    /**
     * A new instance is created on every picker tap and the field is set to null in finish();
     * presenter callbacks that load dialog data write into whichever instance this field holds
     * when they arrive.
     */
    private SelectorDialog selectorDialog;
    /**
     * Chooses which picker getInitSelecList, getNextSelectList, finish, showSelectorView and
     * clearNextSelector work on; each picker row sets it before opening its dialog, and it keeps
     * that value until another row is tapped.
     */
    private String multiType = "PART_TYPE";//默认部位类型
    private String platformType;//卸料平台类型
    private Button commitInspect;
    private MyGridView myGridView;
    /**
     * Platforms of the current region as delivered to setInspectPlatform; the grid click handler
     * reads a platform id by cell position, so indexes here match grid positions.
     */
    private ArrayList<PlatformEntity> mPlatformList = new ArrayList<>();
    private PlatformAdapter mPlatformAdapter = null;
    /**
     * Passed to every dialog as its select count; nothing in this class changes it from 1.
     */
    private int mSelectCount = 1;
    /**
     * Project period id, taken as the last id of the chosen project path; empty after initView
     * until a project is chosen or restored, and an empty value blocks submission.
     */
    private String mProjectId;
    private List<ProjectPeroidInfo> mProjectPeroids = new ArrayList<>();
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();
    /**
     * Maps a dialog level, written as a string ("0", "1", ...), to the children of the item chosen
     * at that level, so getNextSelectList can descend through the project tree one level per call.
     */
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;
    /**
     * Names and ids of the chosen project path as parallel lists from root to leaf; index i of one
     * belongs to index i of the other, and the last id is used as the project period.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();
    private List<Building> mBuildingList = new ArrayList<>();
    private List<Floor> mFloorList = new ArrayList<>();
    private List<Room> mRoomList = new ArrayList<>();
    /**
     * Rows handed to the dialog for the floor and room levels of the part picker; cleared and
     * refilled on every descent.
     */
    private ArrayList<SelectInfo> mSelectFloors = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectRooms = new ArrayList<>();
    private List<ProcedureType> mProcedureTypeList = new ArrayList<>();
    private List<ProcedureName> mProcedureNameList = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectProcedureTypes = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectProcedureNames = new ArrayList<>();
    /**
     * Part and procedure paths, held as parallel name/id lists like the project path and restored
     * from the per-user cache when empty.
     */
    List<String> mInspectPartNames = new ArrayList<>();
    List<String> mInspectPartIds = new ArrayList<>();
    List<String> mInspectProcedureNames = new ArrayList<>();
    List<String> mInspectProcedureIds = new ArrayList<>();
    private List<SaferEntity> saferEntityList;
    private List<SelectEntity> selectSaferList;
    private Bus mBus = MessageBus.getBusInstance();
    private String mUserId;
    private Button btnInspect;
    /**
     * Ids of platform cells currently toggled on; submission sends them as region ids when the
     * procedure name contains "卸料平台", and one is required in that case.
     */
    private List<String> platformIds = new ArrayList<>();//卸料平台ids
    private EditText etRemark;
    /**
     * Today's inspection count from the last setInspectTodaytimes reply, kept as text; "0" means
     * no earlier inspection today and hides the warning.
     */
    private String InspectTimes = "0";
    /**
     * True while no submission is in flight; onClick sets it false before posting, and
     * setInspectByMyself sets it true again on success or failure.
     */
    private boolean isClickInspectBtn = true;
    /**
     * mRegionType is the region code derived from the last part name ("1", "2", "3" or "5") and
     * mPreRegionType its value before the latest pick; mPartName and mPrePartName hold the
     * procedure name the same way, and clearNextSelector compares each pair.
     */
    private String mRegionType="",mPreRegionType = "",mPartName="",mPrePartName="";
    private String mPreProjectId = "";
    private List mSelectedId, mSelectedName,mSelectedInspectPartId, mSelectedInspectPartName,mSelectedInspectProcedureId,mSelectedInspectProcedureName;
    /**
     * Notice persons shown in the grid. A blank entry with an empty user name is kept at the end;
     * submission counts and sends only the entries before it, so size 1 means nobody was chosen.
     */
    List<PersonInfoEntity> mNoticePersonDatas = new ArrayList<>();
    /**
     * Current selection copied out of the picker paths by showSelectorView and initSelectedDatas;
     * submission and the count requests read these instead of the paths.
     */
    private String selectedRegionBuildName,selectedRegionFloorName,selectedSaferName,selectedSaferId,selectedProcedureName,selectedProcedureId,selectedProjectName,selectedRegionId;

    /**
     * Binds the views, registers on the Otto bus (undone in onDestroy), seeds the notice grid,
     * empties all in-memory lists and then restores earlier picks from the cache. The last two
     * steps must stay in this order: clearing after the restore would wipe what initSelectedDatas
     * just loaded.
     */
    @Override
    protected void initView() {
        mBus.register(this);
        mTvtitle = (TextView) findViewById(R.id.tv_title);
        mRlParent = (RelativeLayout) findViewById(R.id.rl_content);
        mDialog = new Dialog(this,R.style.select_dialog);
        btnInspect = (Button) findViewById(R.id.btnInspect);
        llPaltform = (LinearLayout) findViewById(R.id.ll_platform);
        myGridView = (MyGridView) findViewById(R.id.gvPlatform);
        rlSelectProject = (LinearLayout) findViewById(R.id.rl_select_project);
        rlSelectProject.setOnClickListener(this);
        rlSelectLocation = (LinearLayout) findViewById(R.id.rl_select_location);
        rlSelectLocation.setOnClickListener(this);
        tvInspectProject = (TextView) findViewById(R.id.tv_select_check_project);
        tvInspectPart = (TextView) findViewById(R.id.tv_select_check_location);
        rlSelectProcedure = (LinearLayout)findViewById(R.id.rl_select_process);
        rlSelectProcedure.setOnClickListener(this);
        tvInspectContent = (TextView) findViewById(R.id.tv_select_check_process);
        tvInspectSafer = (TextView) findViewById(R.id.tv_select_check_inspector);
        mTvTime = (TextView)findViewById(R.id.tv_time);
        tvTips = (TextView)findViewById(R.id.tvTips);
        rlTips = (RelativeLayout)findViewById(R.id.rlTips);
        LinearLayout mLlTime = (LinearLayout)findViewById(R.id.ll_time);
        mLlTime.setOnClickListener(this);
        btnInspect.setOnClickListener(this);
        etRemark = (EditText)findViewById(R.id.et_remark);
        etRemark.clearFocus();
        etRemark.setSelected(false);
        mRecyclerViewInspect = (RecyclerView) findViewById(R.id.recyclerview_inspect);
        // The user id prefixes every ACache key this screen reads or writes, so cached selections
        // are kept per user.
        mUserId = SharedPreferencesManager.getString("user_id");
        mProjectId = "";
        mTvtitle.setText("自发通知");
        saferEntityList = new ArrayList<>();
        mTempCode = 1;
        RelativeLayout mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initRecyclerView();
        //先清除所有的数据
        clearInitDatas();
        // 初始化一些已选择的数据
        initSelectedDatas();
    }

    @Override
    public void setListener() {

    }

    /**
     * Lays the notice persons out six per row and seeds the list with the blank trailing entry
     * only, so a fresh screen has no real person; the adapter's delete and add callbacks are
     * routed to deleteNoticePerson and addNoticePerson.
     */
    private void initRecyclerView() {
        mNoticePersonDatas.clear();
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 6);
        mRecyclerViewInspect.setLayoutManager(layoutManager1);
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        mNoticePersonDatas.add(bean);
        mNoticeAdapter = new NoticePersonListAdapter(this,mNoticePersonDatas,false);
        mRecyclerViewInspect.setAdapter(mNoticeAdapter);
        mRecyclerViewInspect.setFocusable(false);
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
    }

    /**
     * Removes the entry at the position the adapter reports and redraws the grid; the index is
     * applied directly to mNoticePersonDatas.
     */
    private void deleteNoticePerson(int position) {
        mNoticePersonDatas.remove(position);
        mNoticeAdapter.notifyDataSetChanged();
    }

    /**
     * Otto throws when unregistering an object that is not registered, so the call is wrapped and
     * any exception is only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mBus.unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *
     * @descrip 添加通知人员
     */
    public void addNoticePerson(){
        if(mInspectProjectIds.size() ==0){
            AppContext.showToast("请先选择项目！");
        }else{
            Intent intent = new Intent(this, ChangePersonListActivity.class);
            intent.putExtra("type","info");
            intent.putExtra("title","sign");
            intent.putExtra("patrol","myself_patrol");
            intent.putExtra("id",mInspectProjectIds.get(mInspectProjectIds.size()-1));
            intent.putExtra("personDatas",(Serializable) mNoticePersonDatas);
            intent.putExtra("isSelectOften","select_often");
            startActivityForResult(intent, RESULT_NOTICE_RECODE);
        }
    }

    /**
     * Both codes must equal 1. The returned persons replace the whole list, and initIvDelete then
     * appends the blank entry again so the list keeps its trailing cell.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_NOTICE_RECODE && requestCode == RESULT_NOTICE_RECODE){
            List<PersonInfoEntity> resultPersons = (ArrayList<PersonInfoEntity>) data.getSerializableExtra("personDatas");
            mNoticePersonDatas.clear();
            mNoticePersonDatas.addAll(resultPersons);
            initIvDelete();
        }
    }

    /**
     * Appends the blank trailing entry and redraws; it has to follow every full replacement of the
     * notice list, otherwise the last real person would be skipped at submission.
     */
    private void initIvDelete() {
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        mNoticePersonDatas.add(bean);
        mNoticeAdapter.notifyDataSetChanged();
    }


    /**
     *
     * @descrip 清除缓存的选择内容数据
     */
    private void clearCacheDatas() {
        AppContext.getACache().put(mUserId + "inspect_my_part_names", "");
        AppContext.getACache().put(mUserId + "inspect_my_part_ids", "");
        AppContext.getACache().put(mUserId + "inspect_my_procedure_names", "");
        AppContext.getACache().put(mUserId + "inspect_my_procedure_ids", "");
        AppContext.getACache().put(mUserId + "inspect_safer_names", "");
        AppContext.getACache().put(mUserId + "inspect_safer_ids", "");
        if((mBuildingList != null) && (mBuildingList.size() != 0)){
            mBuildingList.clear();
        }
        if((mProcedureTypeList != null) && (mProcedureTypeList.size() != 0)){
            mProcedureTypeList.clear();
        }
        if((saferEntityList != null) && (saferEntityList.size() != 0)){
            saferEntityList.clear();
        }
        if(mInspectPartNames.size() != 0){
            mInspectPartNames.clear();
            mInspectPartIds.clear();
        }
        if(mInspectProcedureNames.size() != 0){
            mInspectProcedureNames.clear();
            mInspectProcedureIds.clear();
        }
        selectedRegionFloorName ="";
        selectedRegionId = "";
        selectedProcedureName ="";
        selectedProcedureId = "";
        selectedSaferName = "";
        tvInspectPart.setText("");
        tvInspectContent.setText("");
    }

    /**
     * The inflated root is kept in parentView because the time popup is anchored to it.
     */
    @Override
    public void setView() {
        parentView = getLayoutInflater().inflate(R.layout.fragment_myself_inspect,null);
        setContentView(parentView);
    }

    @Override
    public void showToast(String content) {

    }
    @Override
    public void showLoading(int strId, boolean cancelable) {

    }
    @Override
    public void showLoading(String content, boolean cancelable) {

    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    @Override
    protected IInspectorContract.IWantPresenter createPresenter() {
        return new IWantPresenterImpl();
    }

    //得到项目结构树
    @Override
    public void setInspectProject(List<ProjectTreeMultiInfo> list) {
        if(list != null && list.size() > 0){
            mProjectTreeInfoList = list;
            if(selectorDialog != null){
                selectorDialog.setInitSelecList(getInitSelecList(),"");
            }
        }else{// 返回数据为空
            if(selectorDialog != null){
                selectorDialog.setInitSelecList(null,"");
            }
        }
    }

    /**
     * Same pattern for buildings: a non-empty list replaces mBuildingList and getInitSelecList
     * builds the top level under PART_TYPE; an empty reply sends a null list.
     */
    @Override
    public void setInspectPart(List<Building> entity) {
        if(entity != null && entity.size() > 0){
            mBuildingList = entity;
            selectorDialog.setInitSelecList(getInitSelecList(),"");
        }else{// 返回数据为空
            if(selectorDialog != null){
                selectorDialog.setInitSelecList(null,"");
            }
        }
    }

    /**
     * Same pattern for procedure types; since the procedure row requests them on every tap, this
     * list is replaced each time the picker opens with a non-empty reply.
     */
    @Override
    public void setInspectContent(List<ProcedureType> procedureTypes) {
        if(procedureTypes != null && procedureTypes.size() > 0){
            mProcedureTypeList = procedureTypes;
            selectorDialog.setInitSelecList(getInitSelecList(),"");
        }else{// 返回数据为空
            if(selectorDialog != null){
                selectorDialog.setInitSelecList(null,"");
            }
        }
    }

    //得到验收人员
    @Override
    public void setInspectPerson(List<SaferEntity> list) {
    }

    /**
     * A network failure gives the open dialog a null list with mode "failure_internet" instead of
     * the empty mode used for an empty reply.
     */
    @Override
    public void setInspectContentInternetErr() {
        if(selectorDialog != null){
            selectorDialog.setInitSelecList(null,"failure_internet");
        }
    }

    private int mTempCode;

    /**
     * Shows the platform grid for the chosen region and clears earlier platform picks. Each tap
     * toggles one cell and then asks for today's count with region type "5" and all platform ids
     * chosen so far; the reply arrives in setInspectTodaytimes.
     */
    @Override
    public void setInspectPlatform(List<PlatformEntity> list) {
        platformIds.clear();
        // The cast needs the presenter to deliver an ArrayList; another List type would throw
        // ClassCastException here.
        mPlatformList = (ArrayList<PlatformEntity>) list ;
        TLog.log("mPlatformList -->"+new Gson().toJson(mPlatformList));
        llPaltform.setVisibility(View.VISIBLE);
        mPlatformAdapter = new PlatformAdapter();
        mPlatformAdapter.setData(mPlatformList);
        myGridView.setAdapter(mPlatformAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pid = mPlatformList.get(position).getId();
                TextView tvCell = (TextView) parent.getChildAt(position).findViewById(R.id.tvName);
                // -1 is 0xFFFFFFFF, the value of Color.WHITE, and white text marks a selected
                // cell. Tapping a white cell restores grey text and removes its id; any other
                // colour selects the cell and adds its id.
                if(tvCell.getCurrentTextColor() == -1){
                    tvCell.setBackgroundResource(R.drawable.shape_inspect_cell);
                    tvCell.setTextColor(Color.parseColor("#333333"));
                    platformIds.remove(pid);
                }else{
                    tvCell.setBackgroundResource(R.drawable.shape_selected_inspect_cell);
                    tvCell.setTextColor(-1);
                    platformIds.add(pid);
                    mTempCode = 2;
                }
                // The count request mirrors the submit payload for platforms: region type "5", the
                // chosen platform ids, the current procedure and the stored safer fields.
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

    }

    @Override
    public void setInspectSomthing(String ss) {

    }

    /**
     * Warns when the procedure was already inspected today. rlTips is hidden first. For a
     * procedure whose name contains "卸料平台", tvTips shows the count instead (times "2" gives
     * "此内容今天已报验2次，重复报验请慎重"), and a count of "0" hides it. Any other procedure shows rlTips
     * whenever the count is not "0".
     */
    @Override
    public void setInspectTodaytimes(InspectEntity bean) {
        InspectTimes = "0";
        InspectTimes=bean.getTimes();
        rlTips.setVisibility(View.GONE);
        if(!StringUtils.isEmpty(selectedProcedureName) && selectedProcedureName.indexOf("卸料平台")!=-1){
            if(InspectTimes.equals("0")){
                tvTips.setVisibility(View.GONE);
            }
            else{
                tvTips.setText("此内容今天已报验"+InspectTimes+"次，重复报验请慎重");
                tvTips.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(InspectTimes.equals("0")){
                rlTips.setVisibility(View.GONE);
            }
            else{
                rlTips.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * "0" means the submission succeeded: platform picks are cleared, "INSPECT_SUCCESS_CODE" is
     * posted on the bus for other subscribers, this screen closes and WorkbenchActivity opens with
     * menu index 1 and type "ACCEPT". Any other value shows a failure toast. Both paths re-enable
     * the submit button and hide the loading view.
     */
    @Override
    public void setInspectByMyself(String ss) {
        if(ss.equals("0")){
            platformIds.clear();
            mBus.post("INSPECT_SUCCESS_CODE");
            finish();
            Intent intent = new Intent(this, WorkbenchActivity.class);
            intent.putExtra("menuIndex",1);
            intent.putExtra("menuType","ACCEPT");
            startActivity(intent);
            isClickInspectBtn = true;
            AppContext.showToast("自发通知成功！");
            hideLoading();
        }else{
            AppContext.showToast("自发通知失败！");
            isClickInspectBtn = true;
            hideLoading();
        }
    }

    /**
     * Builds the first dialog level for the current multiType. Project rows use the node's name,
     * or its period name when the name is empty. Building and procedure-type rows all carry
     * mProjectId as their id, with the building or type name as label. The dialog then goes deeper
     * by position through getNextSelectList. Any other multiType yields an empty list.
     */
    private ArrayList<SelectInfo> getInitSelecList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();

        if (multiType.equals("PROJECT_TYPE")) {
            for (int j = 0; j < mProjectTreeInfoList.size(); j++) {
               ProjectTreeMultiInfo projectTreeMultiInfo1 = mProjectTreeInfoList.get(j);
                if (projectTreeMultiInfo1 != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (projectTreeMultiInfo1.getId() != null)
                        selectInfo.setId(projectTreeMultiInfo1.getId());
                    if (!StringUtils.isEmpty(projectTreeMultiInfo1.getName()))
                        selectInfo.setName(projectTreeMultiInfo1.getName());
                    else if (projectTreeMultiInfo1.getPeriodName() != null)
                        selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                    selectInfoArrayList.add(selectInfo);
                }
            }
        }
        else if(multiType.equals("PART_TYPE")){
            for (int i=0; i<mBuildingList.size(); i++) {
                Building building = mBuildingList.get(i);
                SelectInfo selectInfo = new SelectInfo();
                if (mProjectId != null)
                    selectInfo.setId(mProjectId);
                selectInfo.setName(building.getBuildingName());
                selectInfoArrayList.add(selectInfo);
            }
        }
        else if(multiType.equals("PROCEDURE_TYPE")){
            for (int i=0; i<mProcedureTypeList.size(); i++) {
                ProcedureType proType = mProcedureTypeList.get(i);
                SelectInfo selectInfo = new SelectInfo();
                if (mProjectId != null)
                    selectInfo.setId(mProjectId);
                selectInfo.setName(proType.getProcedureTypeName());
                selectInfoArrayList.add(selectInfo);
            }
        }
        return selectInfoArrayList;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The time popup is created on the first tap and reused afterwards; a pick writes
            // "date time" into mTvTime, which must be non-empty for submission.
            case R.id.ll_time:
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(this,parentView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            mTvTime.setText(selectDate + " " + selectTime);
                            mTimePopupwindow.dismiss();
                        }

                    },"","");
                }
                mTimePopupwindow.show();
                break;
            // Checks run in this order: project, part, procedure, platform ids for a "卸料平台"
            // procedure, check time, then at least one real notice person (size above 1, because
            // the blank entry is last). Only the first failed check shows its toast.
            case R.id.btnInspect:
                if(StringUtils.isEmpty(mProjectId)){
                    AppContext.showToast("您还没有选择项目!");
                }else if(StringUtils.isEmpty(selectedRegionId)){
                    AppContext.showToast("请选择部位！");
                }else if(StringUtils.isEmpty(selectedProcedureId)){
                    AppContext.showToast("请选择内容！");
                }else if((selectedProcedureName.indexOf("卸料平台") != -1)&&((platformIds.size()<=0)||platformIds==null)){
                    AppContext.showToast("请选择卸料平台编号！");
                }else if(StringUtils.isEmpty(mTvTime.getText()+"")){
                    AppContext.showToast("请选择检查时间！");
                }else if(mNoticePersonDatas.size()<=1){
                    AppContext.showToast("请选择检查人员！");
                }else{
                    // Blocks a second submit while one is pending; the flag turns false before the
                    // request and setInspectByMyself turns it back to true.
                    if(isClickInspectBtn){
                        initLoading("提交中...");
                        isClickInspectBtn = false;
                        PostInspectEntity entity = new PostInspectEntity();
                        List<String> personIds = new ArrayList<>();
                        List<String> regionIds = new ArrayList<>();
                        entity.setProjectPeriodId(mProjectId);
                        // Platform procedures send region type "5" with every chosen platform id;
                        // all others send the single chosen region id with the type derived from
                        // the part name.
                        if(selectedProcedureName.indexOf("卸料平台") != -1){
                            entity.setRegionType("5");
                            entity.setRegionId(platformIds);
                        }else{
                            regionIds.add(selectedRegionId);
                            entity.setRegionType(mRegionType);
                            entity.setRegionId(regionIds);
                        }
                        entity.setProcedureName(selectedProcedureName);
                        entity.setProcedureId(selectedProcedureId);
                        entity.setSafetyCheckTime(mTvTime.getText()+"");
                        entity.setRemark(etRemark.getText()+"");
                        // Collects the id of every entry but the trailing add cell.
                        for(int i=0;i<mNoticePersonDatas.size()-1;i++){
                            personIds.add(mNoticePersonDatas.get(i).getId());
                        }
                        entity.setAddList(personIds);
                        TLog.log("postBySelf -->"+new Gson().toJson(entity));

                        getPresenter().postInspectByMyself(entity);
                    }else{
                        isClickInspectBtn = false;
                    }

                }
                break;
            // Opens the project picker with the current path preselected. The tree is fetched only
            // while it is empty, and setInspectProject then fills the dialog; otherwise the stored
            // tree is shown at once.
            case R.id.rl_select_project:
                multiType = "PROJECT_TYPE";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setCallBack(this);
                if(mInspectProjectNames == null ){
                    mInspectProjectNames = (List) AppContext.getACache().getAsObject(mUserId + "inspect_my_project_names");
                }
                if(mInspectProjectIds == null ){
                    mInspectProjectIds = (List) AppContext.getACache().getAsObject(mUserId + "inspect_my_project_ids");
                }
                selectorDialog.setSingleSelectName(mInspectProjectNames);
                selectorDialog.setSingleSelectId(mInspectProjectIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                if((mProjectTreeInfoList == null)||(mProjectTreeInfoList.size() == 0)){
                    getPresenter().getInspectProject();
                }else{
                    selectorDialog.setInitSelecList(getInitSelecList(),"");
                }
                selectorDialog.show(getSupportFragmentManager(), "tag");
                break;
            // selectedProjectName is set only by a project pick or a restore, so the part picker
            // stays closed until then. Buildings fetched for a project are reused until
            // clearCacheDatas empties them.
            case R.id.rl_select_location:
                if(selectedProjectName == null){
                    AppContext.showToast("请先选择项目");
                }else{
                    multiType = "PART_TYPE";
                    selectorDialog = new SelectorDialog();
                    selectorDialog.setTitle("选择部位");
                    selectorDialog.setCallBack(this);
                    if(mInspectPartNames == null ){
                        mInspectPartNames = (List) AppContext.getACache().getAsObject(mUserId + "inspect_my_part_names");
                    }
                    if(mInspectPartIds == null ){
                        mInspectPartIds = (List) AppContext.getACache().getAsObject(mUserId + "inspect_my_part_ids");
                    }
                    selectorDialog.setSingleSelectName(mInspectPartNames);
                    selectorDialog.setSingleSelectId(mInspectPartIds);
                    selectorDialog.setSelectCount(mSelectCount);
                    selectorDialog.setmType("snl");
                    if((mBuildingList != null)&&(mBuildingList.size() != 0)){
                        selectorDialog.setInitSelecList(getInitSelecList(),"");
                    }else{
                        getPresenter().getInspectPart(mProjectId);
                    }
                    selectorDialog.show(getSupportFragmentManager(), "tag");
                }

                break;
            // Needs a project and a chosen part. Procedure types are requested on every tap for
            // the current project and region type, because the available types depend on the
            // region type.
            case R.id.rl_select_process:
                if(selectedProjectName == null){
                    AppContext.showToast("请先选择项目");
                }else if(StringUtils.isEmpty(selectedRegionFloorName)){
                    AppContext.showToast("请选择部位！");
                }else{
                    multiType = "PROCEDURE_TYPE";
                    selectorDialog = new SelectorDialog();
                    selectorDialog.setTitle("选择内容");
                    selectorDialog.setCallBack(this);
                    if(mInspectProcedureNames == null ){
                        mInspectProcedureNames = (List) AppContext.getACache().getAsObject(mUserId + "inspect_my_procedure_names");
                    }
                    if(mInspectProcedureIds == null ){
                        mInspectProcedureIds = (List) AppContext.getACache().getAsObject(mUserId + "inspect_my_procedure_ids");
                    }
                    selectorDialog.setSingleSelectName(mInspectProcedureNames);
                    selectorDialog.setSingleSelectId(mInspectProcedureIds);
                    selectorDialog.setSelectCount(mSelectCount);
                    selectorDialog.setmType("snl");
                    getPresenter().getInspectContent(mProjectId,mRegionType);
                    selectorDialog.show(getSupportFragmentManager(), "tag");
                }
                break;
        }
    }

    /**
     * Fills the procedure path from the per-user cache only when the in-memory list is empty. Ids
     * are loaded together with names, so the two lists stay parallel.
     */
    private void initProcessNames() {
        //获取工序名称
        if(mInspectProcedureNames.size() == 0){
            List<String> processNames = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_procedure_names");
            List<String> processIds = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_procedure_ids");
            if(processNames != null){
                mInspectProcedureNames.addAll(processNames);
                mInspectProcedureIds.addAll(processIds);
            }
        }
    }

    /**
     * Same cache fallback for the part path, keyed by this user's part names and ids.
     */
    private void initLocationNames() {
        //获取部位名称
        if(mInspectPartNames.size() == 0){
            List<String> locationNames = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_part_names");
            List<String> locationIds = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_part_ids");
            if(locationNames != null){
                mInspectPartNames.addAll(locationNames);
                mInspectPartIds.addAll(locationIds);
            }
        }
    }

    /**
     * Same cache fallback for the project path, keyed by this user's project names and ids.
     */
    private void initProjectNames() {
        //获取项目名称
        if(mInspectProjectNames.size() == 0){
            List<String> locationNames = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_project_names");
            List<String> locationIds = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_project_ids");
            if(locationNames != null){
                mInspectProjectNames.addAll(locationNames);
                mInspectProjectIds.addAll(locationIds);
            }
        }
    }

    /**
     * Compares the previous and current value for the level just picked. A different project id
     * resets every lower level through clearCacheDatas. A different region type (for example "2"
     * to "3") clears the chosen procedure and its label; moving between two parts of the same type
     * keeps it. A procedure change clears nothing.
     */
    private void clearNextSelector(String preType, String curType) {

        if(multiType.equals("PROJECT_TYPE")){
            //当项目已经更新的时候，下面的数据也要更新
            if(!preType.equals(curType)){
                //清除所有的数据
                clearCacheDatas();
            }
        }else if(multiType.equals("PART_TYPE")){
            //当部位更新的时候，下面选择的内容应该是部位，人员的节点
            if(!preType.equals(curType)){
                //清除内容的数据
                mInspectProcedureNames.clear();
                mInspectProcedureIds.clear();
                selectedProcedureName = "";
                selectedProcedureId = "";
                selectedSaferName = "";
                tvInspectContent.setText("");
                tvInspectSafer.setText("");
            }
        }else if(multiType.equals("PROCEDURE_TYPE")){
        }
    }

    /**
     * Empties the loaded tree, buildings and procedure types and all three selection paths, so
     * after initView only the cache can restore earlier picks.
     */
    private void clearInitDatas() {
        if((mProjectTreeInfoList != null) && (mProjectTreeInfoList.size() != 0)){
            mProjectTreeInfoList.clear();
        }
        if((mBuildingList != null) && (mBuildingList.size() != 0)){
            mBuildingList.clear();
        }
        if((mProcedureTypeList != null) && (mProcedureTypeList.size() != 0)){
            mProcedureTypeList.clear();
        }
        if(mInspectProjectNames.size() != 0){
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }
        if(mInspectPartNames.size() != 0){
            mInspectPartNames.clear();
            mInspectPartIds.clear();
        }
        if(mInspectProcedureNames.size() != 0){
            mInspectProcedureNames.clear();
            mInspectProcedureIds.clear();
        }
    }
    
    /**
     * Runs after every dialog close. It refills empty paths from the cache, then for the current
     * level joins the path names with " > ", takes the last name and id as the selection, saves
     * the previous value and calls clearNextSelector. For a procedure it also either loads the
     * platforms or hides the platform grid and asks for today's count.
     */
    private void showSelectorView() {
        initProjectNames();
        initLocationNames();
        initProcessNames();
        List<String> partNames = new ArrayList<>();
        List<String> partIds = new ArrayList<>();
        if(multiType.equals("PROJECT_TYPE")){
            if((mInspectProjectNames.size() != 0)&& (mInspectProjectIds.size() != 0)){
                partNames.addAll(mInspectProjectNames);
                partIds.addAll(mInspectProjectIds);
            }else{
                partNames = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_project_names");
                partIds = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_project_ids");
            }
            String location = "";
            for(int i=0;i<partNames.size();i++){
                location += partNames.get(i)+" > ";
            }
            // Each name adds " > ", so dropping the last three characters removes the final
            // separator: ["A", "B"] builds "A > B > " and becomes "A > B".
            location = location.substring(0, (location.length()-3));
            //记录上次已选的项目id
            if(mProjectId != null){
                mPreProjectId = mProjectId;
            }else{
                mPreProjectId = mProjectId;
            }
            tvInspectProject.setText(location);
            selectedProjectName = partNames.get(partNames.size()-1);
            mProjectId = partIds.get(partIds.size()-1);

            // 判断项目是否改变
            clearNextSelector(mPreProjectId,mProjectId);
        }
        else if(multiType.equals("PART_TYPE")){
            if((mInspectPartNames.size() != 0)&& (mInspectPartIds.size() != 0)){
                partNames.addAll(mInspectPartNames);
                partIds.addAll(mInspectPartIds);
            }else{
                partNames = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_part_names");
                partIds = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_part_ids");
            }
            String location = "";
            for(int i=0;i<partNames.size();i++){
                location += partNames.get(i)+" > ";
            }
            location = location.substring(0, (location.length()-3));
            tvInspectPart.setText(location);
            // The first path entry is taken as the building name and the last one decides the
            // region type and id.
            selectedRegionBuildName = partNames.get(0);
            selectedRegionFloorName = partNames.get(partNames.size()-1);
            //记录上次已选的部位类型
            if(mRegionType != null){
                mPreRegionType = mRegionType;
            }else{
                mPreRegionType = mRegionType;
            }
            // Region type comes from the last part name: "本期" gives "1", "本栋" gives "2", "本层"
            // gives "3", "卸料平台" gives "5", and any other name (such as a room) also gives "3".
            if(selectedRegionFloorName.equals("本期")){
                mRegionType = "1";
            }else if(selectedRegionFloorName.equals("本栋")){
                mRegionType = "2";
            }else if(selectedRegionFloorName.equals("本层")){
                mRegionType = "3";
            }else if(selectedRegionFloorName.equals("卸料平台")){
                mRegionType = "5";
            }else{
                mRegionType = "3";
            }
            selectedRegionId = partIds.get(partIds.size()-1);

            // 判断是否改变
            clearNextSelector(mPreRegionType,mRegionType);
            TLog.log("selectRegionId -->"+selectedRegionId);
        }
        else if(multiType.equals("PROCEDURE_TYPE")){
            if((mInspectProcedureNames.size() != 0)&& (mInspectProcedureIds.size() != 0)){
                partNames.addAll(mInspectProcedureNames);
                partIds.addAll(mInspectProcedureIds);
            }else{
                partNames = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_procedure_names");
                partIds = (List)AppContext.getACache().getAsObject(mUserId+"inspect_my_procedure_ids");
            }
            // 找出要显示的
            //记录上次已选的内容名称
            if(mPartName != null){
                mPrePartName = mPartName;
            }else{
                mPrePartName = mPartName;
            }
            String location = partNames.get(partNames.size()-1);
            mPartName = location;
            // A procedure whose name contains "卸料平台" loads the platforms of the chosen region, and
            // the count is requested per platform tap; any other procedure asks for today's count
            // of the single region right away.
            if((mPartName.indexOf("卸料平台") != -1)){
                getPresenter().getInspectPlatform(selectedRegionId);
            }else{
                llPaltform.setVisibility(View.GONE);
                //查询今天的报验次数
                PostInspectEntity entity = new PostInspectEntity();
                List<String> regionIds = new ArrayList<>();
                entity.setProjectPeriodId(mProjectId);
                regionIds.add(selectedRegionId);
                entity.setRegionType(mRegionType);
                entity.setRegionId(regionIds);
                entity.setAccepter(selectedSaferName);
                entity.setAcceptancePersonId(selectedSaferId);
                entity.setTeamInspectorId(mUserId);
                entity.setTeamInspector(SharedPreferencesManager.getString("realname"));
                // The procedure name and id come straight from the path here, because
                // selectedProcedureName and selectedProcedureId are only updated after this
                // request is sent.
                entity.setProcedureName(partNames.get(partNames.size() - 1));
                entity.setProcedureId(partIds.get(partIds.size() - 1));
                getPresenter().getInspectTodaytimes(entity);
            }

            tvInspectContent.setText(location);
            clearNextSelector(mPrePartName,mPartName);
            selectedProcedureName = partNames.get(partNames.size()-1);
            selectedProcedureId = partIds.get(partIds.size()-1);
        }

    }

    /**
     * Restores the three paths from the cache at start-up and rebuilds the labels, project id,
     * region id, region type and procedure selection with the same rules as showSelectorView.
     * Unlike that method, it requests no counts and clears nothing.
     */
    private void initSelectedDatas() {
        //获取项目名称
        initProjectNames();
        //获取部位名称
        initLocationNames();

        //获取工序名称
        initProcessNames();

        // Sets the project label to the joined path and takes its last name and id as the current
        // project.
        if((mInspectProjectNames.size() != 0)&& (mInspectProjectIds.size() != 0)){
            String location = "";
            for(int i=0;i<mInspectProjectNames.size();i++){
                location += mInspectProjectNames.get(i)+" > ";
            }
            location = location.substring(0, (location.length()-3));
            tvInspectProject.setText(location);
            selectedProjectName = mInspectProjectNames.get(mInspectProjectNames.size()-1);
            mProjectId = mInspectProjectIds.get(mInspectProjectIds.size()-1);
        }

        if((mInspectPartNames.size() != 0)&& (mInspectPartIds.size() != 0)){
            String location = "";
            for(int i=0;i<mInspectPartNames.size();i++){
                location += mInspectPartNames.get(i)+" > ";
            }
            location = location.substring(0, (location.length()-3));
            tvInspectPart.setText(location);
            // The last part entry gives the region id and the name that is mapped to a region type
            // below, with the same mapping as showSelectorView.
            selectedRegionId = mInspectPartIds.get(mInspectPartIds.size()-1);
            selectedRegionFloorName = mInspectPartNames.get(mInspectPartNames.size()-1);
            //记录上次已选的部位类型
            if(mRegionType != null){
                mPreRegionType = mRegionType;
            }else{
                mPreRegionType = mRegionType;
            }
            if(selectedRegionFloorName.equals("本期")){
                mRegionType = "1";
            }else if(selectedRegionFloorName.equals("本栋")){
                mRegionType = "2";
            }else if(selectedRegionFloorName.equals("本层")){
                mRegionType = "3";
            }else if(selectedRegionFloorName.equals("卸料平台")){
                mRegionType = "5";
            }else{
                mRegionType = "3";
            }
        }

        // Only the last procedure name is shown, not the whole path.
        if((mInspectProcedureNames.size() != 0)&& (mInspectProcedureIds.size() != 0)){
            tvInspectContent.setText(mInspectProcedureNames.get(mInspectProcedureNames.size()-1));
            selectedProcedureName = mInspectProcedureNames.get(mInspectProcedureNames.size()-1);
            selectedProcedureId = mInspectProcedureIds.get(mInspectProcedureIds.size()-1);
        }

    }

    /**
     * Dialog callback. It drops the dialog reference. Mode "snl" replaces the current level's path
     * with the dialog's names and ids; any other mode keeps the old path. In both cases the path
     * is written to this user's cache and showSelectorView applies it.
     */
    @Override
    public void finish(List selectedName, List selectedId,String mode) {
        mSelectedName = selectedName;
        mSelectedId = selectedId;
        selectorDialog = null;
        List<String> idList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        if(multiType.equals("PROJECT_TYPE")){
            //先要判断是确定还是取消
            if("snl".compareTo(mode) == 0){
                mInspectProjectNames.clear();
                mInspectProjectNames.addAll(mSelectedName);
                mInspectProjectIds.clear();
                mInspectProjectIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_my_project_names",(Serializable)mInspectProjectNames);
            AppContext.getACache().put(mUserId + "inspect_my_project_ids",(Serializable)mInspectProjectIds);
        }
        else if(multiType.equals("PART_TYPE")){
            //先要判断是确定还是取消
            if("snl".compareTo(mode) == 0){
                mInspectPartNames.clear();
                mInspectPartNames.addAll(mSelectedName);
                mInspectPartIds.clear();
                mInspectPartIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_my_part_names",(Serializable)mInspectPartNames);
            AppContext.getACache().put(mUserId + "inspect_my_part_ids",(Serializable)mInspectPartIds);
        }
        else if(multiType.equals("PROCEDURE_TYPE")){
            //先要判断是确定还是取消
            if("snl".compareTo(mode) == 0){
                mInspectProcedureNames.clear();
                mInspectProcedureNames.addAll(mSelectedName);
                mInspectProcedureIds.clear();
                mInspectProcedureIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_my_procedure_names",(Serializable)mInspectProcedureNames);
            AppContext.getACache().put(mUserId + "inspect_my_procedure_ids",(Serializable)mInspectProcedureIds);
        }
        showSelectorView();
    }

    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {

    }

    /**
     * Walks the project tree by name. Level 0 searches the top-level list, and deeper levels
     * search the children saved under key level-1. An item matches when its name, or its period
     * name if the name is empty, equals the chosen name. The match's children are saved under the
     * current level and returned as rows. For example, picking "B" at level 1 reads map["0"],
     * finds B and stores B's children as map["1"]. Null comes back when nothing matches or no tree
     * or parent level exists.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if(mProjectTreeInfoList != null){
            if(currentPostion == 0){
                String itemName;
                for(int i=0;i<mProjectTreeInfoList.size() ;i++){
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);
                    if(StringUtils.isEmpty(projectTreeMultiInfo.getName())){
                        itemName = projectTreeMultiInfo.getPeriodName();
                    }else{
                        itemName = projectTreeMultiInfo.getName();
                    }
                    if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                        if (mProjectTreeInfoMap == null)
                            mProjectTreeInfoMap = new HashMap<String, List<ProjectTreeMultiInfo>>();
                        List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();
                        if (projectTreeMultiInfoArrayList != null)
                            mProjectTreeInfoMap.put("" + currentPostion, projectTreeMultiInfoArrayList);
                        selectInfoArrayList = new ArrayList<>();
                        if(projectTreeMultiInfoArrayList != null){
                            for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                                if (projectTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    if(projectTreeMultiInfo1.getName() != null){
                                        selectInfo.setName(projectTreeMultiInfo1.getName());
                                        if(projectTreeMultiInfo1.getId() != null){
                                            selectInfo.setId(projectTreeMultiInfo1.getId());
                                        }
                                    }else{
                                        if(projectTreeMultiInfo1.getPeriodName() != null){
                                            selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                                        }
                                        if(projectTreeMultiInfo1.getId() != null){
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
            }else{
                // Deeper levels depend on the entry saved by the previous call, so the dialog must
                // ask for levels in order: 0 first, then 1, and so on.
                if(mProjectTreeInfoMap != null && mProjectTreeInfoMap.get("" + (currentPostion - 1)) != null){
                    String itemName;
                    for(int i=0;i<mProjectTreeInfoMap.get("" + (currentPostion - 1)).size() ;i++){
                        ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoMap.get("" + (currentPostion - 1)).get(i);
                        if(StringUtils.isEmpty(projectTreeMultiInfo.getName())){
                            itemName = projectTreeMultiInfo.getPeriodName();
                        }else{
                            itemName = projectTreeMultiInfo.getName();
                        }
                        if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                            if (mProjectTreeInfoMap == null)
                                mProjectTreeInfoMap = new HashMap<String, List<ProjectTreeMultiInfo>>();
                            List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();
                            if (projectTreeMultiInfoArrayList != null)
                                mProjectTreeInfoMap.put("" + currentPostion, projectTreeMultiInfoArrayList);
                            selectInfoArrayList = new ArrayList<>();
                            if(projectTreeMultiInfoArrayList != null){
                                for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                    ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                                    if (projectTreeMultiInfo1 != null) {
                                        SelectInfo selectInfo = new SelectInfo();
                                        if(projectTreeMultiInfo1.getName() != null){
                                            selectInfo.setName(projectTreeMultiInfo1.getName());
                                            if(projectTreeMultiInfo1.getId() != null){
                                                selectInfo.setId(projectTreeMultiInfo1.getId());
                                            }
                                        }else{
                                            if(projectTreeMultiInfo1.getPeriodName() != null){
                                                selectInfo.setName(projectTreeMultiInfo1.getPeriodName());
                                            }
                                            if(projectTreeMultiInfo1.getId() != null){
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
        }
        return selectInfoArrayList;
    }

    /**
     * Dispatches by multiType. Projects use the name-based tree walk. For parts, level 0 returns
     * the floors of the building at selectedPosition, and level 1 returns the rooms of the floor
     * at selectedPosition in mFloorList, which only exists after level 0 has run. For procedures,
     * level 0 returns the names under the chosen type. Any other level returns null.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        ArrayList<SelectInfo> nextSelectList = null;
        if(multiType.equals("PROJECT_TYPE")){
            nextSelectList = getNextSelectList(currentPostion,currentSelectName);
        }
        else if(multiType.equals("PART_TYPE")){
            SelectInfo bean = null;
            if(currentPostion == 0){// 表示从楼栋进入下级菜单——楼层
                mSelectFloors.clear();
                if((mFloorList != null)&&(mFloorList.size() != 0)){
                    mFloorList.clear();
                }
                // A building without floors still clears the floor rows, so the dialog gets an
                // empty list rather than the previous building's floors.
                if (mBuildingList.get(selectedPosition).getFloors()!=null){
                    mFloorList.addAll(mBuildingList.get(selectedPosition).getFloors());
                    for (int j=0; j<mFloorList.size(); j++) {
                        bean = new SelectInfo();
                        bean.setName(mFloorList.get(j).getRoomName());
                        bean.setId(mFloorList.get(j).getId());
                        mSelectFloors.add(bean);
                    }
                }
                nextSelectList = mSelectFloors;
            }
            else if(currentPostion == 1){// 表示从楼层进入下级菜单——房间
                mSelectRooms.clear();
                if((mRoomList != null)&&(mRoomList.size() != 0)){
                    mRoomList.clear();
                }
                // Rooms are indexed into mFloorList as filled by the last level-0 call, so a stale
                // floor list would map to the wrong floor.
                if(mFloorList.get(selectedPosition).getRooms()!=null){
                    mRoomList.addAll(mFloorList.get(selectedPosition).getRooms());
                    for (int i=0; i<mRoomList.size(); i++) {
                        bean = new SelectInfo();
                        bean.setName(mRoomList.get(i).getRoomName());
                        bean.setId(mRoomList.get(i).getId());
                        mSelectRooms.add(bean);
                    }
                }
                nextSelectList = mSelectRooms;
            }
        }else if(multiType.equals("PROCEDURE_TYPE")){
            SelectInfo bean = null;
            if(currentPostion == 0) {// 表示从内容类型进入下级菜单——名称
                mSelectProcedureNames.clear();
                if((mProcedureNameList != null)&&(mProcedureNameList.size() != 0)){
                    mProcedureNameList.clear();
                }
                // A type without names leaves the row list empty.
                if (mProcedureTypeList.get(selectedPosition).getList()!=null) {
                    mProcedureNameList.addAll(mProcedureTypeList.get(selectedPosition).getList());
                    for (int i=0; i<mProcedureNameList.size(); i++) {
                        bean = new SelectInfo();
                        bean.setName(mProcedureNameList.get(i).getProcedureName());
                        bean.setId(mProcedureNameList.get(i).getId());
                        // The name's isHide value is passed to the dialog as its platform flag.
                        bean.setIsPlatform(mProcedureNameList.get(i).getIsHide());
                        mSelectProcedureNames.add(bean);
                    }
                }
                nextSelectList = mSelectProcedureNames;
            }
        }
        return nextSelectList;
    }

    @Override
    public void clearData() {

    }

    /**
     * Delegates to the base class; setInspectByMyself calls it after every submission reply.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
    }

}
