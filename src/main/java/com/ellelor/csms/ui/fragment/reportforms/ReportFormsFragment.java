/*
 * Shows one of three statistics reports, picked by the "reportType" argument (INSPECT, ACCEPT, or
 * any other value), as a list of table rows plus two summed totals. The user can narrow it by
 * project, date range, unit display mode and sort order. Every filter change leads to
 * getAcceptReports, which packs the current filter fields into a ReportReq and posts it.
 * onHttpFinish receives both that report response and the project-tree response from getProjects,
 * and tells them apart by comparing the URL with the reqUrl field. The project picker is a
 * multi-level SelectorDialog that pulls each level through getNextSelectList and returns the
 * chosen path through finish.
 */
package com.ellelor.csms.ui.fragment.reportforms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.SingleDialog;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.table.Tableview;
import com.ellelor.csms.business.widget.timepopuwindow.DateDialogFragment;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.report.AcceptReportData;
import com.ellelor.csms.model.entity.report.ReportReq;
import com.ellelor.csms.ui.adapter.ReportTableAdapter;
import com.ellelor.csms.ui.base.BaseFragment;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, selector-dialog callback and HTTP callback, so dialog results
 * and network responses all land in methods of this class and share the fields below.
 */
public class ReportFormsFragment extends BaseFragment implements View.OnClickListener ,SelectorDialog.ICallback,HttpCallback {

    private FragmentActivity activity;

    /**
     * Set in onAttach; onHttpFinish adds table rows only while it is non-null.
     */
    protected Activity mActivity;

    private Context context;

    private View parentView;

    //选择和搜索
    private LinearLayout mSelectProject,mSelectTime,mSelectUnit,mSelectOrder,mSearchNumber,mSearchNum,mRangeTime;
    private EditText mEtSearchNumber;
    private Button mBtnSearch,mBtnFilter,mBtnSearchAll,mBtnFilterAll;
    private ImageView mIvSearchDelete;
    private TextView mTvStartTime,mTvEndTime,mTvLightProject,mTvLightNum,mTvLightTime;

    private TextView ts_title,cs_title,ts_record,cs_join;


    private SelectEntity mSelectUnitEntity;

    private SelectEntity mSelectOrderEntity;

    private SingleDialog mUnitSingleDialog;

    private SingleDialog mOrderSingleDialog;
    private String reportType;
    /**
     * URL of the latest report request; onHttpFinish treats a successful response from any other
     * URL as the project tree.
     */
    private String reqUrl;
    //报表数据
    private LinearLayout reportTable;
    private TextView ts_total,cs_total;

    private List<AcceptReportData> acceptReportList;

    private ReportTableAdapter reportTableAdapter;

    /**
     * 最多选择项目个数
     */
    private int mSelectCount = 10;

    /**
     * Names and ids of the path last chosen in the project dialog, parallel by index, one entry
     * per tree level; finish replaces both, and onClick passes them to the next dialog.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();
    /**
     * Top-level project tree, filled by a non-empty getProjects response; while it is empty,
     * opening the project dialog triggers a fetch.
     */
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<ProjectTreeMultiInfo>();
    /**
     * Which date field the next DateDialogFragment result goes to; getDate writes "start" to the
     * start field and any other value to the end field.
     */
    private String mTimeType = "";
    /**
     * Created once and reused, so the isAdded check in timePopupwindow can refuse a second show
     * while one is open.
     */
    private DateDialogFragment mDialog;

    /**
     * Project ids sent with every report request; finish sets it to the dialog's selected ids and
     * clearData sets it to null.
     */
    private List<String> projectIdList = new ArrayList<>();

    private SelectorDialog selectorDialog;
    /**
     * Per-level option names and ids from the last dialog result, deep-copied in finish and handed
     * to the next dialog so it reopens with that selection.
     */
    private List<List<String>> preSelectName = new ArrayList<List<String>>();
    private List<List<String>> preSelectId = new ArrayList<List<String>>();


    /**
     * Collection that filterIds appends to; finish reads its ids and then clears it.
     */
    List<ProjectTreeMultiInfo> mMultiInfoIds = new ArrayList<ProjectTreeMultiInfo>();
    /**
     * Depth cursor for filterList: the index into mInspectProjectIds being matched at the current
     * tree level. It is reset to 0 when a walk ends on an empty id and again in finish after each
     * walk.
     */
    int loop = 0;
    /**
     * The tree level where filterList stopped, that is, the children of the last matched node when
     * the next selected id is empty.
     */
    List<ProjectTreeMultiInfo> mMultiInfos = new ArrayList<ProjectTreeMultiInfo>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_report;
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        parentView = view;
        // Precondition: the arguments must carry a non-null String under "reportType". It is read
        // once here, and the equals checks here and in later methods dereference it.
        reportType = (String) getArguments().get("reportType");
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        mSelectProject = (LinearLayout) view.findViewById(R.id.ll_select_project);
        mSelectTime = (LinearLayout) view.findViewById(R.id.ll_select_time);
        mSearchNumber = (LinearLayout) view.findViewById(R.id.ll_search_number);
        mEtSearchNumber = (EditText) view.findViewById(R.id.et_search_number);
        mBtnSearch = (Button) view.findViewById(R.id.btn_search);
        mRangeTime = (LinearLayout) view.findViewById(R.id.ll_range_time);
        mTvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        mBtnFilter = (Button) view.findViewById(R.id.btn_filter);
        mTvLightProject = (TextView) view.findViewById(R.id.tv_light_project);
        mTvLightNum = (TextView) view.findViewById(R.id.tv_light_number);
        mTvLightTime = (TextView) view.findViewById(R.id.tv_light_time);
        mBtnSearchAll = (Button) view.findViewById(R.id.btn_search_all);
        mBtnFilterAll = (Button) view.findViewById(R.id.btn_filter_all);
        mIvSearchDelete = (ImageView) view.findViewById(R.id.iv_search_delete);
        mSelectUnit = (LinearLayout) view.findViewById(R.id.ll_select_unit);
        mSelectOrder = (LinearLayout) view.findViewById(R.id.ll_search_order);
        //报表数据
        reportTable = (LinearLayout) view.findViewById(R.id.ll_report_table);

        ts_title = (TextView) view.findViewById(R.id.ts_title);
        cs_title = (TextView) view.findViewById(R.id.cs_title);
        ts_record = (TextView) view.findViewById(R.id.ts_record);
        ts_total = (TextView) view.findViewById(R.id.ts_total);
        cs_join = (TextView) view.findViewById(R.id.cs_join);
        cs_total = (TextView) view.findViewById(R.id.cs_total);

        // INSPECT and ACCEPT get their own labels, and any other value falls to the scoring
        // labels; getInitSelecOrderList and getAcceptReports branch the same three ways.
        if (reportType.equals("INSPECT")) {
            tvTitle.setText("查看巡检数据");
            ts_title.setText("累计巡检条数");
            cs_title.setText("累计巡检次数");
            ts_record.setText("录入条数");
            cs_join.setText("参加次数");
        } else if (reportType.equals("ACCEPT")) {
            tvTitle.setText("查看验收数据");
            ts_title.setText("累计验收条数");
            cs_title.setText("累计报验次数");
            ts_record.setText("验收次数");
            cs_join.setText("报验次数");
        } else {
            tvTitle.setText("查看评分数据");
            ts_title.setText("累计评分条数");
            cs_title.setText("累计评分次数");
            ts_record.setText("评分条数");
            cs_join.setText("评分次数");
        }
        //选择
        mSelectProject.setSelected(false);
        mSelectTime.setSelected(false);

        mSelectProject.setOnClickListener(this);
        mSelectTime.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);
        mBtnSearchAll.setOnClickListener(this);
        mBtnFilterAll.setOnClickListener(this);
        mIvSearchDelete.setOnClickListener(this);
        mSelectUnit.setOnClickListener(this);
        mSelectOrder.setOnClickListener(this);
        RelativeLayout mRlBack = (RelativeLayout) view.findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        // Default filters: unit type "0" is the first option built by getInitSelecUnitList (type =
        // index 0), and order type "1" is the first option of getInitSelecOrderList (type = index
        // 0 + 1). The first request therefore matches the first choice of each dialog.
        mSelectUnitEntity = new SelectEntity();
        mSelectUnitEntity.setId("0");
        mSelectUnitEntity.setSelect(false);
        mSelectUnitEntity.setType("0");

        mSelectOrderEntity = new SelectEntity();
        mSelectOrderEntity.setId("0");
        mSelectOrderEntity.setSelect(false);
        mSelectOrderEntity.setType("1");

        // Initial load with no project or date filter: projectIdList starts empty and both date
        // fields are blank.
        getAcceptReports();
    }

    /**
     * 监听
     * @param v view
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            //按项目查找
            case R.id.ll_select_project:
                // A new dialog is built on each opening. The previous per-level path, the flat
                // selection lists and mSelectCount are passed in so it can restore the earlier
                // choice.
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setLeftText("全部");
                selectorDialog.setCallBack(this);
                selectorDialog.setmType("multi");
                if (preSelectId != null && preSelectId.size() > 0) {
                    selectorDialog.setmSelectId(preSelectId);
                    selectorDialog.setmSelectName(preSelectName);
                }
                selectorDialog.setmMultiSelectName(mInspectProjectNames);
                selectorDialog.setmMultiSelectId(mInspectProjectIds);
                selectorDialog.setSelectCount(mSelectCount);
                // With a cached tree the top level is supplied at once. Otherwise getProjects is
                // fired, and onHttpFinish fills this same dialog through the selectorDialog field
                // when the response arrives.
                if (mProjectTreeInfoList != null && mProjectTreeInfoList.size() != 0) {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(),"");
                } else {
                    getProjects();
                }
                selectorDialog.show(getActivity().getSupportFragmentManager(), "tag");
                // Opening the project picker also hides the number search box and the date panel,
                // and recolors the time tab.
                projectSelected();
                break;
            case R.id.ll_select_time:
                timeSelected();
                break;
            case R.id.iv_search_delete:
                hideSoftInput();
                mEtSearchNumber.setText("");
                break;
            case R.id.btn_search:
                hideSoftInput();
                getAcceptReports();
                break;
            case R.id.btn_search_all:
                hideSoftInput();
                getAcceptReports();
                break;
            case R.id.tv_start_time:
                mTimeType = "start";
                timePopupwindow();
                break;
            case R.id.tv_end_time:
                mTimeType = "end";
                timePopupwindow();
                break;
            case R.id.btn_filter:
                // Does nothing when both dates are blank. When both are set and the start is after
                // the end, it warns and skips the request; equal dates pass because judgeTime uses
                // a strict after. getAcceptReports reads the two text fields itself, so a blank
                // field is sent as an empty string.
                String startTime = mTvStartTime.getText().toString();
                String endTime = mTvEndTime.getText().toString();
                String time = startTime + endTime;
                if (!StringUtils.isEmpty(time)) {
                    if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                        boolean flag = judgeTime(startTime, endTime);
                        if (flag) {
                            AppContext.showToast("开始时间不能在结束时间之后");
                            break;
                        }
                    }
                    if (StringUtils.isEmpty(startTime)) {
                        startTime = "null";
                    }
                    if (StringUtils.isEmpty(endTime)) {
                        endTime = "null";
                    }
                    String s = startTime + "|" + endTime;
                    getAcceptReports();
                }
                break;
            case R.id.btn_filter_all:
                // Clears both dates, turns the time tab grey through initTvTime, and reloads
                // without a date range.
                mTvStartTime.setText("");
                mTvEndTime.setText("");
                initTvTime();
                getAcceptReports();
                break;
            case R.id.ll_select_unit:
                // Both callbacks reload the report. getData first stores the picked entity, whose
                // type is sent as ReportReq.allData.
                mUnitSingleDialog = new SingleDialog(getActivity(),mSelectUnitEntity, "2",new SingleDialog.DataBackListener(){

                    @Override
                    public void loadTypes() {
                        getAcceptReports();
                    }
                    @Override
                    public void getData(SelectEntity selectEntity) {
                        mSelectUnitEntity = selectEntity;
                        getAcceptReports();
                    }
                });
                mUnitSingleDialog.setSelectTitle(getResources().getString(R.string.select_unit_type));
                mUnitSingleDialog.setInitSelecList(getInitSelecUnitList(),"");
                mUnitSingleDialog.show();
                break;
            case R.id.ll_search_order:
                // Only getData reloads here, because loadTypes is empty. The chosen entity's type
                // is sent as ReportReq.orderBy.
                mOrderSingleDialog = new SingleDialog(getActivity(),mSelectOrderEntity, "2",new SingleDialog.DataBackListener(){

                    @Override
                    public void loadTypes() {
                    }
                    @Override
                    public void getData(SelectEntity selectEntity) {
                        mSelectOrderEntity = selectEntity;
                        getAcceptReports();
                    }
                });
                mOrderSingleDialog.setSelectTitle("请选择排序类型");
                mOrderSingleDialog.setInitSelecList(getInitSelecOrderList(),"");
                mOrderSingleDialog.show();
                break;
         default:
             break;

        }
    }

    /**
     * Two fixed options whose id and type both equal the index, so their types are "0" and "1".
     */
    private List<SelectEntity> getInitSelecUnitList() {
        String[] units ;
        List<SelectEntity> selectInfoList = new ArrayList<>();
        units = new String[]{"不显示安全项目部", "显示安全项目部"};
        for (int i=0;i<2;i++) {
            SelectEntity selectInfo = new SelectEntity();
            selectInfo.setId(""+i);
            selectInfo.setName(units[i]);
            selectInfo.setSelect(false);
            selectInfo.setType(""+i);
            selectInfoList.add(selectInfo);
        }
        return selectInfoList;
    }

    /**
     * Option labels follow reportType. Types are index + 1, giving "1" and "2", while ids stay "0"
     * and "1".
     */
    private List<SelectEntity> getInitSelecOrderList() {
        String[] units ;
        List<SelectEntity> selectInfoList = new ArrayList<>();
        if(reportType.equals("INSPECT")){
            units = new String[]{"按巡检条数降序", "按巡检次数降序"};
        } else if (reportType.equals("ACCEPT")){
            units = new String[]{"按验收条数降序", "按报验次数降序"};
        } else {
            units = new String[]{"按评分条数降序", "按评分次数降序"};
        }

        for (int i=0;i<2;i++) {
            SelectEntity selectInfo = new SelectEntity();
            selectInfo.setId(""+i);
            selectInfo.setName(units[i]);
            selectInfo.setSelect(false);
            selectInfo.setType(""+(i+1));
            selectInfoList.add(selectInfo);
        }
        return selectInfoList;
    }

    /**
     * Requests the project tree, posting isContains as the string "false". The local reqUrl
     * shadows the field, so the field keeps the report URL and onHttpFinish routes this response
     * to its tree branch.
     */
    private void getProjects() {
        Map<String, String> params = new HashMap<>();
        params.put("isContains", "false");
        String reqUrl ="http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser";
        HttpInvoker.createBuilder(reqUrl)
                .setParams(params)
                .setMethodType("POST")
                .setClz(ProjectTreeMultiInfo[].class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * Returns true only when both strings parse as yyyy-MM-dd and the start is strictly later. A
     * start one day after the end gives true, and the same day gives false. A parse failure is
     * printed and yields false, so the filter request still goes out.
     */
    private boolean judgeTime(String startTime, String endTime) {
        DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
        Date start = null;
        Date end = null;
        boolean flag = false;
        try {
            start = fmt.parse(startTime);
            end = fmt.parse(endTime);
            flag =  start.after(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    private void projectSelected(){
        // Collapses the date panel and the number search box and resets the time tab's selected
        // state and color, so only the project filter appears active.
        mSearchNumber.setVisibility(View.GONE);
        mSelectTime.setSelected(false);
        mRangeTime.setVisibility(View.GONE);
        initTvTime();
    }

    public void hideSoftInput() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when some view holds focus with a window token; without one there is no
        // keyboard window to dismiss.
        if(getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * synchronized guards the create-or-show sequence. Returning while the dialog is already added
     * stops a quick second tap from showing it twice. Any exception from show is caught and
     * printed.
     */
    private synchronized  void timePopupwindow(){
        try {
            if (mDialog != null &&  mDialog.isAdded()) {
                return;
            }
            if(mDialog == null){
                mDialog = new DateDialogFragment();

                mDialog.setOnClickListener(new DateDialogFragment.DateBackListener() {
                    @Override
                    public void getData(String date) {
                        getDate(date);
                    }
                });
            }

            mDialog.show(getActivity().getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the picked date by mTimeType, which onClick sets just before opening the dialog.
     */
    private void getDate(String date) {
        if (StringUtils.equals(mTimeType, "start")) {
            mTvStartTime.setText(date);
        } else {
            mTvEndTime.setText(date);
        }
    }

    private void initTvTime() {
        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();
        // The time tab is grey when both fields are empty and orange when either has a value,
        // marking an active date filter.
        if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
            mTvLightTime.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
        } else {
            mTvLightTime.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
        }
    }

    private void timeSelected(){
        // Toggles the date panel. Opening it hides the number search box; closing it recolors the
        // tab from the current dates.
        if (mSelectTime.isSelected()) {
            mSelectTime.setSelected(false);
            mRangeTime.setVisibility(View.GONE);
            initTvTime();
        } else {
            mSearchNumber.setVisibility(View.GONE);
            mSelectTime.setSelected(true);
            mRangeTime.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds the dialog's first level from the cached top-level nodes. Null nodes are skipped, and
     * id and name are copied only when set; unlike getNextSelectList, a missing name does not fall
     * back to periodName.
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {

        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<SelectInfo>();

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
     * Raw selected lists from the last five-argument finish call.
     */
    private List mSelectedId;
    private List mSelectedName;

    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {

    }

    /**
     * 当选择一个分类时返回已选择id集合和name集合
     *
     * @param selectedNames 已选择name集合
     * @param selectedIds   已选择id集合
     */
    @Override
    public void finish(List selcectorNames, List selectorIds,List selectedNames, List selectedIds, String mode) {

        // 获取selectedNames和selectedIds
        this.mSelectedName = selectedNames;
        this.mSelectedId = selectedIds;
        // 建立仅有选中id的集合
        List<String> names = new ArrayList<String>();
        List<String> ids = new ArrayList<String>();
        // Copies the flat selection into fresh lists; a null or empty selection leaves names and
        // ids empty.
        if (mSelectedName != null && mSelectedName.size() > 0) {
            names.addAll(mSelectedName);
        }
        if (mSelectedId != null && mSelectedId.size() > 0) {
            ids.addAll(mSelectedId);
        }
        // Dropping the reference means a tree response that arrives after the dialog has closed is
        // not pushed into it.
        selectorDialog = null;
        //选择项目id
        List<List<String>> mnames = new ArrayList<List<String>>();
        // selcectorNames and selectorIds are lists of per-level lists. Each inner list is copied
        // element by element, so preSelectName and preSelectId keep their own copies for the next
        // opening.
        for (int j = 0; j < selcectorNames.size(); j++) {
            List<String> childList = new ArrayList<String>();
            for (int k = 0; k < ((List<String>) selcectorNames.get(j)).size(); k++) {
                childList.add(((List<String>) selcectorNames.get(j)).get(k));
            }
            mnames.add(childList);
        }
       preSelectName.clear();
       preSelectName.addAll(mnames);

        List<List<String>> mids = new ArrayList<List<String>>();
        for (int j = 0; j < selectorIds.size(); j++) {
            List<String> childList = new ArrayList<String>();
            for (int k = 0; k < ((List<String>) selectorIds.get(j)).size(); k++) {
                childList.add(((List<String>) selectorIds.get(j)).get(k));
            }
            mids.add(childList);
        }
        preSelectId.clear();
        preSelectId.addAll(mids);
        // The report request uses the dialog's selected ids exactly as given.
        projectIdList =ids;
        // 选择一个分类时清除已选择
        if (mInspectProjectNames.size() != 0) {
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }
        mInspectProjectNames.addAll(names);
        mInspectProjectIds.addAll(ids);

        List<String> idList = new ArrayList<String>();
        String projectId = "";
        String projectName = "";
        // The last entry is the deepest level chosen. With no selection both values stay empty and
        // the first branch below resets the label.
        if (mInspectProjectIds.size() > 0) {
            projectId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
            projectName = mInspectProjectNames.get(mInspectProjectNames.size() - 1);
        }
        if (StringUtils.isEmpty(projectName)) {//projectName 为空
            idList.add(projectId);
            mTvLightProject.setText("项目名称");
            mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
        } else {
            // Matches the left-text label set on the dialog in onClick. With only that one entry
            // the project label resets. With more, the label shows the parent level's name (second
            // to last) and the tree is walked to gather the ids under it.
            if (StringUtils.equals(projectName, "全部")) {//选全部
                if (mInspectProjectIds.size() == 1) {//全选一次
                    mTvLightProject.setText("项目名称");
                    mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
                } else if (mInspectProjectIds.size() > 1) {//选择全部多次
                    mTvLightProject.setText(mInspectProjectNames.get(mInspectProjectNames.size() - 2));
                    // Example: ids [p1, ""] with a top node p1. filterList matches p1, loop
                    // becomes 1, and it descends into p1's children. There it finds an empty id at
                    // index 1 and stores those children in mMultiInfos. filterIds then collects
                    // the childless entries, and the loop below adds each non-empty id once.
                    filterList(mProjectTreeInfoList);
                    loop = 0;
                    if (mMultiInfos != null && mMultiInfos.size() != 0) {
                        filterIds(mMultiInfos);
                        for (int i = 0; i < mMultiInfoIds.size(); i++) {
                            String id =  mMultiInfoIds.get(i).getId();
                            if (!StringUtils.isEmpty(id) && !idList.contains(id)) {
                                idList.add(id);
                            }
                        }
                        // Cleared so the next walk starts from empty collections.
                        mMultiInfoIds.clear();
                        mMultiInfos.clear();
                    }
                }
            } else {//选择项目
                // A specific project was picked: its id is collected and its name is shown in
                // orange.
                idList.add(projectId);
                mTvLightProject.setText(projectName);
                mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
            }
        }
        // Every branch ends by reloading the report.
        getAcceptReports();
    }

    private void filterIds(List<ProjectTreeMultiInfo> list) {
        // Recurses into each entry that has a non-empty id and children. When such an entry has no
        // children, the whole list it sits in is appended, siblings included. The same list can
        // then be appended once per childless entry, which is why finish checks contains before
        // adding an id. Entries with empty ids are skipped together with their subtrees.
        for (int i = 0; i < list.size(); i++) {
            List<ProjectTreeMultiInfo> children = list.get(i).getList();
            String id = list.get(i).getId();
            if (!StringUtils.isEmpty(id)) {
                if (children != null && children.size() != 0) {
                    filterIds(list.get(i).getList());
                } else {
                    mMultiInfoIds.addAll(list);
                }
            }
        }
    }

    // 沿已选择的项目id逐层查找，取得最后一层的项目列表
    private void filterList(List<ProjectTreeMultiInfo> list) {
        // Returns unchanged on null or empty input, or when no entry matches the id at depth loop.
        // An empty id at that depth resets loop and saves the current level. A match advances loop
        // and descends into that entry's children.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).getId();
                String projectId = mInspectProjectIds.get(loop);
                if (StringUtils.isEmpty(projectId)) {
                    loop = 0;
                    mMultiInfos.clear();
                    mMultiInfos.addAll(list);
                    return;
                }
                if (StringUtils.equals(projectId, id)) {
                    loop++;
                    filterList(list.get(i).getList());
                    return;
                }
            }
        }
    }

    /**
     * Children of the node chosen at each dialog level, keyed by the level number as a string;
     * level n reads key n-1 to find the node picked on the level before.
     */
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (mProjectTreeInfoList != null) {
            if (currentPostion == 0) {
                for (int i = 0; i < mProjectTreeInfoList.size(); i++) {
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);
                    String itemName ="";
                    if (StringUtils.isEmpty(projectTreeMultiInfo.getName())) {
                        itemName = projectTreeMultiInfo.getPeriodName();
                    } else {
                        itemName = projectTreeMultiInfo.getName();
                    }
                    if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                        if (mProjectTreeInfoMap == null)
                            mProjectTreeInfoMap = new HashMap<String, List<ProjectTreeMultiInfo>>();

                        List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();
                        if (projectTreeMultiInfoArrayList != null) {
                            mProjectTreeInfoMap.put("" + currentPostion, projectTreeMultiInfoArrayList);
                        }

                        selectInfoArrayList = new ArrayList<SelectInfo>();

                        if (projectTreeMultiInfoArrayList != null)
                            for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);

                                if (projectTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    // A child without a name falls back to periodName for its
                                    // label; its id is copied whenever present.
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

                        return selectInfoArrayList;
                    }
                }
            } else {
                // A level can be resolved only after the previous level's children were cached.
                // When several nodes share the same display name, the first one wins.
                if (mProjectTreeInfoMap != null && mProjectTreeInfoMap.get("" + (currentPostion - 1)) != null)
                    for (int i = 0; i < mProjectTreeInfoMap.get("" + (currentPostion - 1)).size(); i++) {
                        ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoMap.get("" + (currentPostion - 1)).get(i);
                        String itemName ="";
                        if (StringUtils.isEmpty(projectTreeMultiInfo.getName())) {
                            itemName = projectTreeMultiInfo.getPeriodName();
                        } else {
                            itemName = projectTreeMultiInfo.getName();
                        }
                        if (projectTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                            if (mProjectTreeInfoMap == null)
                                mProjectTreeInfoMap = new HashMap<String, List<ProjectTreeMultiInfo>>();

                            List<ProjectTreeMultiInfo> projectTreeMultiInfoArrayList = projectTreeMultiInfo.getList();
                            if (projectTreeMultiInfoArrayList != null) {
                                mProjectTreeInfoMap.put("" + currentPostion, projectTreeMultiInfoArrayList);
                            }

                            selectInfoArrayList = new ArrayList<SelectInfo>();

                            if (projectTreeMultiInfoArrayList != null)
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

                            return selectInfoArrayList;
                        }
                    }

            }
        }


        return selectInfoArrayList;
    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        // The selected position is ignored; the lookup is by name only.
        return getNextSelectList(currentPostion, currentSelectName);
    }

    @Override
    public void clearData() {
        // Clearing the project filter sends a null id list and returns the label to its grey
        // default.
        projectIdList = null;
        mTvLightProject.setText("项目名称");
        mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
        getAcceptReports();
    }

    public void getAcceptReports(){
        // Shows the loading overlay, which onHttpFinish hides.
        initLoading("正在加载",parentView);
        ReportReq reportReq = new ReportReq();
        // Request fields come directly from the current filter state: unit type, order type, the
        // two date texts (empty when unset) and projectIdList.
        reportReq.setAllData(mSelectUnitEntity.getType());
        reportReq.setOrderBy(mSelectOrderEntity.getType());
        reportReq.setStartTime(mTvStartTime.getText().toString());
        reportReq.setEndTime(mTvEndTime.getText().toString());
        reportReq.setProjectIds(projectIdList);
        Map<String, String> params = new HashMap<>();
        // The whole request is sent as one JSON string in the "json" form parameter.
        params.put("json", new Gson().toJson(reportReq));
        //巡检
        reqUrl ="http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptanceInfoStatisData";
        // Reassigned on every call; it must equal the response URL for onHttpFinish to treat the
        // response as report data.
        if (reportType.equals("INSPECT")) {
            reqUrl ="http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptanceInfoStatisData";
        } else if (reportType.equals("ACCEPT")){
            reqUrl ="http://203.0.113.10:100/safety/client/safetyAcceptanceBatch/getAcceptanceBatchStatisData";
        } else {
            reqUrl ="http://203.0.113.10:100/safety/client/safetyAcceptanceInfo/getAcceptanceScoreStatisData";
        }

        HttpInvoker.createBuilder(reqUrl)
                .setParams(params)
                .setMethodType("POST")
                .setClz(AcceptReportData[].class)
                .build()
                .sendAsyncHttpRequest(this);
    }
    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> map, String url) {
        // Status 0 means success; the status is compared as text.
        if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
            if(StringUtils.equals(url, reqUrl)){
                List<AcceptReportData> acceptReportDatas = (List<AcceptReportData>) serverResponse.getResult();
                // The cards show the sums of the table's two total columns.
                int recordTotal = 0, joinTotal = 0;
                if(acceptReportDatas != null){

                    // Old rows are removed before new ones are added, so each response replaces
                    // the whole table. A null result empties the table and sets both totals to 0.
                    reportTable.removeAllViews();
                    for(AcceptReportData data:acceptReportDatas){
                        // The counts arrive as strings; parseInt throws NumberFormatException on
                        // null or non-numeric text.
                        recordTotal += Integer.parseInt(data.getZxjtsTimes());
                        joinTotal += Integer.parseInt(data.getZxjcsTimes());
                        // Rows need an Activity context; before onAttach the totals are still
                        // summed but no rows are added.
                        if(mActivity != null){
                            reportTable.addView(new Tableview(mActivity,data));
                        }

                    }
                } else {
                    reportTable.removeAllViews();
                }
                ts_total.setText(String.valueOf(recordTotal));
                cs_total.setText(String.valueOf(joinTotal));
                hideLoading();
            } else {
                // Any other successful URL is taken as the project tree from getProjects. A
                // non-empty list is cached and pushed to an open dialog as its first level; an
                // empty one gives the dialog a null list and keeps any earlier cache.
                List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) serverResponse.getResult();
                if (list != null && list.size() > 0) {
                    mProjectTreeInfoList = list;
                    if (selectorDialog != null) {
                        selectorDialog.setInitSelecList(getInitSelecTreeList(),"");
                    }
                } else {
                    if(selectorDialog != null){
                        selectorDialog.setInitSelecList(null,"");
                    }
                }
            }
        } else {
            // On failure the overlay is hidden and an open project dialog gets a null list, while
            // the table keeps its previous rows.
            hideLoading();
            if(selectorDialog != null){
                selectorDialog.setInitSelecList(null,"");
            }
        }
    }


    @Override
    protected boolean hasLoading() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building Tableview rows in onHttpFinish.
        mActivity = activity;
    }
}
