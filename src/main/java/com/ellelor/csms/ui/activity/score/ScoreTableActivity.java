/*
 * Shows a score sheet made of several scoring tables and lets the user fill it in, save a draft,
 * submit it or sign it, either online or into the local database for a later upload. initView
 * reads the intent extras and derives the page mode from listType, changeScore and isSubmit, sets
 * the offline flags, prepares both lists and decides which sections show. initWebData asks the
 * presenter for the sheet, and setScoreTable passes it to refreshView, which fills the views and
 * sets the role flags isPublish and isExistRepair. Tapping a table opens a detail screen whose
 * returned table replaces the old one through refreshData, and copy recipients are compared
 * against the list loaded from the server to find additions and removals. A submit runs
 * submitTableInfo, which validates the sheet, recomputes the overall score and level and hands the
 * request to groupScoreData; that method stores it locally, uploads photos on a worker thread
 * before submitting, or submits directly.
 */
package com.ellelor.csms.ui.activity.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ellelor.csms.R;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.AutoLinearLayoutManager;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IScoreTableContract;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;
import com.ellelor.csms.model.entity.score.TableEntity;
import com.ellelor.csms.model.entity.score.TableLarItemEntity;
import com.ellelor.csms.model.entity.score.TableMidItemEntity;
import com.ellelor.csms.model.entity.score.TableSmaItemEntity;
import com.ellelor.csms.model.entity.score.request.ScoreRequestEntity;
import com.ellelor.csms.model.entity.score.request.TableItemRequestEntity;
import com.ellelor.csms.model.entity.score.request.TableRequestEntity;
import com.ellelor.csms.presenter.impl.ScoreTableImpl;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.activity.myinfo.SetupActivity;
import com.ellelor.csms.ui.activity.patrol.PsersonSingleSelsectActivity;
import com.ellelor.csms.ui.adapter.AcceptanceSignInfoAdapter;
import com.ellelor.csms.ui.adapter.CopyPersonListAdapter;
import com.ellelor.csms.ui.adapter.ScoreTableAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 评分表
 */

public class ScoreTableActivity extends BasePresenterActivity<IScoreTableContract.ScoreTablePresenter,IScoreTableContract.ScoreTableView>
        implements IScoreTableContract.ScoreTableView,View.OnClickListener{
    private RecyclerView mRecyclerViewScore;
    private RecyclerView mRecyclerViewCopy;
    private Button mBtnLeft;
    private Button mBtnRight;
    private Button mButton;
    private TextView mTvLevel;
    private TextView mTvGet;
    private TextView mTvReformTime;
    private LinearLayout mLinearPublish;
    private LinearLayout mLinearTime;
    private EditText mEtReformRequire;
    private TextView mTvPublish;
    private LinearLayout mLinearTwoBtn;
    private LinearLayout mLinearButton;

    /**
     * Copy recipients shown by mCopyAdapter. While isEdit and isCopyEdit both hold, the last entry
     * is an empty-name PersonInfoEntity added by initRecyclerView or initIvDelete, and both
     * filterDeleteCopyPersons and groupTableInfo drop that last entry.
     */
    List<PersonInfoEntity> mCopyPersonDatas = new ArrayList<>();

    private TimePopupwindow mTimePopupwindow;
    private String selectedTime;
    private String selectDate;
    private String mId;
    private String changeScore;
    private String managerUserId;
    private String mUserId;
    private LinearLayout llCopyPush;

    private TextView mTvScorerTip;
    private LinearLayout mLinearChange;
    private FrameLayout mFlContent;
    private RelativeLayout mRelativeNoData;
    private ScrollView mScrollView;
    private LinearLayout mLinearResult;
    /**
     * Page mode from the caller. Modes 1 and 2 are fully editable. Mode 3 is signing, or
     * submitting when changeScore is present. Mode 4 is read-only. initView turns a 2 that arrives
     * with isSubmit "1" into a 4 and sets mIsSubmit.
     */
    private int listType;
    private CopyPersonListAdapter mCopyAdapter;
    private TableEntity mTableInfo;
    /**
     * Backing list of mScoreAdapter. refreshView appends the loaded tables to it, and refreshData
     * rebuilds it from mTableInfo's list after a detail screen returns.
     */
    List<TableLarItemEntity> mScoreTables = new ArrayList<>();
    private ScoreTableAdapter mScoreAdapter;
    private String mCheckCreateUserId;   //总包人(检查创建人)的userId
    /**
     * True only for a mode 2 launch with isSubmit "1". The page then shows as mode 4 but keeps the
     * result, signer and reform sections hidden, and an empty table list still shows the no-data
     * view.
     */
    private boolean mIsSubmit = false;
    private boolean isChangeScore=false;
    private String mProjectPeriodId;
    /**
     * Copy recipients as loaded from the server. filterAddCopyPersons and filterDeleteCopyPersons
     * compare against this list to find which ids to add or remove on submit.
     */
    private List<PersonInfoEntity> mCopyUserList;
    /**
     * Set in initRecyclerView from the mode. It decides whether back asks before leaving, whether
     * the single button submits or signs, and whether the copy list carries its trailing empty
     * entry.
     */
    private boolean isEdit=true;
    private boolean isCopyEdit=true;
    /**
     * True only when the current user created the check and acceptanceFrom is "2". changeUnitesign
     * then also requires a reform deadline, reform text and a responsible person.
     */
    private boolean isExistRepair=false;
    /**
     * True when the current user is the check creator (mCheckCreateUserId). It changes the right
     * button label, the detail edit rights, which tables go into the request, the local status id
     * and which broadcast index is sent.
     */
    private boolean isPublish=false;
    private String mAllData;
    /**
     * Cleared when an editable or draft sheet has no tables. Back then leaves without the
     * confirmation dialog.
     */
    private boolean isHaveTable=true;
    private View parentView;
    private String isUpdate;
    /**
     * Offline means the stored network state is present and differs from SysCode.NETWORKSTATE_ON.
     * isOfflineOperate is also true online when the caller passes isUpdate "1", and it selects the
     * detailed request, local image handling and the upload path.
     */
    private boolean isOffline;
    private boolean isOfflineOperate;
    /**
     * "0" is a draft save (left button), "1" is a submit, and "" is a sign. It sets
     * acceptanceStatus and selects the toast and broadcast index in each result callback.
     */
    private String mSubmitType="";

    @Override
    protected IScoreTableContract.ScoreTablePresenter createPresenter() {
        return new ScoreTableImpl();
    }

    @Override
    public void setView() {
        // Keeps the inflated root because TimePopupwindow is built with parentView as its parent
        // view.
        parentView = getLayoutInflater().inflate(R.layout.activity_score_table, null);
        setContentView(parentView);
    }

    @Override
    protected void setBack() {
        // initPageXml sets another click listener on the same rl_back view. A view holds one click
        // listener, so whichever is set last wins; the other one also checks isHaveTable.
        try {
            mBackLayout = (RelativeLayout) findViewById(R.id.rl_back);
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit){
                        showExitDialog();
                    }else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }
    @Override
    public void setListener() {

    }

    @Override
    protected void initView() {
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("评分表");
        // Every launch must supply extras, because getExtras() is dereferenced directly. The id
        // becomes mId, which is used to load, submit, sign and find the local row.
        mId = getIntent().getExtras().getString("id");
        listType = getIntent().getExtras().getInt("listType");  //获取评分类型
        changeScore = getIntent().getExtras().getString("changeScore");
        String isSubmit = getIntent().getExtras().getString("isSubmit");  //用于判断总包人是否暂存评分表
        mAllData = getIntent().getExtras().getString("allData");

        // Example: listType 3 with no changeScore, or listType 4, with no allData extra gives
        // mAllData "1", so initWebData asks for the sheet with "1" instead of "0".
        if (mAllData==null&&((listType==3&&changeScore==null)||(listType==4))){//无总包先签字
            mAllData="1";
        }
        // Example: listType 2 with isSubmit "1" gives mIsSubmit true and listType 4. Every other
        // case clears mIsSubmit, and listType 3 with changeScore sets isChangeScore, which is
        // forwarded to the detail screen.
        if (!StringUtils.isEmpty(isSubmit)&& com.ellelor.csms.business.common.utils.StringUtils.equals(isSubmit,"1")&&listType==2){  //若为暂存值为1(因为已提交的界面也需要显示暂存按钮，所以需要区分)
            mIsSubmit=true;
            listType=4;
        }else {                                   //无总包没有暂存直接签字
            mIsSubmit=false;
            if (listType==3&&changeScore!=null) {
                isChangeScore=true;    //为true的时候是签字
            }
        }

        isUpdate = getIntent().getExtras().getString("isUpdate");
        mScrollView = (ScrollView) findViewById(R.id.sv_content);
        mLinearResult = (LinearLayout) findViewById(R.id.ll_score_result);  //评分结果
        mTvLevel = (TextView) findViewById(R.id.tv_score_level);         //评分等级
        mTvGet = (TextView) findViewById(R.id.tv_score_get);              //总得分
        mTvScorerTip = (TextView) findViewById(R.id.tv_scorer_tip);      //评分人提示
        mLinearPublish = (LinearLayout) findViewById(R.id.ll_publish_conent);
        mLinearTime = (LinearLayout) findViewById(R.id.ll_time);         //整改日期
        mTvReformTime = (TextView) findViewById(R.id.tv_time);            //整改日期显示
        mEtReformRequire = (EditText) findViewById(R.id.et_change_remark);   //整改要求
        mLinearChange = (LinearLayout) findViewById(R.id.ll_change_publish);
        mTvPublish = (TextView) findViewById(R.id.tv_change_publish);      //指定总责任人
        mRecyclerViewScore = (RecyclerView) findViewById(R.id.recyclerview_score); //分数表
        mRecyclerViewCopy =  (RecyclerView) findViewById(R.id.recyclerview_copy);  //抄送人图片
        llCopyPush = (LinearLayout) findViewById(R.id.ll_copy);
        mLinearTwoBtn = (LinearLayout) findViewById(R.id.ll_two_button);            //提交下部分两个
        mBtnLeft = (Button) findViewById(R.id.button_left);                          //左按钮
        mBtnRight = (Button) findViewById(R.id.button_right);                      //右按钮
        mLinearButton = (LinearLayout) findViewById(R.id.ll_one_button);          //下部按钮
        mButton = (Button) findViewById(R.id.button);                      //签字/提交按钮

        mSignPersonList = (LinearLayout) findViewById(R.id.ll_person_list);       //签字人信息
        mRecyclerViewSign = (RecyclerView) findViewById(R.id.re_signlist);        //签字信息列表
        initNoData();
        mLinearTime.setOnClickListener(this);
        mLinearChange.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mButton.setOnClickListener(this);
        // The logged-in user id. It is compared with each table's acceptanceUserId and with the
        // check creator id to decide edit rights and role.
        mUserId = SharedPreferencesManager.getString("user_id");


         //1.判断是否为离线访问　　　２.是否是离线上传的，如果是则离线上传
            initPageState();
        initRecyclerView();   //处理评分表、抄送人
        initPageXml();        //整个页面界面显示


    }

    /**
     * 初始化页面状态
     */
    private void initPageState() {
        // A missing preference value counts as online, because only a non-null value different
        // from NETWORKSTATE_ON sets isOffline.
        String networkstate= SharedPreferencesManager.getString("score_networkstate");

            if (networkstate!=null&& !StringUtils.equals(networkstate, SysCode.NETWORKSTATE_ON)){
                isOffline=true;
            }else {
                isOffline=false;
            }

        // Three outcomes. Offline gives both flags true, and the submit is saved locally. Online
        // with isUpdate "1" gives isOffline false and isOfflineOperate true, so photos are
        // uploaded before the submit. Anything else gives both false, and the request goes
        // straight to the presenter.
        if ((isUpdate!=null&&StringUtils.equals(isUpdate,"1")&&!isOffline)||isOffline) {
            isOfflineOperate = true;
        }else {
            isOfflineOperate = false;

        }
    }

    /**
     * Prepares the empty-state view. refreshView shows it in place of fl_content when an editable
     * sheet has no tables.
     */
    private void initNoData(){
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mRelativeNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        TextView tvNoData = (TextView) findViewById(R.id.tv_no_data);
        ImageView imgNoData = (ImageView) findViewById(R.id.iv_no_data);
        imgNoData.setImageResource(R.drawable.pop_window_choose_no_content);
        tvNoData.setText(R.string.no_score_tables_commit_data);
    }

    /**
     * Modes 3 and 4 get the result area and either one button or none, and their reform deadline,
     * responsible person and reform text are made read-only. Every other mode shows the draft and
     * submit button pair and hides the result.
     */
    private void initPageXml() {

            //签字后
        if (listType==3 || listType==4) {    //评分查看验收并签字


            // In mode 3 the single button reads "签字通过" (sign) without changeScore and "提交"
            // (submit) with it. onClick decides the action from isEdit, not from this label.
            if (listType == 3) {            //待签字的签字情况
                mLinearResult.setVisibility(View.VISIBLE);
                mLinearButton.setVisibility(View.VISIBLE);
                mLinearTwoBtn.setVisibility(View.GONE);
                if (changeScore == null) {
                    mButton.setText("签字通过");
                } else {
                    mButton.setText("提交");    //发现整改建议后


                }
            } else {//已签字的签字情况
                // Both button bars are hidden in mode 4, so the scroll view gets full-size layout
                // params with no bottom margin.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.bottomMargin = 0;
                mScrollView.setLayoutParams(params);
                // A draft opened as mode 4 (mIsSubmit) keeps the result and signer list hidden.
                if (!mIsSubmit) {                            //并且为无总包不存在暂存的情况下才会显示该部分
                    mLinearResult.setVisibility(View.VISIBLE);
                    mSignPersonList.setVisibility(View.VISIBLE);
                }
            mLinearButton.setVisibility(View.GONE);
            mLinearTwoBtn.setVisibility(View.GONE);
        }

        // Turns off the clickable rows, hides their arrow icons and strips the reform text field's
        // focus, background and hint, so the field reads as plain text.
        mLinearTime.setClickable(false);
        mLinearChange.setClickable(false);
        ImageView imageViewTime = (ImageView) findViewById(R.id.iv_time);
        ImageView imageViewPublish = (ImageView) findViewById(R.id.iv_change_publish);
        imageViewTime.setVisibility(View.INVISIBLE);
        imageViewPublish.setVisibility(View.INVISIBLE);
            mEtReformRequire.setPadding(0, dp2px(10), dp2px(10), dp2px(10));
            mEtReformRequire.setBackground(null);
        //不能编辑输入框
            mEtReformRequire.setFocusable(false);
            mEtReformRequire.setFocusableInTouchMode(false);
            mEtReformRequire.setHint("");
    }else {                            //编辑页面
        mLinearTwoBtn.setVisibility(View.VISIBLE);
        mLinearResult.setVisibility(View.GONE);
        mLinearButton.setVisibility(View.GONE);
          }

        //返回提示是否保存
        mBackLayout = (RelativeLayout) findViewById(R.id.rl_back);
        // Asks before leaving only when the page is editable and has tables. Otherwise it finishes
        // at once.
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //签字后
                if (isEdit&&isHaveTable){
                    showExitDialog();
               }else {
                finish();
               }
            }
        });
    }

    private LinearLayout mSignPersonList;              //签字人信息
    private RecyclerView mRecyclerViewSign;             //签字信息列表

    /**
     * 初始化评分表
     */
    private void initRecyclerView() {
        // Both lists are set up before any data arrives. The adapters wrap mScoreTables and
        // mCopyPersonDatas directly, so later changes only need notifyDataSetChanged.
        mRecyclerViewScore.setNestedScrollingEnabled(false);
        AutoLinearLayoutManager layoutManager = new AutoLinearLayoutManager(this);
        mRecyclerViewScore.setLayoutManager(layoutManager);
        mRecyclerViewScore.addItemDecoration(new RecyclerViewDivider(this,0,20,
                getResources().getColor(R.color.item_gray_divider)));

        mScoreAdapter = new ScoreTableAdapter(ScoreTableActivity.this,mScoreTables);
        mRecyclerViewScore.setAdapter(mScoreAdapter);
        mScoreAdapter.setOnItemClickListener(new ScoreTableAdapter.IOnClickLisenter() {
            @Override
            public void setOnClickLisenter(ScoreTableAdapter.MyViewHolder myViewHolder, int position) {
                // The detail screen is editable when the table's acceptanceUserId is the current
                // user; it then gets this page's isEdit. It is also editable in mode 3 with
                // changeScore when the current user is the creator, and read-only otherwise.
                // isPublish is only set once refreshView has run.
                TableLarItemEntity tableInfo = mScoreAdapter.getDatas().get(position);
                String acceptanceUserId = tableInfo.getAcceptanceUserId();
                Intent intent = new Intent(ScoreTableActivity.this, SmisTableActivity.class);
                intent.putExtra("tableInfo", tableInfo);

                if (acceptanceUserId != null && com.ellelor.csms.business.common.utils.StringUtils.equals(acceptanceUserId, mUserId)) {
                    intent.putExtra("isEdit", isEdit);
                } else if (listType == 3 && changeScore != null&&isPublish) {       //发起联签
                    intent.putExtra("isEdit", true);
                } else {
                    intent.putExtra("isEdit", false);
                }

                intent.putExtra("mId", mId);
                intent.putExtra("isChangeScore",isChangeScore); //类型是提交还是签字
                intent.putExtra("isUpdate",isUpdate);
                intent.putExtra("isOffline",isOffline);
                // onActivityResult handles a result code of 2 with a "tableInfo" extra from this
                // request.
                startActivityForResult(intent, RESULT_DETAIL_RECODE);
            }
        });

        //抄送人GridView
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 6);
        mRecyclerViewCopy.setLayoutManager(layoutManager2);
        //若签字/提交不为空的时候则为可编辑
        if (listType==1||listType==2||(listType==3&&changeScore!=null)){
            isEdit=true;
            if (listType==1||listType==2){
                isCopyEdit=true;
                PersonInfoEntity bean = new PersonInfoEntity();
                bean.setUserName("");
                mCopyPersonDatas.add(bean);
                mCopyAdapter = new CopyPersonListAdapter(ScoreTableActivity.this,mCopyPersonDatas,true);
            }else {
                isCopyEdit=false;
                mCopyAdapter = new CopyPersonListAdapter(ScoreTableActivity.this,mCopyPersonDatas,false);
            }

        }else {
            isEdit=false;
            mCopyAdapter = new CopyPersonListAdapter(ScoreTableActivity.this,mCopyPersonDatas,false);
        }
        mRecyclerViewCopy.setAdapter(mCopyAdapter);
        mRecyclerViewCopy.setFocusable(false);

        // Item taps do nothing. Deletes and add taps are forwarded to deleteCopyPerson and
        // addCopyPerson.
        mCopyAdapter.setOnItemClickListener(new CopyPersonListAdapter.OnClickListenerI() {
            @Override
            public void setItemClick(View view, int position) {

            }

            /**
             * 删除抄送人
             * @param position
             */
            @Override
            public void setDeleteClick(int position) {
                deleteCopyPerson(position);
            }

            /**
             * 增加抄送人
             * @param position
             */
            @Override
            public void addCopyPersonClick(int position) {
                addCopyPerson();
            }
        });

    }

    /**
     * Removes the entry shown at position and drops any pending addition with the same id, so a
     * person added and then removed is not sent as new. The loop runs backwards so removals do not
     * shift unvisited indices. Removals of server-side recipients are worked out later, in
     * filterDeleteCopyPersons.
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

    /**
     * Shows the loading indicator, then requests the sheet. The flag is "1" only when mAllData is
     * "1", and isOfflineOperate is passed so the presenter can choose its source.
     */
    @Override
    protected void initWebData() {
        initLoading("");
        if (mAllData!=null&&com.ellelor.csms.business.common.utils.StringUtils.equals(mAllData,"1")){
            getPresenter().getScoreTable(mId,"1",isOfflineOperate);   //获取评分表信息
        }else {
            getPresenter().getScoreTable(mId,"0",isOfflineOperate);   //获取评分表信息
        }

    }

    @Override
    public void setScoreTable(TableEntity tableInfo) {
        // A null sheet is ignored, which leaves mTableInfo unset. The project id is kept for the
        // copy recipient picker.
        if (tableInfo!=null){
            mTableInfo = tableInfo;
            mProjectPeriodId=mTableInfo.getProjectId();
            refreshView();    //设置评分表数据
        }
    }

    @Override
    public void setSubmitResult() {
        try {
            // After a successful submit, the local rows for this user and score id are deleted so
            // the sheet is not uploaded again. A database error is only printed, and the toast,
            // broadcast and finish still run.
            DeleteBuilder<SafetyScoreLocalInfo, Object> deleteBuilder = SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().deleteBuilder();

            deleteBuilder.where().eq("userId", mUserId).and().eq("scoreId", mId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A draft broadcasts index 1. A submit broadcasts 2 when the creator submits and 1
        // otherwise.
        if (StringUtils.equals(mSubmitType,"0")){
            AppContext.showToast("暂存成功！");
            sendSuccessBroadcast(1);
        }else {
            AppContext.showToast("提交成功！");
            if (isPublish){
                sendSuccessBroadcast(2);
            }else {
                sendSuccessBroadcast(1);
            }
        }

        finish();
    }

    @Override
    public void setDoSignResult(){
        // With mSubmitType "1" this reports a submit and broadcasts 2. Any other value, including
        // "" set by the sign path in onClick, reports a sign and broadcasts 3.
        if (StringUtils.equals(mSubmitType,"1")){
            AppContext.showToast("提交成功！");
            sendSuccessBroadcast(2);
        }else {
            AppContext.showToast("签字成功！");
            sendSuccessBroadcast(3);
        }
        finish();
    }

    @Override
    public void setSubmitInternetError() {

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * 发送广播，通知重新加载评分类型
     */
    private void sendSuccessBroadcast(int currentIndex){
        //签字提交成功后发送广播，
        Intent intent=new Intent();
        intent.setAction("jump_currentItem");
        intent.putExtra("currentIndex",currentIndex);
        sendBroadcast(intent);
    }

    @SuppressLint("SetTextI18n")
    private void refreshView() {
        // Level "0", "1" and "2" map to fail, pass and good, and only the fail case turns the text
        // red. Other values leave the level view unchanged, and the score string is shown as
        // received.
        String acceptanceScoreResult = mTableInfo.getAcceptanceScoreResult();  //总得分
        String acceptanceScoreLevel = mTableInfo.getAcceptanceScoreLevel();    //评分等级
        if (!StringUtils.isEmpty(acceptanceScoreLevel)){
            if (StringUtils.equals(acceptanceScoreLevel,"0")){
                mTvLevel.setText("不合格");
                mTvLevel.setTextColor(getResources().getColor(R.color.item_slide_red));
            }else if (StringUtils.equals(acceptanceScoreLevel,"1")){
                mTvLevel.setText("合格");
            }else if (StringUtils.equals(acceptanceScoreLevel,"2")){
                mTvLevel.setText("优良");
            }
        }

        if (!StringUtils.isEmpty(acceptanceScoreResult)){
            mTvGet.setText(acceptanceScoreResult);
        }

        // Tables are appended, not replaced, so this relies on refreshView running once per load.
        // An empty list hides the content only in modes 1 and 2 or for a draft; read-only modes
        // keep the page.
        List<TableLarItemEntity> userTableList = mTableInfo.getUserTableList();   //获取评分表类型
        //查看是否有评分表
        if (userTableList!=null&&userTableList.size()!=0) {
            mScoreTables.addAll(userTableList);  //评分表数据
            mScoreAdapter.notifyDataSetChanged();
        } else {                        //评分项正常不会为0
            if (listType==1||listType==2||mIsSubmit){    //是提交或者是暂存
                isHaveTable=false;
                mFlContent.setVisibility(View.GONE);
                mRelativeNoData.setVisibility(View.VISIBLE);
            }
        }
        mTvReformTime.setText(mTableInfo.getReformLastTime());
        mEtReformRequire.setText(mTableInfo.getReformStandards());
        String acceptanceFrom = mTableInfo.getAcceptanceFrom();
        mCheckCreateUserId = mTableInfo.getCheckCreateUserId();
        // The reform section appears for the check creator when acceptanceFrom is "2", and only
        // then is isExistRepair set.
        if (!StringUtils.isEmpty(acceptanceFrom)&&!StringUtils.isEmpty(mCheckCreateUserId)&&com.ellelor.csms.business.common.utils.StringUtils.equals(mCheckCreateUserId,mUserId)&&com.ellelor.csms.business.common.utils.StringUtils.equals(acceptanceFrom,"2"))//2代表下拉整改建议
        {                                             //mUserId为创建者
            isExistRepair=true;
            mLinearPublish.setVisibility(View.VISIBLE);
        }
        // In modes 3 and 4, unless it is a draft, any viewer sees the reform section when
        // acceptanceFrom is "2", but isExistRepair stays false.
        if ((listType==3||listType==4)&&!mIsSubmit){
            if (com.ellelor.csms.business.common.utils.StringUtils.equals(acceptanceFrom,"2")) {//2代表下拉整改建议
            mLinearPublish.setVisibility(View.VISIBLE);
            }     //若存在暂存的情况则不显示总整改建议
        }
        managerUserId=mTableInfo.getReformUserId();
        String reformUserName = mTableInfo.getReformUserName();  //总责任人名字
        if (!StringUtils.isEmpty(reformUserName)){
            mTvPublish.setText(reformUserName);
        }

        // The creator gets the "发起联签" (start joint signing) button label. Other users in modes 1
        // and 2 see the scorer tip, and the copy section is hidden for them.
        if (!StringUtils.isEmpty(mCheckCreateUserId)&&com.ellelor.csms.business.common.utils.StringUtils.equals(mCheckCreateUserId,mUserId)){
            isPublish=true;                      //是总包人点进去的进行默认显示
            mBtnRight.setText("发起联签");
        }else {
            isPublish=false;
            if (listType==1||listType==2){
                mTvScorerTip.setVisibility(View.VISIBLE);
                llCopyPush.setVisibility(View.GONE);
            }
            mBtnRight.setText("提交");
        }
        //抄送人数据显示
        mCopyUserList = mTableInfo.getEcopyUserList();
        if (mCopyUserList!=null){
            mCopyPersonDatas.clear();
            if (isOfflineOperate){
                for (int i = 0; i < mCopyUserList.size(); i++) {
                    PersonInfoEntity personInfo = mCopyUserList.get(i);
                    if (!StringUtils.isEmpty(personInfo.getImg())) {
                        personInfo.setImg(null);
                    }
                }
            }

            mCopyPersonDatas.addAll(mCopyUserList);
            initIvDelete();
        }

        // The signer list is built only for mode 4 that is not a draft. Each entry's image is
        // prefixed with the server's static path only when present, and the list's layout manager
        // refuses vertical scrolling.
        if (listType==4&&!mIsSubmit) //已签字后显示签字部分
        {
            List<PersonInfoEntity> checkUserList = mTableInfo.getCheckUserList();
            if (checkUserList != null) {
                List<SelectedSignInfo> persondatas = new ArrayList<>();  //签字人信息列表
                for (PersonInfoEntity entity : checkUserList) {
                    SelectedSignInfo info = new SelectedSignInfo();     //签字信息
                    if (!StringUtils.isEmpty(entity.getImg())) {
                        info.setImg("http://203.0.113.10:100/static/" + entity.getImg());
                    }
                    info.setUserName(entity.getUserName());
                    info.setId(entity.getId());
                    info.setImgColur(entity.getImgColur());
                    info.setRid(entity.getRid());
                    info.setUserSignPic(entity.getUserSignPic());
                    info.setSignResult(entity.getSignResult());
                    persondatas.add(info);
                }

                AcceptanceSignInfoAdapter acceptanceSignInfoAdapter = new AcceptanceSignInfoAdapter(this, persondatas);
                LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRecyclerViewSign.setLayoutManager(layout);
                mRecyclerViewSign.addItemDecoration(new RecyclerViewDivider(this, 0, 1, getResources().getColor(R.color.txt_gray_divider)));
                mRecyclerViewSign.setAdapter(acceptanceSignInfoAdapter);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // When editable, the single button submits with "1". Otherwise it signs, which needs a
            // stored signature image: without one, a dialog offers the settings screen and nothing
            // is sent.
            case  R.id.button:
                if (isEdit){
                    mSubmitType="1";
                    submitTableInfo();
                }else {
                    mSubmitType="";
                    //检查存储的签名照
                    String signPicImg = SharedPreferencesManager.getString("sign_IMG");

                    if (StringUtils.isEmpty(signPicImg)) {
                        showSetsignImgDialog();
                        return;
                    }else {
                        initLoading("");
                        getPresenter().publishUnitesign(mId);
                    }

                }
                break;
            case R.id.ll_time:                                        //整改期限
                // The popup is built on the first tap with the current selectDate and selectedTime
                // values, and later taps reuse it. The chosen value comes back through timeFinish.
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(this, parentView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String date, String time) {
                            timeFinish(date, time);
                        }
                    },selectDate,selectedTime);
                }

                mTimePopupwindow.show();
                break;
            case R.id.ll_change_publish:                             //发起总整改建议
                // Opens the single-person picker with the current responsible person id and
                // project id. The first returned person is taken in onActivityResult.
                Intent intent = new Intent(this,PsersonSingleSelsectActivity.class);
                intent.putExtra("personId",managerUserId);
                intent.putExtra("projectPeriodId",mTableInfo.getProjectId());
                //在线上传用line，离线上传用offline
                if (isOfflineOperate){
                    intent.putExtra("isOfflineDetail","offline");
                }else {
                    intent.putExtra("isOfflineDetail","line");
                }

                startActivityForResult(intent, RESULT_PROJECTMANGER_RECODE);
                break;
            // Both buttons share submitTableInfo: the left one saves a draft ("0") and the right
            // one submits ("1").
            case R.id.button_left:
                mSubmitType="0";
                submitTableInfo();
                break;
            case R.id.button_right:
                mSubmitType="1";
                submitTableInfo();
                break;
            default:break;
        }
    }

    private void showSetsignImgDialog() {                 //未设置签名照时对话框
        // Confirming opens SetupActivity with "signForward" set so the user can add a signature
        // image. Cancelling runs the listener's default onClick.
        NoMsgDialog noMsgDialog = new NoMsgDialog(this, "您还未上传签名照，请前往我的>设置>上传签名照，上传签名照片。", "", AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(ScoreTableActivity.this, SetupActivity.class);
                intent.putExtra("signForward",true);
                startActivityForResult(intent, SET_SIGNIMG);
            }
        }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                super.onClick();

            }
        });
        noMsgDialog.show();
    }

    /**
     * 整改期限设置
     * @param selectDate
     * @param selectedTime
     */
    private void timeFinish(String selectDate, String selectedTime) {
        // The check start time is reformatted and compared with the chosen date and time. Only a
        // compareTime result of 3 sets the deadline text and closes the popup; any other result
        // keeps it open with a toast saying the deadline must be later than the check time. Only
        // the date is stored in the field, because the time parameter shadows selectedTime.
        this.selectDate = selectDate;
        String originalFormat = "yyyy-MM-dd HH:mm";
        String targetFormat = "yyyy-MM-dd HH:mm";
        String checkStartTime = mTableInfo.getCheckBeginTime();
        String checkTime = DateUtils.getFormatDate(originalFormat, checkStartTime);
        String changeTime = selectDate + " " +selectedTime;
        int flag = DateUtils.compareTime(targetFormat,checkTime ,changeTime);
        if(flag == 3){
            mTvReformTime.setText(DateUtils.getFormatDate(targetFormat,selectDate + " " +selectedTime));
            mTimePopupwindow.dismiss();
        }
        else
            AppContext.showToast("总整改期限需要晚于检查时间");
    }
    /**
     * 添加抄送人
     */
    private void addCopyPerson() {
        // Does nothing until a sheet with a project id has loaded. The whole shown list, including
        // the trailing empty entry when present, is handed to the picker as "personDatas".
        if (mTableInfo!=null&&!StringUtils.isEmpty(mTableInfo.getProjectId())){
            Intent intent = new Intent(this, ChangePersonListActivity.class);
            intent.putExtra("type", "info");
            intent.putExtra("patrol", "copy_patrol");
            intent.putExtra("id", mTableInfo.getProjectId());
            intent.putExtra("personDatas", (Serializable) mCopyPersonDatas);
            if (isOfflineOperate){
                intent.putExtra("isOfflineDetail","offline");
            }else {
                intent.putExtra("isOfflineDetail","line");
            }


            intent.putExtra("projectPeriodId",mProjectPeriodId);
            intent.putExtra("title", "copy");

            startActivityForResult(intent, RESULT_COPY_RECODE);
        }


    }

    /**
     * Request codes for startActivityForResult. The first three are matched in onActivityResult.
     */
    private static final int RESULT_PROJECTMANGER_RECODE = 16;     //总责任人选择
    private static final int RESULT_DETAIL_RECODE = 1;    //评分表详情
    private static final int RESULT_COPY_RECODE = 2;    //抄送人选择
    private static final int SET_SIGNIMG=23;
    private void submitTableInfo() {
        // A draft ("0") skips all checks. A submit must pass changeUnitesign when the user is the
        // creator, or judgeIsPublish otherwise; each check shows its own toast when it fails.
        if (!com.ellelor.csms.business.common.utils.StringUtils.equals(mSubmitType,"1")||(isPublish?changeUnitesign():judgeIsPublish())){
            ScoreRequestEntity requestEntity = new ScoreRequestEntity();
            requestEntity.setId(mTableInfo.getId());
            requestEntity.setAcceptanceStatus(mSubmitType);            //暂存或提交

            //复核评分表分数
            int acceptanceScoreResult = 0;   //总得分
            int totalScore = 0;
            List<TableLarItemEntity> userTableList = mTableInfo.getUserTableList();
            if (userTableList.size()!=0){
                for (int i = 0; i <userTableList.size() ; i++) {
                    TableLarItemEntity tableInfo = userTableList.get(i);  //获取评分表
                    int score = 0;
                    if (tableInfo.getTotalScore() != null && tableInfo.getTotalScore() != 0) {
                        score = ((tableInfo.getGetScore() == null ? 0 : tableInfo.getGetScore()) * 100) / tableInfo.getTotalScore();
                    }
                    totalScore = totalScore + score;
                }
                acceptanceScoreResult = totalScore /userTableList.size(); //计算总得分
            }
            String  acceptanceScoreLevel = remarkOnLevel(acceptanceScoreResult);

            requestEntity.setAcceptanceScoreResult(acceptanceScoreResult + "");//提交评分表的总得分
            requestEntity.setAcceptanceScoreLevel(acceptanceScoreLevel);   //提交评分表的等级
            requestEntity.setReformStandards(mEtReformRequire.getText().toString()); //提交评分表的整改要求
            requestEntity.setReformLastTime(mTvReformTime.getText().toString());              //提交评分表的整改截止日期
            requestEntity.setReformUserId(managerUserId);         //总责任人id

            //设置抄送人
            filterDeleteCopyPersons();

            List<String> addCopyPersons = new ArrayList<>();
            List<String> deleteCopyPersons = new ArrayList<>();
            for (int i = 0; i < newAddCopyPersons.size(); i++) {          //新增抄送人
                PersonInfoEntity copyPerson = newAddCopyPersons.get(i);
                addCopyPersons.add(copyPerson.getId());
            }
            for (int i = 0; i < newDeleteCopyPersons.size(); i++) {       //删除抄送人
                PersonInfoEntity personInfoEntity = newDeleteCopyPersons.get(i);
                deleteCopyPersons.add(personInfoEntity.getId());
            }
            String[] arrNewCopyBind = addCopyPersons.toArray(new String[addCopyPersons.size()]);
            String[] arrUnCopyBind = deleteCopyPersons.toArray(new String[deleteCopyPersons.size()]);
            requestEntity.setCopyUserList(arrNewCopyBind);
            requestEntity.setDelCopyUserList(arrUnCopyBind);
            // Hands the request to groupScoreData, which adds the table details where needed and
            // stores or sends it.
            groupScoreData(requestEntity);    //提交评分表需要的一系列数据
        }

    }
    //判断评分表分数等级
    private String remarkOnLevel(int acceptanceScoreResult) {
        // Gives "0" unless judgeLevel finds every table with a non-zero percentage. Then 80 or
        // more gives "2", 70 to 79 gives "1" and anything lower gives "0". Example: a score of 82
        // gives "2", but if any table scored 0% the level is "0" whatever the average.
        String  level = "0";
        if (judgeLevel()) {
            if (acceptanceScoreResult >= 80) {
                level = "2";      //优良
            } else if (acceptanceScoreResult >= 70 && acceptanceScoreResult < 80) {
                level = "1";
            } else {
                level = "0";
            }
        }
        return level;
    }
    private boolean judgeLevel(){
        // Counts the tables whose truncated percentage is non-zero, using the same formula as
        // submitTableInfo. Example: 1 point out of 200 truncates to 0 and blocks the level. An
        // empty list compares 0 with 0 and returns true.
        boolean isJudgeLevel = false;
        int totalScore = 0;
        List<TableLarItemEntity> userTableList = mTableInfo.getUserTableList();       //获取评分表集合
        for (int i = 0; i <userTableList.size() ; i++) {
            TableLarItemEntity tableInfo = userTableList.get(i);      //获取评分表信息
            int score = 0;
            if (tableInfo.getTotalScore() != null && tableInfo.getTotalScore() != 0) {
                score = ((tableInfo.getGetScore() == null ? 0 : tableInfo.getGetScore()) * 100) / tableInfo.getTotalScore();
            }
            if (score!=0)
                totalScore+=1;                                  //当有一张表的得分不为0时
        }
        if (totalScore==userTableList.size()){
            isJudgeLevel=true;
        }
        return isJudgeLevel;
    }


    private boolean judgeIsPublish() {      //提交的时候判断评分表是否评分完
        // Every table in the adapter must have isComplete "1". An empty list passes, and any
        // shortfall shows a toast and returns false.
        boolean falg = false;
        int allCount = 0;
        List<TableLarItemEntity> datas = mScoreAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            TableLarItemEntity tableInfo = datas.get(i);
            String isComplete = tableInfo.getIsComplete();
            if (StringUtils.equals(isComplete,"1")){
                allCount++;
            }
        }
        if (allCount==datas.size())                            //所有评分表都已评完
            falg=true;
        else
            AppContext.showToast("还有评分表未评完！");
        return falg;
    }

    private void groupScoreData(ScoreRequestEntity requestEntity) {     //提交评分表需要的一系列数据
        // Item-level details are added only in offline operate mode; a plain online submit sends
        // only the summary fields and copy changes. Each table's middle groups are flattened into
        // one item list, and every item carries its group's isSelected flag.
        if (isOfflineOperate) {
            List<TableRequestEntity> userTableList = new ArrayList<>();

            List<TableLarItemEntity> tableList = mTableInfo.getUserTableList();   //总评分表
            for (int i = 0; i <tableList.size() ; i++) {
                TableRequestEntity tableEntity = new TableRequestEntity();  //上传请求评分表类
                TableLarItemEntity larItemEntity = tableList.get(i);     //总评分表item
                List<TableMidItemEntity> itemTypeList = larItemEntity.getItemTypeList();  // 评分项大类
                List<TableItemRequestEntity> itemRequestAllList=new ArrayList<>();
                for (int j = 0; j < itemTypeList.size(); j++) {

                    List<TableSmaItemEntity> itemList = itemTypeList.get(j).getItemList();   //获取评分项小类
                    List<TableItemRequestEntity> itemRequestList = new ArrayList<>();   //评分项请求类
                    for (int k = 0; k <itemList.size() ; k++) {
                        TableSmaItemEntity smaItemEntity = itemList.get(k);              //评分项小类item
                        TableItemRequestEntity itemRequestEntity = new TableItemRequestEntity();
                        itemRequestEntity.setId(smaItemEntity.getId());
                        itemRequestEntity.setCheckId(smaItemEntity.getCheckId());
                        // A null item score leaves score, photos and remark unset. Photos and a
                        // remark are added only when the score is above 0.
                        if (smaItemEntity.getCheckScoreResult() != null) {
                            itemRequestEntity.setCheckScoreResult(smaItemEntity.getCheckScoreResult() + "");     //评分表得分
                            if (smaItemEntity.getCheckScoreResult()>0) {     //评分项得分不为0
                                List<String> attachList = new ArrayList<>();   //评分表拍照图片集合
                                //获取评分照信息
                                for (int l = 0; l < smaItemEntity.getAttachList().size(); l++) {   //评分项图片
                                  // When an offline-stored sheet is uploaded online (isUpdate
                                  // "1"), a photo that already has an onlineImg keeps that value
                                  // and the others keep their local path. Offline, the local path
                                  // is always used. upScoreInfo later uploads only values that
                                  // name an existing file.
                                  if (isUpdate!=null&&StringUtils.equals(isUpdate,"1")&&!isOffline){
                                      String onlineImg = smaItemEntity.getAttachList().get(l).getOnlineImg();
                                      if (!StringUtils.isEmpty(onlineImg)){
                                          attachList.add(onlineImg);
                                      }else {
                                          attachList.add(smaItemEntity.getAttachList().get(l).getAttachPath());
                                      }
                                  }else {
                                      attachList.add(smaItemEntity.getAttachList().get(l).getAttachPath());
                                  }
                                }
                                itemRequestEntity.setAttachList(attachList);
                                if (!StringUtils.isEmpty(smaItemEntity.getCheckRemark())) {  //是否评分项备注
                                    itemRequestEntity.setCheckRemark(smaItemEntity.getCheckRemark());
                                }
                            }
                        }

                        itemRequestEntity.setIsSelected(itemTypeList.get(j).getIsSelected());             //大类评分项被勾选
                        itemRequestList.add(itemRequestEntity);
                    }

                    itemRequestAllList.addAll(itemRequestList);
                }
                tableEntity.setId(larItemEntity.getId());                          //评分表id
                tableEntity.setItemList(itemRequestAllList);
                tableEntity.setIsComplete(larItemEntity.getIsComplete());  //评分表是否勾选完
                // Each score field is set as a string only when its value is non-null, and Gson by
                // default leaves null fields out of the JSON.
                if (larItemEntity.getTotalScore()!=null){
                    tableEntity.setTotalScore(larItemEntity.getTotalScore()+"");                  //评分表总分
                }
                if (larItemEntity.getDeductScore()!=null){
                    tableEntity.setDeductScore(larItemEntity.getDeductScore()+"");                //评分表扣分
                }
                if(larItemEntity.getGetScore()!=null){
                    tableEntity.setGetScore(larItemEntity.getGetScore()+"");                      //评分表得分
                }
                if (larItemEntity.getTotalScoreOne()!=null){
                    tableEntity.setDominantTotalScore(larItemEntity.getTotalScoreOne()+"");             //保证类总分
                }
                if(larItemEntity.getDeductScoreOne()!=null){
                    tableEntity.setDominantDeductScore(larItemEntity.getDeductScoreOne()+"");             //保证类扣分
                }
                if(larItemEntity.getGetScoreOne()!=null){
                    tableEntity.setDominantGetScore(larItemEntity.getGetScoreOne()+"");                //保证类得分
                }
                if (larItemEntity.getTotalScoreTwo()!=null){
                    tableEntity.setGeneralTotalScore(larItemEntity.getTotalScoreTwo()+"");             //基本类总分
                }
                if(larItemEntity.getDeductScoreTwo()!=null){
                    tableEntity.setGeneralDeductScore(larItemEntity.getDeductScoreTwo()+"");           //基本类扣分
                }
                if(larItemEntity.getGetScoreTwo()!=null){
                    tableEntity.setGeneralGetScore(larItemEntity.getGetScoreTwo()+"");                //基本类总得分
                }
                if(larItemEntity.getTotalScoreThree()!=null){
                    tableEntity.setOtherTotalScore(larItemEntity.getTotalScoreThree()+"");             //其他类总分
                }
                if(larItemEntity.getDeductScoreThree()!=null){
                    tableEntity.setOtherDeductScore(larItemEntity.getDeductScoreThree()+"");          //其他类扣分
                }
                if(larItemEntity.getGetScoreThree()!=null){
                    tableEntity.setOtherGetScore(larItemEntity.getGetScoreThree()+"");                 //其他类得分
                }
                //添加提交信息的userId,总包人提交所有的，其他人只能传自己需要提交的

                if (!StringUtils.isEmpty(mCheckCreateUserId)&&com.ellelor.csms.business.common.utils.StringUtils.equals(mCheckCreateUserId,mUserId)){ //总包人
                    if (listType==3&&changeScore != null){          //总包人发起联签
                        userTableList.add(tableEntity);
                    }else if (com.ellelor.csms.business.common.utils.StringUtils.equals(mUserId,larItemEntity.getAcceptanceUserId())){
                        userTableList.add(tableEntity);
                    }
                }else {  //子包人上传自己需要上传的
                    userTableList.add(tableEntity);
                }

            }

            requestEntity.setUserTableList(userTableList);
        }      //可空，子包人可能只提交自己的一部分

        //将数据转换为json
        String request = new Gson().toJson(requestEntity);

    // Offline, the first local row for this score id receives the request JSON, isUpdate "1" and a
    // status id: "45" when the creator submits, "44" otherwise. mTableInfo is updated by
    // groupTableInfo and stored beside it. When no row matches, nothing is written, but the toast,
    // broadcast and finish still run.
    if (isOffline){
        try {
            List<SafetyScoreLocalInfo> scoreLocalInfoList = SimpleDao.Factory.create(SafetyScoreLocalInfo.class).getDao().queryForEq("scoreId", mId);
            if (scoreLocalInfoList!=null&&scoreLocalInfoList.size()!=0){

                SafetyScoreLocalInfo scoreLocalInfo = scoreLocalInfoList.get(0);

                scoreLocalInfo.setScoreSubmitInfo(request);   //保存提交提供的信息

                scoreLocalInfo.setIsUpdate("1");
                if (isPublish){
                    if (!StringUtils.isEmpty(mSubmitType)&&StringUtils.equals(mSubmitType,"1")){
                        scoreLocalInfo.setScoreStatusId("45");
                    }else {
                        scoreLocalInfo.setScoreStatusId("44");
                    }
                }else {
                    scoreLocalInfo.setScoreStatusId("44");
                }
                groupTableInfo(requestEntity);
                String json = new Gson().toJson(mTableInfo);
                scoreLocalInfo.setScoreInfo(json);
                SimpleDao.Factory.create(SafetyScoreLocalInfo.class).insertOrUpdate(scoreLocalInfo);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Every offline outcome broadcasts index 1; only the toast text differs between draft,
        // creator submit and scorer submit.
        if (StringUtils.equals(mSubmitType,"0")){
            AppContext.showToast(R.string.offline_success_save);
            sendSuccessBroadcast(1);
        }else {
            if (isPublish){
                AppContext.showToast(R.string.offline_success_signid);
                sendSuccessBroadcast(1);
            }else {
                AppContext.showToast(R.string.offline_success_submit);
                sendSuccessBroadcast(1);
            }
        }
        finish();


    }else if (isOfflineOperate){
             /*  离线数据上传到线上：
                        1.上传评分表图片，上传成功后的图片地址存入attachList
                        2.上传评分表信息
                        */
        initLoading("");
               // Photo uploads are synchronous network calls, which Android does not allow on the
               // main thread, so upScoreInfo runs on a new thread.
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       upScoreInfo(requestEntity);
                   }
               }).start();

           }else {
        //提交线上数据
        initLoading("");
               // A direct online submit passes "1" for mode 3 with changeScore and "0" otherwise.
               if (listType==3&&changeScore!=null){

                   getPresenter().submitScoreTable("1",request);
               }else {
                   getPresenter().submitScoreTable("0",request);
               }
    }


    }



    /**
     * 更新本地数据
     * @param requestEntity      提交评分表需要的数据
     */
    private void groupTableInfo(ScoreRequestEntity requestEntity) {//判断是暂存还是提交

        mTableInfo.setAcceptanceStatus(requestEntity.getAcceptanceStatus());

        if (isPublish){
            if (!StringUtils.isEmpty(mSubmitType)&&StringUtils.equals(mSubmitType,"1")){
                mTableInfo.setAcceptanceStatusId("45");
            }else {
                mTableInfo.setAcceptanceStatusId("44");
            }
        }else {
            mTableInfo.setAcceptanceStatusId("44");
        }
        mTableInfo.setAcceptanceScoreResult(requestEntity.getAcceptanceScoreResult());   //得分
        mTableInfo.setAcceptanceScoreLevel(requestEntity.getAcceptanceScoreLevel());     //得分等级
        mTableInfo.setReformStandards(requestEntity.getReformStandards());  //整改要求
        mTableInfo.setReformLastTime(requestEntity.getReformLastTime());    //整改期限
        mTableInfo.setReformUserId(requestEntity.getReformUserId());       //指定责任人的Id
        mTableInfo.setReformUserName(mTvPublish.getText().toString());     //指定责任人的名字

        mTableInfo.setIsUpdate("1");

        // 设置是否暂存数据，0：暂存，１：提交

        if (!StringUtils.isEmpty(mSubmitType)){
            if (StringUtils.equals(mSubmitType,"0")){
                mTableInfo.setIsSubmit("0");
            }else if (StringUtils.equals(mSubmitType,"1")){
                mTableInfo.setIsSubmit("1");
            }
        }

        // The stored copy list drops the last entry, the add placeholder, while copy editing is
        // allowed.
        if(mTableInfo.getEcopyUserList()!=null){
            mTableInfo.getEcopyUserList().clear();
            // Example: with copy editing allowed, two people plus the trailing entry give three
            // items, and only the first two are stored.
            int placeholders = isEdit && isCopyEdit ? 1 : 0;
            if (mCopyPersonDatas.size() > placeholders) {
                mTableInfo.getEcopyUserList().addAll(mCopyPersonDatas.subList(0,mCopyPersonDatas.size()-placeholders));
            }
        }
    }

    /**
     * Runs on the worker thread. Each attachment that names an existing file is uploaded and
     * replaced by the value the server returns. Non-empty values that are not files, such as
     * onlineImg entries, are kept, and empty ones are dropped. The request is then submitted with
     * "0".
     */
    public void upScoreInfo(ScoreRequestEntity reqInfo){    //上传评分表图片
        if (reqInfo.getUserTableList()!=null) {
            List<TableRequestEntity> userTableList = reqInfo.getUserTableList();//获取总评分表
            for (TableRequestEntity tableRequestEntity : userTableList) {    //循环上传的评分表
                if (tableRequestEntity.getItemList() != null) {
                    List<TableItemRequestEntity> itemRequestEntityList = tableRequestEntity.getItemList();//评分项
                    for (TableItemRequestEntity tableItemRequestEntity : itemRequestEntityList) {           //循环评分项信息
                        List<String> attachList = tableItemRequestEntity.getAttachList();
                        if (attachList != null && attachList.size() != 0) {
                            List<String> upAttachList = new ArrayList<>();
                            for (String attach : attachList) {                                   //循环评分项图片
                                if (!StringUtils.isEmpty(attach)) {
                                    File file = new File(attach);
                                    if (file.exists()) {
                                        Map<String, File> params = new HashMap<>();
                                        // Files larger than 300 KB are passed to compressUpImage
                                        // by path before the same File is attached. For example, a
                                        // 350 KB photo is compressed first, while a 200 KB one is
                                        // sent as it is.
                                        if (file.exists() && file.length() / 1024 > 300) {
                                            BitmapUtils.compressUpImage(file.getAbsolutePath());
                                        }
                                        params.put("file", file);

                                        ServerResponse serverResponse = HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload").setFileParams(params).setMethodType("FILEUP").setClz(String.class).build().sendSyncHttpRequest();
                                        if (serverResponse.getStatus() != 0) {
                                            // A failed upload stops the submit, so the table is not sent
                                            // without its photo.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideLoading();
                                                    AppContext.showToast("上传失败！");
                                                }
                                            });
                                            return;
                                        }
                                        // The upload result is cast to String, as
                                        // setClz(String.class) asks for, and stands in for the
                                        // local path.
                                        String img = (String) serverResponse.getResult();
                                        upAttachList.add(img);
                                    }else {
                                        upAttachList.add(attach);
                                    }
                                }
                                tableItemRequestEntity.setAttachList(upAttachList);
                            }

                        }
                    }
                }
            }
        }
        String request = new Gson().toJson(reqInfo);
        getPresenter().submitScoreTable("0",request);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail return replaces one table. The copy return recomputes the pending additions,
        // replaces the shown list and re-appends the trailing entry. The person picker return
        // needs only non-null data and takes its first person.
        switch (requestCode) {
            case RESULT_DETAIL_RECODE:     //detail
                if (resultCode==2) {
                    TableLarItemEntity tableInfo = (TableLarItemEntity)data.getSerializableExtra("tableInfo");
                    refreshData(tableInfo);
                }
                break;
            case RESULT_COPY_RECODE:           //copy
                if (resultCode == 1) {
                    List<PersonInfoEntity> resultPersons = (ArrayList<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                    filterAddCopyPersons(resultPersons);
                    mCopyPersonDatas.clear();
                    mCopyPersonDatas.addAll(resultPersons);
                    initIvDelete();
                }
                break;
            case RESULT_PROJECTMANGER_RECODE:
                if (data!=null) {
                    List<PersonInfoEntity> personDatas = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                    if (personDatas != null && personDatas.size() > 0) {
                        mTvPublish.setText(personDatas.get(0).getUserName());
                        managerUserId = personDatas.get(0).getId();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发起联签时判断评分表是否评完，存在总整改时还需校验整改信息
     */
    private boolean changeUnitesign() {
        // Every table must be complete. When isExistRepair is set, judgeRepairStatus must also
        // pass; otherwise completeness alone decides. Each failure shows its own toast.
        int allCount = 0;
        List<TableLarItemEntity> datas = mScoreAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (StringUtils.equals(datas.get(i).getIsComplete(),"1")){
                allCount++;
            }
        }
        boolean isRepair;
        if (isExistRepair){
            if (allCount==datas.size()){
                isRepair = judgeRepairStatus();
            }else {
                AppContext.showToast("还有评分表未评完！");
                isRepair = false;
            }
        }else if (allCount==datas.size()){
            isRepair = true;
        }else {
            AppContext.showToast("还有评分表未评完！");
            isRepair = false;
        }
        return isRepair;
    }

    /**
     * 校验总整改期限、总整改要求、总责任人是否已填写
     */
    private boolean judgeRepairStatus() {
        // The checks run in order (deadline, reform text, responsible person), and only the first
        // missing field shows a toast.
        boolean isComplete = false;
        String reformTime = mTvReformTime.getText().toString();
        String reformRequire = mEtReformRequire.getText().toString();
        if (StringUtils.isEmpty(reformTime)){
            AppContext.showToast("请输入总整改期限！");
        }else if (StringUtils.isEmpty(reformRequire)){
            AppContext.showToast("请填写总整改要求！");
        }else if (StringUtils.isEmpty(managerUserId)){
            AppContext.showToast("请选择总责任人！");
        }else {
            isComplete = true;
        }
        return isComplete;
    }

    /**
     * 更新评分表数据
     * @param tableInfo
     */
    private void refreshData(TableLarItemEntity tableInfo){
        // Replaces the first table in mTableInfo's list with the same non-null id, then rebuilds
        // the adapter list from it. Without a match the tables stay as they were, but the adapter
        // is still refreshed.
        List<TableLarItemEntity> userTableList = mTableInfo.getUserTableList();  //获取上一页面的评分表集合
        for (int i = 0; i < userTableList.size(); i++) {
            String id = userTableList.get(i).getId();
            //judge is same table
            if (id!=null&& tableInfo.getId()!=null&&StringUtils.equals(id, tableInfo.getId())){
                userTableList.set(i,tableInfo);
                break;
            }
        }

        //更新数据
        mScoreTables.clear();
        mScoreTables.addAll(userTableList);
        mScoreAdapter.notifyDataSetChanged();
    }

    /**
     * Called after mCopyPersonDatas is refilled, so the empty-name entry ends up last and only
     * while copy editing is allowed.
     */
    private void initIvDelete() {
        if (isEdit&&isCopyEdit){
            PersonInfoEntity bean = new PersonInfoEntity();
            bean.setUserName("");
            mCopyPersonDatas.add(bean);
        }

        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Pending recipient changes sent on submit. newAddCopyPersons is set when the picker returns
     * and trimmed by deleteCopyPerson; newDeleteCopyPersons is rebuilt in filterDeleteCopyPersons.
     */
    List<PersonInfoEntity> newDeleteCopyPersons = new ArrayList<>();
    List<PersonInfoEntity> newAddCopyPersons = new ArrayList<>();

    private void filterDeleteCopyPersons() {
        // Removals are the loaded recipients whose id is no longer shown. Example: loaded A, B, C
        // with A and C still shown matches indices 0 and 2. The TreeSet sorts and removes
        // duplicate indices, so they are removed from the highest down, leaving B.
        newDeleteCopyPersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if (mCopyUserList!=null){
            bindPersons.addAll(mCopyUserList);
        }
        List<PersonInfoEntity> personDatas = new ArrayList<>();
        // The last entry is the placeholder, and skipped, only while copy editing is allowed.
        int placeholders = isEdit && isCopyEdit ? 1 : 0;
        if (mCopyPersonDatas.size() > placeholders) {
            personDatas.addAll(mCopyPersonDatas.subList(0,mCopyPersonDatas.size()-placeholders));
        }

        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < personDatas.size(); i++) {
            String person = personDatas.get(i).getId();
            for (int j = 0; j < bindPersons.size(); j++) {
                String bindPerson = bindPersons.get(j).getId();
                if (StringUtils.equals(bindPerson,person)){
                    intj.add(j);
                }
            }
        }
        List newListj =   new ArrayList(new TreeSet(intj));
        for (int j = newListj.size()-1;j >= 0; j--) {
            bindPersons.remove((int)newListj.get(j));
        }
        newDeleteCopyPersons.addAll(bindPersons);
    }

    private void filterAddCopyPersons(List<PersonInfoEntity> resultPersons) {
        // Additions are the picker results whose id is not in the loaded list. Example: loaded A,
        // B and returned A, C, D matches index 0, which is removed to leave C and D. Indices are
        // sorted without duplicates and removed from the end so earlier ones stay valid.
        newAddCopyPersons.clear();
        List<PersonInfoEntity> bindPersons = new ArrayList<>();
        if (mCopyUserList!=null){
            bindPersons.addAll(mCopyUserList);
        }
        List<PersonInfoEntity> backPersons = new ArrayList<>();
        backPersons.addAll(resultPersons);
        List<Integer> intj = new ArrayList<>();
        for (int i = 0; i < bindPersons.size(); i++) {
            String bindPerson = bindPersons.get(i).getId();
            for (int j = 0; j < backPersons.size(); j++) {
                String resultPerson = backPersons.get(j).getId();
                if (StringUtils.equals(bindPerson,resultPerson)){
                    intj.add(j);
                }
            }
        }
        List newListj =   new ArrayList(new TreeSet(intj));
        for (int j = newListj.size()-1;j >= 0 ; j--) {
            backPersons.remove((int)newListj.get(j));
        }
        newAddCopyPersons.addAll(backPersons);
    }

    private void showExitDialog() {
        // The positive button finishes without saving anything, and the negative one only runs the
        // listener's default onClick.
        MyDialog updateDialog = new MyDialog(this,
                AppContext.mResource.getString(R.string.nice_notify), AppContext.mResource.getString(R.string.nice_notify_exitmsg), AppContext.mResource.getString(R.string.cancel_input), AppContext.mResource.getString(R.string.continue_input), new OnMyPositiveListener() {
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

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation only while the page is editable and has tables; otherwise the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit&&isHaveTable){
                showExitDialog();
            }else {
                super.onKeyDown(keyCode, event);
            }
        }
        // Back is reported as handled; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public int dp2px(float dp) {
        // Converts dp to pixels, rounding by adding 0.5 before truncating. Example: at density
        // 2.625, 10 dp gives 26.25 + 0.5 = 26.75, which becomes 26.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }
}
