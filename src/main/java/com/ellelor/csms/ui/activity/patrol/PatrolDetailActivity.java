/*
 * Shows one patrol check, loaded by its id, and lets the user edit its problem rows, copy
 * recipients, reform deadline, requirement and responsible person, then save, commit, sign or
 * approve it through the presenter. onResume calls initWebData, which asks the presenter for the
 * detail. The reply reaches setPatrolInfo, which fills the views and seeds submitInfo, and
 * btnShowOrHide picks the visible controls from the status id, the creator and listType. On
 * submit, submitPatrolInfo copies the form into submitInfo. Online, each problem's images are
 * uploaded first, and the callbacks setUpLoadProblemPic and setProblemAttachArray count or flag
 * completions before the final submitPatroldetail. submitSucces either closes the screen and
 * broadcasts, or reloads when isDelFlag or submitFlag 4 asks for it.
 */
package com.ellelor.csms.ui.activity.patrol;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IPatrolDetailContract;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patrol.PatrolTeamUserEntity;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.patroldetail.CheckUser;
import com.ellelor.csms.model.entity.patroldetail.CopyUser;
import com.ellelor.csms.model.entity.patroldetail.LiveProblem;
import com.ellelor.csms.model.entity.patroldetail.PatrolDetailInfo;
import com.ellelor.csms.model.entity.patroldetail.PushRes;
import com.ellelor.csms.model.entity.runninginspect.PatrolTreeMutiInfo;
import com.ellelor.csms.presenter.impl.PatrolDetailImpl;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.activity.myinfo.SetupActivity;
import com.ellelor.csms.ui.adapter.AcceptanceSignInfoAdapter;
import com.ellelor.csms.ui.adapter.CheckContentAdapter;
import com.ellelor.csms.ui.adapter.GridViewPushPersonAdpter;
import com.ellelor.csms.ui.adapter.OtherPersonStautsAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡检详情界面
 */

public class PatrolDetailActivity extends BasePresenterActivity<IPatrolDetailContract.Presenter, IPatrolDetailContract.View>  implements IPatrolDetailContract.View, SelectorDialog.ICallback{

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 19 returns copy
     * recipients, 22 returns a person shown as the starter, and 23 returns the reform head from
     * PsersonSingleSelsectActivity. In toAddperson, 20 only selects the "push" title.
     */
    private static final int RESULT_COPYSEND_RECODE = 19;
    private static final int RESULT_PRESSINGPUSH_RECODE = 20;
    private static final int RESULT_CHANGEPERSONS_RECODE = 21;
    private static final int RESULT_MODFIYSTARTMAN_RECODE = 22;
    private static final int RESULT_PROJECTMANGER_RECODE = 23;

    /**
     * SET_SIGNIMG starts the settings screen from showSetsignImgDialog. Its result falls to the
     * default branch of onActivityResult and leaves isActivityBack false, so the following
     * onResume reloads the detail.
     */
    private static final int PHOTO_REQUEST_CAREMA = 17;
    private static final int PHOTO_REQUEST_GALLERY = 18;
    private static final int SET_SIGNIMG = 24;

    private LinearLayout ll_select_checkdate,ll_remark,ll_addcheck_content,ll_check_type,ll_project_name,ll_modfiy_startman;
    private TextView check_time,project_name,check_type,check_title,startman,total_change_deadline,total_project_head;
    private EditText remark;
    private CheckContentAdapter checkContentAdapter;
    private LinearLayout ll_total_change_deadline,ll_total_change_require;
    private FrameLayout fl_saveandsign,fl_sign;
    private Button btn_save,btn_sign,btn_commit,btn_signpass;
    private RecyclerView rv_check_content,rv_signlist;
    private CommonUtil mCommon;
    private AcceptanceSignInfoAdapter acceptanceSignInfoAdapter;

    private ImageView iv_calendar,icon_modfiy_startman,icon_project_name,icon_check_type,icon_check_title,icon_total_change_deadline,icon_total_project_head;
    private MyGridView gv_copypush_persons;
    private RecyclerView re_other_prolist;
    private GridViewPushPersonAdpter copysendPersonsAdpter;
    /**
     * Backing lists handed to the adapters at construction. setCheckContentList later replaces
     * contentdatas with the loaded list and passes it to the adapter again through setDatas.
     */
    private List<CopyUser> persondatas= new ArrayList<>() ;
    private List<LiveProblem> contentdatas = new ArrayList<>();
    private OtherPersonStautsAdapter otherPersonStautsAdapter;
    private List<CheckUser> otherPersondatas = new ArrayList<>();
    private TimePopupwindow mTimePopupwindow;
    /**
     * Chooses where the shared time popup writes its value: 3 writes the check time, 2 writes the
     * selected problem's reform deadline, and any other value (1 from the deadline row) writes the
     * overall reform deadline.
     */
    private int timeFlag;
    private RelativeLayout rl_copypushlist,rl_other_persons,rl_signstautslist;
    private View activityView;
    /**
     * The check user list from the last load. It is forwarded to CheckContentAddActivity when an
     * existing row is opened.
     */
    private List<CheckUser> checkUsers = new ArrayList<>();

    private String checkId;
    private String projectPeriodId = "";
    private String mUserId;
    private String mUserName;
    private String userdepartype = "1";//用户登录部门类型
    /**
     * Request object built up over the screen's life. setPatrolInfo seeds its ids, the reform-head
     * picker sets the reform user, and submitPatrolInfo copies the form and the adapter's problem
     * list into it before every submit.
     */
    private PatrolDetailInfo submitInfo = new PatrolDetailInfo();
    /**
     * Counts setUpLoadProblemPic callbacks in one submit round. submitPatrolInfo resets it to 0,
     * and the round submits once it equals the problem list size.
     */
    private int upPronlemNum = 0;
    /**
     * Set when a delete is confirmed, so that submitSucces reloads the detail instead of closing.
     * The save, sign and commit buttons set it back to false.
     */
    private boolean isDelFlag = false;
    private String acceptanceFrom;
    private String acceptanceStatusId;
    private String checkCreateUserId;
    private String managerUserId;
    private View empty_view,project_head_spitline;
    private EditText total_change_require;
    private LinearLayout ll_person_list,ll_total_project_head;
    /**
     * Set when a child activity returns data, so that the next onResume skips initWebData and the
     * edits just made are not overwritten by a reload. onResume clears it again.
     */
    private boolean isActivityBack = false;

    private SelectorDialog selectorDialog;
    private int mSelectCount = 1;
    private List mSelectedName;
    private List mSelectedId;
    /**
     * Project id from the loaded detail. The person pickers and CheckContentAddActivity receive it
     * to scope their lists; it stays "" until setPatrolInfo runs.
     */
    private String projectId = "";

    /**
     * A single request code for CheckContentAddActivity covers both adding and editing.
     * checkContentOprateType tells the two apart when the result arrives.
     */
    private static final int ADD_CHECK_CONTENT = 25;

    /**
     * acceptanceFrom must be a numeric string because initView parses it to int.
     * acceptanceStatusId must not be null because btnShowOrHide switches on it before anything
     * loads. listType 5 changes the title and hides the action controls, and listType 2 hides the
     * sign bar for status 35.
     */
    public static void startPatrolDetailACtivity(Context context, String checkId, String acceptanceFrom,
                                                 String acceptanceStatusId,String checkCreateUserId,
                                                 int listType) {
        Intent intent = new Intent(context, PatrolDetailActivity.class);
        intent.putExtra("checkId", checkId);
        intent.putExtra("acceptanceFrom", acceptanceFrom);
        intent.putExtra("acceptanceStatusId", acceptanceStatusId);
        intent.putExtra("checkCreateUserId", checkCreateUserId);
        intent.putExtra("listType", listType);
        context.startActivity(intent);
    }


    @Override
    public void setView() {
        // The inflated root is kept in activityView because TimePopupwindow is anchored to it.
        activityView = getLayoutInflater().inflate(R.layout.activity_patroldetail, null);
        setContentView(activityView);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     * Reads the intent extras, binds every view, applies a first visibility pass, and wires the
     * three lists and the problem adapter's callbacks. listType falls back to 1 when the extra is
     * missing.
     */
    @Override
    protected void initView() {
        super.initView();
        mCommon = CommonUtil.getInstance();
        acceptanceFrom = getIntent().getStringExtra("acceptanceFrom");
        acceptanceStatusId = getIntent().getStringExtra("acceptanceStatusId");
        checkCreateUserId = getIntent().getStringExtra("checkCreateUserId");
        listType = getIntent().getIntExtra("listType",1);
        ll_select_checkdate = (LinearLayout) findViewById(R.id.ll_select_checkdate);
        ll_modfiy_startman = (LinearLayout) findViewById(R.id.ll_modfiy_startman);
        ll_project_name = (LinearLayout) findViewById(R.id.ll_project_name);
        ll_check_type = (LinearLayout) findViewById(R.id.ll_check_type);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        ll_addcheck_content = (LinearLayout) findViewById(R.id.ll_addcheck_content);
        ll_total_change_deadline = (LinearLayout) findViewById(R.id.ll_total_change_deadline);
        ll_total_change_require = (LinearLayout) findViewById(R.id.ll_total_change_require);
        ll_total_project_head = (LinearLayout) findViewById(R.id.ll_total_project_head);
        ll_person_list = (LinearLayout) findViewById(R.id.ll_person_list);
        empty_view = findViewById(R.id.empty_view);
        project_head_spitline = findViewById(R.id.project_head_spitline);
        check_time = (TextView) findViewById(R.id.check_time);
        startman = (TextView) findViewById(R.id.tv_startman);
        project_name = (TextView) findViewById(R.id.tv_project_name);
        check_type = (TextView) findViewById(R.id.tv_type);
        check_title = (TextView) findViewById(R.id.tv_check_title);
        total_change_deadline = (TextView) findViewById(R.id.tv_total_change_deadline);
        total_project_head = (TextView) findViewById(R.id.tv_total_project_head);
        remark = (EditText) findViewById(R.id.et_remark);
        total_change_require = (EditText) findViewById(R.id.ed_total_change_require);
        icon_modfiy_startman = (ImageView) findViewById(R.id.icon_modfiy_startman);
        icon_project_name = (ImageView) findViewById(R.id.icon_project_name);
        icon_check_type = (ImageView) findViewById(R.id.icon_check_type);
        icon_check_title = (ImageView) findViewById(R.id.icon_check_title);
        icon_total_change_deadline = (ImageView) findViewById(R.id.icon_total_change_deadline);
        icon_total_project_head = (ImageView) findViewById(R.id.icon_otal_project_head);
        iv_calendar = (ImageView) findViewById(R.id.iv_calendar);
        rl_copypushlist = (RelativeLayout) findViewById(R.id.rl_copypushlist);
        rl_other_persons = (RelativeLayout) findViewById(R.id.rl_other_persons);
        rl_signstautslist = (RelativeLayout) findViewById(R.id.rl_signstautslist);
        fl_saveandsign = (FrameLayout) findViewById(R.id.fl_saveandsign);
        fl_sign = (FrameLayout) findViewById(R.id.fl_sign);
        gv_copypush_persons = (MyGridView) findViewById(R.id.gv_copypush_persons);
        re_other_prolist = (RecyclerView) findViewById(R.id.re_other_prolist);
        rv_check_content = (RecyclerView) findViewById(R.id.rv_check_content);
        rv_signlist = (RecyclerView) findViewById(R.id.rv_signlist);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_signpass = (Button) findViewById(R.id.btn_signpass);

        // First visibility pass, using the status from the intent and treating the user as not yet
        // committed. setPatrolInfo repeats it with the loaded status and the computed commit
        // state.
        btnShowOrHide(acceptanceStatusId,false);
        copysendPersonsAdpter = new GridViewPushPersonAdpter(persondatas,PatrolDetailActivity.this,true);
        gv_copypush_persons.setAdapter(copysendPersonsAdpter);
        gv_copypush_persons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing cell opens the recipient picker, and only while the adapter
                // shows its add entry. Taps on existing recipients are ignored here.
                if (position == copysendPersonsAdpter.getCount() - 1 && copysendPersonsAdpter.isShowAdd()) {
                    toAddperson(copysendPersonsAdpter.getDatas(), RESULT_COPYSEND_RECODE);
                }
            }
        });
        otherPersonStautsAdapter = new OtherPersonStautsAdapter(this,otherPersondatas);
        re_other_prolist.setLayoutManager(new LinearLayoutManager(this));
        re_other_prolist.addItemDecoration(new RecyclerViewDivider(this, 0, 0, getResources().getColor(R.color.txt_gray_divider)));
        re_other_prolist.setAdapter(otherPersonStautsAdapter);
        // The problem adapter receives acceptanceFrom as an int, so a non-numeric extra throws
        // NumberFormatException at this point.
        checkContentAdapter = new CheckContentAdapter(PatrolDetailActivity.this,contentdatas,Integer.parseInt(acceptanceFrom),acceptanceStatusId);
        // Vertical scrolling is turned off, so the problem list never scrolls by itself and lays
        // out all of its rows at their full height.
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        layout.setStackFromEnd(true);
        rv_check_content.setLayoutManager(layout);
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        // In offline mode the layout is also reversed, so rows appear in the opposite order from
        // online mode while still stacking from the end.
        if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
            layout.setReverseLayout(true);
        }
        // Up to 50 row views are cached and drawing caches are kept, so rows are reused instead of
        // rebound when the list is shown again.
        rv_check_content.setItemViewCacheSize(50);
        rv_check_content.setDrawingCacheEnabled(true);
        rv_check_content.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_check_content.addItemDecoration(new RecyclerViewDivider(this, 0, 0, getResources().getColor(R.color.txt_gray_divider)));
        rv_check_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //当滚动停止时刷新数据
                    checkContentAdapter.setScrolling(false);
                    checkContentAdapter.notifyDataSetChanged();
                }else {
                    //当滚动时不设置数据
                    checkContentAdapter.setScrolling(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        rv_check_content.setAdapter(checkContentAdapter);
        checkContentAdapter.setOnClickListener(clickCheckContentAdapterListener());
        setTitle(AppContext.mResource.getString(R.string.menu_xj));
        // listType 5 replaces the default menu title with the result title.
        if (listType == 5){
            setTitle("巡检结果");
        }
        // The project, type and title fields cannot be edited on this screen, so their edit arrows
        // are always hidden.
        hideIcon();
    }

    /**
     * Builds the problem adapter's callbacks. Delete asks for confirmation and then removes the
     * row locally or through the presenter; tapping a row opens it in CheckContentAddActivity for
     * editing.
     */
    private CheckContentAdapter.OnClickListener clickCheckContentAdapterListener() {
        return new CheckContentAdapter.OnClickListener() {
            @Override
            public void onDelItemConentClick(final int position) {
                String content = AppContext.mResource.getString(R.string.delete_checkcontent_dialog);
                NoMsgDialog dialog = new NoMsgDialog(PatrolDetailActivity.this, content, "", AppContext.mResource.getString(R.string.makesure),
                        AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
                    @Override
                    public void onClick() {
                        // Set before either branch, so that a server delete ends in submitSucces
                        // reloading the detail instead of closing the screen.
                        isDelFlag = true;
                        PatrolDetailInfo delInfo = new PatrolDetailInfo();
                        LiveProblem liveProblem = checkContentAdapter.getDatas().get(position);
                        // A row without a server id exists only on this screen and is removed
                        // locally. Otherwise the row is marked sealed with "1" and sent to the
                        // server as a one-problem update.
                        if (StringUtils.isEmpty(liveProblem.getId())){
                            // The row removed is the tapped one.
                            // notifyItemRemoved is sent before the list shrinks, and the rows
                            // after it are then reported as changed so that their positions
                            // redraw.
                            int position1 = position;
                            checkContentAdapter.notifyItemRemoved(position1);
                            if (position1 != checkContentAdapter.getDatas().size()){
                                checkContentAdapter.notifyItemRangeChanged(position1,(checkContentAdapter.getDatas().size() - position1));
                            }
                            checkContentAdapter.getDatas().remove(position1);
                            // Clearing the selection to -1 stops later picker results from writing
                            // into a row whose position has shifted.
                            checkContentAdapter.setNeedLoad(true);
                            checkContentAdapter.setSelectPosition(-1);
                            checkContentAdapter.notifyDataSetChanged();
                        }else {
                            initLoading("正在删除");
                            liveProblem.setIsSealed("1");
                            List<LiveProblem> problems = new ArrayList<>();
                            problems.add(liveProblem);
                            delInfo.setId(checkId);
                            delInfo.setProblemList(problems);
                            String networkstate = SharedPreferencesManager.getString("check_networkstate");
                            // Offline, the delete goes through delLiveProblem. Online, it is sent
                            // as an ordinary submit that carries only the check id and this one
                            // sealed problem.
                            if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
                                getPresenter().delLiveProblem(delInfo);
                            }else {
                                getPresenter().submitPatroldetail(delInfo);
                            }

                        }

                    }
                }, new OnMyNegativeListener() {
                    @Override
                    public void onClick() {
                        super.onClick();
                    }
                });
                dialog.show();
            }

            @Override
            public void onClickContent(int position) {
                // Records the row position and operation type 1, so that an offline result
                // replaces this row instead of being appended.
                clickContentPostion = position;
                checkContentOprateType = 1;
                Intent intent = new Intent( PatrolDetailActivity.this, CheckContentAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("liveProblem", checkContentAdapter.getDatas().get(position));
                bundle.putInt("checkUserType", Integer.parseInt(acceptanceFrom));
                bundle.putString("acceptanceStatusId", acceptanceStatusId);
                bundle.putString("projectId", projectId);
                bundle.putString("checkId",checkId);
                // Tells the edit screen whether this user has already committed the check, as
                // computed by isCommit.
                bundle.putBoolean("isSaveCommit",isSaveCommit);
                bundle.putSerializable("checkUserList",(Serializable) checkUsers);
                intent.putExtras(bundle);
                startActivityForResult(intent,ADD_CHECK_CONTENT);
            }
        };
    }

    @Override
    public void initWebData() {
        // Reads the check id and the current user's id, name and department type from preferences,
        // then asks for the detail. The answer arrives in setPatrolInfo. This runs from onResume
        // and again after a delete or a submitFlag 4 success.
        checkId = getIntent().getStringExtra("checkId");
        mUserId = SharedPreferencesManager.getString("user_id");
        mUserName = SharedPreferencesManager.getString("realname");
        userdepartype = SharedPreferencesManager.getString("userdepartype", "1");
        initLoading("正在加载...");
        getPresenter().getPatroldetail(this.checkId);
    }

    /**
     * Opens the person list with the current recipients converted to PersonInfoEntity. The code
     * picks the title: "push" for 20 and "copy" for 19, with no title for any other code.
     */
    private void toAddperson(List<CopyUser> datas,int code) {
        Intent intent = new Intent(this, ChangePersonListActivity.class);
        intent.putExtra("type", "info");
        intent.putExtra("id", projectId);
        if (code == RESULT_PRESSINGPUSH_RECODE){
            intent.putExtra("title", "push");
        }else if (code == RESULT_COPYSEND_RECODE){
            intent.putExtra("title", "copy");
        }
        List<PersonInfoEntity> plist = new ArrayList<>();
        for (CopyUser info: datas) {
            PersonInfoEntity personInfoEntity = new PersonInfoEntity();
            personInfoEntity.setId(info.getId());
            personInfoEntity.setUserName(info.getUserName());
            personInfoEntity.setImg(info.getImg());
            personInfoEntity.setImgColur(info.getImgColur());
            plist.add(personInfoEntity);
        }
        // A blank entry is appended after the converted recipients, so the list is one longer than
        // datas: two recipients produce three entries.
        plist.add(new PersonInfoEntity());
        intent.putExtra("patrol","copy_patrol");
        intent.putExtra("personDatas", (Serializable) plist);
        startActivityForResult(intent, code);

    }
    /**
     * Wires the time popup, the add-problem row, the reform-head picker and the four action
     * buttons. Each action button disables itself first so that a second tap cannot start a
     * duplicate submit; submitFail and failed validation enable the buttons again.
     */
    @Override
    public void setListener() {
        iv_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 3 sends the picked value to the check time.
                timeFlag = 3;
                if (mTimePopupwindow == null) {
                    // Whichever of the two clicks first creates the popup fixes its listener for
                    // the life of the activity. timeFlag only chooses a branch inside that
                    // listener. A listener created from this click also requires the deadline to
                    // be later than the check time.
                    mTimePopupwindow = new TimePopupwindow(PatrolDetailActivity.this, activityView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            if (timeFlag == 3){
                                // Date and time are joined with a space and reformatted to
                                // "yyyy-MM-dd HH:mm" before being shown.
                                check_time.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", selectDate+" "+selectTime));
                                mTimePopupwindow.dismiss();
                            }else if(timeFlag == 2){
                                // Writes the raw "date time" string to the currently selected
                                // problem and refreshes only that row.
                                int selectPosition = checkContentAdapter.getSelectPosition();
                                checkContentAdapter.getDatas().get(selectPosition).setReformLastTime(selectDate+ " "+selectTime);
                                checkContentAdapter.notifyItemChanged(selectPosition);
                                mTimePopupwindow.dismiss();
                            }else {
                                // The overall deadline is accepted only when compareDateRetInt
                                // returns 3 against the check time. Any other result shows a toast
                                // and keeps the previous deadline.
                                if (DateUtils.compareDateRetInt(check_time.getText().toString(),selectDate+" "+selectTime) != 3){
                                    AppContext.showToast("总整改期限需要晚于检查时间");
                                    mTimePopupwindow.dismiss();
                                }else {
                                    total_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", selectDate + " " + selectTime));
                                    mTimePopupwindow.dismiss();
                                }
                            }

                        }
                    },"","");
                }
                mTimePopupwindow.show();
            }
        });
        // Builds a fresh problem with the current user as checker, not yet uploaded and already
        // selected. Operation type 0 makes the offline result append a row instead of replacing
        // one.
        ll_addcheck_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkContentOprateType = 0;
                LiveProblem problem = new LiveProblem();
                problem.setCheckUserId(mUserId);
                problem.setCheckUserName(mUserName);
                problem.setUpPic(false);
                problem.setSelect(true);
                problem.setOrderCreateUserId(checkCreateUserId);
                Intent intent = new Intent( PatrolDetailActivity.this, CheckContentAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("liveProblem", problem);
                bundle.putInt("checkUserType", Integer.parseInt(acceptanceFrom));
                bundle.putString("acceptanceStatusId",  acceptanceStatusId);
                bundle.putString("projectId", projectId);
                bundle.putString("checkId",checkId);
                intent.putExtras(bundle);
                startActivityForResult(intent,ADD_CHECK_CONTENT);
            }
        });

        ll_total_change_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 reaches the final else branch of the popup listener, which validates and
                // sets the overall reform deadline.
                timeFlag = 1;
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(PatrolDetailActivity.this, activityView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            if (timeFlag == 3){
                                check_time.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", selectDate+" "+selectTime));
                                mTimePopupwindow.dismiss();
                            }else if(timeFlag == 2){
                                int selectPosition = checkContentAdapter.getSelectPosition();
                                checkContentAdapter.getDatas().get(selectPosition).setReformLastTime(selectDate+ " "+selectTime);
                                checkContentAdapter.notifyItemChanged(selectPosition);
                                mTimePopupwindow.dismiss();
                            }else{
                                if (DateUtils.compareDateRetInt(check_time.getText().toString(),selectDate+" "+selectTime) != 3){
                                    AppContext.showToast("总整改期限需要晚于检查时间");
                                    mTimePopupwindow.dismiss();
                                }else {
                                    total_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", selectDate + " " + selectTime));
                                    mTimePopupwindow.dismiss();
                                }
                            }

                        }
                    },"","");
                }
                mTimePopupwindow.show();
            }
        });

        // Opens the single-person picker. The current reform user is passed so it can be
        // preselected when one exists, and projectId travels under the key "projectPeriodId".
        ll_total_project_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatrolDetailActivity.this,PsersonSingleSelsectActivity.class);
                if (!StringUtils.isEmpty(submitInfo.getReformUserId()))
                    intent.putExtra("personId",submitInfo.getReformUserId());
                intent.putExtra("projectPeriodId",projectId);
                intent.putExtra("type", "info");
                intent.putExtra("isOfflineDetail","line");
                startActivityForResult(intent,RESULT_PROJECTMANGER_RECODE);
            }
        });

        // Save sends isSubmit "false" with flag 1. BTN_TYPE "2" makes a successful save broadcast
        // index 1.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_save.setEnabled(false);
                isDelFlag = false;
                submitInfo.setIsSubmit("false");
                submitPatrolInfo(1);
                BTN_TYPE = "2";
            }
        });

        // Sign sends isSubmit "true" with flag 3. BTN_TYPE "3" makes a successful sign broadcast
        // index 2.
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_sign.setEnabled(false);
                isDelFlag = false;
                submitInfo.setIsSubmit("true");
                submitPatrolInfo(3);
                BTN_TYPE = "3";
            }
        });

        // Commit sends isSubmit "true" with flag 2. BTN_TYPE is set before the submit and leads to
        // broadcast index 1.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_commit.setEnabled(false);
                isDelFlag = false;
                submitInfo.setIsSubmit("true");
                BTN_TYPE = "2";
                submitPatrolInfo(2);
            }
        });

        // Approval needs a stored signature image. Without one, the user is sent to upload it;
        // otherwise doSign is called with BTN_TYPE "4", which leads to broadcast index 3.
        btn_signpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String signPicImg = SharedPreferencesManager.getString("sign_IMG");
                if(StringUtils.isEmpty(signPicImg)){
                    showSetsignImgDialog();
                }else{
                    BTN_TYPE = "4";
                    initLoading("正在提交");
                    getPresenter().doSign(checkId);
                }
            }
        });
    }

    public void hideIcon(){
        icon_project_name.setVisibility(View.GONE);
        icon_check_type.setVisibility(View.GONE);
        icon_check_title.setVisibility(View.GONE);
    }
    /**
     * Set by isCommit while a load is handled. isSaveCommit becomes the adapter's edit lock and is
     * passed to the edit screen; isSignCommit hides the sign bar for status 35. isSignCommit is
     * never cleared once set.
     */
    private boolean isSaveCommit = false;
    private boolean isSignCommit = false;
    private boolean isCommit;
    /**
     * Chooses the visible and enabled controls for status ids 33 and 34, 35, 36, and any other
     * value. The result depends on whether the current user created the check, the isCommit
     * argument, acceptanceFrom and listType. In every branch, listType 5 hides the action controls
     * and locks the reform fields.
     */
    private void btnShowOrHide(String acceptanceStatusId, boolean isCommit){
        switch (acceptanceStatusId){
            case "33":
            case "34":
                fl_saveandsign.setVisibility(View.VISIBLE);
                // The creator gets the sign button and the person list. Anyone else gets commit
                // until isCommit is true, and after that the whole action bar and the add-problem
                // row are hidden.
                if (checkCreateUserId.equals(mUserId)){
                    btn_commit.setVisibility(View.GONE);//提交
                    btn_sign.setVisibility(View.VISIBLE);
                    iv_calendar.setVisibility(View.GONE);
                    ll_modfiy_startman.setVisibility(View.GONE);
                    ll_person_list.setVisibility(View.VISIBLE);
                }else {
                    if (!isCommit)
                        btn_commit.setVisibility(View.VISIBLE);
                    else{
                        fl_saveandsign.setVisibility(View.GONE);
                        btn_commit.setVisibility(View.GONE);
                        ll_addcheck_content.setVisibility(View.GONE);
                    }
                    btn_sign.setVisibility(View.GONE);
                    ll_person_list.setVisibility(View.GONE);
                    ll_modfiy_startman.setVisibility(View.GONE);
                    iv_calendar.setVisibility(View.GONE);
                }
                // The reform section is hidden unless listType is 5, or the user is the creator
                // and acceptanceFrom is "2". For example, the creator with acceptanceFrom "1" does
                // not see it.
                if ((listType != 5) && ((!checkCreateUserId.equals(mUserId)) || (!acceptanceFrom.equals("2")))){
                    ll_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_require.setVisibility(View.GONE);
                    empty_view.setVisibility(View.GONE);
                    ll_total_project_head.setVisibility(View.GONE);
                    project_head_spitline.setVisibility(View.GONE);
                }
                fl_sign.setVisibility(View.GONE);
                remark.setEnabled(false);
                remark.setHint("");
                // Applied last in this branch, so it overrides the choices above: every action
                // control is hidden and the reform fields turn into plain read-only text.
                if (listType == 5){
                    btn_commit.setVisibility(View.GONE);
                    fl_saveandsign.setVisibility(View.GONE);
                    btn_commit.setVisibility(View.GONE);
                    ll_addcheck_content.setVisibility(View.GONE);
                    btn_sign.setVisibility(View.GONE);
                    ll_person_list.setVisibility(View.GONE);
                    ll_modfiy_startman.setVisibility(View.GONE);
                    iv_calendar.setVisibility(View.GONE);
                    fl_sign.setVisibility(View.GONE);
                    rl_signstautslist.setVisibility(View.GONE);
                    icon_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_deadline.setEnabled(false);
                    icon_total_project_head.setVisibility(View.GONE);
                    ll_total_project_head.setEnabled(false);
                    total_change_require.setBackground(null);
                    total_change_require.setHint("");
                    total_change_require.setEnabled(false);
                }
               break;
            case "35":
            {
                fl_saveandsign.setVisibility(View.GONE);
                String networkstate = SharedPreferencesManager.getString("check_networkstate");
                // The sign bar appears for status 35 only online, only when the user has not
                // signed yet (isSignCommit false), and only when listType is not 2.
                if (isSignCommit || StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF) || listType == 2){
                    fl_sign.setVisibility(View.GONE);
                }else {
                    fl_sign.setVisibility(View.VISIBLE);
                }
                remark.setEnabled(false);
                remark.setHint("");
                ll_addcheck_content.setVisibility(View.GONE);
                ll_modfiy_startman.setEnabled(false);
                ll_modfiy_startman.setVisibility(View.GONE);
                icon_modfiy_startman.setVisibility(View.GONE);
                // When acceptanceFrom is "2", the reform deadline, head and requirement are shown
                // read-only. For any other value the whole reform section is hidden.
                if (acceptanceFrom.equals("2")){
                    icon_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_deadline.setEnabled(false);
                    icon_total_project_head.setVisibility(View.GONE);
                    ll_total_project_head.setEnabled(false);
                    total_change_require.setBackground(null);
                    total_change_require.setHint("");
                    total_change_require.setEnabled(false);
                    ll_total_project_head.setVisibility(View.VISIBLE);
                }
                else {
                    ll_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_require.setVisibility(View.GONE);
                    empty_view.setVisibility(View.GONE);
                    ll_total_project_head.setVisibility(View.GONE);
                    project_head_spitline.setVisibility(View.GONE);
                }
                rl_other_persons.setVisibility(View.GONE);
                rl_signstautslist.setVisibility(View.VISIBLE);
                iv_calendar.setVisibility(View.GONE);
                // The copy grid gets a new adapter built with false. The grid's click listener
                // reads the field, so it now sees this adapter's isShowAdd, and taps no longer
                // open the picker.
                copysendPersonsAdpter = new GridViewPushPersonAdpter(persondatas,PatrolDetailActivity.this,false);
                gv_copypush_persons.setAdapter(copysendPersonsAdpter);
                if(listType == 5){
                    fl_sign.setVisibility(View.GONE);
                    icon_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_deadline.setEnabled(false);
                    icon_total_project_head.setVisibility(View.GONE);
                    ll_total_project_head.setEnabled(false);
                    total_change_require.setBackground(null);
                    total_change_require.setHint("");
                    total_change_require.setEnabled(false);
                }
                break;
            }

            // Status 36 locks the screen like 35 and never shows the sign bar. With acceptanceFrom
            // "2" it also makes the reform rows visible again, undoing an earlier
            // layoutShowOrHide.
            case "36":
                remark.setEnabled(false);
                remark.setHint("");
                fl_saveandsign.setVisibility(View.GONE);
                fl_sign.setVisibility(View.GONE);
                ll_addcheck_content.setVisibility(View.GONE);
                ll_modfiy_startman.setEnabled(false);
                ll_modfiy_startman.setVisibility(View.GONE);
                icon_modfiy_startman.setVisibility(View.GONE);
                if (acceptanceFrom.equals("2")){
                    ll_total_change_deadline.setVisibility(View.VISIBLE);
                    ll_total_change_require.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                    project_head_spitline.setVisibility(View.VISIBLE);
                    icon_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_deadline.setEnabled(false);
                    icon_total_project_head.setVisibility(View.GONE);
                    ll_total_project_head.setEnabled(false);
                    total_change_require.setBackground(null);
                    total_change_require.setHint("");
                    total_change_require.setEnabled(false);
                    ll_total_project_head.setVisibility(View.VISIBLE);

                }else {
                    ll_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_require.setVisibility(View.GONE);
                    empty_view.setVisibility(View.GONE);
                    ll_total_project_head.setVisibility(View.GONE);
                    project_head_spitline.setVisibility(View.GONE);
                }
                rl_other_persons.setVisibility(View.GONE);
                rl_signstautslist.setVisibility(View.VISIBLE);
                iv_calendar.setVisibility(View.GONE);
                copysendPersonsAdpter = new GridViewPushPersonAdpter(persondatas,PatrolDetailActivity.this,false);
                gv_copypush_persons.setAdapter(copysendPersonsAdpter);
                if(listType == 5){
                    fl_sign.setVisibility(View.GONE);
                    icon_total_change_deadline.setVisibility(View.GONE);
                    ll_total_change_deadline.setEnabled(false);
                    icon_total_project_head.setVisibility(View.GONE);
                    ll_total_project_head.setEnabled(false);
                    total_change_require.setBackground(null);
                    total_change_require.setHint("");
                    total_change_require.setEnabled(false);
                }
                break;
            // Any other status shows the save and sign bar and hides the approval bar.
            default:
                fl_saveandsign.setVisibility(View.VISIBLE);
                fl_sign.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * When the server sends isSubmit, that value alone decides the result and is copied into
     * isSaveCommit. Otherwise the check users are scanned for the current user: signResult "0"
     * sets isSaveCommit and "1" sets isSignCommit.
     */
    private boolean isCommit(PatrolDetailInfo info){
        boolean isCommit = false;
        if(info.getIsSubmit() != null){
            isCommit = info.getIsSubmit().equals("true");
            isSaveCommit = isCommit;
        }else {
            if ((StringUtils.isEmpty(info.getIsSubmit()) || (info.getIsSubmit().equals("false"))) && (info.getCheckUserList() != null && info.getCheckUserList().size() > 0))
                for (CheckUser user: info.getCheckUserList()) {
                if (user.getId().equals(mUserId) && user.getSignResult() != null && user.getSignResult().equals("0")){
                    isCommit = true;
                    isSaveCommit = true;
                }
                if (user.getId().equals(mUserId) && user.getSignResult() != null && user.getSignResult().equals("1")){
                    isCommit = true;
                    isSignCommit = true;
                }
                // The scan stops at the first match. A flag left true by an earlier load also
                // stops it on the first user, so the result is then true.
                if (isSaveCommit || isSignCommit) {
                    isCommit = true;
                    break;
                }
            }
        }
        return isCommit;
    }

    /**
     * acceptanceFrom 2 shows the reform deadline, head, requirement and separators, and any other
     * value hides them. btnShowOrHide runs after this and may hide them again.
     */
    private void layoutShowOrHide(int type){
        if (type == 2){
            ll_total_change_deadline.setVisibility(View.VISIBLE);
            ll_total_project_head.setVisibility(View.VISIBLE);
            ll_total_change_require.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.VISIBLE);
            project_head_spitline.setVisibility(View.VISIBLE);
        }else {
            ll_total_change_deadline.setVisibility(View.GONE);
            ll_total_project_head.setVisibility(View.GONE);
            project_head_spitline.setVisibility(View.GONE);
            ll_total_change_require.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
        }
    }

    private int listType;
    private int checkContentOprateType = 0;
    private int clickContentPostion = 0;
    /**
     * Applies results from the child screens. Each handled case sets isActivityBack, so onResume
     * keeps the new local state instead of reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case RESULT_COPYSEND_RECODE:
                if (data != null ) {
                    isActivityBack = true;
                    // The picker returns the full recipient list, which is converted back to
                    // CopyUser and replaces the grid's data.
                    List<PersonInfoEntity> datas = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                    List<CopyUser> pDatas = new ArrayList<>();
                    for (PersonInfoEntity entity: datas) {
                        CopyUser info = new CopyUser();
                        info.setImg(entity.getImg());
                        info.setUserName(entity.getUserName());
                        info.setId(entity.getId());
                        info.setImgColur(entity.getImgColur());
                        pDatas.add(info);
                    }
                    if (requestCode == RESULT_COPYSEND_RECODE){
                        copysendPersonsAdpter.setDatas(pDatas);
                    }else {
                        int selectPosition = checkContentAdapter.getSelectPosition();
                        checkContentAdapter.getDatas().get(selectPosition).setCopyUserList(pDatas);
                        checkContentAdapter.notifyItemChanged(selectPosition);

                    }
                }
                break;
            case RESULT_MODFIYSTARTMAN_RECODE:
            case RESULT_PROJECTMANGER_RECODE:
                if (data != null ) {
                    isActivityBack = true;
                    // Code 22 reads a single "personData" and shows its name as the starter. Code
                    // 23 reads the "personDatas" list and uses its first entry as the reform head.
                    PersonInfoEntity personInfo = (PersonInfoEntity) data.getSerializableExtra("personData");
                    if (requestCode == RESULT_MODFIYSTARTMAN_RECODE){
                        startman.setText(personInfo.getUserName());
                    }else {
                        List<PersonInfoEntity> personDatas = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                        if (personDatas != null && personDatas.size() > 0){
                            total_project_head.setText(personDatas.get(0).getUserName());
                            submitInfo.setReformUserId(personDatas.get(0).getId());
                            // The name is also copied into the reform order when one was loaded,
                            // so that order and request carry the same head.
                            if (submitInfo.getReformOrder() != null){
                                submitInfo.getReformOrder().setReformUserName(personDatas.get(0).getUserName());
                                submitInfo.setReformUserName(personDatas.get(0).getUserName());
                            }
                        }
                    }
                }
                break;
            case ADD_CHECK_CONTENT:
                if (data != null ) {
                    // Returned problems are merged only offline. Online, isActivityBack stays
                    // false and onResume reloads the detail from the presenter.
                    String networkstate = SharedPreferencesManager.getString("check_networkstate");
                    if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
                        isActivityBack = true;
                        // Type 1 replaces the row that was opened; type 0, from the add row,
                        // appends the result at the end.
                        if (checkContentOprateType == 1){
                            checkContentAdapter.getDatas().set(clickContentPostion,(LiveProblem)data.getSerializableExtra("liveProblem"));
                            checkContentAdapter.notifyItemChanged(clickContentPostion);
                        }else {
                            checkContentAdapter.getDatas().add((LiveProblem) data.getSerializableExtra("liveProblem"));
                            checkContentAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both showLoading overloads do nothing, so the screen's loading indicator comes only from
     * initLoading and is closed through hideLoading.
     */
    @Override
    public void showLoading(int strId, boolean cancelable) {

    }

    @Override
    public void showLoading(String content,boolean cancelable) {
    }


    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected IPatrolDetailContract.Presenter createPresenter() {
        return new PatrolDetailImpl();
    }

    /**
     * Stores the patrol content tree and gives its root level to the selector dialog. A null or
     * empty list clears the dialog's list instead.
     */
    @Override
    public void setPatrolTypes(List<PatrolTreeMutiInfo> list) {
        if (list != null && list.size() > 0) {
            mPatrolTreeInfoList = list;
            selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
        } else {
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    /**
     * Stores the team list and gives the dialog its root level. Which of the tree and team lists
     * getInitSelecTreeList reads depends on selectorType.
     */
    @Override
    public void setTeamUserList(List<PatrolTeamEntity> list) {
        if (list != null && list.size() > 0) {
            mPatrolTeamList = list;
            selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
        } else {
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    @Override
    public void setPatrolTypesError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "");
        }
    }

    /**
     * A network failure passes "failure_internet" to the dialog; other errors pass an empty tag.
     */
    @Override
    public void setPatrolTypesInternetError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "failure_internet");
        }
    }

    @Override
    public void setPatrolTeamError() {

    }

    @Override
    public void setPatrolTeamInternetError() {

    }

    /**
     * Refreshes the problem rows on every load. The header, reform fields and person lists are
     * filled only while the title text is empty, so later reloads change only the problem rows.
     */
    @Override
    public void setPatrolInfo(PatrolDetailInfo info) {
        hideLoading();
        if (info.getReformOrder() != null && info.getReformOrder().getProblemList() != null ){
            // checkUsers is the same list object as the loaded check users, which
            // setOtherPersonsStauts later shortens.
            checkUsers = info.getCheckUserList();
            setCheckContentList(info.getReformOrder().getProblemList(),info.getCheckUserList(),info.getAcceptanceFrom());
        }
        if (StringUtils.isEmpty(check_title.getText().toString())){
            checkCreateUserId = info.getCheckCreateUserId();
            managerUserId = info.getManagerUserId();
            acceptanceFrom = info.getAcceptanceFrom();
            projectId = info.getProjectId();
            check_time.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm",
                    info.getCheckBeginTime()));
            startman.setText(info.getCheckCreateUserName());
            project_name.setText(info.getProjectNameTree());
            SelectEntity selectEntity = new SelectEntity();

            selectEntity.setName(info.getAcceptanceTypeName());
            selectEntity.setId(info.getAcceptanceTypeId());
            selectEntity.setBackgroundColor(info.getAcceptanceTypeColor());

            mCommon.setPPsType(selectEntity, check_type);

            check_title.setText(info.getAcceptanceTitle());
            if (!StringUtils.isEmpty(info.getRemark())) {
                remark.setText(info.getRemark());
                submitInfo.setRemark(info.getRemark());
            }
            // The reform section is laid out from the loaded acceptanceFrom before btnShowOrHide
            // runs, because that method may hide parts of it again.
            if (!StringUtils.isEmpty(info.getAcceptanceFrom())) {
                layoutShowOrHide(Integer.parseInt(info.getAcceptanceFrom()));
                submitInfo.setAcceptanceFrom(info.getAcceptanceFrom());
            }
            // The commit state must be computed before btnShowOrHide, which uses it to hide the
            // commit bar.
            isCommit = isCommit(info);
            btnShowOrHide(info.getAcceptanceStatusId(), isCommit);
            // Signing counts as complete when every check user other than the current one has a
            // signResult. For example, users me (empty), B ("1") and C (empty) give false, because
            // of C.
            boolean isSignComplete = true;
            for (CheckUser user : info.getCheckUserList()) {
                if (StringUtils.isEmpty(user.getSignResult()) && !user.getId().equals(mUserId)) {
                    isSignComplete = false;
                }
            }

            // The sign button is enabled when the server reports completion or the local check
            // passes; otherwise it is disabled and greyed.
            if (Boolean.parseBoolean(info.getIsSignComplete()) || isSignComplete) {
                btn_sign.setEnabled(true);
                btn_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_login));
                btn_sign.setTextColor(getResources().getColor(R.color.login_button_textcolor));
            } else {
                btn_sign.setEnabled(false);
                btn_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_gray));
                btn_sign.setTextColor(getResources().getColor(R.color.tab_tv_normal));
            }
            // Seeds the request with the identifiers that the later submit sends back.
            submitInfo.setId(info.getId());
            submitInfo.setCheckCreateUserId(checkCreateUserId);
            submitInfo.setCheckBeginTime(info.getCheckBeginTime());
            submitInfo.setProjectId(info.getProjectId());
            if (info.getReformOrder() != null && !StringUtils.isEmpty(info.getReformOrder().getReformLastTime())) {
                total_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", info.getReformOrder().getReformLastTime()));
            }
            if (info.getReformOrder() != null && !StringUtils.isEmpty(info.getReformOrder().getReformUserName())) {
                total_project_head.setText(info.getReformOrder().getReformUserName());
                submitInfo.setReformUserId(info.getReformOrder().getReformUserId());
                submitInfo.setReformUserName(info.getReformOrder().getReformUserName());
            }
            if (info.getReformOrder() != null && !StringUtils.isEmpty(info.getReformOrder().getReformStandards())) {
                total_change_require.setText(info.getReformOrder().getReformStandards());
            }
            if (info.getEcopyUserList() != null && !info.getEcopyUserList().isEmpty()) {
                setCopyPushPersons(info.getEcopyUserList());
            }
            // The signature list must be built first, because setOtherPersonsStauts then removes
            // the current user from this same list.
            if (info.getCheckUserList() != null && !info.getCheckUserList().isEmpty()) {
                setSignStautsGridView(info.getCheckUserList());
                setOtherPersonsStauts(info.getCheckUserList());

            }
        }
    }
    /**
     * Called once per problem after its images are uploaded. With submitFlag 4 the problem is
     * added on its own; otherwise the final submit starts when the count reaches the problem
     * total, for example on the third callback when there are three problems.
     */
    @Override
    public synchronized void setUpLoadProblemPic(LiveProblem problem) {
        if (submitFlag == 4){
            addAcceptanceProblem(problem);
        }
        else {
            upPronlemNum++;
            TLog.log("upPronlemNum == "+upPronlemNum+" ,"+"submitInfo.getProblemList().size()=="+submitInfo.getProblemList().size());
            if (upPronlemNum == submitInfo.getProblemList().size()) {
                getPresenter().submitPatroldetail(submitInfo);
            }
        }
    }

    /**
     * A null img means the problem's attachment array is already final: the matching row is marked
     * uploaded and its array is deduplicated. A non-null img is one uploaded image, appended to
     * the matching row.
     */
    @Override
    public void setProblemAttachArray(LiveProblem problem,String img) {
        TLog.log("setProblemAttachArray  == ");
        if (img == null){
            for (LiveProblem liveproblem: submitInfo.getProblemList() ) {
                if (compareAttachList(liveproblem,problem)) {
                    liveproblem.setUpPic(true);
                    TLog.log("setProblemAttachArray  == "+problem.getId()+"被设置为 true");
                    liveproblem.setAttachArray(removeDuplicate(problem.getAttachArray()));
                    if (submitFlag == 4){
                        addAcceptanceProblem(problem);
                    }
                }else {
                    TLog.log(problem.getId()+"状态为"+problem.isUpPic());
                }
            }
        }
        else{
            if (submitInfo.getProblemList() != null){
                for (LiveProblem liveproblem: submitInfo.getProblemList() ) {
                    if (compareAttachList(liveproblem,problem)){
                        liveproblem.getAttachArray().add(img);
                    if (liveproblem.getAttachList()!= null && liveproblem.getAttachList().size() != 0) {
                        TLog.log("liveproblem.getAttachArray().size() = " + liveproblem.getAttachArray().size() + " ：liveproblem.getAttachList().size() =" + liveproblem.getAttachList().size());
                        // A row is complete once it has as many uploaded names as attachments. It
                        // is then deduplicated and marked uploaded, and the loop stops at the
                        // first matching row that has attachments.
                        if (liveproblem.getAttachArray().size() == liveproblem.getAttachList().size()) {
                            liveproblem.setAttachArray(removeDuplicate(liveproblem.getAttachArray()));
                            liveproblem.setUpPic(true);
                            if (submitFlag == 4) {
                                addAcceptanceProblem(problem);
                            }
                        }
                        break;
                    }
                        // A matching row with no attachments counts as uploaded straight away.
                        liveproblem.setUpPic(true);
                }
                }
            }
        }
        // Outside submitFlag 4, the request is sent only when every problem in submitInfo has
        // isUpPic set.
        if (submitFlag != 4){
            if (isUpImgFinsh(submitInfo))
                getPresenter().submitPatroldetail(submitInfo);
        }
    }

    /**
     * Keeps the first occurrence of each entry in its original order, so [a, b, a] becomes [a, b].
     * A null list returns null.
     */
    public  List<String> removeDuplicate(List<String> list){
        List  listTemp  =  null ;
        if (list == null){
            listTemp  =  null ;
        }else {
            listTemp  =  new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                if (!listTemp.contains(list.get(i))) {
                    listTemp.add(list.get(i));
                }
            }
        }
        return  listTemp;
    }

    /**
     * Two problems match when their index values are equal and their non-empty attachment paths
     * are equal in the same order. For example, paths [x, "", y] and [x, y] match, because empty
     * paths are skipped.
     */
    private boolean compareAttachList(LiveProblem problema, LiveProblem problemb){
        if (!problema.getIndex().equals(problemb.getIndex()))
            return false;
        else {
            List<String> apics = new ArrayList<>();
            if (problema.getAttachList() != null){
                for (AttachPic pic: problema.getAttachList()){
                    if (!StringUtils.isEmpty(pic.getAttachPath()))
                        apics.add(pic.getAttachPath());
                }
            }
            List<String> bpics = new ArrayList<>();
            if (problemb.getAttachList() != null){
                for (AttachPic pic: problemb.getAttachList()){
                    if (!StringUtils.isEmpty(pic.getAttachPath()))
                        bpics.add(pic.getAttachPath());
                }
            }
            if (apics.size() == bpics.size()){
                    for (int i=0; i < apics.size();i++) {
                        if (!apics.get(i).equals(bpics.get(i))) {
                            return false;
                        }
                }
            }else {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty problem list counts as finished, since no problem is left unflagged.
     */
    private boolean isUpImgFinsh(PatrolDetailInfo reqInfo) {
        boolean isUpImgFinsh = true;
        List<LiveProblem> liveProblems = reqInfo.getProblemList();
        for (LiveProblem problem : liveProblems) {
            if (!problem.isUpPic()) {
                isUpImgFinsh = false;
                break;
            }
        }
        TLog.log("全部图片上传的结果为 : " + isUpImgFinsh);
        return isUpImgFinsh;
    }

    // 以已上传的图片提交当前选中的问题
    private void addAcceptanceProblem(LiveProblem problem) {
        // Each uploaded name gets the fixed static-file URL prefix. The selected row, not the row
        // matching the argument, receives both lists and is sent alone through addCheckProblem.
        int selectPosition = checkContentAdapter.getSelectPosition();
        PatrolDetailInfo submitProblem = new PatrolDetailInfo();
        submitProblem.setId(checkId);
        List<AttachPic> problemAttachs = new ArrayList<>();
        for (String pic : problem.getAttachArray()) {
            AttachPic attachPic = new AttachPic();
            attachPic.setAttachPath("http://203.0.113.10:100/static/" + pic);
            problemAttachs.add(attachPic);
        }
        checkContentAdapter.getDatas().get(selectPosition).setAttachList(problemAttachs);
        checkContentAdapter.getDatas().get(selectPosition).setAttachArray(problem.getAttachArray());
        submitProblem.setSafetyProblemInfo(checkContentAdapter.getDatas().get(selectPosition));
        getPresenter().addCheckProblem(submitProblem);
    }

    /**
     * The server id is stored on the selected row. A returned picture that exists as a local file
     * is kept as its path; any other is treated as an uploaded name, prefixed with the static URL
     * and recorded in the attach array.
     */
    @Override
    public void setProblemId(PushRes pushRes) {
        int selectPosition = checkContentAdapter.getSelectPosition();
        checkContentAdapter.getDatas().get(selectPosition).setId(pushRes.getId());
        List<AttachPic> problemAttachs = new ArrayList<>();
        List<String> attachsArray = new ArrayList<>();
        for (String pic : pushRes.getPicList()) {
            File file = new File(pic);
            AttachPic attachPic = new AttachPic();
            if (!file.exists()) {
                attachsArray.add(pic);
                attachPic.setAttachPath("http://203.0.113.10:100/static/" +pic);
            }else {
                attachPic.setAttachPath(pic);
            }
            problemAttachs.add(attachPic);
        }
        checkContentAdapter.getDatas().get(selectPosition).setPush(true);
        checkContentAdapter.getDatas().get(selectPosition).setAttachList(problemAttachs);
        checkContentAdapter.getDatas().get(selectPosition).setAttachArray(attachsArray);
        checkContentAdapter.setNeedLoad(true);
        checkContentAdapter.notifyItemChanged(selectPosition);
    }

    /**
     * Each loaded problem is marked not uploaded and tagged with the creator id. Online, a
     * non-empty attachment path that is not a local file is given the static URL prefix, so
     * relative server names become URLs.
     */
    public void setCheckContentList(List<LiveProblem> problems,List<CheckUser> checkUsers,String acceptanceFrom){
        if (problems != null ) {
            String networkstate = SharedPreferencesManager.getString("check_networkstate");
            for (LiveProblem blem: problems) {
                blem.setUpPic(false);
                blem.setOrderCreateUserId(checkCreateUserId);
                if (!StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)) {
                    List<AttachPic> pics = blem.getAttachList();
                    if (pics != null){
                        for (AttachPic pic : pics) {
                            if (pic.getAttachPath() != null && pic.getAttachPath().length() > 0) {
                                File picf = new File(pic.getAttachPath());
                                if (!picf.exists()) {
                                    pic.setAttachPath("http://203.0.113.10:100/static/" + pic.getAttachPath());
                                }
                            }
                        }
                    }
                }
            }

            contentdatas = problems;
            // acceptanceFrom is parsed again here, so a missing or non-numeric value in the loaded
            // data throws NumberFormatException.
            checkContentAdapter.setCheckUserType(Integer.parseInt(acceptanceFrom));
            checkContentAdapter.notifyDataSetChanged();
            checkContentAdapter.setDatas(contentdatas,checkUsers);
            checkContentAdapter.setDisEditFlag(isSaveCommit);

        }
    }

    public void setCopyPushPersons(List<CopyUser> copyPushPersons){
        copysendPersonsAdpter.setInitDatas(copyPushPersons);
    }

    /**
     * Removes the first entry with the current user's id from the passed list itself. The break
     * ends the loop before the next iteration, which would otherwise throw
     * ConcurrentModificationException after the removal.
     */
    public void setOtherPersonsStauts(List<CheckUser> otherPersonsStauts){

        for (CheckUser user: otherPersonsStauts) {
            if (user.getId().equals(mUserId)){
                otherPersonsStauts.remove(user);
                break;
            }
        }
        otherPersonStautsAdapter.setDatas(otherPersonsStauts);
    }

    /**
     * Adds the static URL prefix to each non-empty avatar in place on the CheckUser objects,
     * copies them into SelectedSignInfo rows and installs a new adapter for each call.
     */
    public void setSignStautsGridView(List<CheckUser> mDatas){
        if (mDatas != null && mDatas.size() > 0){
            for (int i = 0 ; i< mDatas.size(); i++){
                if (!StringUtils.isEmpty(mDatas.get(i).getImg()))
                    mDatas.get(i).setImg("http://203.0.113.10:100/static/" + mDatas.get(i).getImg());
            }
            List<SelectedSignInfo> datas = new ArrayList<>();
            for (CheckUser user: mDatas) {
                SelectedSignInfo info = new SelectedSignInfo();
                info.setImgColur(user.getImgColur());
                info.setImg(user.getImg());
                info.setUserName(user.getUserName());
                info.setSignResult(user.getSignResult());
                info.setUserSignPic(user.getUserSignPic());
                datas.add(info);
            }
            acceptanceSignInfoAdapter = new AcceptanceSignInfoAdapter(this,datas);
            rv_signlist.setLayoutManager(new LinearLayoutManager(this));
            rv_signlist.addItemDecoration(new RecyclerViewDivider(this, 0, 1, getResources().getColor(R.color.txt_gray_divider)));
            rv_signlist.setAdapter(acceptanceSignInfoAdapter);
        }
    }

    /**
     * Decides whether the selector callbacks work on the patrol content tree or on the team and
     * user list.
     */
    private String selectorType = "PATROL_CONTENT";

    @Override
    public void setInspectPart(List<Building> entity) {

    }

    /**
     * Copies the form into submitInfo and sends it. Flag 1 is save, 2 commit and 3 sign. Offline,
     * status "34" is set for flags 1 and 2 and "35" for flag 3, and the request is sent directly.
     * Online, the images of every problem are uploaded first. An empty getEmptyInput result lets
     * the submit go ahead, and any other text is shown and re-enables the buttons.
     */
    public void submitPatrolInfo(int submitFlag){
       this.submitFlag = submitFlag;
       upPronlemNum = 0;
        // The requirement and deadline are overwritten only when non-empty, so clearing a field
        // keeps the value already in submitInfo.
        if (!StringUtils.isEmpty(total_change_require.getText().toString()))
            submitInfo.setReformStandards(total_change_require.getText().toString());
        if (!StringUtils.isEmpty(total_change_deadline.getText().toString()))
            submitInfo.setReformLastTime(total_change_deadline.getText().toString());
        submitInfo.setRemark(remark.getText().toString());
        // Only the recipient changes are sent: the adapter's added and deleted lists.
        submitInfo.setDelCopyUserArray(copysendPersonsAdpter.getDelList());
        submitInfo.setCopyUserArray(copysendPersonsAdpter.getAddList());
        List<LiveProblem> probelms = checkContentAdapter.getDatas();
        // submitInfo shares the adapter's list, so the upload callbacks change the same rows that
        // are on screen.
        submitInfo.setProblemList(probelms);
        String networkstate = SharedPreferencesManager.getString("check_networkstate");
        if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){
            if (submitFlag == 1 || submitFlag == 2){
                submitInfo.setAcceptanceStatusId("34");
            }else if(submitFlag == 3){
                submitInfo.setAcceptanceStatusId("35");
            }
            if (submitInfo.getEmptyInput(submitFlag).equals(""))
            {
                initLoading("正在保存");
                getPresenter().submitPatroldetail(submitInfo);
            }else {
                AppContext.showToast(submitInfo.getEmptyInput(submitFlag));
                btn_save.setEnabled(true);
                btn_sign.setEnabled(true);
                btn_commit.setEnabled(true);
            }
        }else {
            if (!submitInfo.getEmptyInput(submitFlag).equals("")){
                // The code "1000" asks for confirmation. Confirming clears the copy users of the
                // problems not yet pushed and uploads the images of every problem. Cancelling
                // re-enables the save and commit buttons, and the sign button when it was tapped.
                if (submitInfo.getEmptyInput(submitFlag).equals("1000")){
                    String content = AppContext.mResource.getString(R.string.pushmsg_no_dialog);
                    NoMsgDialog dialog = new NoMsgDialog(PatrolDetailActivity.this, content, "", AppContext.mResource.getString(R.string.makesure),
                            AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
                        @Override
                        public void onClick() {
                            initLoading("正在提交");
                            for (LiveProblem unpushed : checkContentAdapter.getDatas()) {
                                if (unpushed.getCopyUserList() != null && unpushed.getCopyUserList().size() > 0 && !unpushed.isPush()) {
                                    unpushed.setCopyUserList(null);
                                    unpushed.setCopyUserArray(null);
                                }
                            }
                            List<LiveProblem> probelms = checkContentAdapter.getDatas();
                            submitInfo.setProblemList(probelms);
                            // Each upload answers through setUpLoadProblemPic or
                            // setProblemAttachArray, which decide when the final submit is sent.
                            for (LiveProblem probelm: probelms) {
                                getPresenter().upLoadProblemImg(probelm);
                            }
                        }
                    }, new OnMyNegativeListener() {
                        @Override
                        public void onClick() {
                            super.onClick();
                            btn_save.setEnabled(true);
                            if (submitFlag == 3)
                                btn_sign.setEnabled(true);
                            btn_commit.setEnabled(true);
                        }
                    });
                    dialog.show();
                }else {
                    AppContext.showToast(submitInfo.getEmptyInput(submitFlag));
                    btn_save.setEnabled(true);
                    btn_sign.setEnabled(true);
                    btn_commit.setEnabled(true);
                }
            }else {
                initLoading("正在提交");
                // isUpPic is cleared before each upload so that isUpImgFinsh waits for this round.
                // With no problems, the request is sent at once.
                if (probelms != null && probelms.size() != 0)
                    for (LiveProblem probelm: probelms) {
                        probelm.setUpPic(false);
                        getPresenter().upLoadProblemImg(probelm);
                    }
                else {
                    getPresenter().submitPatroldetail(submitInfo);
                }
            }
        }
    }

    /**
     * BTN_TYPE maps to the broadcast index: "2" gives 1, "3" gives 2 and "4" gives 3.
     */
    private int submitFlag = 1;
    private String BTN_TYPE = "2";
    /**
     * An ordinary submit closes the screen and broadcasts the list index. A delete (isDelFlag) or
     * submitFlag 4 reloads the detail and keeps the screen open.
     */
    @Override
    public void submitSucces() {
        hideLoading();
        if (!isDelFlag && submitFlag != 4){
            finish();
            if (BTN_TYPE.equals("2")){
                sendSuccessBroadcast(1);
            }else if (BTN_TYPE.equals("3")){
                sendSuccessBroadcast(2);
            }else if (BTN_TYPE.equals("4")){
                sendSuccessBroadcast(3);
            }
        }else {
            initWebData();
        }
    }

    /**
     * Enables all three action buttons again so the user can retry.
     */
    @Override
    public void submitFail() {
       hideLoading();
       btn_save.setEnabled(true);
       btn_sign.setEnabled(true);
       btn_commit.setEnabled(true);
       }

    /**
     * The toolbar back arrow asks for confirmation only while the save bar is visible. A layout
     * without rl_back is ignored by the empty catch.
     */
    @Override
    protected void setBack() {
        try {
            mBackLayout = (RelativeLayout) this.findViewById(R.id.rl_back);
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fl_saveandsign.getVisibility() == View.VISIBLE)
                        showExitDialog();
                    else
                        finish();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Back is always reported as handled. While the save bar is visible the exit dialog opens
     * instead of the default back action; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fl_saveandsign.getVisibility() == View.VISIBLE){
                showExitDialog();
            }
            else
                super.onKeyDown(keyCode, event);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming leaves without saving; the other button only dismisses the dialog.
     */
    private void showExitDialog() {
        MyDialog updateDialog = new MyDialog(PatrolDetailActivity.this, AppContext.mResource.getString(R.string.nice_notify),
                AppContext.mResource.getString(R.string.nice_notify_exitmsg),
                AppContext.mResource.getString(R.string.cancel_input),
                AppContext.mResource.getString(R.string.continue_input),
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

    // 发送广播
    private void sendSuccessBroadcast(int currentIndex) {
        // An Intent holds one action, so the broadcast goes out with the last one set,
        // "refresh_patrol_list", and carries currentIndex.
        Intent intent = new Intent();
        intent.setAction("jump_currentItem");
        intent.setAction("refresh_patrol_list");
        intent.putExtra("currentIndex", currentIndex);
        sendBroadcast(intent);
    }

    //巡检内容

    List<String> mInspectProjectNames = new ArrayList<>();
    /**
     * Names and ids chosen in the last selector finish, kept as parallel lists and cleared before
     * each new result.
     */
    List<String> mInspectProjectIds = new ArrayList<>();
    List<String> mPatrolTeamNames = new ArrayList<>();
    List<String> mPatrolTeamIds = new ArrayList<>();

    ArrayList<SelectInfo> mSelectPatrolTeamUserList = new ArrayList<>();

    private List<PatrolTreeMutiInfo> mPatrolTreeInfoList = new ArrayList<>();
    private List<PatrolTeamEntity> mPatrolTeamList = new ArrayList<>();
    private List<PatrolTeamUserEntity> mPatrolTeamUserList = new ArrayList<>();
    /**
     * Maps a selector level, as a string, to the children of the node chosen at that level.
     * getNextSelectList reads the entry for the previous level.
     */
    Map<String, List<PatrolTreeMutiInfo>> mPatrolTreeInfoMap;

    /**
     * The dialog reference is cleared, and the selection is written into the selected problem row.
     * Content selections join their names with "||" and take the last id: [A, B, C] gives
     * "A||B||C".
     */
    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {
        this.mSelectedName = selectedNames;
        this.mSelectedId = selectedIds;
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

        if (selectorType.equals("PATROL_CONTENT")){
            if (mInspectProjectNames.size() != 0) {
                mInspectProjectNames.clear();
                mInspectProjectIds.clear();
            }

            mInspectProjectNames.addAll(names);
            mInspectProjectIds.addAll(ids);

            StringBuffer nameBuffer = new StringBuffer();

            for (String pname : mInspectProjectNames) {
                nameBuffer.append(pname);
                nameBuffer.append("||");
            }

            // The trailing "||" is cut off by dropping the last two characters of the joined
            // names.
            String name = nameBuffer.toString().substring(0, nameBuffer.toString().length() - 2);
            String id = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
            int selectPosition = checkContentAdapter.getSelectPosition();
            checkContentAdapter.getDatas().get(selectPosition).setCheckContent(name);
            checkContentAdapter.getDatas().get(selectPosition).setAcceptanceTableItemId(id);
            checkContentAdapter.notifyItemChanged(selectPosition);
        }else if (selectorType.equals("PATROL_TEAM")){
            if (mPatrolTeamNames.size() != 0) {
                mPatrolTeamNames.clear();
                mPatrolTeamIds.clear();
            }
            mPatrolTeamIds.addAll(ids);
            mPatrolTeamNames.addAll(names);
            int selectPosition = checkContentAdapter.getSelectPosition();
            // A team selection is applied only when exactly two ids come back, the team first and
            // then the user; any other count leaves the row unchanged.
            if (mPatrolTeamIds.size() == 2){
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
     * Level 0 looks the name up in the root list; deeper levels look it up among the children
     * stored for the level above. The match's children are stored for this level and returned as
     * SelectInfo. For example, choosing A at level 0 stores A's children under "0". Returns null
     * when nothing matches.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        ArrayList<SelectInfo> selectInfoArrayList = null;

        if (mPatrolTreeInfoList != null) {
            if (currentPostion == 0) {
                for (int i = 0; i < mPatrolTreeInfoList.size(); i++) {
                    PatrolTreeMutiInfo patrolTreeMutiInfo = mPatrolTreeInfoList.get(i);
                    String itemName = patrolTreeMutiInfo.getName();
                    if (patrolTreeMutiInfo != null && (StringUtils.equals(currentSelectName, itemName))) {
                        if (mPatrolTreeInfoMap == null) {
                            mPatrolTreeInfoMap = new HashMap<>();
                        }
                        List<PatrolTreeMutiInfo> patrolTreeMultiInfoArrayList = patrolTreeMutiInfo.getList();
                        if (patrolTreeMultiInfoArrayList != null) {
                            mPatrolTreeInfoMap.put("" + currentPostion, patrolTreeMultiInfoArrayList);
                        }
                        selectInfoArrayList = new ArrayList<>();
                        if (patrolTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < patrolTreeMultiInfoArrayList.size(); j++) {
                                PatrolTreeMutiInfo patrolTreeMultiInfo1 = patrolTreeMultiInfoArrayList.get(j);
                                if (patrolTreeMultiInfo1 != null) {
                                    // An entry without a name is labelled with its grading
                                    // standard instead; its id is copied either way when present.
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
            } else if (mPatrolTreeInfoMap != null && mPatrolTreeInfoMap.get("" + (currentPostion - 1)) != null) {
                for (int i = 0; i < mPatrolTreeInfoMap.get("" + (currentPostion - 1)).size(); i++) {
                    PatrolTreeMutiInfo patrolTreeMultiInfo = mPatrolTreeInfoMap.get("" + (currentPostion - 1)).get(i);
                    String itemName = patrolTreeMultiInfo.getName();
                    if (patrolTreeMultiInfo != null && (StringUtils.equals(currentSelectName, itemName))) {
                        if (mPatrolTreeInfoMap == null) {
                            mPatrolTreeInfoMap = new HashMap<>();
                        }

                        List<PatrolTreeMutiInfo> patrolTreeMultiInfoArrayList = patrolTreeMultiInfo.getList();

                        if (patrolTreeMultiInfoArrayList != null) {
                            mPatrolTreeInfoMap.put("" + currentPostion, patrolTreeMultiInfoArrayList);
                        }
                        selectInfoArrayList = new ArrayList<>();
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
                                        if (patrolTreeMultiInfo1.getGradingStandard() !=  null) {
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
        return selectInfoArrayList;
    }


    /**
     * For content it delegates by name. For teams, only level 0 gives results: the users of the
     * team at selectedPosition are rebuilt into the reused list, and any other level returns null.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        ArrayList<SelectInfo> nextSelectList = null;
        if (selectorType.equals("PATROL_CONTENT")){
            nextSelectList =  getNextSelectList(currentPostion,currentSelectName);
        }else if (selectorType.equals("PATROL_TEAM")){
            if (currentPostion == 0){
                mSelectPatrolTeamUserList.clear();
                if (mPatrolTeamUserList != null &&(mPatrolTeamUserList.size() != 0))
                    mPatrolTeamUserList.clear();
                if (mPatrolTeamList.get(selectedPosition).getList() != null){
                    mPatrolTeamUserList.addAll(mPatrolTeamList.get(selectedPosition).getList());
                    for (int i = 0;i<mPatrolTeamUserList.size();i++){
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mPatrolTeamUserList.get(i).getUserName());
                        bean.setId(mPatrolTeamUserList.get(i).getId());
                        mSelectPatrolTeamUserList.add(bean);
                    }
                }
                nextSelectList = mSelectPatrolTeamUserList;
            }
        }
        return nextSelectList;
    }

    @Override
    public void clearData() {

    }

    /**
     * Builds the root entries from the content tree or from the teams. A null id or name is left
     * unset on its SelectInfo.
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();
        if (selectorType.equals("PATROL_CONTENT")){
            for (int j=0; j < mPatrolTreeInfoList.size(); j++) {
                PatrolTreeMutiInfo patrolTreeMutiInfo = mPatrolTreeInfoList.get(j);
                if (patrolTreeMutiInfo != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (patrolTreeMutiInfo.getId() != (null)) {
                        selectInfo.setId(patrolTreeMutiInfo.getId());
                    }
                    if (patrolTreeMutiInfo.getName() != null) {
                        selectInfo.setName(patrolTreeMutiInfo.getName());
                    }
                    selectInfoArrayList.add(selectInfo);
                }
            }
        }else{
            for (int j = 0 ; j<mPatrolTeamList.size();j++){
                PatrolTeamEntity patrolTeam = mPatrolTeamList.get(j);
                if (patrolTeam != null){
                    SelectInfo selectInfo = new SelectInfo();
                    if (patrolTeam.getId() != null)
                        selectInfo.setId(patrolTeam.getId());
                    if (patrolTeam.getTeamName() != null)
                        selectInfo.setName(patrolTeam.getTeamName());
                    selectInfoArrayList.add(selectInfo);
                }
            }
        }
        return selectInfoArrayList;
    }

    private static final int REQUEST_CAPTURE_IMAGE = 0X0001;
    /**
     * Asks for camera permission on every resume while it is not granted. The detail is reloaded
     * unless a child screen has just returned data, and that flag is reset for the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE_IMAGE);
        }
        if(!isActivityBack){
            initWebData();
        }else {
            isActivityBack = false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode,grantResults);
    }
    /**
     * A denied camera permission shows a toast and closes the screen. An empty result array, as
     * when the request was interrupted, is ignored.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }

        }
    }

    /**
     * Confirming opens the settings screen with signForward set, so the user can upload a
     * signature image before approving.
     */
    private void showSetsignImgDialog(){
        NoMsgDialog dialog = new NoMsgDialog(this, "您还未上传签名照，请前往我的>设置>上传签名照，上传签名照片。",
                "", AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(PatrolDetailActivity.this,SetupActivity.class);
                intent.putExtra("signForward", true);
                startActivityForResult(intent, SET_SIGNIMG);
            }
        }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
        dialog.show();
    }
}
