/*
 * Lets the user pick one person from a project's member list and returns that pick to the calling
 * screen. The presenter loads the list, and setContractData removes the logged-in user, marks the
 * person whose id came in the intent as preselected, and sorts the rest by pinyin initial for an
 * indexed ListView with a letter SideBar. A background factory builds a pinyin index and posts it
 * back through mHandler, and each keystroke in the search box is matched against that index in the
 * same way. Every tap clears the adapter's selection before toggling one row, so at most one
 * person stays chosen. The header strip and the finish button always mirror that selection through
 * initHeadList.
 */
package com.ellelor.csms.ui.activity.patrol;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.SideBar;
import com.ellelor.csms.business.common.view.personlist.CharacterParser;
import com.ellelor.csms.business.common.view.personlist.PinyinComparator;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.contractlist.CNPinyin;
import com.ellelor.csms.business.widget.contractlist.CNPinyinFactory;
import com.ellelor.csms.business.widget.contractlist.CNPinyinIndex;
import com.ellelor.csms.business.widget.contractlist.CNPinyinIndexFactory;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IChangePersonListContract;
import com.ellelor.csms.model.entity.acceptance.AlreadyPersonEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.presenter.impl.ChangePersonListPresenterImpl;
import com.ellelor.csms.ui.adapter.ContactsSortAdapter;
import com.ellelor.csms.ui.adapter.SearchContractsAdapter;
import com.ellelor.csms.ui.adapter.SearchHeaderAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Single-choice person picker; the chosen list goes back through setResult with code 1 under the
 * extra "personDatas".
 */
public class PsersonSingleSelsectActivity extends
        BasePresenterActivity<IChangePersonListContract.ChangePersonListPresenter, IChangePersonListContract.ChangePersonListView> implements
        IChangePersonListContract.ChangePersonListView, View.OnClickListener {
    private SideBar mSideBar;
    private TextView mDialog;
    ListView mListView;
    private RelativeLayout mRlBack;
    private RelativeLayout mRlFinish;
    private TextView mTvTitleBarRight;
    private String mType;
    private String mBatchId;
    private TextView mTvTime;
    private EditText mEtRemark;
    private List<PersonInfoEntity> mSourceDateList;
    private List<CNPinyinIndex<PersonInfoEntity>> filterDataList = new ArrayList<>();
    private List<PersonInfoEntity> mOftenDataList;
    private CharacterParser mCharacterParser;
    private PinyinComparator mPinyinComparator;
    private ContactsSortAdapter mContactsSortadapter;
    private RelativeLayout rlNoData;
    private ImageView ivNoData;
    private ImageView mIvSearchIcon;
    private String mUserId;
    private String mProjectId;
    private RecyclerView mRecyclerView;
    private ArrayList<CNPinyin<PersonInfoEntity>> mCnPinyinArrayList;
    private EditText mEtSearch;
    private LinearLayout mLlSearchResults;
    private SearchHeaderAdapter mSearchHeaderAdapter;
    private SearchContractsAdapter mSearchContractsAdapter;
    private ListView mSearchListView;
    /**
     * These codes match the literal 0 passed to createCNPinyinList and the literal 1 passed to
     * indexList, so the factories' messages land in the right switch branch.
     */
    public final static int MSG_INITS_RESULTS = 0x0000;
    public final static int MSG_SEARCH_RESULTS = 0x0001;
    private LinearLayout mLayout;

    private List<PersonInfoEntity> mSearchHeaderList = new ArrayList<>();
    private String edittext;
    private TextView mTvNoData;
    private CommonUtil mCommon;
    private String selectedDate;
    private String selectedTime;
    /**
     * Preselected persons handed to ContactsSortAdapter; filled from the intent's personId in
     * setContractData, or replaced by setAlreadyData.
     */
    private List<PersonInfoEntity> mPersonDatas = new ArrayList<>();
    /**
     * Id of the person to show as already chosen; overwritten from the intent extras in initView.
     */
    private String personId = "";
    private int width;
    private int height;
    /**
     * Fixed to "order_user" in initView and sent with every list request.
     */
    private String mIsPatrol = "";
    private String mIsOfflineDetail;
    private TextView tvNoData;
    private String mProjectPeriodId;

    private TimePopupwindow mTimePopupwindow;
    /**
     * Kept so the TimePopupwindow has a view to anchor to.
     */
    private View parentView;

    /**
     * 子线程回调消息
     */
    private Handler mHandler = new Handler() {
        // Created as a field on the main thread, so the factories' worker threads hand results
        // back here and views are touched only on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 初始化通讯录数据
                case MSG_INITS_RESULTS:
                    // Until this message arrives, mCnPinyinArrayList is null, so any search typed
                    // earlier runs against no index.
                    mCnPinyinArrayList = (ArrayList<CNPinyin<PersonInfoEntity>>) msg.obj;
                    break;
                // 搜索的结果返回
                case MSG_SEARCH_RESULTS:
                    ArrayList<CNPinyinIndex<PersonInfoEntity>> cnPinyinIndexArrayList = (ArrayList<CNPinyinIndex<PersonInfoEntity>>) msg.obj;
                    // An empty or null result hides the list and shows the no-match text, which
                    // quotes the last query saved in edittext.
                    if (cnPinyinIndexArrayList == null || cnPinyinIndexArrayList.size() == 0) {
                        if (mSearchListView != null) {
                            if (mSearchListView.getVisibility() == View.VISIBLE) {
                                mSearchListView.setVisibility(View.GONE);
                            }
                        }
                        if (mTvNoData != null) {
                            if (mTvNoData.getVisibility() == View.GONE) {
                                mTvNoData.setVisibility(View.VISIBLE);
                            }
                        }
                        mTvNoData.setText(Html.fromHtml("没有找到“<font color='#FD9426' size='20'>"
                                + edittext + "</font>”相关的结果"));
                    } else {
                        if (mSearchListView != null) {
                            if (mSearchListView.getVisibility() == View.GONE) {
                                mSearchListView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (mTvNoData != null) {
                            if (mTvNoData.getVisibility() == View.VISIBLE) {
                                mTvNoData.setVisibility(View.GONE);
                            }
                        }
                        // Passes the current selection so rows that are already chosen show as
                        // checked in the search results.
                        List<PersonInfoEntity> contactSelectedList = mContactsSortadapter
                                .getSelectedList();
                        mSearchContractsAdapter.updateListView(
                                cnPinyinIndexArrayList, contactSelectedList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected IChangePersonListContract.ChangePersonListPresenter createPresenter() {
        return new ChangePersonListPresenterImpl();
    }

    @Override
    public void setView() {
        // Inflated by hand rather than by resource id so the root view can be kept in parentView.
        parentView = getLayoutInflater().inflate(R.layout.activity_change_person, null);
        setContentView(parentView);
        setTitle(AppContext.mResource
                .getString(R.string.notice_acceptance_person));
        // The screen width is needed both by SearchHeaderAdapter and by initHeadList to cap the
        // header strip.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    protected void setBack() {
        // Closing the keyboard before finish keeps the soft input from staying open over the
        // previous screen.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // The launching intent must carry extras; personId, projectPeriodId and isOfflineDetail
        // are all read from them.
        personId = this.getIntent().getExtras().getString("personId");
        mIsPatrol = "order_user";
        mProjectPeriodId = getIntent().getExtras().getString("projectPeriodId");
        mIsOfflineDetail = this.getIntent().getExtras().getString("isOfflineDetail");

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitleBarRight = (TextView) findViewById(R.id.tv_titlebar_right);
        LinearLayout llAcceptTime = (LinearLayout) findViewById(R.id.ll_accept_time);
        LinearLayout llAcceptRemark = (LinearLayout) findViewById(R.id.ll_accept_remark);
        llAcceptRemark.setVisibility(View.GONE);
        tvTitle.setText("选择项目负责人");
        mTvTitleBarRight.setText(R.string.modify_person_finish);
        llAcceptTime.setVisibility(View.GONE);
        mRlFinish = (RelativeLayout) findViewById(R.id.rl_my_download);
        mRlFinish.setOnClickListener(this);
        mTvTime = (TextView) findViewById(R.id.tv_calendar_time);
        ImageView mIvCalendar = (ImageView) findViewById(R.id.iv_calendar);
        mIvCalendar.setOnClickListener(this);
        mEtRemark = (EditText) findViewById(R.id.et_remark);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        mDialog = (TextView) findViewById(R.id.dialog);
        mSideBar.setTextView(mDialog);
        mUserId = SharedPreferencesManager.getString("user_id");
        // The saved period key is built from the user id plus "projectPeriodId", so each user
        // keeps a separate value.
        mProjectId = SharedPreferencesManager.getString(mUserId +"projectPeriodId");

        // 通讯录列表
        mListView = (ListView) findViewById(R.id.lv_contacts);
        mIvSearchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        // 顶部已选人员
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_header);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mEtSearch = (EditText) findViewById(R.id.et_search_person);
        mLlSearchResults = (LinearLayout) findViewById(R.id.ll_search_results);
        mSearchListView = (ListView) findViewById(R.id.lv_search_contacts);
        mLayout = (LinearLayout) findViewById(R.id.ll_content);
        // Content stays hidden until setContractData gets a non-empty list; an empty or failed
        // load shows rlNoData instead.
        mLayout.setVisibility(View.GONE);
        //没有数据
        mTvNoData = (TextView) findViewById(R.id.tv_no_search_data);
        //无数据视图
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        initNoDataView();
        // 实例化汉字转拼音类
        mCharacterParser = CharacterParser.getInstance();

        mPinyinComparator = new PinyinComparator();
        mSearchContractsAdapter = new SearchContractsAdapter(PsersonSingleSelsectActivity.this, filterDataList);
        mSearchListView.setAdapter(mSearchContractsAdapter);

        mSearchHeaderAdapter = new SearchHeaderAdapter(PsersonSingleSelsectActivity.this, mSearchHeaderList,width);
        mRecyclerView.setAdapter(mSearchHeaderAdapter);
        mCommon = CommonUtil.getInstance();
        initLoading("");
        // The same period id is passed as both the first and third argument; the answer comes back
        // through setContractData or one of the error callbacks.
        getPresenter().getChangePersonList(mProjectPeriodId, mIsPatrol,mProjectPeriodId, mIsOfflineDetail);
    }

    @Override
    public void setContractData(List<PersonInfoEntity> personList) {
        hideLoading();
        // A null or empty list switches to the no-data view and creates no adapter, so
        // mContactsSortadapter stays null.
        if (personList == null || personList.size() == 0) {
            initNoData();
        } else {
            if (mTvTitleBarRight.getVisibility()!= View.VISIBLE) {
                mTvTitleBarRight.setVisibility(View.VISIBLE);
            }
            if (mLayout != null) {
                if (mLayout.getVisibility() != View.VISIBLE) {
                    mLayout.setVisibility(View.VISIBLE);
                }
            }
            if(rlNoData!=null){
                if(rlNoData.getVisibility() == View.VISIBLE){
                    rlNoData.setVisibility(View.GONE);
                }
            }


            // Changes the presenter's list in place: the logged-in user is dropped so nobody can
            // pick themselves.
            for (int i = 0; i < personList.size(); i++) {
                boolean equals = StringUtils.equals(personList.get(i).getId(), mUserId);
                String id = personList.get(i).getId();
                if (equals) {
                    personList.remove(i);
                    // Steps the index back after a removal so the element that slid into slot i is
                    // still checked; with [me, B], i goes 0 → -1 → 0 and reads B.
                    i--;
                    continue;
                }
                // Any entry whose id equals the incoming personId is added to mPersonDatas, so the
                // adapter shows it as checked.
                if(StringUtils.equals(id, personId)){
                    mPersonDatas.add(personList.get(i));
                }
            }
            // 根据a-z进行排序源数据
            mSourceDateList = filledData(personList);
            Collections.sort(mSourceDateList, mPinyinComparator);
            // 生成拼音索引数据，结果通过mHandler返回
            CNPinyinFactory.createCNPinyinList(mSourceDateList, 0, mHandler);
            mContactsSortadapter = new ContactsSortAdapter(this, mSourceDateList, mPersonDatas,mIsOfflineDetail);
            mListView.setAdapter(mContactsSortadapter);
            // Refreshes the header strip and the finish button from the adapter's selection.
            initHeadList();
        }
    }

    @Override
    public void setAlreadyData(AlreadyPersonEntity personInfos) {
        // Replaces the preselection with the server's list, which then reaches the adapter when
        // the follow-up list request completes.
        mPersonDatas = personInfos.getList();

        // The same check time is formatted three ways: one for the label, and a date part and a
        // time part that later become the calendar popup's defaults.
        if (!StringUtils.isEmpty(personInfos.getSafetyCheckTime())) {
            String time = mCommon.getDayTime(
                    personInfos.getSafetyCheckTime(), "timeType3");
            mTvTime.setText(time);
            selectedDate = mCommon.getDayTime(personInfos.getSafetyCheckTime(), "timeType4");
            selectedTime = mCommon.getDayTime(personInfos.getSafetyCheckTime(), "dayTime");
        }
        if (!StringUtils.isEmpty(personInfos.getRemark())) {
            mEtRemark.setText(personInfos.getRemark());
            // Moves the cursor to the end of the restored remark text.
            mEtRemark.setSelection(mEtRemark.getText().length());
        }

        getPresenter().getChangePersonList(mBatchId, mIsPatrol,mProjectPeriodId,mIsOfflineDetail);
    }

    @Override
    public void setAddDelResult() {
        hideLoading();
        AppContext.showToast(R.string.modify_success);
        // The success path broadcasts and then finishes the screen.
        sendSuccessBroadcast();
    }

    /**
     * 发送修改成功广播
     */
    private void sendSuccessBroadcast() {
        Intent intent = new Intent();
        // Receivers must register for this exact action string to hear about the change.
        intent.setAction("send_notice_success_broadcast");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void setContractInternetError() {
        hideLoading();
        // Swaps the empty view to the network message; initNoInternetView does not change
        // rlNoData's visibility.
        initNoInternetView();
    }

    @Override
    public void setAlreadyInternetError() {
        hideLoading();
        initNoInternetView();
    }

    @Override
    public void setAddDelInternetError() {
        // Add/delete failures only stop the spinner; the screen stays as it was.
        hideLoading();
    }

    @Override
    public void setContractError() {
        hideLoading();
        initNoData();
    }

    @Override
    public void setAlreadyError() {
        hideLoading();
        initNoData();

    }

    @Override
    public void setAddDelError() {
        hideLoading();
    }

    /**
     * 常用人员数据
     */
    private List<PersonInfoEntity> getOftenData(List<PersonInfoEntity> personList) {
        List<PersonInfoEntity> oftenList = new ArrayList<PersonInfoEntity>();
        for (int i = 0; i < personList.size(); i++) {
            if (personList.get(i).getTotalTimes() > 0) {
                oftenList.add(personList.get(i));
            }
        }
        for (int i = 0; i < oftenList.size(); i++) {
            oftenList.get(i).setSortLetters("*");
            oftenList.get(i).setDifferent("*");
        }
        if (oftenList.size() > 5) {
            // subList gives a view of the first five, not a separate copy.
            oftenList = oftenList.subList(0, 5);
        }
        return oftenList;
    }



    /**
     *  缺省数据视图初始化
     */
    private void initNoDataView(){
        // Guarded only by ivNoData; it also writes to rlNoData and tvNoData, which are found in
        // initView just before this call.
        if(ivNoData != null){
            rlNoData.setBackground(ContextCompat.getDrawable(this, R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.person_list_no_data));
        }
    }

    /**
     * 初始化无网络视图
     */
    private void initNoInternetView(){
        if(ivNoData != null){
            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            // The finish label is hidden so nothing can be submitted while offline.
            if (mTvTitleBarRight.getVisibility() == View.VISIBLE) {
                mTvTitleBarRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 无数据的界面
     */
    private void initNoData() {
        // Shows the empty view, hides the content and the finish label; does nothing if the views
        // have not been bound yet.
        if(rlNoData!=null){
            if(rlNoData!=null) {
                if(rlNoData.getVisibility() != View.VISIBLE){
                    rlNoData.setVisibility(View.VISIBLE);
                }
            }
            if (mLayout != null) {
                if (mLayout.getVisibility() == View.VISIBLE) {
                    mLayout.setVisibility(View.GONE);
                }
            }
            if (mTvTitleBarRight.getVisibility() == View.VISIBLE) {
                mTvTitleBarRight.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void setListener() {
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (mContactsSortadapter != null && mListView != null) {
                    // The "常" entry jumps to the top of the list; any other letter jumps to the
                    // first row of that section.
                    if (StringUtils.equals(s, "常")) {
                        mListView.setSelection(0);
                    } else {
                        int position = mContactsSortadapter.getPositionForSection(s.charAt(0));
                        // A result of -1 means no row has that letter, and the list stays where it
                        // is.
                        if (position != -1) {
                            mListView.setSelection(position);
                        }
                    }
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                // Clearing before the toggle makes the list single-choice: only the tapped row can
                // end up selected.
                mContactsSortadapter.getSelectedList().clear();
                mContactsSortadapter.toggleChecked(position);
                initHeadList();
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the results panel and starts a background match against
                // the pinyin index, answered as MSG_SEARCH_RESULTS; clearing the text hides the
                // panel.
                if (s.length() > 0) {
                    // Saved so the handler can quote the query in the no-match message.
                    edittext = s.toString();
                    mLlSearchResults.setVisibility(View.VISIBLE);
                    CNPinyinIndexFactory.indexList(mCnPinyinArrayList,
                            s.toString(), 1, mHandler);
                } else {
                    mLlSearchResults.setVisibility(View.GONE);
                }
            }
        });
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same clear-then-toggle rule as the main list, then copies the search
                // pick into the main adapter.
                mSearchContractsAdapter.getSelectedList().clear();
                mSearchContractsAdapter.toggleChecked(position);
                List<PersonInfoEntity> searchSelectedList = mSearchContractsAdapter.getSelectedList();
                mContactsSortadapter.updateListView(searchSelectedList);
                // 隐藏搜索结果栏
                mLlSearchResults.setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged with empty input, which also hides the
                // results panel.
                mEtSearch.setText("");
                initHeadList();
            }
        });

        mSearchHeaderAdapter.setOnItemClickListener(new SearchHeaderAdapter.OnClickLisenerI() {
            @Override
            public void setOnClickListener(View view, int position) {
                // Removes the tapped chip from the header, sends the shorter list to the main
                // adapter, and, if search results are showing, updates them too so their checks
                // stay in sync.
                mSearchHeaderList.remove(position);
                mContactsSortadapter.updateListView(mSearchHeaderList);
                initHeadList();
                if (mLlSearchResults != null) {
                    if (mLlSearchResults.getVisibility() == View.VISIBLE) {
                        if (mSearchListView !=null) {
                            if (mSearchListView.getVisibility() == View.VISIBLE) {
                                mSearchContractsAdapter.updateListView2(mSearchHeaderList);
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Keeps the header strip and the finish button in step with mContactsSortadapter's selection,
     * so it must run only after setContractData has created that adapter.
     */
    private void initHeadList() {
        String s = mTvTime.getText().toString();
        List<PersonInfoEntity> contactsSelectedList = mContactsSortadapter
                .getSelectedList();
        // With a selection, the finish button turns clickable and white and the chips replace the
        // search icon; with none, it goes back to non-clickable and transparent.
        if (contactsSelectedList.size() > 0) {
            mRlFinish.setClickable(true);
            mTvTitleBarRight.setTextColor(ContextCompat.getColor(this, R.color.main_white));
            mIvSearchIcon.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSearchHeaderList.clear();
            mSearchHeaderList.addAll(contactsSelectedList);
            mSearchHeaderAdapter.notifyDataSetChanged();
            int itemCount = mSearchHeaderAdapter.getItemCount();
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            // Six or more chips cap the strip at three quarters of the screen; on a
            // 1080-pixel-wide screen that is 810 pixels. Fewer chips let it wrap its content.
            if (itemCount >= 6) {
                layoutParams.width = width * 3 / 4;
            } else {
                layoutParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mRecyclerView.setLayoutParams(layoutParams);
            // Scrolls so the newest chip is in view.
            mRecyclerView.scrollToPosition(itemCount - 1);
        } else {
            mTvTitleBarRight.setTextColor(ContextCompat.getColor(this, R.color.txt_transparent_color));
            mRlFinish.setClickable(false);
            mIvSearchIcon.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<PersonInfoEntity> filledData(List<PersonInfoEntity> personList) {
        List<PersonInfoEntity> mSortList = new ArrayList<PersonInfoEntity>();

        for (int i = 0; i < personList.size(); i++) {
            PersonInfoEntity sortModel = new PersonInfoEntity();
            PersonInfoEntity personInfo = personList.get(i);
            sortModel.setUserName(personInfo.getUserName());
            sortModel.setCompanyName(personInfo.getCompanyName());
            sortModel.setImg(personInfo.getImg());

            sortModel.setId(personInfo.getId());
            sortModel.setProjectPersonId(personInfo.getProjectPersonId());
            sortModel.setImgColur(personInfo.getImgColur());
            // 左边ABCD等分类标
            sortModel.setDifferent("#");

            // 汉字转换成拼音
            String sortString = mCharacterParser.getSelling(personList.get(i).getUserName())
                    .substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 完成
            case R.id.rl_my_download:
                List<PersonInfoEntity> contactsSelectedList = mContactsSortadapter.getSelectedList();
                Intent intent = new Intent();
                // Sent under "personDatas" with result code 1; the caller reads the selection from
                // that extra.
                intent.putExtra("personDatas", (Serializable) contactsSelectedList);
                setResult(1, intent);
                closeKeyboard();
                finish();
                break;
            // 日历
            case R.id.iv_calendar:
                // Built only on the first tap, so the popup's default date and time are the values
                // selectedDate and selectedTime held at that moment.
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(this, parentView,
                            new TimePopupwindow.DataBackListener() {

                                @Override
                                public void getData(String selectDate, String selectTime) {
                                    timeFinish(selectDate, selectTime);
                                }
                            }, selectedDate, selectedTime);
                }
                mTimePopupwindow.show();
                break;
            default:
                break;
        }
    }

    /**
     * 时间确定
     */
    private void timeFinish(String selectDate, String selectTime) {
        // The label holds the date and time joined by one space.
        mTvTime.setText(selectDate + " " + selectTime);
        mTimePopupwindow.dismiss();
        initHeadList();
    }

    @Override
    protected boolean hasLoading() {
        // Returns true to the base class; the screen calls initLoading and hideLoading around each
        // request.
        return true;
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        View view = null;
        // peekDecorView returns null if the window's decor has not been created yet, in which case
        // there is no keyboard to hide.
        view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
