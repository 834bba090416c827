/*
 * Provides the filter bar shared by record list screens: a project-tree picker, a status picker,
 * either a number search or a type picker depending on mType, and a start/end date range. Each
 * confirmed filter is posted to the Handler given to setHandler as a Message whose what code names
 * the filter (0 projects, 1 number, 2 date range, 7 status, 8 type). Project trees and type lists
 * are fetched over HTTP with this fragment as the callback, cached in fields, and pushed into
 * whichever dialog is open when onHttpFinish runs. A presenter is built from createPresenter in
 * onFragmentCreate, attached with this fragment as its view, and detached in onDestroy.
 */
package com.ellelor.csms.ui.fragment.record;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.SingleDialog;
import com.ellelor.csms.business.common.view.SingleLoadingDialog;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.DateDialogFragment;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.runninginspect.PsTypeEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.presenter.PresenterFactory;
import com.ellelor.csms.ui.base.BaseFragment;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;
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
 * P is bound to the view type V, and getPresenterView hands this fragment to the presenter as that
 * V, so a concrete subclass must itself implement V.
 */
public abstract class RecordBaseListFragment<P extends IBasePresenter<V>, V extends IBaseView>  extends BaseFragment implements View.OnClickListener, SelectorDialog.ICallback, HttpCallback {
    private CommonUtil mCommon;
    private View parentView;
    private LinearLayout mSelectProject;
    private LinearLayout mSelectStatus;
    private LinearLayout mSearchNum;
    private LinearLayout mSelectTime;
    private LinearLayout mSearchNumber;
    private EditText mEtSearchNumber;
    private ImageView mIvSearchDelete;
    private Button mBtnSearch;
    private LinearLayout mRangeTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private Button mBtnFilter;
    private TextView mTvLightProject;
    private TextView mTvLightStatus;
    private TextView mTvLightNum;
    private TextView mTvLightTime;
    private Button mBtnSearchAll;
    private Button mBtnFilterAll;
    /**
     * Holds "start" or "end", set just before the date dialog opens; getDate reads it to decide
     * which of the two range TextViews receives the picked date.
     */
    private String mTimeType = "";
    private DateDialogFragment mDialog;
    private SelectorDialog selectorDialog;      //项目选择器
    private SingleDialog mSingleDialog;              //巡检状态选择弹框  type_code = 2
    /**
     * Passed to the project selector as its selection count; nothing in this class changes it from
     * 1.
     */
    private int mSelectCount = 1;
    /**
     * Parallel lists of the names and ids chosen in the project tree, one entry per level from the
     * root down, so the last entry is the deepest pick. They are handed back to each new selector
     * so it can restore the previous choice.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();
    private List mSelectedId;
    private List mSelectedName;
    /**
     * Created lazily by getNextSelectList. The key is a level number as a string, and the value is
     * the child list of the node picked at that level; a lookup for level n reads key n-1.
     */
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;
    /**
     * Cached root level of the project tree. While it is empty, opening the project selector
     * triggers getProjects instead of filling the dialog directly.
     */
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();
    private String mUserId;
    /**
     * Last chosen status and type; each is passed into its dialog as the current selection, and
     * both are reset to null by clearListData.
     */
    private SelectEntity mBasicTableType;   //巡检记录检查状态
    private SelectEntity mSelectType;

    /**
     * Either "status" or "type", set before the matching dialog opens; getInitSelecSingleList
     * branches on it to build that dialog's entries.
     */
    private String mMode = "";
    private Context context;
    private TextView tvRight;

    private SingleLoadingDialog mLoadingDialog; //获取记录类型

    /**
     * Receiver for every filter message; until setHandler supplies one, setMsg and setMsgArr drop
     * messages without error.
     */
    public Handler mHandler;

    /**
     * Selects behaviour: "record_repair" turns the number tab into a text search, while
     * "record_patrol" and "record_score" turn it into a type picker and choose the type-list
     * endpoint.
     */
    public String mType;

    /**
     * The cast is unchecked, so it is the subclass's implementation of V that makes the
     * presenter's view calls work.
     */
    protected V getPresenterView() {
        return (V) this;
    }

    private P mPresenter;

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter created in onFragmentCreate; that method must have run first, or
        // mPresenter is still null here.
        mPresenter.onViewDetached();
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the presenter is created, then attached, and only then is the subclass
        // hook called, so onPresenterCreate always sees an attached presenter.
        mPresenter = getPresenterFactory().create();
        mPresenter.onViewAttached(getPresenterView());
        onPresenterCreate(savedInstanceState);
    }

    /**
     * Empty hook for subclasses, called once right after the presenter is attached.
     */
    protected void onPresenterCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Default factory defers to createPresenter; a subclass can override this to supply presenters
     * some other way.
     */
    protected PresenterFactory<P> getPresenterFactory() {
        return new PresenterFactory<P>() {
            @Override
            public P create() {
                return createPresenter();
            }
        };
    }

    protected abstract P createPresenter();

    /**
     * Binds every filter view, reads the stored user id, registers this fragment as the click
     * listener for all tabs and buttons, then resets cached selections so a fresh view starts with
     * no filter applied.
     */
    @Override protected void initView(View inflate) {
        parentView = inflate;
        mUserId = SharedPreferencesManager.getString("user_id");

        mSelectProject = (LinearLayout) inflate.findViewById(R.id.ll_select_project);
        mSelectStatus = (LinearLayout) inflate.findViewById(R.id.ll_select_status);
        mSearchNum = (LinearLayout) inflate.findViewById(R.id.ll_search_num);
        mSelectTime = (LinearLayout) inflate.findViewById(R.id.ll_select_time);
        mSearchNumber = (LinearLayout) inflate.findViewById(R.id.ll_search_number);
        mEtSearchNumber = (EditText) inflate.findViewById(R.id.et_search_number);
        mBtnSearch = (Button) inflate.findViewById(R.id.btn_search);
        mRangeTime = (LinearLayout) inflate.findViewById(R.id.ll_range_time);
        mTvStartTime = (TextView) inflate.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) inflate.findViewById(R.id.tv_end_time);
        mBtnFilter = (Button) inflate.findViewById(R.id.btn_filter);
        mTvLightProject = (TextView) inflate.findViewById(R.id.tv_light_project);
        mTvLightStatus = (TextView) inflate.findViewById(R.id.tv_light_status);
        mTvLightNum = (TextView) inflate.findViewById(R.id.tv_light_number);
        mTvLightTime = (TextView) inflate.findViewById(R.id.tv_light_time);
        mBtnSearchAll = (Button) inflate.findViewById(R.id.btn_search_all);
        mBtnFilterAll = (Button) inflate.findViewById(R.id.btn_filter_all);
        mIvSearchDelete = (ImageView) inflate.findViewById(R.id.iv_search_delete);

        // All four tabs start deselected; their selected flag is what the toggle methods later
        // test to decide whether a panel is open.
        mSelectProject.setSelected(false);
        mSelectStatus.setSelected(false);
        mSearchNum.setSelected(false);
        mSelectTime.setSelected(false);

        mSelectProject.setOnClickListener(this);
        mSelectStatus.setOnClickListener(this);
        mSearchNum.setOnClickListener(this);
        mSelectTime.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);
        mBtnSearchAll.setOnClickListener(this);
        mBtnFilterAll.setOnClickListener(this);
        mIvSearchDelete.setOnClickListener(this);
        mCommon = CommonUtil.getInstance();

        // Keeps the clear icon's visibility in step with the search text from the first keystroke.
        ivDeleteChange();

        initRecordStatus();

        // Clears the cached project path, project tree, status, type and type list, so dialogs
        // opened afterwards show no prior selection.
        clearListData();

    }

    private void initRecordStatus() {
    }

    private void ivDeleteChange() {
        mEtSearchNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the text is non-empty by StringUtils.isEmpty
                // and is removed from layout (GONE) otherwise.
                String s = editable.toString();
                if (!StringUtils.isEmpty(s)) {
                    mIvSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvSearchDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override protected void setListener() {

    }

    private void clearListData() {
        if (mInspectProjectNames.size() != 0) mInspectProjectNames.clear();
        if (mInspectProjectIds.size() != 0) mInspectProjectIds.clear();
        if (mProjectTreeInfoList.size() != 0) mProjectTreeInfoList.clear();
        if (mBasicTableType != null) mBasicTableType = null;
        if (mSelectType != null) mSelectType = null;
        // mScoreTypes stays null until the first successful type load, hence the extra null check
        // that the other lists do not need.
        if (mScoreTypes != null && mScoreTypes.size() != 0) mScoreTypes.clear();
    }


    public View getAnimatorView() {
        return null;
    }

    @Override protected int getLayoutRes() {
        return 0;
    }

    public void currentFragment(int index) {

    }

    /**
     * Must be called before the user applies any filter; type is stored as mType and changes how
     * the number tab and type loading behave.
     */
    public void setHandler(Handler handler, String type) {
        this.mHandler = handler;
        this.mType = type;
    }

    /**
     * Wraps obj in a Message with the given what code and sends it to the handler's target; with
     * no handler set the filter change is lost.
     */
    private void setMsg (int what, String obj){
        if (mHandler != null) {
            mHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * Same as setMsg but carries a list of project ids; a null list (what 0) means no project
     * restriction.
     */
    private void setMsgArr (int what, List<String> obj) {
        if (mHandler != null) {
            mHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * Central click dispatcher; each branch either opens a dialog whose callback later posts a
     * message, or posts a message directly.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_project:
                // A new selector is built on every open; the previous path is restored from
                // mInspectProjectNames and mInspectProjectIds.
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setAllName(getString(R.string.selector_all));
                selectorDialog.setCallBack(this);
                selectorDialog.setSingleSelectName(mInspectProjectNames);
                selectorDialog.setSingleSelectId(mInspectProjectIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");

                // With a cached tree the dialog is filled at once; otherwise getProjects runs and
                // onHttpFinish fills the dialog later through the selectorDialog field, which must
                // still point at this instance.
                if (mProjectTreeInfoList != null && mProjectTreeInfoList.size() != 0) {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                } else {
                    getProjects();
                }
                selectorDialog.show(getActivity().getSupportFragmentManager(), "tag");
                // Collapses the number and time panels and refreshes their labels, so only the
                // project choice is in focus.
                projectSelected();
                break;
            case R.id.ll_select_status:
                mMode = "status";
                // The "2" argument is the status type code noted on the mSingleDialog field; the
                // callback forwards the pick to statusFinish.
                mSingleDialog = new SingleDialog(getActivity(), mBasicTableType, "2", new SingleDialog.DataBackListener() {
                    @Override
                    public void getData(SelectEntity selectData) {
                        statusFinish(selectData);
                    }

                    @Override public void loadTypes() {

                    }
                });
                mSingleDialog.setSelectTitle(getResources().getString(R.string.select_status_type));
                mSingleDialog.setInitSelecList(getInitSelecSingleList(), "");
                mSingleDialog.show();
                projectSelected();
                break;
            case R.id.ll_select_time:
                timeSelected();
                break;
            case R.id.ll_search_num:
                // For repair records the number tab toggles a free-text search panel; for the
                // other types it opens a type picker instead.
                if (StringUtils.equals(mType, "record_repair")) {
                    searchSelected();
                } else {
                    mMode = "type";
                    typeSelected();

                    // Type code is "1" for score records and "0" for patrol records and for any
                    // other mType.
                    String types = "0";
                    if (StringUtils.equals(mType, "record_patrol")) {
                        types = "0";
                    } else if (StringUtils.equals(mType, "record_score")) {
                        types = "1";
                    }

                    mLoadingDialog = new SingleLoadingDialog(getActivity(), mSelectType, types, "1", new SingleLoadingDialog.DataBackListener() {
                        @Override
                        public void getData(SelectEntity selectData) {
                            typeFinish(selectData);
                        }

                        @Override public void loadTypes() {

                        }
                    });
                    mLoadingDialog.setSelectTitle("选择类型");
                    // Reuses the cached type list and the last network flag; with no cache it
                    // fetches, and onHttpFinish fills mLoadingDialog when the reply arrives.
                    if (mScoreTypes != null && mScoreTypes.size() != 0) {
                        mLoadingDialog.setInitSelecList(getInitSelecSingleList(), typeNoInternet);
                    } else getTypes();

                    mLoadingDialog.show();
                }
                break;
            case R.id.iv_search_delete:
                hideSoftInput();
                mEtSearchNumber.setText("");
                break;
            case R.id.btn_search:
                hideSoftInput();
                // The text is read before initSearchNum so the tab label shows the same number
                // that is sent with what 1.
                String number = mEtSearchNumber.getText().toString();
                initSearchNum();
                setMsg(1, number);
                break;
            case R.id.btn_search_all:
                hideSoftInput();
                // Clears the text first so initSearchNum resets the label to "编号", then sends an
                // empty number to drop the number filter.
                mEtSearchNumber.setText("");
                initSearchNum();
                setMsg(1, "");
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
                String startTime = mTvStartTime.getText().toString();
                String endTime = mTvEndTime.getText().toString();
                // The concatenation only tests whether both fields are empty; in that case nothing
                // is sent.
                String time = startTime + endTime;
                if (!StringUtils.isEmpty(time)) {
                    if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)){
                        // Only when both ends are set is order checked; a start after the end
                        // shows a toast and breaks out without sending.
                        boolean judge = judgeTime(startTime, endTime);
                        if (judge) {
                            AppContext.showToast("开始时间不能在结束时间之后");
                            break;
                        }
                    }
                    // A missing end is sent as the literal "null", so a start S with no end is
                    // sent as "S|null" under what 2.
                    if (StringUtils.isEmpty(startTime)) {
                        startTime = "null";
                    }
                    if (StringUtils.isEmpty(endTime)) {
                        endTime = "null";
                    }
                    String date = startTime + "|" + endTime;
                    setMsg(2, date);
                }
                break;
            case R.id.btn_filter_all:
                // Clears both dates, greys the time label through initTvTime, and sends "|" under
                // what 2 to drop the date filter.
                mTvStartTime.setText("");
                mTvEndTime.setText("");
                initTvTime();
                setMsg(2, "|");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the type so the next dialog preselects it, highlights the tab label in orange with
     * the type name, and sends the type id under what 8; the "全部" entry built by
     * getInitSelecSingleList has id "".
     */
    private void typeFinish(SelectEntity selectData) {
        mSelectType = selectData;
        mTvLightNum.setText(selectData.getName());
        mTvLightNum.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
        setMsg(8, selectData.getId());
    }

    /**
     * Stores the status for the next dialog, highlights its label, and sends the status id under
     * what 7.
     */
    private void statusFinish(SelectEntity selectData) {
        mBasicTableType = selectData;
        mTvLightStatus.setText(selectData.getName());
        mTvLightStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
        setMsg(7, selectData.getId());
    }

    /**
     * Hides the keyboard only when a focused view with a window token exists; otherwise it does
     * nothing.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断开始时间是否在结束时间之后
     */
    private boolean judgeTime(String startTime, String endTime) {
        // Returns true only if both strings parse as yyyy-MM-dd and the start is strictly later;
        // equal dates or a parse failure yield false, so the filter is still sent.
        boolean judge = false;
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //解析开始时间
            Date start = fmt.parse(startTime);
            //解析结束时间
            Date end = fmt.parse(endTime);
            judge = start.after(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return judge;
    }

    /**
     * 获取项目数据(树状结构)
     */
    private void getProjects() {
        // The only parameter sent is isContains set to "true"; the result is parsed as an array of
        // ProjectTreeMultiInfo and delivered to onHttpFinish.
        Map<String, String> map = new HashMap<>();
        map.put("isContains", "true");
        HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser")
                .setParams(map)
                .setMethodType("POST")
                .setClz(ProjectTreeMultiInfo[].class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    /**
     * Holds "no_internet" after a network-error reply and "" after any other reply; it is passed
     * to the type dialog with each list so the dialog knows the cause of an empty list.
     */
    private String typeNoInternet = "";
    public void getTypes() {
        // The endpoint is chosen from mType; both are parsed as PsTypeEntity arrays and answered
        // through onHttpFinish.
        String requestUrl = "";
        if (StringUtils.equals(mType, "record_score")) {
            requestUrl = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/getScoreTypeList";
        } else if (StringUtils.equals(mType, "record_patrol")) {
            requestUrl = "http://203.0.113.10:100/safety/client/safetyAcceptanceType/getList";
        }
        Map<String, String> map = new HashMap<>();
        HttpInvoker.createBuilder(requestUrl)
                .setParams(map)
                .setMethodType("POST")
                .setClz(PsTypeEntity[].class)
                .build()
                .sendAsyncHttpRequest(this);
    }

    @Override public void onHttpFinish(ServerResponse serverResponse,
            Map<String, String> requestParams, String requestUrl) {
        // This fragment is the callback for all three requests, so replies are told apart by a
        // substring of the request URL.
        if (requestUrl.contains("client/projectTree/getProjectPeriodTreeByUser")) {
            // Status is compared as the string "0", which this code treats as success.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) serverResponse.getResult();

                if (list != null && list.size() > 0) {
                    // Only a non-empty result replaces the cache; an empty result or a failed
                    // status gives an open dialog null and leaves the cache as it was.
                    mProjectTreeInfoList = list;
                    if (selectorDialog != null) {
                        selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                    }
                } else {
                    if (selectorDialog != null) {
                        selectorDialog.setInitSelecList(null, "");
                    }
                }
            } else {
                if (selectorDialog != null) {
                    selectorDialog.setInitSelecList(null, "");
                }
            }
        } else if (requestUrl.contains("client/safetyAcceptanceScore/getScoreTypeList") || requestUrl.contains("client/safetyAcceptanceType/getList")) {
            // A successful reply clears any earlier network-error flag before the list is used.
            if (StringUtils.equals("" + serverResponse.getStatus(), "0")) {
                typeNoInternet = "";
                List<PsTypeEntity> list = (List<PsTypeEntity>) serverResponse.getResult();

                // On success with an empty list, mScoreTypes keeps its earlier value and the
                // dialog is given null.
                if (list != null && list.size() > 0) {
                    mScoreTypes = list;
                    mLoadingDialog.setInitSelecList(getInitSelecSingleList(), typeNoInternet);
                } else if (mLoadingDialog != null) {
                    mLoadingDialog.setInitSelecList(null, typeNoInternet);
                }
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                // Flags the network error so both this dialog and later reuse of the cache pass
                // "no_internet".
                typeNoInternet = "no_internet";
                if (mLoadingDialog != null) {
                    mLoadingDialog.setInitSelecList(null, typeNoInternet);
                }
            } else {
                typeNoInternet = "";
                if (mLoadingDialog != null) {
                    mLoadingDialog.setInitSelecList(null, typeNoInternet);
                }
            }
        }
    }

    /**
     * One date dialog is reused; the isAdded check stops a second show while it is already on
     * screen, for example after a quick double tap.
     */
    private synchronized void timePopupwindow() {
        if (mDialog != null && mDialog.isAdded()) {
            return;
        } else {
            if (mDialog == null) {
                mDialog = new DateDialogFragment();
                // The listener is attached once, when the dialog is first built; it routes every
                // picked date through getDate.
                mDialog.setOnClickListener(new DateDialogFragment.DateBackListener() {
                    @Override
                    public void getData(String date) {
                        getDate(date);
                    }
                });
            }
            mDialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Any mTimeType other than "start" writes to the end field.
     */
    private void getDate(String date) {
        if (StringUtils.equals(mTimeType, "start")) {
            mTvStartTime.setText(date);
        } else {
            mTvEndTime.setText(date);
        }
    }

    /**
     * Closes the number and time panels and deselects their tabs, then refreshes both labels so
     * they reflect whatever values remain.
     */
    private void projectSelected() {
        mSelectStatus.setSelected(false);
        mSearchNum.setSelected(false);
        mSearchNumber.setVisibility(View.GONE);
        mSelectTime.setSelected(false);
        mRangeTime.setVisibility(View.GONE);
        initSearchNum();
        initTvTime();

    }

    /**
     * Toggles the number panel: closing it refreshes the number label; opening it closes the time
     * panel and refreshes the time label.
     */
    private void searchSelected() {
        if (mSearchNum.isSelected()) {
            mSearchNum.setSelected(false);
            mSearchNumber.setVisibility(View.GONE);
            initSearchNum();
        } else {
            mSelectTime.setSelected(false);
            mRangeTime.setVisibility(View.GONE);

            mSearchNum.setSelected(true);
            mSearchNumber.setVisibility(View.VISIBLE);

            initTvTime();
        }
    }
    /**
     * Only closes the time panel when the number tab is not selected; it never changes the number
     * tab's own state.
     */
    private void typeSelected() {
        if (!mSearchNum.isSelected()) {
            mSelectTime.setSelected(false);
            mRangeTime.setVisibility(View.GONE);
            initTvTime();
        }
    }

    /**
     * Applies to repair records only: the label shows the typed number in orange, or "编号" in grey
     * when empty; for other types the label keeps the name set by typeFinish.
     */
    private void initSearchNum() {
        if (StringUtils.equals(mType, "record_repair")) {
            String content = mEtSearchNumber.getText().toString();
            if (!StringUtils.isEmpty(content)) {
                mTvLightNum.setText(content);
                mTvLightNum.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
            } else {
                mTvLightNum.setText("编号");
                mTvLightNum.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
            }
        }
    }

    /**
     * Toggles the time panel: opening it closes the number panel and refreshes the number label;
     * closing it refreshes the time label.
     */
    private void timeSelected() {
        if (mSelectTime.isSelected()) {
            mSelectTime.setSelected(false);
            mRangeTime.setVisibility(View.GONE);
            initTvTime();
        } else {
            mSearchNum.setSelected(false);
            mSearchNumber.setVisibility(View.GONE);

            mSelectTime.setSelected(true);
            mRangeTime.setVisibility(View.VISIBLE);
            initSearchNum();
        }
    }

    /**
     * The time label is grey only when both dates are empty, and orange when either one is set.
     */
    private void initTvTime() {
        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();
        if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
            mTvLightTime.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
        } else {
            mTvLightTime.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
        }
    }

    /**
     * Type list from the last successful, non-empty type request; null until then.
     */
    private List<PsTypeEntity> mScoreTypes;
    /**
     * 获得初始化单选对话框数据
     */
    private List<SelectEntity> getInitSelecSingleList() {
        // Returns null when mMode is neither value. In "type" mode a leading "全部" entry with id ""
        // comes first, so two cached types give three entries; with no cache the list is empty.
        List<SelectEntity> list = null;
        if (StringUtils.equals(mMode, "status")) {
            list = mCommon.getSelectSingleList(mType);
        } else if (StringUtils.equals(mMode, "type")) {
            list = new ArrayList<>();
            if (mScoreTypes != null) {
                SelectEntity selectTypeInfo = new SelectEntity();
                selectTypeInfo.setId("");
                selectTypeInfo.setName("全部");
                selectTypeInfo.setSelect(false);
                list.add(selectTypeInfo);
                for (int i = 0; i < mScoreTypes.size(); i ++) {
                    PsTypeEntity entity = mScoreTypes.get(i);
                    SelectEntity selectEntity = new SelectEntity();
                    selectEntity.setId(entity.getId());
                    selectEntity.setName(entity.getName());
                    selectEntity.setSelect(false);
                    selectEntity.setBackgroundColor(entity.getBackgroundColor());
                    list.add(selectEntity);
                }
            }
        }
        return list;
    }

    /**
     * 获得初始化树对话框数据
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        // Builds entries for root nodes only, skipping null nodes; a node with a null id or name
        // leaves that field unset on its entry.
        ArrayList<SelectInfo> list = new ArrayList<>();
        for (int j = 0; j < mProjectTreeInfoList.size(); j++) {
            ProjectTreeMultiInfo entity = mProjectTreeInfoList.get(j);
            if (entity != null) {
                SelectInfo selectInfo = new SelectInfo();
                if (entity.getId() != null) {
                    selectInfo.setId(entity.getId());
                }
                if (entity.getName() != null) {
                    selectInfo.setName(entity.getName());
                }
                list.add(selectInfo);
            }
        }
        return list;
    }

    /**
     * Called when the project selector confirms; the returned path replaces the stored one, and
     * the deepest entry decides which ids are sent under what 0.
     */
    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {
        mSelectedName = selectedNames;
        mSelectedId = selectedIds;
        // Dropped so later tree replies in onHttpFinish no longer push data into a dialog that has
        // closed.
        selectorDialog = null;
        List<String> mNames = new ArrayList<>();
        List<String> mIds = new ArrayList<>();

        if (mSelectedName != null && mSelectedName.size() > 0) {
            mNames.clear();
            mNames.addAll(mSelectedName);
        }
        if (mSelectedId != null && mSelectedId.size() > 0) {
            mIds.clear();
            mIds.addAll(mSelectedId);
        }

        // The id list is cleared together with the name list, because both are filled in step and
        // so have the same size.
        if (mInspectProjectNames.size() != 0) {
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }
        mInspectProjectNames.addAll(mNames);
        mInspectProjectIds.addAll(mIds);

        // Reads the last entry of each list, so the dialog must return at least one name and one
        // id.
        String mId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
        String mName = mInspectProjectNames.get(mInspectProjectNames.size() - 1);
        if (!StringUtils.isEmpty(mName)) {

            mTvLightProject.setText(mName);
            mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));


            // "全部" as the only entry sends null (no project filter) and resets the label; "全部"
            // below a chosen parent shows the parent's name and sends every id found under that
            // parent.
            if (StringUtils.equals(mName, "全部")) {
                if (mInspectProjectIds.size() == 1) {
                    mTvLightProject.setText("项目名称");
                    mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
                    setMsgArr(0, null);
                } else if (mInspectProjectIds.size() > 1) {
                    mTvLightProject.setText(mInspectProjectNames.get(mInspectProjectNames.size() - 2));
                    // filterList walks the tree along the stored ids; for ids ["a",""] it matches
                    // node a at the root, steps to a's children, meets the empty id and copies
                    // those children into mMultiInfos.
                    filterList(mProjectTreeInfoList);
                    // Resets the depth index, since filterList can return without resetting it
                    // after a match.
                    loop = 0;
                    // When no level was collected nothing is sent, though the label has already
                    // changed.
                    if (mMultiInfos == null || mMultiInfos.size() == 0) return;
                    filterIds(mMultiInfos);
                    List<String> mMultiIds = new ArrayList<>();
                    for (int i = 0; i < mMultiInfoIds.size(); i++) {
                        String id = mMultiInfoIds.get(i).getId();
                        // Keeps each non-empty id once, so repeated nodes collected by filterIds
                        // are sent only once.
                        if (!StringUtils.isEmpty(id) && !mMultiIds.contains(id)) {
                            mMultiIds.add(id);
                        }
                    }
                    // Both shared accumulators are emptied so the next confirm starts with nothing
                    // collected.
                    mMultiInfoIds.clear();
                    mMultiInfos.clear();
                    setMsgArr(0, mMultiIds);
                }
            } else {
                // A specific node at the deepest level sends a one-element list holding its id.
                List<String> mSelectedIds = new ArrayList<>();
                mSelectedIds.add(mId);
                setMsgArr(0, mSelectedIds);
            }
        } else {
            List<String> mSelectedIds = new ArrayList<>();
            mSelectedIds.add(mId);
            setMsgArr(0, mSelectedIds);
        }
    }

    /**
     * Accumulator for filterIds; it lives across calls and is emptied by finish after use.
     */
    List<ProjectTreeMultiInfo> mMultiInfoIds = new ArrayList<>();
    /**
     * Recurses through nodes with non-empty ids; on reaching a node with no children it adds the
     * whole list that node belongs to, and nodes with empty ids are skipped along with their
     * subtrees.
     */
    private void filterIds(List<ProjectTreeMultiInfo> mList) {
        for (int i = 0; i < mList.size(); i ++) {
            List<ProjectTreeMultiInfo> list = mList.get(i).getList();
            String id = mList.get(i).getId();
            if (!StringUtils.isEmpty(id)) {
                if (list == null || list.size() == 0)
                    mMultiInfoIds.addAll(mList);
                else
                    filterIds(mList.get(i).getList());
            }
        }
    }

    /**
     * Current depth into mInspectProjectIds while filterList descends; finish resets it to 0.
     */
    int loop = 0;
    List<ProjectTreeMultiInfo> mMultiInfos = new ArrayList<>();
    /**
     * At each level it looks for the node whose id equals the stored id at depth loop and recurses
     * into its children; an empty stored id ends the walk and keeps that level's nodes, and no
     * match leaves mMultiInfos unchanged.
     */
    private void filterList(List<ProjectTreeMultiInfo> mList) {
        if (mList == null || mList.size() == 0 ) return;
        for (int i = 0; i < mList.size(); i ++) {
            String id = mList.get(i).getId();
            String filterId = mInspectProjectIds.get(loop);
            if (StringUtils.isEmpty(filterId)) {
                loop = 0;
                mMultiInfos.clear();
                mMultiInfos.addAll(mList);
                return;
            } else {
                if (StringUtils.equals(filterId, id)) {
                    loop ++;
                    filterList(mList.get(i).getList());
                    return;
                }
            }
        }
    }


    /**
     * Multi-title variant of the selector callback; it has no effect here.
     */
    @Override
    public void finish(List selectedTitles, List selectedIds, List selectedNames, List selcectedTitleIds, String mode) {

    }

    /**
     * Returns the children of the node named name at level postion, matching on the name or, when
     * that is empty, on periodName. It returns null when nothing matches and an empty list when
     * the match has no children.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int postion, String name) {
        ArrayList<SelectInfo> list = null;
        if (mProjectTreeInfoList == null) return list;
        // Level 0 searches the cached root list; any deeper level searches the children stored
        // under the previous level's key.
        if (postion == 0) {
            for (int j = 0; j < mProjectTreeInfoList.size(); j++) {
                ProjectTreeMultiInfo entity = mProjectTreeInfoList.get(j);
                String compareValue;
                if (StringUtils.isEmpty(entity.getName()))
                    compareValue = entity.getPeriodName();
                else
                    compareValue = entity.getName();
                if (entity != null && StringUtils.equals(name, compareValue)) {
                    if (mProjectTreeInfoMap == null) mProjectTreeInfoMap = new HashMap<>();
                    List<ProjectTreeMultiInfo> listNext = entity.getList();
                    if (listNext != null) {
                        // Records the matched node's children under this level, so picking "A" at
                        // level 0 stores A's children under "0" for the level-1 lookup.
                        mProjectTreeInfoMap.put(postion + "", listNext);
                    }
                    list = new ArrayList<>();
                    if (listNext != null) {
                        for (int i = 0; i < listNext.size(); i++) {
                            ProjectTreeMultiInfo projectTreeInfo = listNext.get(i);
                            if (projectTreeInfo != null) {
                                SelectInfo selectProjectTypeInfo = new SelectInfo();
                                if (projectTreeInfo.getName() != null) {
                                    selectProjectTypeInfo.setName(projectTreeInfo.getName());
                                    if (projectTreeInfo.getId() != null)
                                        selectProjectTypeInfo.setId(projectTreeInfo.getId());
                                } else {
                                    if (projectTreeInfo.getPeriodName() != null)
                                        selectProjectTypeInfo.setName(projectTreeInfo.getPeriodName());
                                    if (projectTreeInfo.getId() != null)
                                        selectProjectTypeInfo.setId(projectTreeInfo.getId());
                                }

                                list.add(selectProjectTypeInfo);
                            }
                        }
                    }
                    return list;
                }
            }
        } else {
            // Returns null when no children were recorded for the previous level, for example when
            // a level was asked for before its parent was picked.
            if (mProjectTreeInfoMap == null || mProjectTreeInfoMap.get((postion - 1) + "") == null) return list;
            for (int j = 0; j < mProjectTreeInfoMap.get((postion - 1) + "").size(); j++) {
                ProjectTreeMultiInfo entity = mProjectTreeInfoMap.get((postion - 1) + "").get(j);
                String compareValue;
                if (StringUtils.isEmpty(entity.getName()))
                    compareValue = entity.getPeriodName();
                else
                    compareValue = entity.getName();
                if (entity != null && StringUtils.equals(name, compareValue)) {
                    if (mProjectTreeInfoMap == null) mProjectTreeInfoMap = new HashMap<>();
                    List<ProjectTreeMultiInfo> listNext = entity.getList();
                    if (listNext != null) {
                        // Overwrites the entry for this level, so going back and picking another
                        // node replaces the deeper path.
                        mProjectTreeInfoMap.put(postion + "", listNext);
                    }
                    list = new ArrayList<>();
                    if (listNext != null) {
                        for (int i = 0; i < listNext.size(); i++) {
                            ProjectTreeMultiInfo projectTreeInfo = listNext.get(i);
                            if (projectTreeInfo != null) {
                                SelectInfo selectProjectTypeInfo = new SelectInfo();
                                if (projectTreeInfo.getName() != null) {
                                    selectProjectTypeInfo.setName(projectTreeInfo.getName());
                                    if (projectTreeInfo.getId() != null)
                                        selectProjectTypeInfo.setId(projectTreeInfo.getId());
                                } else {
                                    if (projectTreeInfo.getPeriodName() != null)
                                        selectProjectTypeInfo.setName(projectTreeInfo.getPeriodName());
                                    if (projectTreeInfo.getId() != null)
                                        selectProjectTypeInfo.setId(projectTreeInfo.getId());
                                }

                                list.add(selectProjectTypeInfo);
                            }
                        }
                    }
                    return list;
                }
            }
        }
        return list;
    }

    /**
     * Ignores postion and resolves the lookup by currentPostion alone.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int postion, String name) {
        return getNextSelectList(currentPostion, name);
    }

    /**
     * Required by the selector callback interface; it does nothing here, and cached data is
     * cleared only through clearListData.
     */
    @Override
    public void clearData() {

    }
}
