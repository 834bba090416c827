/*
 * Drives the filter bar above a repair list: three tabs (project, number, date range) open their
 * panels, and each applied filter is sent to the host's Handler as a message whose what is 0 for a
 * project id list, 1 for the number text and 2 for a "start|end" date string. onFragmentCreate
 * builds and attaches the presenter, and onDestroy detaches it. The project tree comes either from
 * a per-user database cache or from an async POST. It is fed to a SelectorDialog, which calls back
 * getNextSelectList to go down one level at a time and finish to hand back the picked path.
 * initView must run before any click, since it binds every view and listener.
 */
package com.ellelor.csms.ui.fragment.repair;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellelor.csms.R;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.animator.CurtainAnimator;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.DateDialogFragment;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectTree;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.presenter.PresenterFactory;
import com.ellelor.csms.ui.base.BaseFragment;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic over a presenter P and its view type V; getPresenterView hands the fragment itself to
 * the presenter as V, so a concrete subclass has to implement V. The same instance also serves as
 * the click listener, the selector dialog callback and the HTTP callback.
 */
public  abstract  class  RepairBaseListFragment<P extends IBasePresenter<V>, V extends IBaseView> extends BaseFragment implements View.OnClickListener,
        SelectorDialog.ICallback, HttpCallback {
    //选择类型
    private String mTimeType = "";

    //使用控件
    private LinearLayout mSelectProject, mSearchNum;//顶部筛选类型的控件

    private LinearLayout mSelectTime;
    private LinearLayout mSearchNumber;//编号控件
    private EditText mEtSearchNumber;//编号输入
    private Button mBtnSearch;//编号搜索按钮
    /**
     * Date-range panel holding the start and end labels and the two filter buttons; it is shown
     * only while the time tab is selected.
     */
    private LinearLayout mRangeTime;//筛选时间区域
    private TextView mTvStartTime, mTvEndTime;//选择时间
    private Button mBtnFilter;//筛选按钮

    //用于更换顶部导航颜色的标示
    private TextView mTvLightProject;//项目顶部标题
    private TextView mTvLightNum;//编号顶部标题
    private TextView mTvLightTime;//时间顶部标题

    private Button mBtnSearchAll;//编号全部搜索按钮

    private Button mBtnFilterAll;//时间全部搜索按钮
    private ImageView mIvSearchDelete;//编号删除按钮

    protected CurtainAnimator curtainAnimator;
    private View parentView;

    private DateDialogFragment mDialog;

    private String mUserId;//用户id

    // 接受消息
    public Handler mHandler;

    /**
     * Passed to every new SelectorDialog as its select count; nothing in this class changes it
     * from 1.
     */
    private int mSelectCount = 1;//选择维度

    private SelectorDialog selectorDialog; //选择框控件
    /**
     * The names and ids picked in the last finish call, in level order from top to deepest; they
     * are given back to each new dialog so it can restore the previous choice.
     */
    List<String> mInspectProjectNames = new ArrayList<>();//所有选中的项目名称
    List<String> mInspectProjectIds = new ArrayList<>();//所有选中项目id
    /**
     * Top-level project tree nodes; it stays empty until a load succeeds, and a non-empty list
     * lets the project tab fill the dialog without loading again.
     */
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();//三级联动存储时返回的结果
    private List mSelectedName;//选中的名字
    private List mSelectedId;//选中的id

    /**
     * Key is a level index as a string ("0", "1", ...), value is the child list of the node chosen
     * at that level; getNextSelectList reads key n-1 to resolve level n.
     */
    Map<String,List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;//三级联动-多级联动

    /**
     * Nodes collected by filterIds when an all-entry is picked below the top level; finish clears
     * it after reading the ids.
     */
    List<ProjectTreeMultiInfo> mMultiInfoIds = new ArrayList<>();//接受ID 用于存储三级联动的结果
    /**
     * Index into mInspectProjectIds that filterList advances as it goes down one level per matched
     * id.
     */
    int loop = 0;
    /**
     * The sibling list at the level where filterList met an empty id; finish clears it after use.
     */
    List<ProjectTreeMultiInfo> mMultiInfos = new ArrayList<>();

    /***
     * presenter
     */
    private P mPresenter;

    /**
     * Because of type erasure this cast is unchecked and does not fail here; a fragment that does
     * not implement V would fail only where the presenter uses the view.
     */
    protected V getPresenterView() {
        return (V) this;
    }

    protected P getPresenter() {
        return mPresenter;
    }

    /***
     * 创建 presenter
     * @return
     */
    protected abstract P createPresenter();

    /**
     * Relies on onFragmentCreate having set mPresenter; the presenter is detached after the base
     * class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onViewDetached();
    }

    @Override
    protected void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        // The order is create, attach the view, then run the subclass hook, so onPresenterCreate
        // can already use getPresenter().
        mPresenter = getPresenterFactory().create();
        mPresenter.onViewAttached(getPresenterView());
        this.onPresenterCreate(savedInstanceState);
    }

    /***
     * 供子类重写的 presenter创建后调用
     * @param savedInstanceState
     */
    protected void onPresenterCreate(@Nullable Bundle savedInstanceState) {
    }

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The default factory just delegates to createPresenter; a subclass can override this to
     * supply the presenter another way.
     */
    protected PresenterFactory<P> getPresenterFactory() {
        return new PresenterFactory<P>() {
            @Override
            public P create() {
                return createPresenter();
            }
        };
    }

    /**
     * Keeps the root for later use, reuses an existing CurtainAnimator if a subclass set one, and
     * initializes it on every call.
     */
    @Override
    protected void initView(View root) {
        parentView = root;
        if (curtainAnimator == null) {
            curtainAnimator = new CurtainAnimator();
        }
        curtainAnimator.init();

        // The stored user id is later used as the match key for the offline project tree query.
        mUserId = SharedPreferencesManager.getString("user_id");

        mSelectProject = (LinearLayout) root.findViewById(R.id.ll_select_project);
        mSearchNum = (LinearLayout) root.findViewById(R.id.ll_search_num);
        mSelectTime = (LinearLayout) root.findViewById(R.id.ll_select_time);
        mSearchNumber = (LinearLayout) root.findViewById(R.id.ll_search_number);
        mEtSearchNumber = (EditText) root.findViewById(R.id.et_search_number);
        mBtnSearch = (Button) root.findViewById(R.id.btn_search);
        mRangeTime = (LinearLayout) root.findViewById(R.id.ll_range_time);
        mTvStartTime = (TextView) root.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) root.findViewById(R.id.tv_end_time);
        mBtnFilter = (Button) root.findViewById(R.id.btn_filter);
        mTvLightProject = (TextView) root.findViewById(R.id.tv_light_project);
        mTvLightNum = (TextView) root.findViewById(R.id.tv_light_number);
        mTvLightTime = (TextView) root.findViewById(R.id.tv_light_time);
        mBtnSearchAll = (Button) root.findViewById(R.id.btn_search_all);
        mBtnFilterAll = (Button) root.findViewById(R.id.btn_filter_all);
        mIvSearchDelete = (ImageView) root.findViewById(R.id.iv_search_delete);
        // All three tabs start unselected, so the first tap on the number or time tab expands its
        // panel rather than collapsing it.
        mSelectProject.setSelected(false); //项目选择
        mSearchNum.setSelected(false);//编号搜索
        mSelectTime.setSelected(false);//时间选择

        //设置监听事件
        mSelectProject.setOnClickListener(this);
        mSearchNum.setOnClickListener(this);
        mSelectTime.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);
        mBtnSearchAll.setOnClickListener(this);
        mBtnFilterAll.setOnClickListener(this);
        mIvSearchDelete.setOnClickListener(this);

        // Hooks the number field so the delete icon follows its content from now on.
        ivDeleteChange();

        // Resets any earlier project selection, so the project tab opens with nothing restored and
        // the tree is loaded again.
        this.clearListData();
    }

    private void ivDeleteChange() {
        mEtSearchNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                //用于判断 删除按钮隐藏或者显示
                initIvDelete(text);
            }
        });
    }

    //删除 按钮是否显示
    private void initIvDelete(String text) {
        // The delete icon is shown only while the number field holds text, and is removed from
        // layout otherwise.
        if (!StringUtils.isEmpty(text)){
            mIvSearchDelete.setVisibility(View.VISIBLE);
        }else {
            mIvSearchDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void setListener() {

    }

    /**
     * 清除三级联动部分数据
     */
    private void clearListData() {
        // Empties the selected names, selected ids and cached tree.
        if (mInspectProjectNames.size() != 0) {
            mInspectProjectNames.clear();
        }
        if (mInspectProjectIds.size() != 0) {
            mInspectProjectIds.clear();
        }
        if (mProjectTreeInfoList.size() != 0) {
            mProjectTreeInfoList.clear();
        }
    }

    //幕布动画作用的视图
    public View getAnimatorView() {
        return null;
    }

    /**
     * Gives the curtain animator the view from getAnimatorView (null unless a subclass overrides
     * it) and starts the animation, passing the flag through unchanged.
     */
    public void updateView(boolean isHideForceOpen) {
        curtainAnimator.setViewAnimator(getAnimatorView());
        curtainAnimator.start(isHideForceOpen);
    }

    public void currentFragment(int position) {

    }

    /**
     * 给Fragment设置handler给activaty通信
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    //发送消息
    private void setMsg(int cmd, String content) {
        // With no Handler set the message is dropped; otherwise it is queued with cmd as what and
        // content as obj.
        if (mHandler != null) {
            mHandler.obtainMessage(cmd, content).sendToTarget();
        }
    }

    private void setMsgArr(int cmd, List<String> content) {
        if (mHandler != null) {
            mHandler.obtainMessage(cmd, content).sendToTarget();
        }
    }


    @Override
    public void onClick(View v) {
        // Handles every tab, button and label registered in initView; each filter action ends with
        // a setMsg or setMsgArr call to the host.
        int id = v.getId();
        switch (id) {
            case R.id.ll_select_project:
                // A new dialog is built on every open and stored in the field, so a load that
                // finishes later can still fill it; it is seeded with the last picked names and
                // ids.
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setAllName(getString(R.string.selector_all));
                selectorDialog.setCallBack(RepairBaseListFragment.this);
                selectorDialog.setSingleSelectName(mInspectProjectNames);
                selectorDialog.setSingleSelectId(mInspectProjectIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                // When the tree is not cached, getProjects fills the dialog either right away from
                // the database or later in onHttpFinish; otherwise it is filled from the cache at
                // once.
                if (mProjectTreeInfoList == null || mProjectTreeInfoList.size() == 0) {
                    getProjects();
                } else {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                }
                // The dialog may show before its list arrives; the async path fills it afterwards
                // through the stored reference.
                selectorDialog.show(getActivity().getSupportFragmentManager(), "tag");

                // Opening the project picker collapses the number and time panels and refreshes
                // their titles.
                projectSelected();//项目选择
                break;
            case R.id.ll_select_time:
                timeSelected();
                break;
            case R.id.ll_search_num:
                searchSelected();//编号选中
                break;
            // Clearing the text already makes the watcher hide the icon; the explicit hide and the
            // extra initIvDelete call keep the icon hidden either way.
            case R.id.iv_search_delete:
                hideSoftInput();
                mEtSearchNumber.setText("");
                //隐藏删除按钮
                mIvSearchDelete.setVisibility(View.GONE);
                initIvDelete(mEtSearchNumber.getText().toString());
                break;
            case R.id.btn_search:
                hideSoftInput();
                // The text is read before initSearchNum, which copies it into the number tab title
                // (orange) or shows the default label in gray when it is empty.
                String number = mEtSearchNumber.getText().toString();
                initSearchNum();
                setMsg(1, number);
                break;
            case R.id.btn_search_all:
                hideSoftInput();
                mEtSearchNumber.setText("");
                initSearchNum();
                //编号 跟刷新列表挂钩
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
            // With both labels empty nothing is sent. With only start S set, "S|null" is sent;
            // with only end E, "null|E". With both set, a start after the end shows a toast and
            // sends nothing, and otherwise "S|E" is sent.
            case R.id.btn_filter:
                String startTime = mTvStartTime.getText().toString();
                String endTime = mTvEndTime.getText().toString();
                String time = startTime + endTime;
                if (!StringUtils.isEmpty(time)) {
                    if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                        boolean result = judgeTime(startTime, endTime);
                        if (result) {
                            AppContext.showToast("开始时间不能在结束时间之后");
                        } else {
                            if (StringUtils.isEmpty(startTime)) {
                                startTime = "null";
                            }
                            if (StringUtils.isEmpty(endTime)) {
                                endTime = "null";
                            }
                            String date= startTime+"|"+endTime;
                            setMsg(2, date);
                        }
                    } else {
                        if (StringUtils.isEmpty(startTime)) {
                            startTime = "null";
                        }
                        if (StringUtils.isEmpty(endTime)) {
                            endTime = "null";
                        }
                        //刷新列表
                        String date=startTime+"|"+endTime;
                        setMsg(2,date);
                    }
                }
                break;
            // Clears both labels, grays the time title and sends "|", with nothing on either side
            // of the separator.
            case R.id.btn_filter_all:
                mTvStartTime.setText("");
                mTvEndTime.setText("");
                initTvTime();
                setMsg(2, "|");
                break;
        }
    }

    //定义隐藏软键盘方法hideSoftInput()：
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //判断两个时间的先后顺序
    private boolean judgeTime(String stime1, String stime2) {
        // Returns true only when both strings parse as yyyy-MM-dd and the start is strictly after
        // the end; the same day gives false, and a parse failure leaves the result false, so the
        // filter is still sent.
        boolean timeflag = false;
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date1 = sdf.parse(stime1); // 开始时间
            Date date2 = sdf.parse(stime2); // 结束时间

            if (date1.after(date2)) { // 如果开始时间大于结束时间
                timeflag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeflag;
    }

    /**
     * 获取项目信息
     */
    private void getProjects() {
        // A stored flag equal to anything other than "repair_networkstate_on" selects the database
        // cache; a missing flag or the "on" value selects the network request.
        String networkstate =  SharedPreferencesManager.getString("repair_networkstate");
        if (networkstate!=null && !StringUtils.equals(networkstate, "repair_networkstate_on")){
            ProjectTree projectTree = new ProjectTree();
            projectTree.setUserId(mUserId);
            try {
                // 根据用户id查询缓存
                List<ProjectTree> projectTrees = SimpleDao.Factory.create(ProjectTree.class).getDao().queryForMatching(projectTree);
                if (projectTrees != null && projectTrees.size() > 0) {
                    String json = projectTrees.get(0).getProjectTreeInfo();
                    Gson gson = new Gson();
                    List<ProjectTreeMultiInfo> list = gson.fromJson(json, new TypeToken<List<ProjectTreeMultiInfo>>() {}.getType());
                    if (list != null && list.size() > 0) {
                        mProjectTreeInfoList = list;
                        // On this path the dialog is filled at once, while still inside the click
                        // that created it.
                        selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                    }else {
                        // An empty parsed list, no cached row, or a database error each give the
                        // dialog a null list.
                        if (selectorDialog!=null){
                            selectorDialog.setInitSelecList(null, "");
                        }
                    }
                } else {
                    if (selectorDialog!=null){
                        selectorDialog.setInitSelecList(null, "");
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
                if (selectorDialog!=null){
                    selectorDialog.setInitSelecList(null, "");
                }
            }

        }else {
            // Network path: a POST with isContains=true, whose response is mapped to tree node
            // objects and delivered to onHttpFinish on this fragment.
            Map<String, String> params = new HashMap<String, String>();
            params.put("isContains", "true");
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/projectTree/getProjectPeriodTreeByUser")
                    .setParams(params)
                    .setMethodType("POST")
                    .setClz(ProjectTreeMultiInfo[].class)
                    .build()
                    .sendAsyncHttpRequest(RepairBaseListFragment.this);
        }
    }


    @Override
    public void onHttpFinish(ServerResponse response, Map<String, String> requestParams, String requestUrl) {
        // Status 0 counts as success. finish sets selectorDialog to null, so a response that
        // arrives after the dialog has closed only refreshes the cached tree.
        if (StringUtils.equals(response.getStatus() + "", "0")) {// 请求成功
            List<ProjectTreeMultiInfo> list = (List<ProjectTreeMultiInfo>) response.getResult();
            if (list != null && list.size() > 0) {
                mProjectTreeInfoList = list;
                if (selectorDialog!=null){
                    selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                }
            }else {
                // An empty result or any other status gives an open dialog a null list and leaves
                // the cached tree as it was.
                if (selectorDialog!=null){
                    selectorDialog.setInitSelecList(null, "");
                }
            }
        }else {
            if (selectorDialog!=null){
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    //弹出时间对话框
    private synchronized void timePopupwindow() {
        if (mDialog == null || !mDialog.isAdded()) {
            if (mDialog == null) {
                mDialog = new DateDialogFragment();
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

    //设置时间
    private void getDate(String date) {
        // Only "start" goes to the start label; "end" and the initial empty value both go to the
        // end label.
        if (StringUtils.equals(mTimeType, "start")) {
            mTvStartTime.setText(date);
        } else {
            mTvEndTime.setText(date);
        }
    }

    //项目选择
    private void projectSelected() {
        mSearchNum.setSelected(false);
        mSearchNumber.setVisibility(View.GONE);

        mSelectTime.setSelected(false);
        mRangeTime.setVisibility(View.GONE);
        hideSoftInput();

        initSearchNum();
        initTvTime();


    }

    //编号选中
    private void searchSelected() {

        // The tab toggles. Collapsing it refreshes its title from the typed text; expanding it
        // closes the time panel and refreshes the time title, without opening the keyboard.
        if (mSearchNum.isSelected()) {
            mSearchNum.setSelected(false);
            mSearchNumber.setVisibility(View.GONE);
            hideSoftInput();
            initSearchNum();
        } else {
            mSelectTime.setSelected(false);
            mRangeTime.setVisibility(View.GONE);

            mSearchNum.setSelected(true);
            mSearchNumber.setVisibility(View.VISIBLE);
            initTvTime();
        }
    }

    /* 顶部编号显示 记录初始值
      *1.没有：灰色-编号  2.有：橙色-当前输入内容
      *
      */
    private void initSearchNum() {
        String content = mEtSearchNumber.getText().toString();
        initIvDelete(content);
        if (!StringUtils.isEmpty(content)) {
            mTvLightNum.setText(content);
            mTvLightNum.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
        } else {
            mTvLightNum.setText("编号");
            mTvLightNum.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
        }
    }

    //时间选中
    private void timeSelected() {
        // Mirrors searchSelected: collapsing refreshes the time title, while expanding closes the
        // number panel, hides the keyboard and refreshes the number title.
        if (mSelectTime.isSelected()) { //已选中则收起
            mSelectTime.setSelected(false);
            mRangeTime.setVisibility(View.GONE);
            initTvTime();
        } else {//未选中则展开
            mSearchNum.setSelected(false);
            mSearchNumber.setVisibility(View.GONE);

            mSelectTime.setSelected(true);
            mRangeTime.setVisibility(View.VISIBLE);
            hideSoftInput();

            initSearchNum();

        }

    }

    //初始化时间搜索框显示
    private void initTvTime() {
        // The time title turns orange if either label has text and stays gray only when both are
        // empty.
        String startTime = mTvStartTime.getText().toString();
        String endTime = mTvEndTime.getText().toString();
        if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
            mTvLightTime.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
        } else {
            mTvLightTime.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));
        }

    }

    /**
     * 获取初始化三级联动的数据
     *
     * @return
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        // Builds one SelectInfo per non-null top-level node, copying id and name only when they
        // are non-null; the period name is not used as a fallback at this level.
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
     * 项目获取三级联动返回的数据
     * @param selectedNames
     * @param selectedIds
     */
    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {
        // Clearing selectorDialog here means later load results no longer touch the dialog that
        // just closed.
        mSelectedName = selectedNames;
        mSelectedId = selectedIds;
        selectorDialog = null;
        //获取名字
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
        if (mInspectProjectNames.size() != 0) {
            mInspectProjectNames.clear();
            mInspectProjectIds.clear();
        }
        mInspectProjectNames.addAll(names);
        mInspectProjectIds.addAll(ids);

        //根据集合得到最后一个值
        //ids 拿到最后一个json
        String projectId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
        String projectName = mInspectProjectNames.get(mInspectProjectNames.size() - 1);
        if (!StringUtils.isEmpty(projectName)) {
            mTvLightProject.setText(projectName);
            mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange_color));

            //最后选择“全部的”时，在递归大的变量中没有“全部”数据
            if (StringUtils.equals(projectName, "全部")) {
                // An all-entry picked at the top level grays the title again and sends a null list
                // instead of ids.
                if (mInspectProjectIds.size() == 1) {
                    mTvLightProject.setText("项目名称");
                    mTvLightProject.setTextColor(ContextCompat.getColor(getContext(), R.color.txt_gray_shallow));
                   //发送消息
                    setMsgArr(0, null);
                } else if (mInspectProjectIds.size() > 1) {
                    mTvLightProject.setText(mInspectProjectNames.get(mInspectProjectNames.size() - 2));
                    //寻找最后一个“全部”所在集合中的数据（递归）
                    filterList(mProjectTreeInfoList);
                    // Resets the depth counter so the next search starts at the top; filterList
                    // resets it only when it reaches an empty id.
                    loop=0;
                    // If filterList found no level, nothing is sent and the two work lists are
                    // left as they were.
                    if (mMultiInfos != null && mMultiInfos.size() != 0) {
                        filterIds(mMultiInfos);
                        List<String> idList = new ArrayList<>();
                        for (int i = 0; i < mMultiInfoIds.size(); i++) {
                            String id = mMultiInfoIds.get(i).getId();
                            // Skips empty ids and keeps only the first occurrence of each, so the
                            // sent list is unique and in traversal order.
                            if (!StringUtils.isEmpty(id) && !idList.contains(id)) {
                                idList.add(id);
                            }
                        }
                        mMultiInfoIds.clear();
                        mMultiInfos.clear();
                        //发送消息
                        setMsgArr(0, idList);
                    }
                }
            } else {
                List<String> idList = new ArrayList<>();
                idList.add(projectId);
                //发送消息
                setMsgArr(0, idList);
            }
        }else {
            List<String> idList = new ArrayList<>();
            idList.add(projectId);
            //发送消息
            setMsgArr(0, idList);
        }
    }

    //递归，寻找node为空的数据（最小木块）
    private void filterIds(List<ProjectTreeMultiInfo> list) {
        // Depth-first walk. A node with an empty id is skipped together with its subtree, and a
        // node with children is walked into. A childless node appends its whole sibling list, once
        // for each childless sibling, so ids repeat, and finish removes the repeats.
        for (int i = 0; i < list.size(); i++) {
            List<ProjectTreeMultiInfo> list1 = list.get(i).getList();
            String id = list.get(i).getId();
            if (!StringUtils.isEmpty(id)) {
                if (list1 != null && list1.size() != 0) {
                    filterIds(list.get(i).getList());
                } else {
                    mMultiInfoIds.addAll(list);
                }
            }
        }
    }

    //递归，根据循序的id 寻找大的变量中数据
    private void filterList(List<ProjectTreeMultiInfo> list) {
        // Goes down one level per entry of mInspectProjectIds, using loop as the index. At each
        // level it takes the node whose id equals the current entry and walks into that node's
        // children. It stops at the first empty entry and records that level's list. When no node
        // matches, or a level is null or empty, it returns and sets nothing.
        if (list == null || list.size() == 0) {
            return;
        } else {
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).getId();
                String projectId = mInspectProjectIds.get(loop);
                // The empty-id check runs before any comparison, so the level reached when an
                // empty entry comes up is the one recorded, whatever its nodes are.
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
     * This five-list callback form is left empty; only the three-argument finish acts on a
     * selection.
     */
    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {

    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        // Level 0 searches the cached top-level list and any other level n searches the list
        // stored under key n-1. In both, the first node whose display name (name, or period name
        // when the name is empty) equals the chosen name wins. That node's children are stored
        // under key n and returned as SelectInfo items. It returns null when no node matches or
        // level n-1 was never stored, and an empty list when the match has no children.
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (mProjectTreeInfoList == null) {
            return selectInfoArrayList;
        } else {
            if (currentPostion == 0) {
                for (int i = 0; i < mProjectTreeInfoList.size(); i++) {
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);
                    String itemName ;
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
                            // A null child list is not stored, so an older entry under this key
                            // stays in place; map entries live across dialog openings and are only
                            // overwritten.
                            mProjectTreeInfoMap.put(currentPostion + "", projectTreeMultiInfoArrayList);
                        }

                        selectInfoArrayList = new ArrayList<SelectInfo>();
                        if (projectTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                                if (projectTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    // Each child shows its name, or its period name when the name
                                    // is null; the id is copied in both cases when present.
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
                return selectInfoArrayList;
            } else {
                // Example: choosing P at level 0 stores P's children under "0". Choosing Q at
                // level 1 then searches that list and stores Q's children under "1".
                if (mProjectTreeInfoMap != null && mProjectTreeInfoMap.get((currentPostion - 1) + "") != null) {
                    for (int i = 0; i < mProjectTreeInfoMap.get((currentPostion - 1) + "").size(); i++) {

                        ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoMap.get((currentPostion - 1) + "").get(i);
                        String itemName ;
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
                            return selectInfoArrayList;
                        }

                    }
                    return selectInfoArrayList;

                }
            }
            return selectInfoArrayList;
        }

    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPosition, int mSelectedPosition, String currentselectname) {
        // The selected position is ignored; lookup goes only by level and name.
        return getNextSelectList(currentPosition, currentselectname);
    }

    /**
     * Left empty, so the dialog's clear request does not touch the selection lists or the cached
     * tree here.
     */
    @Override
    public void clearData() {

    }


}
