/*
 * Runs a screen for sending a self-initiated inspection notice. The user picks a project from a
 * tree, then a location (building, floor, room), then procedure content, then a check time and the
 * people to notify, and submits it through the presenter. Each picker opens a SelectorDialog, and
 * multiType records which picker is open, so getInitSelecList, getNextSelectList, finish and
 * showSelectorView all branch on it while the presenter's set* callbacks fill the dialog as data
 * arrives. Chosen names and ids are kept in parallel lists and written to the app cache under keys
 * prefixed with the user id. A changed project or region type wipes the choices made further down
 * the chain.
 */
package com.ellelor.csms.ui.fragment.workbench.inspection;

import android.animation.ObjectAnimator;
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
import com.ellelor.csms.ui.fragment.workbench.WorkbenchBaseListFragment;
import com.squareup.otto.Bus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, as the click listener for the three picker rows, the time row
 * and the submit button, and as the callback of each SelectorDialog it opens. All selection state
 * therefore lives in this instance between dialog rounds, and the set* methods below are the
 * presenter's answers to the get* requests made from onClick and showSelectorView.
 */
public class MyselfInspectFragment extends
        WorkbenchBaseListFragment<IInspectorContract.IWantPresenter, IInspectorContract.IWantView>
        implements IInspectorContract.IWantView, View.OnClickListener, SelectorDialog.ICallback {

    private RelativeLayout rlTips;
    private MyGridView myGridView;
    private View parentView;

    @Override
    protected boolean isAutoInit() {
        return true;
    }

    /**
     * Tracks whether mRlParent is currently slid up out of view by updateView. It is flipped only
     * when an animation actually starts, so it stays in step with the view's position.
     */
    private boolean isHided = false;

    /**
     * Names the picker that is currently open: PROJECT_TYPE, PART_TYPE or PROCEDURE_TYPE. It must
     * be set before a dialog is created and must stay unchanged until that dialog's finish
     * callback has run. Presenter callbacks, column building and result handling all read it to
     * decide which lists to use.
     */
    private String multiType = "PART_TYPE";
    private Dialog mDialog;
    private EditText etRemark;
    private TextView mTvtitle;
    private LinearLayout llPaltform;
    private RelativeLayout mRlParent;
    private String platformType;
    private RecyclerView mRecyclerViewInspect;
    private LinearLayout rlSelectProject, rlSelectLocation, rlSelectProcedure, mLlTime;

    private ArrayList<PlatformEntity> mPlatformList = new ArrayList<>();
    private PlatformAdapter mPlatformAdapter = null;

    /**
     * Passed to every dialog as its select count. Nothing here changes it, so each picker opens
     * with a count of 1.
     */
    private int mSelectCount = 1;

    //用于存放项目树数据
    private List<ProjectPeroidInfo> mProjectPeroids = new ArrayList<>();
    /**
     * Holds the top level of the project tree as returned by the presenter. It is reused for later
     * project dialogs, so the tree is fetched only while this list is empty.
     */
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();
    /**
     * Holds the child lists found while walking the project tree, keyed by the decimal string of
     * the column that produced them. A pick in column n searches the entry stored under key n-1,
     * so the keys must be filled in column order.
     */
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;
    /**
     * Holds the id of the last item in the chosen project path. It is sent as the project period
     * id and passed to the location and content fetches. It starts empty in initView, meaning no
     * project is chosen yet.
     */
    private String mProjectId;
    /**
     * Holds the full chosen project path, root first, as parallel name and id lists. The last
     * entry is the project itself and is what addNoticePerson and showSelectorView read.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();

    //用于存放部位数据
    private List<Building> mBuildingList = new ArrayList<>();
    private List<Floor> mFloorList = new ArrayList<>();
    private List<Room> mRoomList = new ArrayList<>();
    /**
     * Act as reused buffers returned to the location dialog for its second and third columns. They
     * are cleared and refilled on each getNextSelectList call rather than replaced.
     */
    private ArrayList<SelectInfo> mSelectFloors = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectRooms = new ArrayList<>();
    //用于存放内容数据
    private List<ProcedureType> mProcedureTypeList = new ArrayList<>();
    /**
     * Holds the procedure types fetched for the current project and region type, and the procedure
     * names under the type picked in the content dialog's first column.
     */
    private List<ProcedureName> mProcedureNameList = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectProcedureTypes = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectProcedureNames = new ArrayList<>();
    //选中的数据名称
    private String selectedProjectName;
    /**
     * selectedRegionBuildName is the first entry of the location path. selectedRegionFloorName is
     * its last entry, which both gates submit and derives mRegionType. selectedRegionId is the id
     * of that last entry.
     */
    private String selectedRegionBuildName;
    private String selectedRegionFloorName;
    private String selectedRegionId;
    private String selectedProcedureName;
    private String selectedProcedureId;
    private String selectedSaferName;
    private String selectedSaferId;

    /**
     * Hold the chosen location path and content path as parallel name and id lists, in the same
     * layout as the project lists. They are mirrored to the self-inspection cache keys by finish.
     */
    List<String> mInspectPartNames = new ArrayList<>();
    List<String> mInspectPartIds = new ArrayList<>();
    List<String> mInspectProcedureNames = new ArrayList<>();
    List<String> mInspectProcedureIds = new ArrayList<>();

    private List<SaferEntity> saferEntityList;
    private TextView tvInspectProject, tvInspectPart, tvInspectContent, tvInspectSafer, mTvTime, tvTips;
    private String mUserId; //当前登录人userID
    private Bus mBus;
    //选择结果
    private List mSelectedName;
    private List mSelectedId;
    private List mSelectedInspectPartName;
    private List mSelectedInspectPartId;
    private List mSelectedInspectProcedureName;
    private List mSelectedInspectProcedureId;
    /**
     * Holds the ids of platform cells toggled on in the grid. They are sent as the region ids when
     * the content is a platform item. The list is cleared when new platform content is chosen and
     * after a successful submit.
     */
    private List<String> platformIds = new ArrayList<>();
    /**
     * Holds today's report count as a string from the last count query. A value of "0" hides the
     * repeat warning.
     */
    private String InspectTimes = "0";
    /**
     * Blocks double submission. It is cleared when a submit request goes out and set again when
     * setInspectByMyself reports either outcome.
     */
    private boolean isClickInspectBtn = true;

    private Button commitInspect, btnInspect;
    private View view;

    private SelectorDialog selectorDialog;
    /**
     * Serves as both the request code for the person picker and the only result code
     * onActivityResult accepts back.
     */
    private static final int RESULT_NOTICE_RECODE = 1;
    private List<SelectEntity> selectSaferList;

    /**
     * Holds the region type derived from the last location entry, alongside its previous value.
     * clearNextSelector compares the two to decide whether the content choice is stale.
     */
    private String mRegionType = "", mPreRegionType = "";
    /**
     * Holds the last chosen content name and the one before it, compared after each content
     * choice.
     */
    private String mPartName = "", mPrePartName = "";
    private String mPreProjectId = "";

    /**
     * Holds the people to notify. The list always ends with one blank placeholder entry that the
     * adapter shows as the add slot, and real people are every entry except the last. That is why
     * submit requires more than one entry and skips the final one.
     */
    List<PersonInfoEntity> mNoticePersonDatas = new ArrayList<>();
    private NoticePersonListAdapter mNoticeAdapter;
    private TimePopupwindow mTimePopupwindow;
    private int mTempCode;

    /**
     * Takes the shared Otto bus at construction. Registration happens in initView and is undone in
     * onDestroy.
     */
    public MyselfInspectFragment() {
        mBus = MessageBus.getBusInstance();
    }

    @Override
    protected void initView(View view) {
        // Registers for bus events when the views are set up. onDestroy unregisters inside a try
        // because Otto throws when asked to unregister an object that is not registered.
        mBus.register(this);

        mTvtitle = (TextView) view.findViewById(R.id.tv_title);
        mRlParent = (RelativeLayout) view.findViewById(R.id.rl_content);
        mDialog = new Dialog(getActivity(), R.style.select_dialog);
        btnInspect = (Button) view.findViewById(R.id.btnInspect);
        llPaltform = (LinearLayout) view.findViewById(R.id.ll_platform);
        myGridView = (MyGridView) view.findViewById(R.id.gvPlatform);
        rlSelectProject = (LinearLayout) view.findViewById(R.id.rl_select_project);
        rlSelectProject.setOnClickListener(this);
        rlSelectLocation = (LinearLayout) view.findViewById(R.id.rl_select_location);
        rlSelectLocation.setOnClickListener(this);
        tvInspectProject = (TextView) view.findViewById(R.id.tv_select_check_project);
        tvInspectPart = (TextView) view.findViewById(R.id.tv_select_check_location);
        rlSelectProcedure = (LinearLayout) view.findViewById(R.id.rl_select_process);
        rlSelectProcedure.setOnClickListener(this);
        tvInspectContent = (TextView) view.findViewById(R.id.tv_select_check_process);
        tvInspectSafer = (TextView) view.findViewById(R.id.tv_select_check_inspector);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTips = (TextView) view.findViewById(R.id.tvTips);
        rlTips = (RelativeLayout) view.findViewById(R.id.rlTips);
        mLlTime = (LinearLayout) view.findViewById(R.id.ll_time);
        mLlTime.setOnClickListener(this);

        btnInspect.setOnClickListener(this);

        etRemark = (EditText) view.findViewById(R.id.et_remark);
        // Clears focus and selection on the remark box so it does not start out active when the
        // screen opens.
        etRemark.clearFocus();
        etRemark.setSelected(false);

        mRecyclerViewInspect = (RecyclerView) view.findViewById(R.id.recyclerview_inspect);

        // The user id prefixes every cache key used below, so remembered selections are kept
        // separately for each logged-in user.
        mUserId = SharedPreferencesManager.getString("user_id");
        mProjectId = "";
        mTvtitle.setText("自发通知");
        saferEntityList = new ArrayList<>();
        mTempCode = 1;
        RelativeLayout mRlBack;
        mRlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Seeds the notice person grid with its placeholder entry before any person is chosen.
        initRecyclerView();
    }

    /**
     * Sets up a six-column grid of notice people holding only the blank placeholder. The adapter's
     * delete and add callbacks go to deleteNoticePerson and addNoticePerson, and plain item clicks
     * do nothing.
     */
    private void initRecyclerView() {
        mNoticePersonDatas.clear();

        GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 6);
        mRecyclerViewInspect.setLayoutManager(layoutManager1);

        // The blank-named entry is the trailing add slot. Every rebuild of the list must end with
        // exactly one of these, as initIvDelete does after a picker result.
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        mNoticePersonDatas.add(bean);

        mNoticeAdapter = new NoticePersonListAdapter(getActivity(), mNoticePersonDatas, false);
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
     * Removes the person at the clicked position and redraws the grid. The placeholder stays last
     * because the remove leaves the order of the remaining entries unchanged.
     */
    private void deleteNoticePerson(int position) {
        mNoticePersonDatas.remove(position);
        mNoticeAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the project, location and content paths from the cache into their lists when those
     * are empty, then writes them into the text views. Project and location paths are joined with
     * " > ", while content shows only its last entry. An empty path shows an empty label.
     */
    private void initViewDatas() {
        initProjectNames();
        initLocationNames();
        initProcessNames();
        //处理缓存的数据
        String location = "";
        if (mInspectProjectNames != null && mInspectProjectNames.size() != 0) {
            for (int i = 0; i < mInspectProjectNames.size(); i++) {
                location += mInspectProjectNames.get(i) + " > ";
            }
            // Drops the trailing " > " separator, which is three characters long. For example,
            // names [A, B] build "A > B > ", and trimming leaves "A > B".
            location = location.substring(0, location.length() - 3);
            if (!StringUtils.isEmpty(location)) {
                tvInspectProject.setText(location);
            }
        } else {
            tvInspectProject.setText(location);
        }
        String process = "";
        if (mInspectPartNames != null && mInspectPartNames.size() != 0) {
            for (int i = 0; i < mInspectPartNames.size(); i++) {
                process += mInspectPartNames.get(i) + " > ";
            }
            process = process.substring(0, process.length() - 3);
            tvInspectPart.setText(process);
        } else {
            tvInspectPart.setText(process);
        }
        String content = "";
        if (mInspectProcedureNames != null && mInspectProcedureNames.size() != 0) {
            // Content shows only its leaf name, not the full type-to-name path.
            content = mInspectProcedureNames.get(mInspectProcedureNames.size() - 1);
            tvInspectContent.setText(content);
        } else {
            tvInspectContent.setText(content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mBus.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a chosen project because the person picker is scoped to the last id in the project
     * path. The current list, placeholder included, is sent under personDatas, and the reply comes
     * back through onActivityResult with request code 1.
     */
    public void addNoticePerson() {
        if (mInspectProjectIds.size() == 0) {
            AppContext.showToast("请先选择项目！");
        } else {
            Intent intent = new Intent(getActivity(), ChangePersonListActivity.class);
            intent.putExtra("type", "info");
            intent.putExtra("patrol", "notice_patrol");
            intent.putExtra("id", mInspectProjectIds.get(mInspectProjectIds.size() - 1));
            intent.putExtra("personDatas", (Serializable) mNoticePersonDatas);
            intent.putExtra("isSelectOften", "select_often");
            startActivityForResult(intent, RESULT_NOTICE_RECODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only a result coming back with code 1 for request 1. A cancelled picker returns
        // 0 and leaves the list untouched.
        if (resultCode == RESULT_NOTICE_RECODE && requestCode == RESULT_NOTICE_RECODE) {
            // The returned list replaces the current one, and the add placeholder is appended
            // again by initIvDelete.
            List<PersonInfoEntity> resultPersons = (ArrayList) data.getSerializableExtra("personDatas");
            mNoticePersonDatas.clear();
            mNoticePersonDatas.addAll(resultPersons);
            initIvDelete();
        }
    }

    /**
     * Appends the blank add slot after a list replacement and refreshes the grid, restoring the
     * rule that the last entry is the placeholder.
     */
    private void initIvDelete() {
        PersonInfoEntity bean = new PersonInfoEntity();
        bean.setUserName("");
        mNoticePersonDatas.add(bean);
        mNoticeAdapter.notifyDataSetChanged();
    }

    /**
     * Runs when the chosen project changes. It blanks this user's cached location, content and
     * safer entries and empties the fetched building and procedure lists, so the next dialogs
     * refetch for the new project. It also clears the chosen location and content paths and resets
     * their labels. The project path and the notice people are left alone.
     */
    private void clearCacheDatas() {
        AppContext.getACache().put(mUserId + "inspect_self_part_names", "");
        AppContext.getACache().put(mUserId + "inspect_self_part_ids", "");
        AppContext.getACache().put(mUserId + "inspect_self_procedure_names", "");
        AppContext.getACache().put(mUserId + "inspect_self_procedure_ids", "");

        AppContext.getACache().put(mUserId + "inspect_safer_names", "");
        AppContext.getACache().put(mUserId + "inspect_safer_ids", "");

        if (mBuildingList != null && mBuildingList.size() != 0) {
            mBuildingList.clear();
        }
        if (mProcedureTypeList != null && mProcedureTypeList.size() != 0) {
            mProcedureTypeList.clear();
        }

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

        // Blanking the floor and procedure names makes the content picker and submit refuse until
        // a new location and content are chosen. Submit also checks the procedure name.
        selectedRegionFloorName = "";
        selectedProcedureName = "";
        selectedSaferName = "";

        tvInspectPart.setText("");
        tvInspectContent.setText("");
        tvInspectSafer.setText("");
    }



    @Override
    protected void setListener() {
    }

    @Override
    protected int getLayoutRes() {
        // Returns the layout id for the screen's own view and also keeps a separately inflated
        // copy in parentView. That copy is used only as the anchor for the time popup.
        parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_myself_inspect, null);
        return R.layout.fragment_myself_inspect;
    }

    /**
     * Presenter toasts and loading requests are ignored here. Submit shows its own loading state
     * with initLoading, and errors use AppContext toasts directly.
     */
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
    public void hideLoading() {
        super.hideLoading();
    }


    @Override
    protected IInspectorContract.IWantPresenter createPresenter() {
        return  new IWantPresenterImpl();
    }

    /**
     * Presenter callback carrying the project tree. A non-empty list is stored and, if a dialog is
     * open, turned into its first column through getInitSelecList. A null or empty list sends null
     * to the dialog instead.
     */
    @Override
    public void setInspectProject(List<ProjectTreeMultiInfo> list) {
        if (list != null && list.size() > 0) {
            mProjectTreeInfoList = list;
            if (selectorDialog != null)
                selectorDialog.setInitSelecList(getInitSelecList(),"");
        } else {
            if (selectorDialog != null)
                selectorDialog.setInitSelecList(null,"");
        }
    }

    /**
     * Presenter callback carrying the buildings of the chosen project. A non-empty list is stored
     * and fed to the dialog as its first column, and that branch expects selectorDialog to be set.
     * A null or empty list sends null to the dialog instead.
     */
    @Override
    public void setInspectPart(List<Building> entity) {
        if (entity != null && entity.size() > 0) {
            mBuildingList = entity;
            selectorDialog.setInitSelecList(getInitSelecList(),"");
        } else {
            if (selectorDialog != null)
                selectorDialog.setInitSelecList(null,"");
        }
    }

    /**
     * Presenter callback carrying the procedure types for the project and region type. A non-empty
     * list follows the same pattern as buildings, fed into the open content dialog.
     */
    @Override
    public void setInspectContent(List<ProcedureType> procedureTypes) {
        if (procedureTypes != null && procedureTypes.size() > 0) {
            mProcedureTypeList = procedureTypes;
            selectorDialog.setInitSelecList(getInitSelecList(),"");
        } else {
            if (selectorDialog != null)
                selectorDialog.setInitSelecList(null,"");
        }
    }

    @Override
    public void setInspectPerson(List<SaferEntity> list) {

    }

    /**
     * Tells the open dialog that the fetch failed by passing a null list together with the
     * failure_internet flag.
     */
    @Override
    public void setInspectContentInternetErr() {
        if (selectorDialog != null)
            selectorDialog.setInitSelecList(null,"failure_internet");
    }

    /**
     * Shows the platform grid for the chosen region and rebuilds its adapter from the returned
     * list. Each cell click toggles that platform and then requests today's report count for
     * region type 5 with the current platform ids and the chosen procedure.
     */
    @Override
    public void setInspectPlatform(List<PlatformEntity> list) {
        mPlatformList = (ArrayList) list;
        TLog.log("mPlatformList -->" + new Gson().toJson(mPlatformList));
        llPaltform.setVisibility(View.VISIBLE);
        mPlatformAdapter = new PlatformAdapter();
        mPlatformAdapter.setData(mPlatformList);
        myGridView.setAdapter(mPlatformAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pid = mPlatformList.get(position).getId();
                View mView = parent.getChildAt(position);
                TextView tvCell;
                tvCell = (TextView) mView.findViewById(R.id.tvName);
                // The cell's text colour is its only record of being selected. A white cell is
                // switched back to the plain style and its id removed, and any other cell is
                // styled as selected and its id added.
                if (tvCell.getCurrentTextColor() == Color.WHITE) {
                    tvCell.setBackgroundResource(R.drawable.shape_inspect_cell);
                    tvCell.setTextColor(Color.parseColor("#333333"));
                    platformIds.remove(pid);
                } else {
                    tvCell.setBackgroundResource(R.drawable.shape_selected_inspect_cell);
                    tvCell.setTextColor(Color.WHITE);
                    platformIds.add(pid);
                    mTempCode = 2;
                }
                // This count query sends region type 5 and the whole platform id list in place of
                // the single location id. The answer arrives in setInspectTodaytimes.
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
     * Shows the repeat warning from today's count. For platform content, the count is put into the
     * inline tvTips text and the rlTips banner stays hidden. For other content, only the rlTips
     * banner is toggled. A count of "0" hides whichever warning applies.
     */
    @Override
    public void setInspectTodaytimes(InspectEntity bean) {
        InspectTimes = "0";
        InspectTimes = bean.getTimes();
        rlTips.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(selectedProcedureName) && selectedProcedureName.indexOf("卸料平台") != -1){
            if (InspectTimes.equals("0")){
                tvTips.setVisibility(View.GONE);
            }else {
                tvTips.setText("此内容今天已报验" + InspectTimes + "次，重复报验请慎重");
                tvTips.setVisibility(View.VISIBLE);
            }
        }else {
            if (InspectTimes.equals("0")){
                rlTips.setVisibility(View.GONE);
            }else {
                rlTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles the submit result. "0" means success: it clears the platform ids, posts
     * INSPECT_SUCCESS_CODE on the bus, finishes the host activity and opens WorkbenchActivity at
     * menu index 1 with type ACCEPT. Any other value shows a failure toast. Both paths hide the
     * loading state and re-enable submit.
     */
    @Override
    public void setInspectByMyself(String ss) {
        hideLoading();
        if (ss.equals("0")) {
            platformIds.clear();
            mBus.post("INSPECT_SUCCESS_CODE");
            getActivity().finish();

            Intent intent = new Intent(getActivity(), WorkbenchActivity.class);
            intent.putExtra("menuIndex", 1);
            intent.putExtra("menuType", "ACCEPT");
            startActivity(intent);
            isClickInspectBtn = true;
            AppContext.showToast("自发通知成功！");
        } else {
            AppContext.showToast("自发通知失败！");
            isClickInspectBtn = true;
        }
    }

    /**
     * Builds the first column for the open dialog from whichever top-level list matches multiType.
     * Project tree items keep their own id and show their name, or else their period name.
     * Buildings and procedure types all get mProjectId as their id and show their own name. An
     * unknown type returns an empty list.
     */
    private ArrayList<SelectInfo> getInitSelecList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();
        if (multiType.equals("PROJECT_TYPE")) {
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
        } else  if (multiType.equals("PART_TYPE")) {
            for (int i = 0; i < mBuildingList.size(); i++) {
                Building building = mBuildingList.get(i);
                SelectInfo selectInfo = new SelectInfo();
                // Every building entry carries the project id, so a location path stopped at the
                // first column ends in the project id. Only the deeper columns carry their own
                // ids.
                if (mProjectId != null) {
                    selectInfo.setId(mProjectId);
                }
                selectInfo.setName(building.getBuildingName());
                selectInfoArrayList.add(selectInfo);
            }
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            for (int i = 0; i < mProcedureTypeList.size(); i++) {
                ProcedureType proType = mProcedureTypeList.get(i);
                SelectInfo selectInfo = new SelectInfo();
                if (mProjectId != null) {
                    selectInfo.setId(mProjectId);
                }
                selectInfo.setName(proType.getProcedureTypeName());
                selectInfoArrayList.add(selectInfo);
            }
        }
        return selectInfoArrayList;
    }

    /**
     * Dispatches clicks on the time row, the submit button and the three picker rows. Each picker
     * row checks the step before it and creates a fresh SelectorDialog in snl mode with the
     * remembered path preselected. It then either fills the dialog from the list already fetched
     * or asks the presenter, whose set* callback fills it later.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_time:
                // The popup is built once and reused. Its callback writes the date and time,
                // separated by a space, into mTvTime, which submit later sends as the check time.
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(getActivity(), parentView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            mTvTime.setText(selectDate + " " + selectTime);
                            mTimePopupwindow.dismiss();
                        }
                    }, "", "");
                }
                mTimePopupwindow.show();
                break;
            case R.id.btnInspect:
                // Checks run in selection order and stop at the first gap: project, location,
                // content, platform ids for platform content, check time, then at least one real
                // notice person besides the placeholder.
                if (StringUtils.isEmpty(selectedProjectName)) {
                    AppContext.showToast("请先选择报验项目");
                    return;
                }
                if (StringUtils.isEmpty(selectedRegionFloorName)) {
                    AppContext.showToast("请选择报验部位！");
                    return;
                }
                if (StringUtils.isEmpty(selectedProcedureName)) {
                    AppContext.showToast("请选择报验内容！");
                    return;
                }
                if (selectedProcedureName.indexOf("卸料平台") != -1 && (platformIds.size() <= 0 || platformIds == null)) {
                    AppContext.showToast("请选择卸料平台编号！");
                    return;
                }
                if (StringUtils.isEmpty(mTvTime.getText() + "")) {
                    AppContext.showToast("请选择检查时间！");
                    return;
                }
                // A size of 1 means only the add placeholder is present.
                if (mNoticePersonDatas.size() <= 1) {
                    AppContext.showToast("请选择检查人员！");
                    return;
                }

                // Set false here and restored only by setInspectByMyself, so taps made while a
                // request is out are dropped.
                if (isClickInspectBtn) {
                    isClickInspectBtn = false;
                } else {
                    return;
                }
                PostInspectEntity entity = new PostInspectEntity();
                List<String> personIds = new ArrayList<>();
                List<String> regionIds = new ArrayList<>();
                entity.setProjectPeriodId(mProjectId);
                //卸料平台则提交卸料平台ID
                if (selectedProcedureName.indexOf("卸料平台") != -1) {
                    entity.setRegionType("5");
                    entity.setRegionId(platformIds);
                } else {
                    regionIds.add(selectedRegionId);
                    entity.setRegionType(mRegionType);
                    entity.setRegionId(regionIds);
                }
                entity.setProcedureName(selectedProcedureName);
                entity.setProcedureId(selectedProcedureId);
                entity.setSafetyCheckTime(mTvTime.getText() + "");
                entity.setRemark(etRemark.getText() + "");
                //公告人员
                for (int i = 0; i < mNoticePersonDatas.size() - 1; i++) {
                    personIds.add(mNoticePersonDatas.get(i).getId());
                }
                entity.setAddList(personIds);
                TLog.log("postBySelf -->" + new Gson().toJson(entity));
                // Passes the clicked view, the method parameter rather than the field, to
                // initLoading. hideLoading in setInspectByMyself clears the loading state.
                initLoading("提交中", view);
                getPresenter().postInspectByMyself(entity);
                break;
            case R.id.rl_select_project:
                // Set before the dialog exists, so both the presenter callback and
                // getInitSelecList build project items for it.
                multiType = "PROJECT_TYPE";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setCallBack(this);

                // A null path list would be reloaded from this user's cache before being shown as
                // the preselected path.
                if (mInspectProjectNames == null) {
                    mInspectProjectNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_names");
                }
                if (mInspectProjectIds == null) {
                    mInspectProjectIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_ids");
                }
                selectorDialog.setSingleSelectName(mInspectProjectNames);
                selectorDialog.setSingleSelectId(mInspectProjectIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // The project tree is fetched only while no tree is stored. Afterwards the stored
                // tree is reused for every project dialog.
                if (mProjectTreeInfoList == null || mProjectTreeInfoList.size() == 0) {
                    getPresenter().getInspectProject();
                } else {
                    selectorDialog.setInitSelecList(getInitSelecList(),"");
                }
                selectorDialog.show(getFragmentManager(), "tag");
                break;
            case R.id.rl_select_location:
                // selectedProjectName is assigned only in showSelectorView after a project choice,
                // so null means none has been made yet.
                if (selectedProjectName == null) {
                    AppContext.showToast("请先选择项目");
                    return;
                }
                multiType = "PART_TYPE";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择部位");
                selectorDialog.setCallBack(this);

                if (mInspectPartNames == null) {
                    mInspectPartNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_part_names");
                }
                if (mInspectPartIds == null) {
                    mInspectPartIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_part_ids");
                }
                selectorDialog.setSingleSelectName(mInspectPartNames);
                selectorDialog.setSingleSelectId(mInspectPartIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // Buildings are refetched when the list is empty, which clearCacheDatas ensures
                // after a project change.
                if (mBuildingList == null || mBuildingList.size() == 0) {
                    getPresenter().getInspectPart(mProjectId);
                } else {
                    selectorDialog.setInitSelecList(getInitSelecList(),"");
                }
                selectorDialog.show(getFragmentManager(), "tag");
                break;
            case R.id.rl_select_process:
                // Content needs a location because its fetch depends on mRegionType, which is
                // derived from the location choice.
                if (StringUtils.isEmpty(selectedRegionFloorName)) {
                    AppContext.showToast("请选择部位！");
                    return;
                }
                multiType = "PROCEDURE_TYPE";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择内容");
                selectorDialog.setCallBack(this);

                if (mInspectProcedureNames == null) {
                    mInspectProcedureNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_procedure_names");
                }
                if (mInspectProcedureIds == null) {
                    mInspectProcedureIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_procedure_ids");
                }
                selectorDialog.setSingleSelectName(mInspectProcedureNames);
                selectorDialog.setSingleSelectId(mInspectProcedureIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");

                // Procedure types are kept until a project change or a region type change empties
                // them.
                if (mProcedureTypeList == null || mProcedureTypeList.size() == 0) {
                    getPresenter().getInspectContent(mProjectId, mRegionType);
                } else {
                    selectorDialog.setInitSelecList(getInitSelecList(),"");
                }

                selectorDialog.show(getFragmentManager(), "tag");

                break;
            default:
                break;
        }
    }

    /**
     * Fills the content path from the cache only when the in-memory lists are empty. Names and ids
     * are read and added together, keyed on the cached names being present.
     */
    private void initProcessNames() {
        if (mInspectProcedureNames.size() == 0) {
            List<String> processNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_procedure_names");
            List<String> processIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_procedure_ids");
            if (processNames != null) {
                mInspectProcedureNames.addAll(processNames);
                mInspectProcedureIds.addAll(processIds);
            }
        }
    }

    /**
     * Fills the location path from the cache under the same rule as the content path.
     */
    private void initLocationNames() {
        if (mInspectPartNames.size() == 0) {
            List<String> locationNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_part_names");
            List<String> locationIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_part_ids");
            if (locationNames != null) {
                mInspectPartNames.addAll(locationNames);
                mInspectPartIds.addAll(locationIds);
            }
        }
    }

    /**
     * Fills the project path from the cache under the same rule, using the project keys.
     */
    private void initProjectNames() {
        if (mInspectProjectNames.size() == 0) {
            List<String> partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_names");
            List<String> partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_ids");
            if (partNames != null) {
                mInspectProjectNames.addAll(partNames);
                mInspectProjectIds.addAll(partIds);
            }
        }
    }

    /**
     * Invalidates later steps when an earlier choice really changes. A different project id wipes
     * everything below it through clearCacheDatas. A different region type empties the content
     * path, the fetched procedure types, and the content and safer labels. A content change clears
     * nothing. Equal values keep later choices, for example another room that still maps to type
     * "3".
     */
    private void clearNextSelector(String preType, String currentType) {
        if (multiType.equals("PROJECT_TYPE")) {
            if (!preType.equals(currentType)) {
                clearCacheDatas();
            }
        } else if (multiType.equals("PART_TYPE")) {
            if (!preType.equals(currentType)) {
                mInspectProcedureNames.clear();
                mInspectProcedureIds.clear();
                mProcedureTypeList.clear();

                selectedProcedureName = "";
                selectedSaferName = "";

                tvInspectContent.setText("");
                tvInspectSafer.setText("");
            }
        } else if (multiType.equals("PROCEDURE_TYPE")) {

        }
    }

    /**
     * Applies a finished dialog choice to the screen. It refills the location and content lists
     * from the cache when they are empty and takes the active path, falling back to the cache. It
     * joins the path for the label, records the leaf name and id, and calls clearNextSelector with
     * the old and new key value. Content choices also trigger either the platform fetch or a count
     * query.
     */
    private void showSelectorView() {
        initLocationNames();
        initProcessNames();
        List<String> partNames = new ArrayList<>();
        List<String> partIds = new ArrayList<>();
        if (multiType.equals("PROJECT_TYPE")) {
            if (mInspectProjectNames.size() != 0 && mInspectProjectIds.size() != 0) {
                partNames.addAll(mInspectProjectNames);
                partIds.addAll(mInspectProjectIds);
            } else {
                partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_names");
                partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_project_ids");
            }
            String location = "";
            // Joins the names by appending " > " after each one, then drops the last three
            // characters, so [A, B] becomes "A > B".
            for (int i = 0; i < partNames.size(); i++) {
                location += partNames.get(i) + " > ";
            }
            location = location.substring(0, location.length() - 3);
            // Saves the previous id before it is overwritten so that clearNextSelector can compare
            // old and new.
            if (mProjectId != null) {
                mPreProjectId = mProjectId;
            } else {
                mPreProjectId = mProjectId;
            }
            tvInspectProject.setText(location);
            selectedProjectName = partNames.get(partNames.size() - 1);
            mProjectId = partIds.get(partIds.size() - 1);
            clearNextSelector(mPreProjectId, mProjectId);
        } else if (multiType.equals("PART_TYPE")) {
            if (mInspectPartNames.size() != 0 && mInspectPartIds.size() != 0) {
                partNames.addAll(mInspectPartNames);
                partIds.addAll(mInspectPartIds);
            } else {
                partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_part_names");
                partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_part_ids");
            }
            String location = "";
            for (int i = 0; i < partNames.size(); i++) {
                location += partNames.get(i) + " > ";
            }
            location = location.substring(0, location.length() - 3);
            tvInspectPart.setText(location);
            selectedRegionBuildName = partNames.get(0);
            selectedRegionFloorName = partNames.get(partNames.size() - 1);
            if (mRegionType != null) {
                mPreRegionType = mRegionType;
            } else {
                mPreRegionType = mRegionType;
            }
            // Maps the last location name to a region type. The first three fixed labels give "1",
            // "2" and "3" in the order tested, the platform keyword gives "5", and any other name
            // falls back to "3". For example, going from one room to another gives "3" both times,
            // so the content choice survives.
            if (selectedRegionFloorName.equals("本期")) {
                mRegionType = "1";
            } else if (selectedRegionFloorName.equals("本栋")) {
                mRegionType = "2";
            } else if (selectedRegionFloorName.equals("本层")) {
                mRegionType = "3";
            } else if (selectedRegionFloorName.equals("卸料平台")) {
                mRegionType = "5";
            } else {
                mRegionType = "3";
            }

            // The region id is the leaf id. For a path stopped at the first column, that leaf id
            // is the project id set in getInitSelecList.
            selectedRegionId = partIds.get(partIds.size() - 1);
            clearNextSelector(mPreRegionType, mRegionType);
            TLog.log("selectRegionId -->" + selectedRegionId);
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            if (mInspectProcedureNames.size() != 0 && mInspectProcedureIds.size() != 0) {
                partNames.addAll(mInspectProcedureNames);
                partIds.addAll(mInspectProcedureIds);
            } else {
                partNames = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_procedure_names");
                partIds = (List<String>) AppContext.getACache().getAsObject(mUserId + "inspect_self_procedure_ids");
            }
            if (mPartName != null) {
                mPrePartName = mPartName;
            } else {
                mPrePartName = mPartName;
            }
            // The leaf content name decides between the platform flow and the plain count query
            // below.
            mPartName = partNames.get(partNames.size() - 1);

            // Platform content drops any earlier platform toggles and asks for the platforms of
            // the chosen region. setInspectPlatform then shows the grid and handles the count
            // queries.
            if (mPartName.indexOf("卸料平台") != -1) {
                //获取平台编号信息
                platformIds.clear();
                getPresenter().getInspectPlatform(selectedRegionId);
            } else {
                // For other content the platform grid is hidden, and today's report count is
                // requested for the region with its mapped region type.
                llPaltform.setVisibility(View.GONE);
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
                // Uses the new leaf directly because selectedProcedureName is updated only after
                // this block.
                entity.setProcedureName(partNames.get(partNames.size() - 1));
                entity.setProcedureId(partIds.get(partIds.size() - 1));
                getPresenter().getInspectTodaytimes(entity);
            }
            tvInspectContent.setText(mPartName);
            // Runs before selectedProcedureName is replaced. The content branch of
            // clearNextSelector changes nothing, so the order has no effect here.
            clearNextSelector(mPrePartName, mPartName);

            selectedProcedureName = partNames.get(partNames.size() - 1);
            selectedProcedureId = partIds.get(partIds.size() - 1);
        }
    }

    /**
     * Dialog callback carrying the chosen path. The dialog reference is dropped first, so
     * presenter callbacks that arrive later skip the null-guarded updates. The active path lists
     * are then written to this user's cache, and showSelectorView applies them.
     */
    @Override
    public void finish(List selcectorNames, List selectorIds,String mode) {
        mSelectedName = selcectorNames;
        mSelectedId = selectorIds;
        selectorDialog = null;
        List<String> list = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if (multiType.equals("PROJECT_TYPE")) {
            // Only snl mode replaces the lists with the chosen names and ids. Any other mode
            // re-saves and reapplies the path already held.
            if ("snl".compareTo(mode)==0){
                mInspectProjectNames.clear();
                mInspectProjectNames.addAll(mSelectedName);
                mInspectProjectIds.clear();
                mInspectProjectIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_project_names", (Serializable) mInspectProjectNames);
            AppContext.getACache().put(mUserId + "inspect_project_ids", (Serializable) mInspectProjectIds);
        } else if (multiType.equals("PART_TYPE")) {
            if ("snl".compareTo(mode)==0){
                mInspectPartNames.clear();
                mInspectPartNames.addAll(mSelectedName);
                mInspectPartIds.clear();
                mInspectPartIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_self_part_names", (Serializable) mInspectPartNames);
            AppContext.getACache().put(mUserId + "inspect_self_part_ids", (Serializable) mInspectPartIds);
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            if ("snl".compareTo(mode)==0){
                mInspectProcedureNames.clear();
                mInspectProcedureNames.addAll(mSelectedName);
                mInspectProcedureIds.clear();
                mInspectProcedureIds.addAll(mSelectedId);
            }
            AppContext.getACache().put(mUserId + "inspect_self_procedure_names", (Serializable) mInspectProcedureNames);
            AppContext.getACache().put(mUserId + "inspect_self_procedure_ids", (Serializable) mInspectProcedureIds);
        }

        showSelectorView();
    }

    /**
     * Ignores the result form that carries a second pair of name and id lists.
     */
    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds,String mode) {

    }




    /**
     * Finds the next project tree column from the name picked in column currentPostion. Column 0
     * searches the top-level tree, and deeper columns search the children stored under the
     * previous column's key. The matching item's children are stored under the current key and
     * converted to SelectInfo. For example, a pick in column 0 stores that project's children
     * under "0", and a pick in column 1 searches that list and stores under "1". Returns null when
     * nothing matches, and an empty list for a match without children.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (mProjectTreeInfoList != null) {
            if (currentPostion == 0) {
                for (int i = 0; i < mProjectTreeInfoList.size(); i++) {
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);
                    String itemName;
                    // Matches on the name, or on the period name when the name is empty, the same
                    // rule used for display in getInitSelecList.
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
                        //遍历list转SelectInfo类型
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
                return selectInfoArrayList;
            } else {
                // If the previous column left nothing in the map, the method falls through and
                // returns null.
                if (mProjectTreeInfoMap != null && mProjectTreeInfoMap.get("" + (currentPostion - 1)) != null) {
                    for (int i = 0; i < mProjectTreeInfoMap.get("" + (currentPostion - 1)).size(); i++) {
                        ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoMap.get("" + (currentPostion - 1)).get(i);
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
                                mProjectTreeInfoMap.put("" + currentPostion, projectTreeMultiInfoArrayList);
                            }
                            selectInfoArrayList = new ArrayList<>();
                            //遍历list转SelectInfo类型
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
                    return selectInfoArrayList;
                }
            }
        }
        return selectInfoArrayList;
    }

    /**
     * Dispatches by multiType. Project columns go to the name-based overload, while location and
     * content columns index straight into the fetched lists by selectedPosition. Location column 0
     * yields the floors of the chosen building and column 1 the rooms of the chosen floor. Content
     * column 0 yields the procedure names of the chosen type. Any other column gets null.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion,int selectedPosition, String currentSelectName) {
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (multiType.equals("PROJECT_TYPE")) {
            return getNextSelectList(currentPostion,currentSelectName);
        } else if (multiType.equals("PART_TYPE")) {
            if (currentPostion == 0) {
                mSelectFloors.clear();
                if (mFloorList != null && mFloorList.size() != 0){
                    mFloorList.clear();
                }
                // Floors are read by position, so selectedPosition must index the same
                // mBuildingList that getInitSelecList turned into column 0.
                if (mBuildingList.get(selectedPosition).getFloors() != null){
                    mFloorList.addAll(mBuildingList.get(selectedPosition).getFloors());

                    for (int j = 0; j < mFloorList.size(); j++) {
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mFloorList.get(j).getRoomName());
                        bean.setId(mFloorList.get(j).getId());
                        mSelectFloors.add(bean);
                    }
                }
                return mSelectFloors;
            } else if (currentPostion == 1) {
                mSelectRooms.clear();
                if (mRoomList != null && mRoomList.size() != 0){
                    mRoomList.clear();
                }
                // Rooms come from mFloorList as last filled by column 0, so column 1 relies on
                // that call having run for the current building.
                if (mFloorList.get(selectedPosition).getRooms() != null){
                    mRoomList.addAll(mFloorList.get(selectedPosition).getRooms());
                    for (int i = 0; i < mRoomList.size(); i++) {
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mRoomList.get(i).getRoomName());
                        bean.setId(mRoomList.get(i).getId());
                        mSelectRooms.add(bean);
                    }
                }
                return mSelectRooms;
            }
        } else if (multiType.equals("PROCEDURE_TYPE")) {
            if (currentPostion == 0) {
                mSelectProcedureNames.clear();
                if (mProcedureNameList != null && mProcedureNameList.size() != 0){
                    mProcedureNameList.clear();
                }
                if (mProcedureTypeList.get(selectedPosition).getList() != null){
                    mProcedureNameList.addAll(mProcedureTypeList.get(selectedPosition).getList());
                    for (int i = 0; i < mProcedureNameList.size(); i++) {
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mProcedureNameList.get(i).getProcedureName());
                        bean.setId(mProcedureNameList.get(i).getId());
                        // Each procedure name carries its isHide value as the platform flag for
                        // the dialog.
                        bean.setIsPlatform(mProcedureNameList.get(i).getIsHide());
                        mSelectProcedureNames.add(bean);
                    }
                }
                return mSelectProcedureNames;
            }
        }
        return selectInfoArrayList;
    }

    @Override
    public void clearData() {

    }

    /**
     * Slides mRlParent up by 1.2 times its height, or back down, over 500 ms. With isHideForceOpen
     * set, only a hidden view is brought back and a shown one is left alone; otherwise the view
     * toggles. For a 400-pixel view, hiding animates translationY from 0 to -480 and showing from
     * -480 to 0.
     */
    @Override
    public void updateView(boolean isHideForceOpen) {
        try {
            // Stores the content container in the view field before animating it. The view is
            // first made visible so the slide is seen.
            view = mRlParent;
            if (view != null) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                ObjectAnimator oa = null;
                if (isHideForceOpen) {
                    if (isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() * 1.2f, 0f);
                    }
                } else {
                    if (!isHided) {
                        oa = ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight() * 1.2f);
                    } else {
                        oa = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() * 1.2f, 0f);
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

    /**
     * Exposes the same container that updateView animates.
     */
    @Override
    public View getAnimatorView() {
        return mRlParent;
    }

}
