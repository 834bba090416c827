/*
 * Adds or shows one check item of a patrol or acceptance check, held in the shared liveProblem
 * object. initWebData reads the problem and its context from Intent extras, then setContent fills
 * the form. From the current user id, status id, commit flags and network state, setContent picks
 * editable mode (enabledView) or read-only mode (disableView). Three selector dialogs share one
 * SelectorDialog.ICallback implementation, routed by selectorType: check content tree,
 * rectification team and user, and building/floor/room part. Their data arrives later through
 * presenter callbacks. On submit the form is validated; offline, the problem is returned at once,
 * and online its images are uploaded and setProblemAttachArray, addAcceptanceProblem and
 * setProblemId return it with result code 25.
 */
package com.ellelor.csms.ui.activity.patrol;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TDevice;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.constant.SysCode;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IPatrolDetailContract;
import com.ellelor.csms.model.entity.Inspector.Building;
import com.ellelor.csms.model.entity.Inspector.Floor;
import com.ellelor.csms.model.entity.Inspector.Room;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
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
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.activity.acceptance.ChangePersonListActivity;
import com.ellelor.csms.ui.adapter.GridViewAddImgesAdpter;
import com.ellelor.csms.ui.adapter.GridViewPushPersonAdpter;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view through IPatrolDetailContract.View and as the callback for every
 * SelectorDialog it opens. The dialog callbacks cannot tell which dialog they came from, so they
 * branch on the selectorType field.
 */
public class CheckContentAddActivity extends BasePresenterActivity<IPatrolDetailContract.Presenter,IPatrolDetailContract.View> implements IPatrolDetailContract.View, SelectorDialog.ICallback {
    private LinearLayout ll_choice_contnet;
    private TextView tv_choice_contnet;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private GridViewPushPersonAdpter pushPersonsAdpter;
    private CheckBox edit_content_checkbox;
    private EditText check_result;
    private EditText edit_check_content;
    private TextView content_index;
    private TextView change_deadline_tip;
    private  TextView check_result_tip;
    private TextView change_require_tip;
    private TextView change_team_tip;
    private LinearLayout ll_change_team;
    private LinearLayout ll_change_unit;
    private LinearLayout ll_change_deadline;
    private LinearLayout ll_person_list;
    private LinearLayout ll_push_msg;
    private LinearLayout fl_sendmsg;
    private FrameLayout fl_bottom;
    private CheckBox choice_checkbox;
    private EditText et_change_require;
    private TextView tv_select_text;
    private TextView tvCheckMan;      //检查人名字
    private MyGridView gv_pushlist;
    private MyGridView gv_photo;
    private TextView send_flag;
    private ToggleButton switch_push;
    /**
     * The problem being edited. It comes from the "liveProblem" extra, is changed in place by
     * every handler, and is sent back whole in the result Intent by setProblemId.
     */
    private LiveProblem liveProblem;
    private ImageView select_content_icon;
    /**
     * Target file of the current camera capture, set by camera() before the capture Intent starts
     * and read back in onActivityResult.
     */
    private File photoFile;
    private Dialog dialog;
    private TextView tv_change_team;
    private TextView tv_change_unit; //检查部位
    private ImageView icon_change_team;  //整改方 icon
    private ImageView icon_change_unit;   //责任部位 icon
    private ImageView icon_unit_del;    //清除检查部位
    private TextView tv_change_deadline;    //整改期限
    private ImageView icon_change_deadline;  // 整改期限 icon
    private LinearLayout ll_project_checkinfo; //整改相关信息
    private View activityView;
    /**
     * Id of the parent check, set as the id of the PatrolDetailInfo that addAcceptanceProblem
     * submits.
     */
    private String checkId;
    /**
     * Check users of the parent check, scanned in setContent to set isCommit.
     */
    private List<CheckUser> checkUserList;
    /**
     * Entry type from the "checkUserType" extra; 1 shows the rectification section, and the value
     * is also copied into acceptanceFrom.
     */
    private int checkUserType;
    private LinearLayout lay_choice_checkbox;

    private String acceptanceStatusId="";  //从状态判断进入的入口
    private String projectId="";
    /**
     * Overwritten in initWebData with checkUserType as a string; when it equals "1", submit also
     * requires rectification team, deadline and requirement.
     */
    private String acceptanceFrom="1";  //1专项
    /**
     * True when the problem's check user is in checkUserList with sign result "0"; it lets the
     * order creator edit in setContent.
     */
    private boolean isCommit=false;
    private LinearLayout lay_edit_content;
    /**
     * Request codes for startActivityForResult; onActivityResult handles only the camera, gallery
     * and push-person codes. The literal 25 passed to setResult in setProblemId equals
     * ADD_CHECK_CONTENT.
     */
    private static final int PHOTO_REQUEST_CAREMA = 17;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 18;// 从相册中选择
    private static final int RESULT_COPYSEND_RECODE = 19;
    private static final int RESULT_PRESSINGPUSH_RECODE = 20;// 紧急推送
    private static final int RESULT_CHANGEPERSONS_RECODE = 21;
    private static final int RESULT_MODFIYSTARTMAN_RECODE = 22;
    private static final int RESULT_PROJECTMANGER_RECODE = 23;
    private static final int SET_SIGNIMG=24;
    private static final int ADD_CHECK_CONTENT=25; //新增检查内容


    @Override
    public void setView() {
        // The inflated root is kept in activityView because the deadline TimePopupwindow is
        // created with it as its parent view.
        activityView=getLayoutInflater().inflate(R.layout.activity_check_content,null);
        setContentView(activityView);
    }
    protected IPatrolDetailContract.Presenter createPresenter() {
        return new PatrolDetailImpl();
    }
    @Override
    protected void initView() {
        super.initView();
        setTitle("检查内容");
        ll_choice_contnet=(LinearLayout)findViewById(R.id.ll_choice_contnet);
        tv_choice_contnet=(TextView) findViewById(R.id.tv_choice_contnet);
        edit_content_checkbox=(CheckBox)findViewById(R.id.edit_content_checkbox);
        check_result=(EditText)findViewById(R.id.check_result);
        switch_push=(ToggleButton) findViewById(R.id.switch_push);
        edit_check_content=(EditText) findViewById(R.id.edit_check_content);
        content_index=(TextView) findViewById(R.id.content_index);
        check_result_tip=(TextView) findViewById(R.id.check_result_tip);
        change_require_tip=(TextView) findViewById(R.id.change_require_tip);
        change_team_tip=(TextView) findViewById(R.id.change_team_tip);
        change_deadline_tip=(TextView)findViewById(R.id.change_deadline_tip);
        ll_change_team=(LinearLayout)findViewById(R.id.ll_change_team);
        ll_change_unit=(LinearLayout)findViewById(R.id.ll_change_unit);
        ll_change_deadline=(LinearLayout)findViewById(R.id.ll_change_deadline);
        ll_person_list=(LinearLayout) findViewById(R.id.ll_person_list);
        fl_sendmsg=(LinearLayout) findViewById(R.id.fl_sendmsg);
        fl_bottom=(FrameLayout) findViewById(R.id.fl_bottom);
        choice_checkbox=(CheckBox) findViewById(R.id.choice_checkbox);
        tv_change_deadline=(TextView)findViewById(R.id.tv_change_deadline);
        et_change_require=(EditText) findViewById(R.id.et_change_require);
        tv_select_text=(TextView)findViewById(R.id.tv_select_text);
        tv_change_team=(TextView)findViewById(R.id.tv_change_team);
        tv_change_unit=(TextView)findViewById(R.id.tv_change_unit);
        tvCheckMan=(TextView)findViewById(R.id.check_man);
        gv_pushlist=(MyGridView)findViewById(R.id.gv_pushlist);
        gv_photo=(MyGridView)findViewById(R.id.gv_photo);
        send_flag=(TextView)findViewById(R.id.send_flag);
        ll_push_msg=(LinearLayout)findViewById(R.id.ll_push_msg);
        lay_edit_content=(LinearLayout)findViewById(R.id.lay_edit_content);
        select_content_icon=(ImageView)findViewById(R.id.select_content_icon);
        ll_project_checkinfo=(LinearLayout)findViewById(R.id.ll_project_checkinfo);
        icon_change_team=(ImageView) findViewById(R.id.icon_change_team);
        icon_change_unit=(ImageView)findViewById(R.id.icon_change_unit);
        icon_change_deadline =(ImageView)findViewById(R.id.icon_change_deadline);
        icon_unit_del=(ImageView)findViewById(R.id.icon_unit_del);
        // Clearing the part resets both the label and the problem's region id and name, and swaps
        // the delete icon back to the selection chevron so a new part can be picked.
        icon_unit_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icon_change_unit.setVisibility(View.VISIBLE);
                tv_change_unit.setText("");
                icon_unit_del.setVisibility(View.GONE);
                selectedRegionId=null;
                liveProblem.setCheckRegionId(null);
                liveProblem.setCheckRegionName(null);
            }
        });
        lay_choice_checkbox=(LinearLayout)findViewById(R.id.lay_choice_checkbox);

    }

    @Override
    protected void initWebData() {
        super.initWebData();
        Intent intent = getIntent();
        // Every form value below comes from these extras. setContent must run only after all of
        // them are read, because it reads checkUserList, acceptanceStatusId and isDisEditFlag.
        liveProblem=(LiveProblem) intent.getSerializableExtra("liveProblem");
        checkUserType=intent.getIntExtra("checkUserType",0);
        acceptanceStatusId=intent.getStringExtra("acceptanceStatusId");
        projectId=intent.getStringExtra("projectId");
        // For example, checkUserType 1 gives acceptanceFrom "1", which turns on the rectification
        // checks in the submit handler.
        acceptanceFrom=checkUserType+"";
        checkId=intent.getStringExtra("checkId");
        checkUserList=(List<CheckUser>) intent.getSerializableExtra("checkUserList");
        // A true "isSaveCommit" extra makes setContent skip its editable branch, so the form opens
        // read-only unless the problem is new and the device is online.
        isDisEditFlag=intent.getBooleanExtra("isSaveCommit",false);
        setContent();

    }

    /**
     * Puts the form into read-only mode: inputs are disabled, chooser icons and the submit area
     * are hidden, and the push switch is replaced by the send_flag label. ll_push_msg and
     * ll_person_list are not touched here, so each caller sets them after this call.
     */
    public void disableView(){
        ll_choice_contnet.setEnabled(false);
        lay_edit_content.setVisibility(View.GONE);
        select_content_icon.setVisibility(View.GONE);
        check_result.setEnabled(false);
        send_flag.setVisibility(View.VISIBLE);
        switch_push.setVisibility(View.GONE);
        et_change_require.setEnabled(false);
        ll_change_team.setEnabled(false);
        ll_change_unit.setEnabled(false);
        ll_change_deadline.setEnabled(false);
        icon_change_team.setVisibility(View.GONE);
        icon_change_unit.setVisibility(View.GONE);
        icon_unit_del.setVisibility(View.GONE);
        icon_change_deadline.setVisibility(View.GONE);
        fl_sendmsg.setVisibility(View.GONE);
        fl_bottom.setVisibility(View.GONE);
        lay_choice_checkbox.setVisibility(View.GONE);
        tv_select_text.setVisibility(View.GONE);
        // An empty result shows "未填写" (not filled) instead of the editing prompt.
        check_result.setHint("未填写");
    }

    /**
     * Puts the form into editable mode, the mirror of disableView, and also marks the required
     * labels with an icon.
     */
    public void enabledView(){
        Drawable nav_up=BaseApplication.mContext.getResources().getDrawable(R.drawable.must_icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its size. One Drawable instance is shared by all five labels.
        nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getMinimumHeight());
        content_index.setCompoundDrawables(nav_up, null, null, null);
        check_result_tip.setCompoundDrawables(nav_up, null, null, null);
        change_require_tip.setCompoundDrawables(nav_up, null, null, null);
        change_team_tip.setCompoundDrawables(nav_up, null, null, null);
        change_deadline_tip.setCompoundDrawables(nav_up, null, null, null);
        ll_choice_contnet.setEnabled(true);
        lay_edit_content.setVisibility(View.VISIBLE);
        select_content_icon.setVisibility(View.VISIBLE);
        check_result.setEnabled(true);
        ll_push_msg.setVisibility(View.VISIBLE);
        send_flag.setVisibility(View.GONE);
        switch_push.setVisibility(View.VISIBLE);
        et_change_require.setEnabled(true);
        ll_change_team.setEnabled(true);
        ll_change_unit.setEnabled(true);
        ll_change_deadline.setEnabled(true);
        icon_change_team.setVisibility(View.VISIBLE);
        icon_change_unit.setVisibility(View.VISIBLE);
        icon_change_deadline.setVisibility(View.VISIBLE);
        fl_sendmsg.setVisibility(View.VISIBLE);
        fl_bottom.setVisibility(View.VISIBLE);
        lay_choice_checkbox.setVisibility(View.VISIBLE);
        check_result.setHint("编辑检查结果");
    }


    /**
     * Set from the "isSaveCommit" extra; when true, the second (editable) branch of setContent is
     * skipped.
     */
    private boolean isDisEditFlag=false;
    /**
     * Fills every field from liveProblem and decides whether the form can be edited. It also
     * installs all click listeners, so it must run once, after initWebData has read the extras.
     * sendFlag and addPicFlag end up telling the two grid adapters whether adding push persons and
     * photos is allowed.
     */
    public void setContent(){
        choice_checkbox.setChecked(true);
        tvCheckMan.setText(liveProblem.getCheckUserName());
        boolean sendFlag=true,addPicFlag=true;
        // Id of the signed-in user, compared below against the problem's order creator and check
        // user ids.
        String mUserId=SharedPreferencesManager.getString("user_id");
        if (checkUserList!=null&&checkUserList.size()>0){
            for (CheckUser user:checkUserList){
                // Only a matching check user whose sign result is exactly "0" sets isCommit; a
                // null sign result is skipped.
                if (user.getId().equals(liveProblem.getCheckUserId())&&user.getSignResult()!=null&&user.getSignResult().equals("0")){
                    isCommit=true;
                    break;
                }
            }
        }


        // Only entry type 1 shows the rectification section; each field is prefilled from the
        // problem or cleared when the problem has no value.
        if (checkUserType==1){  //专项进入
            //整改相关字段
            //选择整改方
            if (!StringUtils.isEmpty(liveProblem.getReformUserName())){
                tv_change_team.setText(liveProblem.getReformUserName());
            }else{
                tv_change_team.setText("");
            }
            //选择整改期限
            if (!StringUtils.isEmpty(liveProblem.getReformLastTime())){
                tv_change_deadline.setText(liveProblem.getReformLastTime());
            }else{
                tv_change_deadline.setText("");
            }
            //填写整改要求
            if (!StringUtils.isEmpty(liveProblem.getReformStandards())){
                et_change_require.setText(liveProblem.getReformStandards());
            }else{
                et_change_require.setText("");
            }

            ll_project_checkinfo.setVisibility(View.VISIBLE);
        }else {
            ll_project_checkinfo.setVisibility(View.GONE);
        }

        // A non-empty item id means the content came from the selector tree, so the title is shown
        // and free text is off. Otherwise, content without an item id is free text, and no content
        // at all starts in selector mode.
        if (!StringUtils.isEmpty(liveProblem.getAcceptanceTableItemId())) {
            tv_select_text.setVisibility(View.GONE);
            choice_checkbox.setChecked(true);
            edit_content_checkbox.setChecked(false);
            edit_check_content.setEnabled(false);
            String title = liveProblem.getCheckContent();
            tv_choice_contnet.setText(title);
            edit_check_content.setText("");
        }else {
            tv_select_text.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(liveProblem.getCheckContent())) {
                choice_checkbox.setChecked(true);
                edit_check_content.setEnabled(false);
                edit_content_checkbox.setChecked(false);
                tv_choice_contnet.setText("");
                edit_check_content.setText("");
            } else {
                choice_checkbox.setChecked(false);
                edit_check_content.setEnabled(true);
                edit_content_checkbox.setChecked(true);
                tv_choice_contnet.setText("");
                edit_check_content.setText(liveProblem.getCheckContent());
            }
        }

        if (!StringUtils.isEmpty(liveProblem.getCheckResult())){
            check_result.setText(liveProblem.getCheckResult());
        }else{
            check_result.setText("");
        }
        String networkstate=SharedPreferencesManager.getString("check_networkstate");
      // A new problem (empty id) is editable unless the device is marked offline. A new problem
      // while offline falls through to the conditions below instead.
      if ((StringUtils.isEmpty(liveProblem.getId())&&!StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF))){ //检查问题id为空，允许编辑
            enabledView();
            sendFlag=true;
          addPicFlag=true;
        }else  if (!isDisEditFlag&&!acceptanceStatusId.equals("35")&&!acceptanceStatusId.equals("36")&&(!mUserId.equals(liveProblem.getOrderCreateUserId())||mUserId.equals(liveProblem.getCheckUserId())||isCommit)&&(mUserId.equals(liveProblem.getOrderCreateUserId())||mUserId.equals(liveProblem.getCheckUserId()))){  //检查人或发起人
            if (acceptanceStatusId.equals("33")||acceptanceStatusId.equals("34")){
                // With push persons already chosen, the form is read-only but the person list
                // stays visible. The problem is marked pushed and its copy user array is cleared.
                if (!liveProblem.getCopyUserList().isEmpty()){  //不为空 不能填写
                    disableView();
                    tv_choice_contnet.setText(liveProblem.getCheckContent());
                    liveProblem.setPush(true);
                    sendFlag=false;
                    addPicFlag=false;
                    liveProblem.setCopyUserArray(null);
                    ll_person_list.setVisibility(View.VISIBLE);
                }else { //为空
                    // Example: status "33" with an empty push list; the check user, or the creator
                    // with isCommit, can edit, and anyone else gets read-only mode with the push
                    // row hidden.
                    if (mUserId.equals(liveProblem.getCheckUserId())||(mUserId.equals(liveProblem.getOrderCreateUserId())&&isCommit)){ //检查人可编辑
                        enabledView();
                        ll_push_msg.setVisibility(View.VISIBLE);
                        sendFlag=true;
                        addPicFlag=true;
                    }else { //不可编辑
                        disableView();
                        tv_choice_contnet.setText(liveProblem.getCheckContent());
                        ll_push_msg.setVisibility(View.GONE);
                        liveProblem.setCopyUserArray(null);
                        sendFlag=false;
                        addPicFlag=false;
                    }
                }
            }
        }else{    //不可编辑
            // Fallback read-only mode: the push switch is forced on and the problem marked pushed;
            // the push row is shown only if push persons exist.
            choice_checkbox.setChecked(true);
            switch_push.setChecked(true);
            disableView();
            liveProblem.setPush(true);
            if (!liveProblem.getCopyUserList().isEmpty()){   //有推送人
                ll_push_msg.setVisibility(View.VISIBLE);
                ll_person_list.setVisibility(View.VISIBLE);
            }else {
                ll_push_msg.setVisibility(View.GONE);
            }

            tv_choice_contnet.setText(liveProblem.getCheckContent());
            sendFlag=false;
            addPicFlag=false;
        }
        // A saved part shows its name. The delete icon replaces the chevron only when the chevron
        // is visible, which happens only in editable mode, so read-only forms show no delete icon.
        if (!StringUtils.isEmpty(liveProblem.getCheckRegionId())){
            tv_change_unit.setText(liveProblem.getCheckRegionName());
            if (icon_change_unit.getVisibility()==View.VISIBLE){
                icon_change_unit.setVisibility(View.GONE);
                icon_unit_del.setVisibility(View.VISIBLE);
            }
        }
        //推送人
        List<CopyUser> pushPersondatas=new ArrayList<>();
        // The empty list made above is discarded; the adapter works on the problem's own copy user
        // list, and the switch reflects whether that list has entries.
        pushPersondatas=liveProblem.getCopyUserList();
        if (pushPersondatas!=null&&pushPersondatas.size()>0){
            switch_push.setChecked(true);
            ll_person_list.setVisibility(View.VISIBLE);
        }else {
            switch_push.setChecked(false);
            ll_person_list.setVisibility(View.GONE);
        }
       // sendFlag tells the push-person adapter whether adding is allowed; the grid click handler
       // below relies on its isShowAdd.
       pushPersonsAdpter = new GridViewPushPersonAdpter(pushPersondatas, BaseApplication.mContext,sendFlag);
        gv_pushlist.setAdapter(pushPersonsAdpter);



        // Switching to free text drops any selected tree item by clearing the item id and content.
        // Text already typed is copied back into the content, so it is not lost.
        edit_content_checkbox.setOnClickListener(new View.OnClickListener() {  //编辑检查内容
            @Override
            public void onClick(View v) {
                if (edit_content_checkbox.isChecked()) {
                    choice_checkbox.setChecked(false);
                    edit_check_content.setEnabled(true);
                    liveProblem.setAcceptanceTableItemId("");
                    liveProblem.setCheckContent("");
                    tv_choice_contnet.setText("");
                    tv_select_text.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(edit_check_content.getText().toString())){
                        String editContent=edit_check_content.getText().toString();
                        liveProblem.setCheckContent(editContent);
                    }
                }else {
                    ll_choice_contnet.setClickable(false);
                    edit_check_content.setEnabled(false);
                }
            }
        });
        // Checking this box switches to selector mode: free text is disabled and cleared, and the
        // hint shows only when no item has been selected yet.
        choice_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!choice_checkbox.isChecked()) {
                    choice_checkbox.setChecked(false);
                    ll_choice_contnet.setClickable(false);
                } else {
                    edit_content_checkbox.setChecked(false);
                    edit_check_content.setEnabled(false);
                    ll_choice_contnet.setClickable(true);
                    edit_check_content.setText("");
                    if(StringUtils.isEmpty(tv_choice_contnet.getText().toString())){
                        tv_select_text.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Photo paths come from the problem's attach list. With no photos in read-only mode, a
        // single null entry is passed so the grid is not empty.
        List<String> picPaths=new ArrayList<>();
        List<String> strPath=new ArrayList<>();
        if (liveProblem.getAttachList()!=null&&!liveProblem.getAttachList().isEmpty()){
            List<AttachPic> picDatas = liveProblem.getAttachList();
            for (AttachPic path:picDatas){
                strPath.add(path.getAttachPath());
            }
            picPaths=strPath;
        }else{
            if (!addPicFlag) {
                picPaths.add(null);
            }

        }
        // The adapter gets both the path list and the problem's attach list and attach array;
        // onActivityResult later appends to the adapter's list through getDatas.
        gridViewAddImgesAdpter= new GridViewAddImgesAdpter(picPaths,liveProblem.getAttachList(),liveProblem.getAttachArray(),addPicFlag, this);
        gv_photo.setAdapter(gridViewAddImgesAdpter);

        // The flag is copied into a final local so the anonymous listener can read it. When adding
        // is allowed the last cell is the add cell and opens the picker; every other cell opens
        // the zoom viewer at that position.
        final boolean finalAddPicFlag = addPicFlag;
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int childposition, long id) {
                if (finalAddPicFlag&&childposition == gridViewAddImgesAdpter.getCount() - 1) {
                    showdialog();
                } else {
                    List<String> strPath=gridViewAddImgesAdpter.getDatas();
                    if (strPath!=null&&strPath.size()>0)
                        PictureZoomActivity.actionStartFile(CheckContentAddActivity.this,strPath, childposition);
                }
            }
        });
        gv_pushlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int childposition, long id) {
                // The last cell is the add button only when the adapter shows one; it opens the
                // person picker with the current push list and the push request code.
                if (childposition == pushPersonsAdpter.getCount() - 1&&pushPersonsAdpter.isShowAdd()){
                    toAddperson(liveProblem.getCopyUserList(),RESULT_PRESSINGPUSH_RECODE);
                }
            }
        });
        // Opens the check-content selector, only in selector mode. A new dialog is made each time
        // and preselected with the last chosen names and ids. The tree is loaded from the
        // presenter the first time, and setPatrolTypes fills the dialog when it arrives.
        ll_choice_contnet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (choice_checkbox.isChecked()) {
                    selectorType = "PATROL_CONTENT";
                    selectorDialog = new SelectorDialog();
                    selectorDialog.setTitle("选择检查内容");
                    selectorDialog.setCallBack(CheckContentAddActivity.this);
                    selectorDialog.setSingleSelectName(mInspectProjectNames);
                    selectorDialog.setSingleSelectId(mInspectProjectIds);
                    selectorDialog.setSelectCount(mSelectCount);
                    selectorDialog.setmType("snl");
                    if (mPatrolTreeInfoList == null || mPatrolTreeInfoList.size() == 0) {
                        getPresenter().getPatrolTypes();
                    } else {
                        selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                    }
                    selectorDialog.show(getSupportFragmentManager(), "tag");
                }
            }
        });

        ll_change_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the content selector, for the team and user tree of this
                // project; setTeamUserList fills the dialog after the first load.
                selectorType = "PATROL_TEAM";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择整改方");
                selectorDialog.setCallBack(CheckContentAddActivity.this);
                selectorDialog.setSingleSelectName(mPatrolTeamNames);
                selectorDialog.setSingleSelectId(mPatrolTeamIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                if (mPatrolTeamList == null || mPatrolTeamList.size() == 0) {
                    getPresenter().getTeamUserList(projectId);
                } else {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                }
                selectorDialog.show(getSupportFragmentManager(), "tag");
            }
        });

        ll_change_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The part dialog is kept and reused, unlike the other two. With no buildings
                // cached it is not shown here; setInspectPart shows it once the buildings arrive.
                // The isDismissed check stops a second show while it is already open.
                selectorType = "PATROL_UNIT";
                if (selectorUnitDialog == null) {
                    selectorUnitDialog = new SelectorDialog();
                }
                selectorUnitDialog.setTitle("选择部位");
                selectorUnitDialog.setCallBack(CheckContentAddActivity.this);
                selectorUnitDialog.setSingleSelectName(mInspectPartNames);
                selectorUnitDialog.setSingleSelectId(mInspectPartIds);
                selectorUnitDialog.setSelectCount(mSelectCount);
                selectorUnitDialog.setmType("snl");

                if (mBuildingList == null || mBuildingList.size() == 0) {
                    getPresenter().getInspectPart(projectId);
                } else {
                    selectorUnitDialog.setInitSelecList(getInitSelecTreeList(), "");
                    if (selectorUnitDialog.isDismissed()) {
                        selectorUnitDialog.show(getSupportFragmentManager(), "tag");
                    }
                }
            }

        });

        ll_change_deadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once and reused. The problem stores the raw "date time"
                // string, while the label shows it reformatted as "yyyy-MM-dd HH:mm".
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(
                            CheckContentAddActivity.this, activityView,
                            new TimePopupwindow.DataBackListener() {
                                @Override
                                public void getData(String selectDate, String selectTime) {
                                    liveProblem.setReformLastTime(selectDate+" "+selectTime);
                                    tv_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm",selectDate+" "+selectTime));
                                    mTimePopupwindow.dismiss();


                                }
                            }, "", "");
                }
                mTimePopupwindow.show();
            }
        });

        // The click listener only warns when offline. The toggle still flips, but the
        // checked-change listener below ignores changes while offline, so the person list
        // visibility stays as it was.
        switch_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String networkstate=SharedPreferencesManager.getString("check_networkstate");
                if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){
                    AppContext.showToast("您目前处于离线状态，无法使用紧急推送，请通过其他方式进行通知。");
                }
            }
        });

        switch_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String networkstate=SharedPreferencesManager.getString("check_networkstate");
                if (!StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){
                    if(isChecked){
                        ll_person_list.setVisibility(View.VISIBLE);
                    }else {
                        ll_person_list.setVisibility(View.GONE);
                    }
                }

            }
        });



        // Submit validation runs in this order, and the first failure shows a toast and stops:
        // content (selected or typed), result, push persons when the switch is on, then for
        // acceptanceFrom "1" the team, deadline and requirement. Example: switch on with an empty
        // push list stops at "请选择推送人员".
        fl_sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(tv_choice_contnet.getText().toString())&&StringUtils.isEmpty(edit_check_content.getText().toString())){
                    AppContext.showToast("检查内容不能为空");
                }else{
                    // Typed content replaces the problem's content only when non-empty; in
                    // selector mode the content already set by the selector is kept.
                    if (!StringUtils.isEmpty(edit_check_content.getText().toString())){
                        liveProblem.setCheckContent(edit_check_content.getText().toString());
                    }
                    if (StringUtils.isEmpty(check_result.getText().toString())){
                        AppContext.showToast("检查结果不能为空");
                    }else{
                        liveProblem.setCheckResult(check_result.getText().toString());
                        if (switch_push.isChecked()&&(liveProblem.getCopyUserList()==null||liveProblem.getCopyUserList().size()==0)){
                            AppContext.showToast("请选择推送人员");
                        }else{
                            if (acceptanceFrom.equals("1")) {  //专项整改时字段判断
                                if (StringUtils.isEmpty(liveProblem.getReformTeamId())) {
                                    AppContext.showToast("请选择整改方");
                                    return;
                                }
                                if (StringUtils.isEmpty(liveProblem.getReformLastTime())) {
                                    AppContext.showToast("请选择整改期限");
                                    return;
                                }
                                if (StringUtils.isEmpty(et_change_require.getText().toString())) {
                                    AppContext.showToast("请填写整改要求");
                                    return;
                                }
                                liveProblem.setReformStandards(et_change_require.getText().toString());
                            }

                            String content = "确认提交该检查结果？";
                            NoMsgDialog dialog = new NoMsgDialog(CheckContentAddActivity.this, content, "", AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
                                @Override
                                public void onClick() {
                                    String networkstate=SharedPreferencesManager.getString("check_networkstate");
                                    // Offline, the problem is returned without a server id.
                                    // Online, the button is disabled during upload so it cannot be
                                    // submitted twice; setProblemId or submitFail enables it
                                    // again.
                                    if (StringUtils.equals(networkstate, SysCode.NETWORKSTATE_OFF)){  //离线状态下直接返回结果
                                        setProblemId(null);
                                    }else{
                                        initLoading("正在提交");
                                        fl_sendmsg.setEnabled(false);
                                        getPresenter().upLoadProblemImg(liveProblem);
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
                    }
                }
            }
        });
    }

    @Override
    protected void setBack() {

        try {
            mBackLayout = (RelativeLayout) findViewById(
                    R.id.rl_back);
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                if (check_result.isEnabled()==true){
                    showExitDialog();
                }else {
                    finish();
                }
                }
            });
        }catch (Exception e){}
    }

    @Override
    public boolean onKeyDown( int keyCode,  KeyEvent event) {
        // Back is reported as handled; only in read-only mode does it reach super for the default
        // back handling. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (check_result.isEnabled()==true){
                showExitDialog();
            }else {
                super.onKeyDown(keyCode, event);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Two-button confirm dialog; the positive button, labelled with the cancel_input string,
     * closes the screen and drops the edits, and the negative one only dismisses it.
     */
    private void  showExitDialog(){
        MyDialog updateDialog = new MyDialog(CheckContentAddActivity.this, AppContext.mResource.getString(R.string.nice_notify), AppContext.mResource.getString(R.string.nice_notify_exitmsg), AppContext.mResource.getString(R.string.cancel_input), AppContext.mResource.getString(R.string.continue_input), new OnMyPositiveListener() {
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

    /**
     * Converts the push persons into PersonInfoEntity objects for the picker and appends one empty
     * entity after them. For example, two persons give a list of three. datas must not be null,
     * since the loop iterates it directly.
     */
    private void toAddperson(List<CopyUser> datas, int code) {
        Intent intent = new Intent(CheckContentAddActivity.this, ChangePersonListActivity.class);
        intent.putExtra("type", "info");
        intent.putExtra("id", projectId);
        intent.putExtra("title", "push");
        List<PersonInfoEntity> plist = new ArrayList<>();
        for (CopyUser info : datas) {
            PersonInfoEntity personInfoEntity = new PersonInfoEntity();
            personInfoEntity.setId(info.getId());
            personInfoEntity.setUserName(info.getUserName());
            personInfoEntity.setImg(info.getImg());
            personInfoEntity.setImgColur(info.getImgColur());
            plist.add(personInfoEntity);
        }
            PersonInfoEntity personInfoEntity = new PersonInfoEntity();
            plist.add(personInfoEntity);
        intent.putExtra("patrol", "copy_patrol");
        intent.putExtra("personDatas", (Serializable) plist);
        startActivityForResult(intent, code);
    }



    /**
     * Called once every image has been uploaded. The attach list is rebuilt from the uploaded
     * names, each prefixed with the fixed server static path, so local file paths are replaced by
     * remote ones. The problem is then wrapped in a PatrolDetailInfo under checkId and sent to the
     * presenter.
     */
    private void addAcceptanceProblem(LiveProblem problem){
        PatrolDetailInfo submitProblem=new PatrolDetailInfo();
        submitProblem.setId(checkId);
        List<AttachPic> problemAttachs=new ArrayList<>();
        for (String pic :problem.getAttachArray()){
            AttachPic attachPic= new AttachPic();
            attachPic.setAttachPath("http://203.0.113.10:100/static/"+pic);
            problemAttachs.add(attachPic);
        }
        liveProblem.setAttachList(problemAttachs);
        liveProblem.setAttachArray(problem.getAttachArray());
        submitProblem.setSafetyProblemInfo(liveProblem);
        getPresenter().addCheckProblem(submitProblem);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case appends to both the problem's attach list and the adapter's path list, so the
        // two stay in step. Both lists must be non-null, because they are added to directly.
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // RESULT_CANCELED is 0, so any other result code counts as a taken photo and reads
                // photoFile, which camera() set before launching.
                if (resultCode != 0) {
                    if (hasSdcard()) {
                        if (photoFile != null) {
                            String fileName = photoFile.getAbsolutePath();
                            InputStream is;
                            try {
                                is = new FileInputStream(fileName);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return;
                            }
                            TLog.log("before");

                            // Decodes at a quarter of each side in RGB_565 to limit memory; for
                            // example, a 4000x3000 photo decodes to 1000x750. The grid stores the
                            // file path, not this bitmap.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inTempStorage = new byte[100*1024];
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            opts.inPurgeable = true;
                            opts.inSampleSize = 4;
                            opts.inInputShareable = true;
                            Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bm.getHeight() < bm.getWidth()) {
                                Matrix m = new Matrix();
                                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                            }
                            BitmapUtils.compressImage(bm);
                            List<AttachPic> piclist= liveProblem.getAttachList();
                            AttachPic apic=new AttachPic();
                            apic.setAttachPath(photoFile.getAbsolutePath());
                            piclist.add(apic);
                            liveProblem.setAttachList(piclist);
                            gridViewAddImgesAdpter.getDatas().add(photoFile.getAbsolutePath());
                            gridViewAddImgesAdpter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    // The selector returns absolute paths, each appended as a new attachment and
                    // grid cell.
                    ArrayList<String> images = data.getStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT);
                    List<AttachPic> piclist= liveProblem.getAttachList();
                    for (String path : images) {
                        AttachPic apic=new AttachPic();
                        apic.setAttachPath(path);
                        piclist.add(apic);
                        gridViewAddImgesAdpter.getDatas().add(path);
                    }
                    liveProblem.setAttachList(piclist);
                    gridViewAddImgesAdpter.notifyDataSetChanged();
                }
                break;
            case RESULT_PRESSINGPUSH_RECODE:
                if (data != null) {
                    // The picker's result replaces the whole push list, converted back to
                    // CopyUser. The copy user array sent to the server is updated only while the
                    // adapter shows its add button.
                    List<PersonInfoEntity> datas = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                    List<CopyUser> pDatas = new ArrayList<>();
                    for (PersonInfoEntity entity : datas) {
                        CopyUser info = new CopyUser();
                        info.setImg(entity.getImg());
                        info.setUserName(entity.getUserName());
                        info.setId(entity.getId());
                        info.setImgColur(entity.getImgColur());
                        pDatas.add(info);
                    }
                    pushPersonsAdpter.setDatas(pDatas);
                    if (pushPersonsAdpter.isShowAdd()) {
                        liveProblem.setCopyUserArray(pushPersonsAdpter.getUserList());
                    }
                    liveProblem.setCopyUserList(pDatas);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Bottom sheet with camera, gallery and cancel, stretched to the display width. Each option
     * dismisses the sheet before starting its action.
     */
    public void showdialog() {
        View localView = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) localView.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) localView.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) localView.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //dialog显示在底部

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();  //设置宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                camera();
            }
        });

        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ImageSelectorUtils.openPhoto(CheckContentAddActivity.this, PHOTO_REQUEST_GALLERY);
            }
        });

    }

    /**
     * 拍照获取图片
     */
    private void camera() {
        if (hasSdcard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The folder is created if missing. The file is named after the current time in
            // milliseconds, which keeps names distinct between captures.
            File file = new File(AppConfig.PICTURE_PATH);
            if (!file.exists()) {

                file.mkdirs();// 创建照片的存储目录
            }

            String PICTURE_NAME = String.valueOf(System
                    .currentTimeMillis());
            photoFile = new File(file,
                    PICTURE_NAME + ".jpg");

            if (TDevice.getOSVersion()< 24) {
                Uri outPutFileUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                Uri  uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);

            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请检查SD卡是否可用")
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setPositiveButton("",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    })
                    .setNegativeButton("",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * 检测sdcard是否可用
     */
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as usable; read-only or removed storage returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setListener() {

    }



    /**
     * Raw name and id lists from the last selector callback, copied into typed lists in finish.
     */
    private List mSelectedName;
    private List mSelectedId;

    /**
     * Id of the chosen part, the last id of the part path; cleared by the delete icon.
     */
    private String selectedRegionId;
    private String selectedRegionBuildName;
    private String selectedRegionFloorName;
    /**
     * Rebuilt on every content or team open and set to null in finish, so it refers only to the
     * dialog currently showing.
     */
    private SelectorDialog selectorDialog;
    private SelectorDialog selectorUnitDialog;
    /**
     * Decides which tree every selector callback works on; each click handler sets it before
     * opening its dialog.
     */
    private String selectorType = "PATROL_CONTENT";
    /**
     * Passed to every dialog as its select count.
     */
    private int mSelectCount = 1;
    /**
     * Last chosen names and ids per selector, passed back into the next dialog so the previous
     * choice is preselected.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();
    List<String> mPatrolTeamNames = new ArrayList<>();
    List<String> mPatrolTeamIds = new ArrayList<>();
    List<String> mInspectPartNames = new ArrayList<>();
    List<String> mInspectPartIds = new ArrayList<>();
    /**
     * Reused result list for team users; cleared on each level-0 request.
     */
    ArrayList<SelectInfo> mSelectPatrolTeamUserList = new ArrayList<>();

    /**
     * Caches the content tree so later opens skip the network, then fills the open dialog. An
     * empty or null list shows an empty dialog.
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

    @Override
    public void setPatrolTypesError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "");
        }
    }

    @Override
    public void setPatrolTypesInternetError() {
        // The "failure_internet" marker lets the dialog show a network error instead of an empty
        // list.
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "failure_internet");
        }
    }

    /**
     * Same flow as setPatrolTypes, for the team and user tree.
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
    public void setPatrolTeamError() {

    }

    @Override
    public void setPatrolTeamInternetError() {

    }

    @Override
    public void setPatrolInfo(PatrolDetailInfo info) {

    }

    @Override
    public void setUpLoadProblemPic(LiveProblem info) {

    }

    /**
     * Runs for each uploaded image, appending its non-null name to the problem's attach array.
     * Submission starts only when the array's size equals the attach list's size; for example,
     * three photos submit after the third name arrives.
     */
    @Override
    public void setProblemAttachArray(LiveProblem problem,String img) {
        if (img!=null){
            liveProblem.getAttachArray().add(img);
        }
        if (liveProblem.getAttachArray().size()==problem.getAttachList().size()){  //图片全部上传成功
            addAcceptanceProblem(problem);
        }

    }

    @Override
    public void setProblemId(PushRes pushRes) {
        // Common exit for online success and for the offline path, where pushRes is null and the
        // problem keeps no id. The result carries the whole problem under "liveProblem" with code
        // 25.
        hideLoading();
        fl_sendmsg.setEnabled(true);
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        if (pushRes!=null){
            liveProblem.setId(pushRes.getId());
        }

        bundle.putSerializable("liveProblem",liveProblem);
        intent.putExtras(bundle);
        setResult(25,intent);
        finish();

    }

    @Override
    public void submitSucces() {

    }

    @Override
    public void submitFail() {
        // Enables the submit button again and keeps the form open so the user can retry.
        hideLoading();
        fl_sendmsg.setEnabled(true);

    }

    @Override
    public void finish(List selectedNames, List selectedIds, String mode) {
        mSelectedName = selectedNames;
        mSelectedId = selectedIds;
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
        if (selectorType.equals("PATROL_CONTENT")) {
            if (mInspectProjectNames.size() != 0) {
                mInspectProjectNames.clear();
                mInspectProjectIds.clear();
            }
            mInspectProjectNames.addAll(names);
            mInspectProjectIds.addAll(ids);
            // Names are joined with "||" and the trailing separator is cut; for example, ["A","B"]
            // gives "A||B", and the item id is the last id, the leaf. At least one name and id are
            // assumed.
            StringBuffer nameBuffer = new StringBuffer();
            for (String pname : mInspectProjectNames) {
                nameBuffer.append(pname);
                nameBuffer.append("||");
            }
            String name = nameBuffer.toString().substring(0, nameBuffer.toString().length() - 2);
            String id = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
            liveProblem.setCheckContent(name);
            liveProblem.setAcceptanceTableItemId(id);
            tv_choice_contnet.setText(name);
            tv_select_text.setVisibility(View.GONE);

        } else if (selectorType.equals("PATROL_TEAM")) {
            if (mPatrolTeamNames.size() != 0) {
                mPatrolTeamNames.clear();
                mPatrolTeamIds.clear();
            }
            mPatrolTeamIds.addAll(ids);
            mPatrolTeamNames.addAll(names);
            // The team tree has two levels, so a full choice is [team, user]; for example, ids
            // ["t1","u7"] set team t1 and user u7. Any other count leaves the problem unchanged.
            if (mPatrolTeamIds.size() == 2) {
                liveProblem.setReformTeamId(mPatrolTeamIds.get(0));
                liveProblem.setReformUserId(mPatrolTeamIds.get(1));
                liveProblem.setReformTeamName(mPatrolTeamNames.get(0));
                liveProblem.setReformUserName(mPatrolTeamNames.get(1));
                if (!StringUtils.isEmpty(liveProblem.getReformUserName())){
                    tv_change_team.setText(liveProblem.getReformUserName());
                }else{
                    tv_change_team.setText("");
                }

            }
        } else if (selectorType.equals("PATROL_UNIT")) {
            if (mInspectPartNames.size() != 0) {
                mInspectPartNames.clear();
                mInspectPartIds.clear();
            }
            mInspectPartIds.addAll(ids);
            mInspectPartNames.addAll(names);
            if (mInspectPartIds.size() > 0) {
                // Path names are joined with " > " and the last three characters are cut; for
                // example, ["Building 1","3F","301"] gives "Building 1 > 3F > 301". The region id
                // is the last id, the deepest chosen level.
                String location = "";
                for (int i = 0; i < mInspectPartNames.size(); i++) {
                    location = location + mInspectPartNames.get(i) + " > ";
                }
                location = location.substring(0, location.length() - 3);
                tv_change_unit.setText(location);
                icon_change_unit.setVisibility(View.GONE);
                icon_unit_del.setVisibility(View.VISIBLE);
                selectedRegionId = mInspectPartIds.get(mInspectPartIds.size() - 1);
                liveProblem.setCheckRegionId(selectedRegionId);
                liveProblem.setCheckRegionName(location);
            }
        }
    }

    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {

    }

    /**
     * Walks the content tree by name. Level 0 searches the top list and stores the match's
     * children in mPatrolTreeInfoMap under "0". Level n searches the list stored under n-1 and
     * stores its match's children under n. Returns null when nothing matches.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        if (mPatrolTreeInfoList != null) {
            if (currentPostion == 0) {
                for (int i = 0; i < mPatrolTreeInfoList.size(); i++) {
                    PatrolTreeMutiInfo patrolTreeMutiInfo = mPatrolTreeInfoList.get(i);
                    String itemName = patrolTreeMutiInfo.getName();
                    if (patrolTreeMutiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                        if (mPatrolTreeInfoMap == null) {
                            mPatrolTreeInfoMap = new HashMap<>();
                        }

                        List<PatrolTreeMutiInfo> patrolTreeMultiInfoArrayList = patrolTreeMutiInfo.getList();
                        if (patrolTreeMultiInfoArrayList != null) {

                            mPatrolTreeInfoMap.put(currentPostion + "", patrolTreeMultiInfoArrayList);
                        }
                        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();
                        if (patrolTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < patrolTreeMultiInfoArrayList.size(); j++) {
                                PatrolTreeMutiInfo patrolTreeMultiInfo1 = patrolTreeMultiInfoArrayList.get(j);
                                if (patrolTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    // Items without a name are labelled with their grading
                                    // standard, so leaf standards still show text.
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
            } else {
                // For example, picking "Y" at level 1 searches the children stored under "0" and,
                // if Y has children, stores them under "1" for the next level.
                if (mPatrolTreeInfoMap != null && mPatrolTreeInfoMap.get((currentPostion - 1) + "") != null) {
                    for (int i = 0; i < mPatrolTreeInfoMap.get((currentPostion - 1) + "").size(); i++) {
                        PatrolTreeMutiInfo patrolTreeMultiInfo = mPatrolTreeInfoMap.get((currentPostion - 1) + "").get(i);
                        String itemName = patrolTreeMultiInfo.getName();
                        if (patrolTreeMultiInfo != null && StringUtils.equals(currentSelectName, itemName)) {
                            if (mPatrolTreeInfoMap == null) {
                                mPatrolTreeInfoMap = new HashMap<>();
                            }
                            List<PatrolTreeMutiInfo> patrolTreeMultiInfoArrayList = patrolTreeMultiInfo.getList();
                            if (patrolTreeMultiInfoArrayList != null) {
                                mPatrolTreeInfoMap.put(currentPostion + "", patrolTreeMultiInfoArrayList);
                            }

                            ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();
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
                }
            }

        }
        return null;
    }

    /**
     * Picks the next level by index for the team and part trees, and by name for the content tree.
     * Returning null ends the chain, which limits teams to two levels and parts to three.
     */
    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        if (selectorType.equals("PATROL_CONTENT")) {  //检测内容
            return getNextSelectList(currentPostion, currentSelectName);

        } else if (selectorType.equals("PATROL_TEAM")) { //检测人
            if (currentPostion == 0) {
                mSelectPatrolTeamUserList.clear();
                if (mPatrolTeamUserList == null || mPatrolTeamUserList.size() == 0) {

                } else {
                    mPatrolTeamUserList.clear();
                }
                // The chosen team's users become the second and last level; every deeper request
                // returns null.
                if (mPatrolTeamList.get(selectedPosition).getList() != null) {
                    mPatrolTeamUserList.addAll(mPatrolTeamList.get(selectedPosition).getList());
                    for (int i = 0; i < mPatrolTeamUserList.size(); i++) {
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mPatrolTeamUserList.get(i).getUserName());
                        bean.setId(mPatrolTeamUserList.get(i).getId());
                        mSelectPatrolTeamUserList.add(bean);
                    }
                }
                return mSelectPatrolTeamUserList;
            }
        } else if (selectorType.equals("PATROL_UNIT")) {  //编辑责任部位
            if (currentPostion == 0) {
                mSelectFloors.clear();
                if (mFloorList == null || mFloorList.size() == 0) {

                } else {
                    mFloorList.clear();
                }
                // Level 0 gives the floors of the chosen building, labelled with getRoomName.
                // mFloorList keeps them so level 1 can index the chosen floor's rooms.
                if (mBuildingList.get(selectedPosition).getFloors() != null) {
                    mFloorList.addAll(mBuildingList.get(selectedPosition).getFloors());
                    for (int i = 0; i < mFloorList.size(); i++) {
                        SelectInfo bean = new SelectInfo();
                        bean.setName(mFloorList.get(i).getRoomName());
                        bean.setId(mFloorList.get(i).getId());
                        mSelectFloors.add(bean);
                    }
                }
                return mSelectFloors;
            } else if (currentPostion == 1) {
                mSelectRooms.clear();
                if (mRoomList == null || mRoomList.size() == 0) {

                } else {
                    mRoomList.clear();
                }
                if (mFloorList.get(selectedPosition).getRooms() != null) {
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

        }
        return null;
    }

    @Override
    public void clearData() {

    }

    /**
     * Builds the top level of the tree named by selectorType. For parts, every building entry gets
     * projectId as its id, so the first id in a part path is the project id.
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();
        if (selectorType.equals("PATROL_CONTENT")) {  //检查内容
            for (int j = 0; j < mPatrolTreeInfoList.size(); j++) {
                PatrolTreeMutiInfo patrolTreeMutiInfo = mPatrolTreeInfoList.get(j);
                if (patrolTreeMutiInfo != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (patrolTreeMutiInfo.getId() != null) {
                        selectInfo.setId(patrolTreeMutiInfo.getId());
                    }
                    if (patrolTreeMutiInfo.getName() != null) {
                        selectInfo.setName(patrolTreeMutiInfo.getName());
                    }
                    selectInfoArrayList.add(selectInfo);
                }
            }
        } else if (selectorType.equals("PATROL_TEAM")) {
            for (int j = 0; j < mPatrolTeamList.size(); j++) {
                PatrolTeamEntity patrolTeam = mPatrolTeamList.get(j);
                if (patrolTeam != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (patrolTeam.getId() != null) {
                        selectInfo.setId(patrolTeam.getId());
                    }
                    if (patrolTeam.getTeamName() != null) {
                        selectInfo.setName(patrolTeam.getTeamName());
                    }
                    selectInfoArrayList.add(selectInfo);
                }

            }
        } else if (selectorType.equals("PATROL_UNIT")) {      //编辑责任部位
            for (int i = 0; i < mBuildingList.size(); i++) {
                Building building = mBuildingList.get(i);//楼栋信息
                SelectInfo selectInfo = new SelectInfo();
                if (projectId != null) {
                    selectInfo.setId(projectId);
                }
                selectInfo.setName(building.getBuildingName());
                selectInfoArrayList.add(selectInfo);
            }
        }

        return selectInfoArrayList;
    }

    /**
     * Lazily built in the deadline click handler and reused afterwards.
     */
    private TimePopupwindow mTimePopupwindow;


    /**
     * Part tree caches: buildings from setInspectPart, and floors and rooms refilled as the user
     * moves down the tree.
     */
    private List<Building> mBuildingList = new ArrayList<>();
    private List<Floor> mFloorList = new ArrayList<>();
    private List<Room> mRoomList = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectFloors = new ArrayList<>();
    private ArrayList<SelectInfo> mSelectRooms = new ArrayList<>();
    private List<PatrolTreeMutiInfo> mPatrolTreeInfoList=new ArrayList<>();
    private List<PatrolTeamEntity> mPatrolTeamList=new ArrayList<>();
    private List<PatrolTeamEntity> mPatrolUnitList=new ArrayList<>();
    private List<PatrolTeamUserEntity> mPatrolTeamUserList=new ArrayList<>();

    /**
     * Children lists of the content tree keyed by level number as a string ("0", "1", and so on),
     * filled as the user moves down.
     */
    Map<String, List<PatrolTreeMutiInfo>> mPatrolTreeInfoMap;

    //责任部位
    @Override
    public void setInspectPart(List<Building> entity) {
        //楼栋数据不为空
        if (entity != null && entity.size() > 0) {
            //楼栋信息
            this.mBuildingList = entity;
            // Caches the buildings so later opens fill the dialog at once.
            selectorUnitDialog.setInitSelecList(getInitSelecTreeList(), "");
        } else {
            if (selectorUnitDialog != null) {
                selectorUnitDialog.setInitSelecList(null, "");
            }
        }

        // The dialog is shown here after the first load, since the click handler returns without
        // showing it when no buildings are cached.
        if (selectorUnitDialog.isDismissed()) {
            selectorUnitDialog.show(getSupportFragmentManager(), "tag");
        }

    }
    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showLoading(int strId, boolean cancelable) {

    }

    @Override
    public void showLoading(String content, boolean cancelable) {

    }

}
