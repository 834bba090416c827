/*
 * Lets the user pick people from a contact list sorted by pinyin initial, search it by pinyin, and
 * then either hand the picked set back to the calling screen or submit the added and removed ids
 * to the presenter. initView reads the intent extras and asks the presenter for data; type
 * "person" first loads the existing selection in setAlreadyData, which then requests the full
 * list. setContractData builds the sorted list with up to five frequent contacts on top, sends the
 * searchable pinyin list back through mHandler and creates ContactsSortAdapter, whose selection
 * drives the search adapter and the header strip through initHeadList. The finish button either
 * returns result 1 with the selection or calls submitAddDel, which ends in setAddDelResult or an
 * error callback.
 */
package com.ellelor.csms.ui.activity.acceptance;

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

import com.google.gson.Gson;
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
import com.ellelor.csms.model.entity.acceptance.PersonRequestEntity;
import com.ellelor.csms.presenter.impl.ChangePersonListPresenterImpl;
import com.ellelor.csms.ui.adapter.ContactsSortAdapter;
import com.ellelor.csms.ui.adapter.SearchContractsAdapter;
import com.ellelor.csms.ui.adapter.SearchHeaderAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Description:通用人员选择界面
 */
public class ChangePersonListActivity extends BasePresenterActivity<IChangePersonListContract.ChangePersonListPresenter, IChangePersonListContract.ChangePersonListView> implements IChangePersonListContract.ChangePersonListView, View.OnClickListener{

    /**
     * Main sorted contact list. Its ContactsSortAdapter holds the selection that every other view
     * is synced from.
     */
    ListView mListView;

    /**
     * Letter overlay handed to the side bar through setTextView, so the side bar can show the
     * letter being touched.
     */
    private TextView mDialog;
    private SideBar mSideBar;
    
    private RelativeLayout mRlFinish;
    
    private RelativeLayout mRlBack;
    
    private EditText mEtSearch;
    
    private LinearLayout mLayout;
    
    private RelativeLayout rlNoData;
    
    private ImageView ivNoData;
    
    private TextView tvNoData;
    
    /**
     * Empty starting list for SearchContractsAdapter. Search results are pushed in later through
     * updateListView from mHandler.
     */
    private List<CNPinyinIndex<PersonInfoEntity>> filterDataList = new ArrayList<>(); 
    
    private ListView mSearchListView;

    /**
     * Taken from the "isOfflineDetail" extra and passed unchanged to the presenter and to
     * ContactsSortAdapter.
     */
    private String mIsOfflineDetail;
    
    private RecyclerView mRecyclerView;
    
    /**
     * Screen width in pixels, read in setView. It is given to SearchHeaderAdapter and caps the
     * header strip at three quarters of the screen once it holds six or more people.
     */
    private int width;
    
    private int height;
    
    /**
     * Data for the horizontal strip of selected people. initHeadList rebuilds it from the main
     * adapter's selection, and header clicks remove entries from it.
     */
    private List<PersonInfoEntity> mSearchHeaderList = new ArrayList<PersonInfoEntity>();
    
    private SearchHeaderAdapter mSearchHeaderAdapter;

    /**
     * 字符转换拼音
     */
    private CharacterParser mCharacterParser;

    /**
     * 排序实体类
     */
    private PinyinComparator mPinyinComparator;

    /**
     * Created only in setContractData, once a non-empty person list arrives. Until then it is
     * null, which the side bar listener checks for.
     */
    private ContactsSortAdapter mContactsSortadapter;
    
    private SearchContractsAdapter mSearchContractsAdapter;
    
    //已选人员数据
    private List<PersonInfoEntity> mPersonDatas;
    
    //通讯录所有数据
    private List<PersonInfoEntity> mSourceDateList;

    //筛选出的经常联系人
    private List<PersonInfoEntity> mOftenDataList;

    private TextView mTvTitleBarRight;
    
    private TextView mTvTime;
    
    private ImageView mIvSearchIcon;

    private String mUserId;
    
    private CommonUtil mCommon;

    /**
     * Date preset for TimePopupwindow, filled from the server check time in setAlreadyData. It is
     * read only when the popup is first created.
     */
    private String selectedDate;

    private String selectedTime;

    //时间弹出框
    private TimePopupwindow mTimePopupwindow;

    private View parentView;

    //搜索框所有数据
    private ArrayList<CNPinyin<PersonInfoEntity>> mCnPinyinArrayList;

    /**
     * Last non-empty search text, shown inside the no-result message.
     */
    private String edittext;
    
    private EditText mEtRemark;
    
    private LinearLayout mLlSearchResults;
    
    private TextView mTvNoData;

    /**
     * mType selects the mode: "info" returns the selection to the caller, "person" loads the
     * existing selection first, and "no_person" submits every selected person as an addition. A
     * non-empty mIsPatrol switches on patrol behaviour.
     */
    private String mBatchId, mType, mIsPatrol = "", mSelectOften, mProjectId, mProjectPeriodId;

    /**
     * MSG_INITS_RESULTS carries the full pinyin list built by CNPinyinFactory. MSG_SEARCH_RESULTS
     * carries the matches found by CNPinyinIndexFactory.
     */
    public static final int MSG_INITS_RESULTS = 0;
    public static final int MSG_SEARCH_RESULTS = 1;
    /**
     * 联系人信息索引表检索结果回调
     */
    private Handler mHandler = new Handler() {
        // Both factories report back through this handler. It is created in a field initializer,
        // so it is bound to the looper of the thread that builds the activity.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INITS_RESULTS:
                    // Until this message arrives the field is null, so a search typed before then
                    // passes null to indexList.
                    mCnPinyinArrayList = (ArrayList<CNPinyin<PersonInfoEntity>>) msg.obj;
                    break;
                case MSG_SEARCH_RESULTS:
                    ArrayList<CNPinyinIndex<PersonInfoEntity>> cnPinyinIndexArrayList =
                        (ArrayList<CNPinyinIndex<PersonInfoEntity>>) msg.obj;
                    // No match: hide the result list and show the no-result text with the typed
                    // text highlighted.
                    if(cnPinyinIndexArrayList == null || cnPinyinIndexArrayList.size() == 0){
                        if(mSearchListView != null && mSearchListView.getVisibility() == View.VISIBLE){
                            mSearchListView.setVisibility(View.GONE);
                        }
                        if(mTvNoData != null && mTvNoData.getVisibility() == View.GONE){
                            mTvNoData.setVisibility(View.VISIBLE);
                        }
                        mTvNoData.setText(Html.fromHtml("没有找到“<font color='#FD9426' size='20'>" + edittext + "</font>”相关的结果"));
                        return;
                    }else{
                        if(mSearchListView != null && mSearchListView.getVisibility() == View.GONE){
                            mSearchListView.setVisibility(View.VISIBLE);
                        }
                        if(mTvNoData != null && mTvNoData.getVisibility() == View.VISIBLE){
                            mTvNoData.setVisibility(View.GONE);
                        }
                        // The main adapter's current selection is passed along so search rows show
                        // the same checked state as the full list.
                        List<PersonInfoEntity> contactSelectedList = mContactsSortadapter.getSelectedList();
                        mSearchContractsAdapter.updateListView(cnPinyinIndexArrayList, contactSelectedList);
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
        // The root view is kept in parentView because TimePopupwindow is anchored to it.
        parentView = getLayoutInflater().inflate(R.layout.activity_change_person, null);
        setContentView(parentView);
        setTitle(AppContext.mResource.getString(R.string.notice_acceptance_person));
        // Screen size is captured here, before initView, because initView passes width to
        // SearchHeaderAdapter.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    protected void setBack() {
        // Back returns result code 3, which differs from the result code 1 that the finish button
        // sets. The keyboard is hidden before finishing.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                //关闭键盘
                closeKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // Every extra is read through getExtras(), so the caller must always supply an extras
        // bundle.
        mBatchId = getIntent().getExtras().getString("id");
        mType = getIntent().getExtras().getString("type");
        String title = getIntent().getExtras().getString("title");
        mIsPatrol = getIntent().getExtras().getString("patrol");
        mSelectOften = getIntent().getExtras().getString("isSelectOften");
        mProjectPeriodId = getIntent().getExtras().getString("projectPeriodId");
        mIsOfflineDetail = getIntent().getExtras().getString("isOfflineDetail");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mRlBack = (RelativeLayout)findViewById(R.id.rl_back);
        mTvTitleBarRight = (TextView) findViewById(R.id.tv_titlebar_right);
        LinearLayout llAcceptTime = (LinearLayout) findViewById(R.id.ll_accept_time);
        LinearLayout llAcceptRemark = (LinearLayout) findViewById(R.id.ll_accept_remark);
        // "info" mode sets the title from the "title" extra, labels the action as finish and hides
        // the time row; patrol mode also hides the remark row. Any other mode labels the action as
        // notice and shows the time row.
        if(StringUtils.equals(mType, "info")){//修改人员
            if(!StringUtils.isEmpty(title)){
                if(StringUtils.equals(title, "copy")){
                    tvTitle.setText("选择抄送人员");
                }else if(StringUtils.equals(title, "notice")){
                    tvTitle.setText("选择检查人员");
                }else if(StringUtils.equals(title, "push")){
                    tvTitle.setText("选择推送人员");
                }else if(StringUtils.equals(title, "sign")){
                    tvTitle.setText("选择联签人员");
                }
            }
            mTvTitleBarRight.setText(R.string.modify_person_finish);
            llAcceptTime.setVisibility(View.GONE);
            if(!StringUtils.isEmpty(mIsPatrol)) {//巡检
                llAcceptRemark.setVisibility(View.GONE);
            }
        }else{//通知人员
            mTvTitleBarRight.setText(R.string.modify_person_notice);
            llAcceptTime.setVisibility(View.VISIBLE);
            if(StringUtils.equals(title, "sign")){//联签
                tvTitle.setText("选择联签人员");
            }
        }
        
        // Confirm button. initHeadList turns its clickable state on and off.
        mRlFinish = (RelativeLayout) findViewById(R.id.rl_my_download);
        mRlFinish.setOnClickListener(this);
        mTvTime = (TextView) findViewById(R.id.tv_calendar_time);
        ImageView mIvCalendar = (ImageView) findViewById(R.id.iv_calendar);
        mIvCalendar.setOnClickListener(this);
        mEtRemark = (EditText)findViewById(R.id.et_remark);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        mDialog = (TextView) findViewById(R.id.dialog);
        mSideBar.setTextView(mDialog);
        // The current user id is later used to drop that user from the loaded list in
        // setContractData.
        mUserId = SharedPreferencesManager.getString("user_id");
        mProjectId = SharedPreferencesManager.getString(mUserId + "projectPeriodId");
        mListView = (ListView) findViewById(R.id.lv_contacts);
        mIvSearchIcon = (ImageView)findViewById(R.id.iv_search_icon);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview_header);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mEtSearch = (EditText)findViewById(R.id.et_search_person);
        mLlSearchResults = (LinearLayout)findViewById(R.id.ll_search_results);
        mSearchListView = (ListView) findViewById(R.id.lv_search_contacts);
        mLayout = (LinearLayout)findViewById(R.id.ll_content);
        // Content stays hidden until setContractData receives a non-empty list.
        mLayout.setVisibility(View.GONE);
        mTvNoData = (TextView)findViewById(R.id.tv_no_search_data);
        
        rlNoData = findViewById(R.id.rl_no_data);
        ivNoData = findViewById(R.id.iv_no_data);
        tvNoData = findViewById(R.id.tv_no_data);
        
        initNoDataView();

        // 实例化汉字转拼音类
        mCharacterParser = CharacterParser.getInstance();
        mPinyinComparator = new PinyinComparator();
        // The search adapter and the header adapter are built now. The main adapter has to wait
        // for data.
        mSearchContractsAdapter = new SearchContractsAdapter(this, filterDataList);
        mSearchListView.setAdapter(mSearchContractsAdapter);
        mSearchHeaderAdapter = new SearchHeaderAdapter(this, mSearchHeaderList,width);
        mRecyclerView.setAdapter(mSearchHeaderAdapter);
        
        mCommon = CommonUtil.getInstance();
        // "person" mode skips initTimeRemark and fetches the existing selection first;
        // setAlreadyData then requests the full list. Every other mode sets up from the intent and
        // requests the full list directly.
        if(StringUtils.equals(mType, "person")){//已选人员列表
            initLoading("");
            getPresenter().getAlreadyPersonList(mBatchId);
        }else{
            initTimeRemark();
            initLoading("");
            getPresenter().getChangePersonList(mBatchId, mIsPatrol, mProjectPeriodId, mIsOfflineDetail);
        }
    }

    private void initTimeRemark(){
        if(StringUtils.equals(mType, "info")){
            // The "personDatas" extra must be an ArrayList for this cast to succeed.
            mPersonDatas = (ArrayList<PersonInfoEntity>)getIntent().getSerializableExtra("personDatas");
            if(StringUtils.isEmpty(mIsPatrol)){
                String remark = getIntent().getExtras().getString("remark");
                if(!StringUtils.isEmpty(remark)){
                    mEtRemark.setText(remark);
                    mEtRemark.setSelection(mEtRemark.getText().length());
                }
            }
            // In patrol mode the last entry of the passed list is dropped before it is used as the
            // initial selection. For example, three passed people leave the first two preselected.
            if(!StringUtils.isEmpty(mIsPatrol)){
                if(mPersonDatas.size() > 0){
                    if(mPersonDatas.size() > 0){
                        mPersonDatas.remove(mPersonDatas.size()-1);
                    }
                }
            }
        }
    }

    @Override
    public void setContractData(List<PersonInfoEntity> personList) {
        hideLoading();
        // An empty or null list falls through to the no-data placeholder.
        if(personList != null && personList.size() != 0){
            if(mTvTitleBarRight.getVisibility() != View.VISIBLE){
                mTvTitleBarRight.setVisibility(View.VISIBLE);
            }
            if(mLayout != null && mLayout.getVisibility() != View.VISIBLE){
                mLayout.setVisibility(View.VISIBLE);
            }
            if(rlNoData != null && rlNoData.getVisibility() == View.VISIBLE){
                rlNoData.setVisibility(View.GONE);
            }
            // Removes only the first entry whose id matches the current user. The break stops the
            // loop right after the removal, so the shifted indices are never read.
            for(int i=0;i<personList.size();i++){
                String id = personList.get(i).getId();
                if(StringUtils.equals(id, mUserId)){
                    personList.remove(i);
                    break;
                }
            }        	
            // 根据a-z进行排序源数据
            mSourceDateList = filledData(personList);
            mOftenDataList = getOftenData(personList);
            // Sorting happens before the frequent block is prepended, so the "*" entries stay at
            // the top whatever the comparator does with them.
            Collections.sort(mSourceDateList, mPinyinComparator);
            mSourceDateList.addAll(0, mOftenDataList);
            //搜索框所有数据
            CNPinyinFactory.createCNPinyinList(mSourceDateList, MSG_INITS_RESULTS, mHandler);
            // With the "isSelectOften" extra set and nothing preselected, the frequent contacts
            // become the initial selection.
            if(!StringUtils.isEmpty(mSelectOften)){
                if(mOftenDataList != null && mPersonDatas.size() == 0){
                    mPersonDatas.addAll(mOftenDataList);
                }
            }
            // From here on, the adapter's selection is the one source that the header, the search
            // and the submission read from.
            mContactsSortadapter = new ContactsSortAdapter(this, mSourceDateList, mPersonDatas, mIsOfflineDetail);
            mListView.setAdapter(mContactsSortadapter);
            initHeadList();
        }else{
            initNoData();
        }
    }

    @Override
    public void setAlreadyData(AlreadyPersonEntity personInfos) {
        // Replaces the initial selection with the server's list. The check time is formatted three
        // ways through CommonUtil: one for display, and a date and a time that preset the popup.
        mPersonDatas = personInfos.getList();
        if(!StringUtils.isEmpty(personInfos.getSafetyCheckTime())){
            String time = mCommon.getDayTime(personInfos.getSafetyCheckTime(), "timeType3");
            mTvTime.setText(time);
            selectedDate = mCommon.getDayTime(personInfos.getSafetyCheckTime(), "timeType4");
            selectedTime = mCommon.getDayTime(personInfos.getSafetyCheckTime(), "dayTime");
        }
        if(!StringUtils.isEmpty(personInfos.getRemark())){
            mEtRemark.setText(personInfos.getRemark());
            mEtRemark.setSelection(mEtRemark.getText().length());
        }
        // The loading indicator shown in initView stays up until setContractData or an error
        // callback hides it.
        getPresenter().getChangePersonList(mBatchId, mIsPatrol, mProjectPeriodId, mIsOfflineDetail);
    }

    @Override
    public void setAddDelResult() {
        // On success: show a toast, broadcast "send_notice_success_broadcast" and finish.
        hideLoading();
        AppContext.showToast(R.string.modify_success);
        sendSuccessBroadcast();
    }

    private void sendSuccessBroadcast(){
        Intent intent = new Intent();
        intent.setAction("send_notice_success_broadcast");
        sendBroadcast(intent);
        finish();
    }
    
    @Override
    public void setContractInternetError(){
        // A network error only swaps the placeholder image and text and hides the title-bar
        // action. It does not change the visibility of rlNoData.
        hideLoading();
        initNoInternetView();
    }
    @Override
    public void setAlreadyInternetError(){
        hideLoading();
        initNoInternetView();
    }
    @Override
    public void setAddDelInternetError(){
        hideLoading();
    }
    @Override
    public void setContractError(){
    	hideLoading();
    	initNoData();
    }
    @Override
    public void setAlreadyError(){
    	hideLoading();
    	initNoData();
    }
    @Override
    public void setAddDelError(){
        hideLoading();
    }
    
    /**
     * Picks people whose getTotalTimes is above zero, in list order rather than by count, and
     * marks them "*". For example, seven such people become the first five of them. The marking
     * runs before the cut, so all seven originals get "*", but those originals are not the copies
     * shown in the sorted body.
     */
    private List<PersonInfoEntity> getOftenData(List<PersonInfoEntity> personList){
        List<PersonInfoEntity> oftenList = new ArrayList<>();
        for(int i=0;i<personList.size();i++){
            if(personList.get(i).getTotalTimes()>0){
                oftenList.add(personList.get(i));
            }
        }
        for(int i=0;i<oftenList.size();i++){
            oftenList.get(i).setSortLetters("*");
            oftenList.get(i).setDifferent("*");
        }
        if(oftenList.size() > 5){
            // subList returns a view backed by the longer list.
            oftenList = oftenList.subList(0, 5);
        }
        return oftenList;
    }

    /**
     * Sets the default empty-list look. It is guarded by ivNoData but also writes through rlNoData
     * and tvNoData.
     */
    private void initNoDataView(){
        if(ivNoData != null){
            rlNoData.setBackground(ContextCompat.getDrawable(this, R.color.white));
            ivNoData.setImageResource(R.drawable.pop_window_choose_no_content);
            tvNoData.setText(AppContext.mResource.getString(R.string.person_list_no_data));
        }
    }
    
    private void initNoInternetView(){
        if(ivNoData != null){
            ivNoData.setImageResource(R.drawable.no_internet_icon);
            tvNoData.setText(AppContext.mResource.getString(R.string.please_check_network));
            if(mTvTitleBarRight.getVisibility() == View.VISIBLE){
                mTvTitleBarRight.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Shows the placeholder, hides the content and hides the title-bar action so that nothing can
     * be submitted.
     */
    private void initNoData(){
        if(rlNoData != null){
            if(rlNoData != null && rlNoData.getVisibility() != View.VISIBLE){
                rlNoData.setVisibility(View.VISIBLE);
            }
            if(mLayout != null && mLayout.getVisibility() == View.VISIBLE){
                mLayout.setVisibility(View.GONE);
            }
            if(mTvTitleBarRight.getVisibility() == View.VISIBLE){
                mTvTitleBarRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener() {

        // 设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
            	if(mContactsSortadapter != null && mListView != null){
	                // "常" jumps to the top, where the frequent block sits. Other letters go to the
	                // first row of their section; -1 means there is no such section and the list
	                // does not move.
	                if(StringUtils.equals(s, "常")){
	                    mListView.setSelection(0);
	                }else{
	                    int position = mContactsSortadapter.getPositionForSection(s.charAt(0));
	                    if (position != -1) {
	                        mListView.setSelection(position);
	                    }
	                }
            	}
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // Toggles the person in the main adapter, then refreshes the header strip and the
                // finish button state.
                mContactsSortadapter.toggleChecked(position);
                initHeadList();
            }
        });
        
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text opens the result panel and runs the pinyin search, whose results
                // come back as MSG_SEARCH_RESULTS. Clearing the text hides the panel.
                if (s.length() > 0) {
                    edittext = s.toString();
                    mLlSearchResults.setVisibility(View.VISIBLE);
                    CNPinyinIndexFactory.indexList(mCnPinyinArrayList, s.toString(), MSG_SEARCH_RESULTS, mHandler);
                }else{
                    mLlSearchResults.setVisibility(View.GONE);
                }
            }
        });
        

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search adapter's selection is copied into the main adapter, so a toggle made
                // here carries over to the full list.
                mSearchContractsAdapter.toggleChecked(position);
                List<PersonInfoEntity> searchSelectedList  = mSearchContractsAdapter.getSelectedList();
                mContactsSortadapter.updateListView(searchSelectedList);
                mLlSearchResults.setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged with an empty value, which hides the
                // panel again.
                mEtSearch.setText("");
                initHeadList();
            }
        });
        
        mSearchHeaderAdapter.setOnItemClickListener(new SearchHeaderAdapter.OnClickLisenerI() {
            @Override
            public void setOnClickListener(View v, int position) {
                // Removes the tapped chip and makes the remaining chips the main selection.
                // initHeadList then rebuilds the chip list from the adapter. If search results are
                // showing, their checks are updated too.
                mSearchHeaderList.remove(position);
                mContactsSortadapter.updateListView(mSearchHeaderList);
                initHeadList();
                if(mLlSearchResults!=null && mLlSearchResults.getVisibility()==View.VISIBLE 
                        && mSearchListView!= null && mSearchListView.getVisibility()==View.VISIBLE){
                    mSearchContractsAdapter.updateListView2(mSearchHeaderList);
                }
            }
        });
    }
    
    /**
     * Rebuilds the chip strip from the main selection and enables finish only when someone is
     * selected and the mode is "info" or a time has been chosen. With six or more chips the strip
     * is fixed at three quarters of the screen width: at 1080 px wide that is 810 px. Otherwise it
     * wraps its content. It then scrolls to the newest chip.
     */
    private void initHeadList(){
        String safetyTime = mTvTime.getText().toString();
        List<PersonInfoEntity> contactsSelectedList  = mContactsSortadapter.getSelectedList();
        if(contactsSelectedList.size()>0){
            if(StringUtils.equals(mType, "info")){
                mTvTitleBarRight.setTextColor(ContextCompat.getColor(this, R.color.white));
                mRlFinish.setClickable(true);
            }else{
                if(!StringUtils.isEmpty(safetyTime)){
                    mTvTitleBarRight.setTextColor(ContextCompat.getColor(this, R.color.white));
                    mRlFinish.setClickable(true);
                }else{
                    mTvTitleBarRight.setTextColor(ContextCompat.getColor(this, R.color.txt_transparent_color));
                    mRlFinish.setClickable(false);
                }
            }
            mIvSearchIcon.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSearchHeaderList.clear();
            mSearchHeaderList.addAll(contactsSelectedList);
            mSearchHeaderAdapter.notifyDataSetChanged();
            int itemCount = mSearchHeaderAdapter.getItemCount();
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            if(itemCount >= 6){
                layoutParams.width = width*3/4;
            }else{
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mRecyclerView.setLayoutParams(layoutParams);
            mRecyclerView.scrollToPosition(itemCount-1);
        }else{
            mTvTitleBarRight.setTextColor(ContextCompat.getColor(this, R.color.txt_transparent_color));
            mRlFinish.setClickable(false);
            mIvSearchIcon.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // The time hint is set whenever no time is chosen, even in modes where the time row is
        // hidden.
        if(StringUtils.isEmpty(safetyTime)){
            mTvTime.setHint("请选择验收时间");
            mTvTime.setHintTextColor(ContextCompat.getColor(this, R.color.txt_gray_shallow));
        }
    }

    /**
     * Copies the displayed fields into new entities tagged "#" in the different field. Each sort
     * letter is the first pinyin letter of the name, upper-cased. For example, a name whose pinyin
     * starts with "z" sorts under "Z", and a name starting with a digit sorts under "#".
     */
    private List<PersonInfoEntity> filledData(List<PersonInfoEntity> personList) {
        List<PersonInfoEntity> mSortList = new ArrayList<>();
        for (int i = 0; i < personList.size(); i++) {
            PersonInfoEntity sortModel = new PersonInfoEntity();
            PersonInfoEntity personInfo = personList.get(i);
            sortModel.setUserName(personInfo.getUserName());
            sortModel.setCompanyName(personInfo.getCompanyName());
            sortModel.setImg(personInfo.getImg());
            sortModel.setId(personInfo.getId());
            sortModel.setProjectPersonId(personInfo.getProjectPersonId());
            sortModel.setImgColur(personInfo.getImgColur());
            sortModel.setDifferent("#");
            // 汉字转换成拼音
            String sortString = mCharacterParser.getSelling(personList.get(i).getUserName()).substring(0, 1).
                    toUpperCase();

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
        switch (id){
            case R.id.iv_calendar:
                // The popup is created once. The date and time presets are used only at that first
                // creation.
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(this, parentView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            timeFinish(selectDate, selectTime);
                        }
                    }, selectedDate, selectedTime);
                }
                mTimePopupwindow.show();
                break;
            case R.id.rl_my_download:
                // "info" returns the selection with result 1, plus the remark outside patrol mode.
                // Every other mode submits to the server.
                if(StringUtils.equals(mType, "info")){
                    List<PersonInfoEntity> contactsSelectedList  = mContactsSortadapter.getSelectedList();
                    Intent intent = new Intent();
                    intent.putExtra("personDatas", (Serializable)contactsSelectedList);
                    if(StringUtils.isEmpty(mIsPatrol)){
                        intent.putExtra("remark", mEtRemark.getText().toString());
                    }
                    setResult(1, intent);
                    //关闭键盘
                    closeKeyboard();
                    finish();
                }else{
                    submitAddDel();
                }
                break;
        }
    }
    
    /**
     * The joined "date time" text is what submitAddDel sends as the check time and what
     * initHeadList checks to enable finish.
     */
    private void timeFinish(String selectDate, String selectTime) {
        mTvTime.setText(selectDate + " " + selectTime);
        mTimePopupwindow.dismiss();
        initHeadList();
    }

    /**
     * 提交人员增删
     */
    private void submitAddDel() {
        // The request always carries the batch id, the remark and the displayed check time text.
        initLoading("");
        List<PersonInfoEntity> selectedList = mContactsSortadapter.getSelectedList();
        PersonRequestEntity personRequest = new PersonRequestEntity();
        personRequest.setId(mBatchId);
        personRequest.setRemark(mEtRemark.getText().toString());
        personRequest.setSafetyCheckTime(mTvTime.getText().toString());
        // "no_person" has no earlier selection, so every selected id is an addition and the delete
        // list is an empty array.
        if(StringUtils.equals(mType, "no_person")){
            List<String> addPersons = new ArrayList<>();
            List<String> delPersons = new ArrayList<>();
            for(int i=0;i<selectedList.size();i++){
                addPersons.add(selectedList.get(i).getId());
            }
            String[] arrAdd = addPersons.toArray(new String[addPersons.size()]);
            String[] arrDel = delPersons.toArray(new String[delPersons.size()]);
            personRequest.setAddList(arrAdd);
            personRequest.setDelList(arrDel);
        }else{
            // Other modes send the difference between the current selection and mPersonDatas.
            List<String> addPersons = filterAddPersons(selectedList);
            List<String> delPersons = filterDelPersons(selectedList);
            String[] arrAdd = addPersons.toArray(new String[addPersons.size()]);
            String[] arrDel = delPersons.toArray(new String[delPersons.size()]);
            personRequest.setAddList(arrAdd);
            personRequest.setDelList(arrDel);
        }
        // The request is serialised with Gson. The outcome comes back through setAddDelResult or
        // the add/delete error callbacks.
        String request = new Gson().toJson(personRequest);
        getPresenter().requestAddDel(request);
    }

    /**
     * Returns the ids of selected people who are not in mPersonDatas. For example, a selection
     * [A,B,C] against an initial [B,D] gives index [1], removes B and returns [A,C]. A null or
     * empty mPersonDatas returns an empty list, so that case sends no additions.
     */
    private List<String> filterAddPersons(List<PersonInfoEntity> selectedList){
        List<String> addPersons = new ArrayList<>();
        if(mPersonDatas != null && mPersonDatas.size() != 0) {
            List<PersonInfoEntity> backPersons = new ArrayList<>();
            backPersons.addAll(selectedList);
            List<Integer> intj = new ArrayList<>();
            for(int i=0;i<backPersons.size();i++){
                String selectedId = backPersons.get(i).getId();
                for(int j=0;j<mPersonDatas.size();j++){
                    String personId = mPersonDatas.get(j).getId();
                    if(StringUtils.equals(selectedId, personId)){
                        intj.add(i);
                    }
                }
            }
            // The TreeSet removes duplicate indices and sorts them. Removing from the highest
            // index down keeps the lower indices valid.
            List<Integer> newListj = new ArrayList<>(new TreeSet<>(intj));
            for(int j=newListj.size()-1;j>=0;j--){
                // intValue makes this call remove(int index); passing the Integer itself would
                // call remove(Object) and find no match.
                backPersons.remove(newListj.get(j).intValue());
            }

            for(int i=0;i<backPersons.size();i++){
                addPersons.add(backPersons.get(i).getId());
            }
        }
        return addPersons;
    }

    /**
     * Returns the rid of each initial person who is no longer selected. For example, an initial
     * [B,D] against a selection [A,B,C] gives index [0], leaving D, so D's rid is sent.
     */
    private List<String> filterDelPersons(List<PersonInfoEntity> selectedList){
        List<String> delPersons = new ArrayList<>();
        if(mPersonDatas != null && mPersonDatas.size() != 0) {
            List<PersonInfoEntity> backPersons = new ArrayList<>();
            backPersons.addAll(selectedList);
            List<PersonInfoEntity> personDatas = new ArrayList<>();
            personDatas.addAll(mPersonDatas);
            List<Integer> intj = new ArrayList<>();
            for(int i=0;i<backPersons.size();i++){
                String selectedId = backPersons.get(i).getId();
                for(int j=0;j<personDatas.size();j++){
                    String personId = personDatas.get(j).getId();
                    if(StringUtils.equals(selectedId, personId)){
                        intj.add(j);
                    }
                }
            }
            List<Integer> newListj = new ArrayList<>(new TreeSet<>(intj));
            for(int j=newListj.size()-1;j>=0;j--){
                personDatas.remove(newListj.get(j).intValue());
            }

            for(int i=0;i<personDatas.size();i++){
                // Deletions are sent by getRid, while additions use getId.
                delPersons.add(personDatas.get(i).getRid());
            }
        }
        return delPersons;
    }
    
    @Override    
    protected boolean hasLoading() {
        // Turns on the base class loading indicator used by initLoading and hideLoading.
        return true;    
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        // peekDecorView can return null before the window has a decor view, so the keyboard is
        // hidden only when one exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
