/*
 * Shows one reform record and lets the current user act on it according to their role and the
 * record's status, sending the result through the presenter when online or writing it into the
 * local database when offline. initView reads the intent extras (id, type, isRecord) and the
 * stored user id, then wires the views and the two photo grids. initWebData asks the presenter for
 * the record, and setRepairDetail passes it to datasFill, which fills the views, resolves photo
 * paths and picks a reformer, rechecker or visitor layout. Each button in onClick stores a status
 * code in mReformType before any request goes out. The presenter callbacks read that field to
 * broadcast which list tab to jump to, then close or re-layout the screen.
 */
package com.ellelor.csms.ui.activity.repair;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.ellelor.csms.R;
import com.ellelor.csms.business.base.db.SimpleDao;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TDevice;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.common.view.MyTextView;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IRepairDetailContract;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.model.entity.repair.RepairReqInfo;
import com.ellelor.csms.presenter.impl.RepairDetailPresenterImpl;
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.adapter.GridViewAddRepairAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the click listener for the buttons and the deadline row.
 * Camera and gallery results and the camera permission answer also arrive here, and they feed the
 * repair photo grid.
 */
public class RepairDetailActivity extends BasePresenterActivity<IRepairDetailContract.RepairDetailPresenter,IRepairDetailContract.RepairDetailView> implements IRepairDetailContract.RepairDetailView, View.OnLayoutChangeListener,View.OnClickListener{

    private TextView tvTitle;
    private TextView tvCode;
    private TextView tvStartman;
    private TextView tvCheckStarttime;
    private TextView tvReformTimes;
    private TextView repairContent;
    private TextView repairTeam;
    private TextView repairDate;
    private TextView repairRequire;

    private EditText etRemark;
    private TextView tvRepairLabel ;

    /**
     * Adapter for the editable repair-photo grid. When it needs an add cell, its last cell opens
     * the picture-source dialog.
     */
    private GridViewAddRepairAdapter gvRepairPhotoAdpter;
    /**
     * Adapter for the problem-photo grid. It is built with no add cell, so it only displays
     * pictures.
     */
    private GridViewAddRepairAdapter gvProblemPhotoAdapter;

    private LinearLayout llReformTips;

    private TextView tvRecheckLabel;
    private TextView tvCheckResult;
    private EditText etRecheckRemark;
    private EditText etRepairRemark;
    private TextView tvChangetime;
    private LinearLayout llChangetime;
    private LinearLayout llRecheck;
    private LinearLayout llCheckResult;
    private LinearLayout llRepair;
    private LinearLayout llRecheckman;
    private LinearLayout llRecheckTime;
    private LinearLayout llInspectResult;
    private LinearLayout llUploadList;


    private TextView tvRecheckman;
    private TextView tvRecheckTime;

    private TextView tvResults;
    private ImageView ivResults;

    private LinearLayout llPhotoList;

    /**
     * Backing list for the repair grid. It is passed to gvRepairPhotoAdpter and re-read from it
     * with getDatas before photos are appended.
     */
    private List<AttachPic> repairPhotoDatas;
    /**
     * Problem photos from the loaded record, with paths already resolved to a local file or a full
     * server URL.
     */
    private List<AttachPic> problemPhotoDatas;

    private MyGridView gvRepairPhoto;
    private MyGridView gvProblemPhoto;

    private Button btnPass;
    private Button btnNo;
    private Button btnSave;
    private Button btnSubmit;
    private Button btnSure;
    private Button btnCancel;

    private FrameLayout frResultsBottom;
    private FrameLayout frCheckBottom;
    private FrameLayout frRepairBottom;
    private FrameLayout frSureBottom;

    private View parentView;
    /**
     * Request code for the camera capture, checked in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAREMA = 17;
    /**
     * Request code for the multi-image gallery picker. The chosen paths come back under
     * "select_result".
     */
    private static final int PHOTO_REQUEST_GALLERY = 18;
    /**
     * Target file of the latest camera capture. camera() sets it, onActivityResult reads it, and
     * onResume deletes it when it is still empty.
     */
    private File photoFile;

    private ImageView ivWifi;
    /**
     * Cached once in initView. The onClick branches compare this copy, so a later change to the
     * stored preference only takes effect when the screen is recreated.
     */
    private String networkstate;
    private ImageView ivNoPhoto;
    private ImageView ivNoProblem;
    private LinearLayout llTime;
    private TextView mTvTime;
    private TimePopupwindow mTimePopupwindow;

    private int screenHeight = 0;
    /**
     * Threshold compared in onLayoutChange. No shown code assigns it, so it stays 0.
     */
    private int keyHeight = 0;
    /**
     * The "type" extra. Values "37" and "38" make the repair grid accept new photos and keep it
     * visible when it is empty.
     */
    private String mType;
    /**
     * The "isRecord" extra. When true, datasFill always uses the read-only visitor layout.
     */
    private boolean mIsRecord = false;

    /**
     * Confirmation dialog for a failed recheck. toReformUI dismisses it once the server accepts
     * that result.
     */
    private Dialog mDialog;

    /**
     * Bottom dialog that offers camera, gallery or cancel for a new repair photo.
     */
    private Dialog dialog ;
    /**
     * Status code of the action in progress, set in onClick before the request. The success
     * callbacks pass it to sendSuccessBroadcast and use it to choose between finishing and
     * switching to the re-issue layout.
     */
    private String mReformType;
    private String mId;
    private String mUserId;
    /**
     * Reform count from the loaded record. The re-issue success toast shows it plus one.
     */
    private int reformTimes;

    private View activityRootView;

    /**
     * Server paths to send with the reform. setUploadImagesSuccess replaces it with the
     * presenter's list and appends the relative paths of photos that were already on the server.
     */
    private List<String> needUploadServiceImgs = new ArrayList<>();

    @Override
    protected IRepairDetailContract.RepairDetailPresenter createPresenter() {
        return new RepairDetailPresenterImpl();
    }

    /**
     * Starts the screen without extras, so initView reads null for id and type and false for
     * isRecord.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RepairDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for one record. The bundle keys "id", "type" and "isRecord" are the ones
     * initView reads back.
     */
    public static void actionStart(Context context, String id, String type,Boolean isRecord) {
        Intent intent = new Intent(context, RepairDetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("id", id);
        mBundle.putString("type", type);
        mBundle.putBoolean("isRecord", isRecord);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    /**
     * Broadcasts "jump_reform_currentItem" with the status and the list tab to show. For example,
     * "37" and "38" map to index 1, "39" to 2, and "40", "41" and "42" to 3, so a re-issue (42)
     * jumps to tab 3. Any other code sends the broadcast without a currentIndex extra.
     */
    private void sendSuccessBroadcast(String mReformType){
        Intent intent = new Intent();
        intent.setAction("jump_reform_currentItem");
        intent.putExtra("reformType",mReformType);
        if(mReformType.equals("37")){
            intent.putExtra("currentIndex",1);
        }else if(mReformType.equals("38")){
            intent.putExtra("currentIndex",1);
        }else if(mReformType.equals("39")){
            intent.putExtra("currentIndex",2);
        }else if(mReformType.equals("40")){
            intent.putExtra("currentIndex",3);
        }else if(mReformType.equals("41")){
            intent.putExtra("currentIndex",3);
        }else if(mReformType.equals("42")){
            intent.putExtra("currentIndex",3);
        }
        sendBroadcast(intent);
    }

    @Override
    protected void initWebData() {
        getPresenter().getRepairDetail(mId);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void setRepairDetail(RepairEntity entity) {
        TLog.log("BufferedReader123 -->" + new Gson().toJson(entity));
        if (entity != null) {
            datasFill(entity);
        } else {
            AppContext.showToast("网络异常！");
        }
    }

    @Override
    public void setUploadImagesSuccess(List<String> upImgList) {
        List<String> tempImgs = new ArrayList<>();
        needUploadServiceImgs = upImgList;
        // Photos with an id came from the server, so only their relative path is sent again. For
        // example, the static-server prefix followed by "a/b.jpg" becomes "a/b.jpg". New local
        // photos have no id and are covered by upImgList.
        for(int i = 0 ; i < repairPhotoDatas.size();i++){
            if(repairPhotoDatas.get(i).getId()!=null){
                tempImgs.add(repairPhotoDatas.get(i).getAttachPath().replace("http://203.0.113.10:100/static/",""));
            }
        }
        // needUploadServiceImgs now refers to upImgList itself, so the relative paths are appended
        // to the presenter's list.
        needUploadServiceImgs.addAll(tempImgs);
        initLoading("提交中...");
        // mReformType still holds the "38" or "39" set by btnSave or btnSumbit, so the reform goes
        // out with that status.
        toReform(needUploadServiceImgs);
    }

    /**
     * Builds the reform request from mId, the repair remark, the current mReformType and the given
     * picture paths. The server's answer comes back in getRepairInfoSuccess.
     */
    private void toReform(List<String> imgs){
        RepairReqInfo entity = new RepairReqInfo();
        entity.setId(mId);
        entity.setReformExecuteRemark(etRepairRemark.getText().toString());
        entity.setReformStatus(mReformType);
        entity.setReformPicList(imgs);
        postDatasToService(entity);
    }

    @Override
    public void getRepairInfoSuccess(String code) {
        if (code.equals("0")) {
            try {
                DeleteBuilder<RepairLocalInfo,Object> deleteBuilder1 = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().deleteBuilder();
                // The delete matches both the current user and this problem id, so cached rows of
                // other users stay in place.
                deleteBuilder1.where().eq("userId",mUserId).and().eq("reformProblemId", mId);
                deleteBuilder1.delete();
            } catch (java.sql.SQLException e) {
                // A database error is only logged, and the success path still runs.
                e.printStackTrace();
            }
            AppContext.showToast("操作成功！");
            hideLoading();
            sendSuccessBroadcast(mReformType);
            finish();
        } else {
            AppContext.showToast("操作失败！");
            hideLoading();
        }
    }

    @Override
    public void getRecheckInfoSuccess(String code) {
        if (code.equals("0")) {
            hideLoading();
            try {
                DeleteBuilder<RepairLocalInfo,Object> deleteBuilder1 = SimpleDao.Factory.create(RepairLocalInfo.class).getDao().deleteBuilder();
                deleteBuilder1.where().eq("userId",mUserId).and().eq("reformProblemId", mId);
                deleteBuilder1.delete();
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
            sendSuccessBroadcast(mReformType);
            if(mReformType.equals("40")){
                AppContext.showToast("审核通过！");
                finish();
            }else{
                toReformUI();
            }
        } else {
            AppContext.showToast("操作失败！");
            hideLoading();
        }
    }

    @Override
    public void getRefreshReformSuccess(String code) {
        if (code.equals("0")) {
            AppContext.showToast("第"+(reformTimes+1)+"次发整改单成功！");
            hideLoading();
            sendSuccessBroadcast(mReformType);
            finish();
        } else {
            AppContext.showToast("重新发整改单失败！");
            hideLoading();
        }
    }

    @Override
    public void setTeamInfo(List<PatrolTeamEntity> list) {
        TLog.log("BufferedReader12 -->" + new Gson().toJson(list));
    }

    /**
     * Fills every view from the entity, resolves photo paths, applies the role layout, and then
     * applies the offline overrides. Both photo lists and their getters must be non-null, because
     * size() is called on them.
     */
    private void datasFill(RepairEntity entity){
        TLog.log("RepairEntity -->" + new Gson().toJson(entity));
        // Offline types are written by the offline methods of this screen: "1" for a saved repair,
        // "2" for a submitted repair, "3" for a passed recheck and "4" for a failed recheck.
        String offlineType = entity.getOfflineType();
        String repairStatus = entity.getReformStatus();
        String reformUserId = entity.getReformUserId();
        String recheckUserId = entity.getOperatUserId();

        tvCode.setText(entity.getProblemCode());
        tvStartman.setText(entity.getCheckUserName());
        tvCheckStarttime.setText(entity.getCheckBeginTime());
        // An empty content field shows a placeholder text instead of blank.
        if(!StringUtils.isEmpty(entity.getCheckContent())){
            repairContent.setText(entity.getCheckContent());
        }else{
            repairContent.setText("未填写");
        }
        // With no check result, the whole result row is hidden.
        if(!StringUtils.isEmpty(entity.getCheckResult())){
            tvCheckResult.setText(entity.getCheckResult());
        }else{
            llInspectResult.setVisibility(View.GONE);
        }

        repairTeam.setText(entity.getReformUserName());
        if(!StringUtils.isEmpty(entity.getReformLastTime())&&entity.getReformLastTime().length()>0){
            // CommonUtil formats the deadline with its "type1" style. The deadline row stays as
            // laid out when the value is empty.
            repairDate.setText(CommonUtil.getInstance().getDayTime(entity.getReformLastTime(),"type1"));
        }
        reformTimes = entity.getReformTimes();
        tvReformTimes.setText("整改不通过，第" + entity.getReformTimes() + "次发整改单");

        if(entity.getProblemPicList().size()>0){
            gvProblemPhoto.setVisibility(View.VISIBLE);
            ivNoProblem.setVisibility(View.GONE);
            for(int i = 0;i<entity.getProblemPicList().size();i++){
                AttachPic tempPath = entity.getProblemPicList().get(i);
                String attachPath = entity.getProblemPicList().get(i).getAttachPath();
                File file = new File(attachPath);
                if(file.exists()){
                    tempPath.setAttachPath(attachPath);
                }else{
                    if(attachPath.contains("http://")){
                        tempPath.setAttachPath(attachPath);
                    }else{
                        tempPath.setAttachPath("http://203.0.113.10:100/static/" + attachPath);
                    }
                }
                problemPhotoDatas.add(tempPath);
            }
            gvProblemPhotoAdapter.notifyDataSetChanged();
        }else{
            gvProblemPhoto.setVisibility(View.GONE);
            ivNoProblem.setVisibility(View.VISIBLE);
        }
        // For the editable types the grid stays visible even without photos, so the add cell is
        // still reachable.
        if(mType.equals("37")||mType.equals("38")){
            gvRepairPhoto.setVisibility(View.VISIBLE);
            ivNoPhoto.setVisibility(View.GONE);
            if(entity.getReformPicList().size()>0){
                gvRepairPhoto.setVisibility(View.VISIBLE);
                ivNoPhoto.setVisibility(View.GONE);
                // Reform paths are kept when they exist on disk and otherwise get the
                // static-server prefix. waitUploadImgs later relies on that prefix to tell server
                // photos from local ones.
                for(int i = 0;i<entity.getReformPicList().size();i++){
                    AttachPic tempPath = entity.getReformPicList().get(i);
                    String attachPath = entity.getReformPicList().get(i).getAttachPath();
                    File file = new File(attachPath);
                    if(file.exists()){
                        tempPath.setAttachPath(attachPath);
                    }else{
                        tempPath.setAttachPath("http://203.0.113.10:100/static/" + attachPath);
                    }
                    repairPhotoDatas.add(tempPath);
                }
                // After an offline submit or an offline recheck (types "2", "3" and "4"), the grid
                // drops its add cell, so no more photos can be added.
                if(offlineType!=null&&(StringUtils.equals(offlineType,"2")||StringUtils.equals(offlineType,"3")||StringUtils.equals(offlineType,"4"))){
                    gvRepairPhotoAdpter.setIsNeedAdd(false);
                }
                gvRepairPhotoAdpter.notifyDataSetChanged();
            }
        }else{
            if(entity.getReformPicList().size()>0){
                gvRepairPhoto.setVisibility(View.VISIBLE);
                ivNoPhoto.setVisibility(View.GONE);
                for(int i = 0;i<entity.getReformPicList().size();i++){
                    AttachPic tempPath = entity.getReformPicList().get(i);
                    String attachPath = entity.getReformPicList().get(i).getAttachPath();
                    File file = new File(attachPath);
                    if(file.exists()){
                        tempPath.setAttachPath(attachPath);
                    }else{
                        tempPath.setAttachPath("http://203.0.113.10:100/static/" + attachPath);
                    }
                    repairPhotoDatas.add(tempPath);
                }
                if(offlineType!=null&&(StringUtils.equals(offlineType,"2")||StringUtils.equals(offlineType,"3")||StringUtils.equals(offlineType,"4"))){
                    gvRepairPhotoAdpter.setIsNeedAdd(false);
                }
                gvRepairPhotoAdpter.notifyDataSetChanged();
            }else{
                gvRepairPhoto.setVisibility(View.GONE);
                ivNoPhoto.setVisibility(View.VISIBLE);
            }
        }
        if(!StringUtils.isEmpty(entity.getReformStandards())){
            repairRequire.setText(entity.getReformStandards());
        }else{
            repairRequire.setText("未填写");
        }
        // The placeholder may be replaced later: reformUserUI clears it to an empty string for
        // statuses 37 and 38 so the reformer starts with an empty editor.
        if(!StringUtils.isEmpty(entity.getReformExecuteRemark())){
            etRepairRemark.setText(entity.getReformExecuteRemark());
        }else{
            etRepairRemark.setText("未填写");
        }
        if(!StringUtils.isEmpty(entity.getReformCheckSuggestion())){
            etRecheckRemark.setText(entity.getReformCheckSuggestion());
        }else{
            etRecheckRemark.setText("未填写");
        }

        if(!StringUtils.isEmpty(entity.getReformExecuteTime())){
            // Execution and recheck times are reformatted to the "yyyy-MM-dd HH:mm" pattern
            // through DateUtils.
            tvChangetime.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm",entity.getReformExecuteTime()));
        }

        // The recheck person and time rows become visible only when the record carries those
        // values.
        if(!StringUtils.isEmpty(entity.getReformCheckUserName())){
            llRecheckman.setVisibility(View.VISIBLE);
            tvRecheckman.setText(entity.getReformCheckUserName());

        }

        if(!StringUtils.isEmpty(entity.getRefromCheckTime())){
            llRecheckTime.setVisibility(View.VISIBLE);
            tvRecheckTime.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm",entity.getRefromCheckTime()));
        }
        TLog.log("mUserId -->" + mUserId);

        // Role dispatch. Record mode always gets the visitor view, and statuses 37/38 get the
        // reform view for their reform user. Otherwise a match on the operat user id wins over a
        // match on the reform user id, and anyone else is a visitor. getOperatUserId must be
        // non-null, since equals is called on it.
        if(mIsRecord){
            visitorUI(repairStatus);
        }else{
            if((repairStatus.equals("37")||repairStatus.equals("38"))&&StringUtils.equals(reformUserId,mUserId)){
                reformUserUI(repairStatus,entity);
            }else{
                if(recheckUserId.equals(mUserId)){
                    recheckUserUI(repairStatus,entity);
                }else{
                    if(!StringUtils.isEmpty(reformUserId)&&reformUserId.equals(mUserId)){
                        reformUserUI(repairStatus,entity);
                    }else{
                        visitorUI(repairStatus);
                    }
                }
            }
        }
        // Runs after the role layout so it wins over it. Type "2" hides the repair action bar and
        // freezes the repair remark. Types "3" and "4" hide the recheck bar and freeze both
        // remarks. Type "1" changes nothing, so an offline-saved draft stays editable.
        if(offlineType!=null){
            if(StringUtils.equals(offlineType,"2")){
                frRepairBottom.setVisibility(View.GONE);
                etRepairRemark.setEnabled(false);
                etRepairRemark.setBackground(null);
                etRepairRemark.setPadding(0,0,0,0);
            }else if(StringUtils.equals(offlineType,"3")||StringUtils.equals(offlineType,"4")){
                frCheckBottom.setVisibility(View.GONE);
                etRepairRemark.setEnabled(false);
                etRepairRemark.setBackground(null);
                etRepairRemark.setPadding(0,0,0,0);
                etRecheckRemark.setEnabled(false);
                etRecheckRemark.setBackground(null);
                etRecheckRemark.setPadding(0,0,0,0);
            }
        }

    }

    /**
     * Layout for the user assigned to the reform. Statuses 37 and 38 give the editable form with
     * the save and submit bar. Statuses 39 to 42 show both remarks read-only with the matching
     * progress image. Any other status leaves the layout unchanged.
     */
    private void reformUserUI(String repairStatus,RepairEntity entity){
        if(repairStatus.equals("37")||repairStatus.equals("38")){
            tvTitle.setText("整改单");
            llChangetime.setVisibility(View.GONE);
            frRepairBottom.setVisibility(View.VISIBLE);
            llRecheck.setVisibility(View.GONE);
            if(!StringUtils.isEmpty(entity.getReformExecuteRemark())){
                etRepairRemark.setText(entity.getReformExecuteRemark());
            }else{
                etRepairRemark.setText("");
            }
        }else {
            if(repairStatus.equals("39")){
                tvTitle.setText("复查整改单");
                llRecheck.setVisibility(View.VISIBLE);
                etRecheckRemark.setEnabled(false);
                // Removing the background and padding makes a disabled EditText display like plain
                // text.
                etRecheckRemark.setBackground(null);
                etRepairRemark.setBackground(null);
                etRecheckRemark.setPadding(0,0,0,0);
                etRepairRemark.setPadding(0,0,0,0);
                etRepairRemark.setEnabled(false);
                frResultsBottom.setVisibility(View.VISIBLE);
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_02);
            }else if(repairStatus.equals("40")){
                tvTitle.setText("复查记录");
                llRecheck.setVisibility(View.VISIBLE);
                etRecheckRemark.setEnabled(false);
                etRepairRemark.setEnabled(false);
                etRecheckRemark.setBackground(null);
                etRepairRemark.setBackground(null);
                etRecheckRemark.setPadding(0,0,0,0);
                etRepairRemark.setPadding(0,0,0,0);
                etRepairRemark.setEnabled(false);
                etRecheckRemark.setEnabled(false);
                frResultsBottom.setVisibility(View.VISIBLE);
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_03);
            }else if(repairStatus.equals("41")||repairStatus.equals("42")){
                tvTitle.setText("查看整改记录");
                llRecheck.setVisibility(View.VISIBLE);
                etRecheckRemark.setEnabled(false);
                etRecheckRemark.setBackground(null);
                etRepairRemark.setBackground(null);
                etRecheckRemark.setPadding(0,0,0,0);
                etRepairRemark.setPadding(0,0,0,0);
                etRepairRemark.setEnabled(false);
                etRecheckRemark.setEnabled(false);
                frResultsBottom.setVisibility(View.VISIBLE);
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_04);
            }
        }
    }

    /**
     * Layout for the user who rechecks the reform. The repair remark is always frozen. Status 39
     * enables the recheck remark and shows the pass and fail bar. Status 41 goes straight to the
     * re-issue layout. 40, 42 and any other status are read-only.
     */
    private void recheckUserUI(String repairStatus,RepairEntity datas){
        llRecheck.setVisibility(View.VISIBLE);
        etRepairRemark.setEnabled(false);
        etRepairRemark.setBackground(null);
        etRepairRemark.setPadding(0,0,0,0);
        // While the reform is still with the reformer, the checker sees neither the upload list
        // nor the recheck section, only the first progress image.
        if(repairStatus.equals("37")||repairStatus.equals("38")){

            tvTitle.setText("整改单记录");
            llUploadList.setVisibility(View.GONE);
            llRecheck.setVisibility(View.GONE);
            frResultsBottom.setVisibility(View.VISIBLE);
            ivResults.setBackgroundResource(R.drawable.rectification_status_progress_01);
        }else {
            if(repairStatus.equals("39")){
                tvTitle.setText("复查单");

                etRecheckRemark.setEnabled(true);
                if(!StringUtils.isEmpty(datas.getReformCheckSuggestion())){
                    etRecheckRemark.setText(datas.getReformCheckSuggestion());
                }else{
                    etRecheckRemark.setText("");
                }
                frResultsBottom.setVisibility(View.GONE);
                frCheckBottom.setVisibility(View.VISIBLE);
            }else if(repairStatus.equals("40")){
                tvTitle.setText("查看整改记录");
                etRepairRemark.setEnabled(false);
                etRecheckRemark.setBackground(null);
                etRepairRemark.setBackground(null);
                etRecheckRemark.setPadding(0,0,0,0);
                etRepairRemark.setPadding(0,0,0,0);
                etRepairRemark.setEnabled(false);
                etRecheckRemark.setEnabled(false);
                frResultsBottom.setVisibility(View.VISIBLE);
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_03);
            }else if(repairStatus.equals("41")){
                toReformUI();

            }else{
                tvTitle.setText("查看整改记录");
                etRepairRemark.setEnabled(false);
                etRecheckRemark.setBackground(null);
                etRepairRemark.setBackground(null);
                etRecheckRemark.setPadding(0,0,0,0);
                etRepairRemark.setPadding(0,0,0,0);
                etRepairRemark.setEnabled(false);
                etRecheckRemark.setEnabled(false);
                frResultsBottom.setVisibility(View.VISIBLE);
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_04);
            }
        }
    }

    /**
     * Read-only layout for anyone else and for record mode. Statuses outside 37 to 42 keep only
     * the common settings at the top and leave the title unchanged.
     */
    private void visitorUI(String repairStatus){
        frResultsBottom.setVisibility(View.VISIBLE);
        etRepairRemark.setEnabled(false);
        llRecheck.setVisibility(View.VISIBLE);
        etRecheckRemark.setEnabled(false);
        etRecheckRemark.setBackground(null);
        etRepairRemark.setBackground(null);
        etRecheckRemark.setPadding(0,0,0,0);
        etRepairRemark.setPadding(0,0,0,0);
        if(repairStatus.equals("37")||repairStatus.equals("38")){
            tvTitle.setText("整改单记录");
            llUploadList.setVisibility(View.GONE);
            llRecheck.setVisibility(View.GONE);
            ivResults.setBackgroundResource(R.drawable.rectification_status_progress_01);
        }else{
            if(repairStatus.equals("39")){
                tvTitle.setText("复查单记录");
                llRecheckman.setVisibility(View.VISIBLE);
                llRecheckTime.setVisibility(View.VISIBLE);
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_02);
            }else if(repairStatus.equals("40")){
                tvTitle.setText("查看整改记录");
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_03);
            }else if(repairStatus.equals("41")||repairStatus.equals("42")){
                tvTitle.setText("查看整改记录");
                ivResults.setBackgroundResource(R.drawable.rectification_status_progress_04);
            }
        }
    }


    /**
     * Re-issue layout: it hides the remark, recheck and upload sections and shows the deadline
     * tips with the confirm and cancel bar. When it is reached from the fail dialog, that dialog
     * is closed here.
     */
    private void toReformUI(){
        tvTitle.setText("重发整改单");
        etRepairRemark.setEnabled(false);
        frCheckBottom.setVisibility(View.GONE);
        llRecheck.setVisibility(View.GONE);
        llRepair.setVisibility(View.GONE);
        llUploadList.setVisibility(View.GONE);
        frSureBottom.setVisibility(View.VISIBLE);
        llReformTips.setVisibility(View.VISIBLE);
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }
    @Override
    protected boolean hasLoading() {
        return true;
    }

    @Override
    public void setView() {
        // The inflated root is kept in parentView because the deadline popup is anchored to it.
        parentView = getLayoutInflater().inflate(R.layout.activity_repair_detail, null);
        setContentView(parentView);
    }

    @Override
    protected void initView() {
        mUserId = SharedPreferencesManager.getString("user_id");
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        mIsRecord = getIntent().getBooleanExtra("isRecord",false);

        llInspectResult = (LinearLayout) findViewById(R.id.ll_repair_result);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvCode = (TextView) findViewById(R.id.tvCode);
        tvStartman = (TextView) findViewById(R.id.tv_startman);
        tvCheckStarttime = (TextView) findViewById(R.id.tv_check_starttime);
        tvChangetime = (TextView) findViewById(R.id.tv_change_time);

        llChangetime = (LinearLayout) findViewById(R.id.ll_change_time);
        llRecheckman = (LinearLayout) findViewById(R.id.ll_recheckman);
        llRecheckTime = (LinearLayout) findViewById(R.id.ll_recheck_time);

        tvRecheckman = (TextView) findViewById(R.id.tv_recheckman);
        tvRecheckTime = (TextView) findViewById(R.id.tv_recheck_time);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivWifi = (ImageView) findViewById(R.id.ivWifi);
        // The network-state icon is hidden, so its click handler below can only run if something
        // else makes it visible.
        ivWifi.setVisibility(View.GONE);

        networkstate = SharedPreferencesManager.getString("repair_networkstate");
        ivWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the stored state is on, it writes on again and shows the connected icon. Any
                // other value, including none, is stored as off and shows the offline icon and
                // toast.
                if (StringUtils.equals(SharedPreferencesManager.getString("repair_networkstate"), "repair_networkstate_on")) {
                    SharedPreferencesManager.putString("repair_networkstate", "repair_networkstate_on");
                    ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi);
                } else {
                    SharedPreferencesManager.putString("repair_networkstate", "repair_networkstate_off");
                    ivWifi.setImageResource(R.drawable.home_nav_right_icon_wifi_no);
                    AppContext.showToast(R.string.current_be_in_offline_state);
                }
            }
        });

        ivNoPhoto = (ImageView) findViewById(R.id.ivNoPhoto);
        ivNoProblem = (ImageView) findViewById(R.id.ivNoProblem);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        llTime.setOnClickListener(this);

        mTvTime = (TextView) findViewById(R.id.tv_reform_deadline);
        tvReformTimes = (TextView) findViewById(R.id.tvReformTimes);

        // Points to the same view as llInspectResult, since both use ll_repair_result.
        llCheckResult = (LinearLayout) findViewById(R.id.ll_repair_result);
        llRepair = (LinearLayout) findViewById(R.id.ll_change_remark);
        llRecheck = (LinearLayout) findViewById(R.id.ll_check_remark);
        tvRecheckLabel = (TextView) findViewById(R.id.tvRecheckLabel);
        etRecheckRemark = (EditText) findViewById(R.id.et_recheck_remark);

        tvCheckResult = (TextView) findViewById(R.id.tv_repair_result);
        llPhotoList = (LinearLayout) findViewById(R.id.ll_photo_list);
        llUploadList = (LinearLayout) findViewById(R.id.ll_upload_list);
        llReformTips = (LinearLayout) findViewById(R.id.ll_refrom_tips);

        frCheckBottom = (FrameLayout) findViewById(R.id.fr_check);
        frRepairBottom = (FrameLayout) findViewById(R.id.fr_bottom);
        frResultsBottom = (FrameLayout) findViewById(R.id.fr_state);
        frSureBottom = (FrameLayout) findViewById(R.id.fr_reform);

        tvResults = (TextView) findViewById(R.id.tvResults);
        ivResults = (ImageView) findViewById(R.id.ivResults);

        // Points to the same EditText as etRepairRemark, since both use et_change_remark.
        etRemark = (EditText) findViewById(R.id.et_change_remark);

        tvRepairLabel = (TextView) findViewById(R.id.tvRepairLabel);

        repairContent = (TextView) findViewById(R.id.repairContent);
        repairTeam = (TextView) findViewById(R.id.tv_change_team);
        repairDate = (TextView) findViewById(R.id.tv_change_deadline);
        repairRequire = (TextView) findViewById(R.id.tv_change_require);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSubmit = (Button) findViewById(R.id.btnSumbit);
        btnPass = (Button) findViewById(R.id.btnPass);
        btnNo = (Button) findViewById(R.id.btnNo);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnPass.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        etRepairRemark = (EditText) findViewById(R.id.et_change_remark);
        gvRepairPhoto = (MyGridView) findViewById(R.id.gv_upload);
        repairPhotoDatas = new ArrayList<>();
        // The add cell exists only when mType is "37" or "38". datasFill may still turn it off for
        // offline-handled records.
        gvRepairPhotoAdpter = new GridViewAddRepairAdapter(repairPhotoDatas,isNeedAddPhoto(),this);
        gvRepairPhoto.setAdapter(gvRepairPhotoAdpter);

        gvRepairPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The last cell is the add cell only when the adapter has one. For example, with 3
                // photos and an add cell the count is 4, so position 3 opens the source dialog and
                // positions 0 to 2 open the zoom viewer.
                if(position == (gvRepairPhotoAdpter.getCount() - 1)&&gvRepairPhotoAdpter.getIsNeedAdd()){
                    showUploadDialog();
                }else{
                    PictureZoomActivity.actionStartFile(RepairDetailActivity.this,gvRepairPhotoAdpter.getAttachDatas(),position);
                }
            }
        });
        gvRepairPhotoAdpter.setOnClickListener(new GridViewAddRepairAdapter.OnClickListener() {
            @Override
            public void delSingleImg(final int position) {
                NoMsgDialog dialog = new NoMsgDialog(RepairDetailActivity.this,"确定删除该图片？","", AppContext.mResource.getString(R.string.makesure),AppContext.mResource.getString(R.string.cancel),new OnMyPositiveListener() {
                    @Override
                    public void onClick() {
                        // Removes the element fetched at the position; remove(Object) drops the
                        // first element that equals it.
                        repairPhotoDatas.remove(repairPhotoDatas.get(position));
                        gvRepairPhotoAdpter.notifyDataSetChanged();
                    }}, new OnMyNegativeListener() {
                    @Override
                        public void onClick() {
                       super.onClick();
                    }
                }
                );
                dialog.show();

            }
        });
        gvProblemPhoto = (MyGridView) findViewById(R.id.gv_photo);
        problemPhotoDatas = new ArrayList<>();
        // false means no add cell, so every position opens the viewer.
        gvProblemPhotoAdapter = new GridViewAddRepairAdapter(problemPhotoDatas,false,this);
        gvProblemPhoto.setAdapter(gvProblemPhotoAdapter);
        gvProblemPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureZoomActivity.actionStartFile(RepairDetailActivity.this,gvProblemPhotoAdapter.getAttachDatas(),position);
            }
        });

        gvProblemPhoto.setFocusable(true);
        gvRepairPhoto.setFocusable(false);

    }
    /**
     * Builds a bottom-aligned dialog as wide as the screen. Each option dismisses the dialog
     * before starting the camera or the gallery picker.
     */
    private void showUploadDialog() {
        View localView = LayoutInflater.from(RepairDetailActivity.this).inflate(
                R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) localView.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) localView.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) localView.findViewById(R.id.tv_cancel);
        dialog = new Dialog(RepairDetailActivity.this, R.style.custom_dialog);
        dialog.setContentView(localView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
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
                // The selected paths come back in onActivityResult under PHOTO_REQUEST_GALLERY.
                ImageSelectorUtils.openPhoto(RepairDetailActivity.this, PHOTO_REQUEST_GALLERY);
            }
        });
    }

    /**
     * Requires a non-null mType, because equals is called on it.
     */
    private boolean isNeedAddPhoto() {
        return mType.equals("38")||mType.equals("37");
    }

    /**
     * Captures into a new file named with the current time in milliseconds plus ".jpg", inside
     * AppConfig.PICTURE_PATH. The folder is created first when it is missing.
     */
    private void camera() {
        if (hasSdcard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(AppConfig.PICTURE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            String PICTURE_NAME = String.valueOf(System.currentTimeMillis());
            photoFile = new File(file, PICTURE_NAME + ".jpg");

            if (TDevice.getOSVersion()<24){
                Uri outPutFileUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }else{
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }
        } else {
            // Without mounted external storage no capture starts, and a warning dialog is shown
            // instead.
            new AlertDialog.Builder(this).setTitle("提示").setMessage("请检查SD卡是否可用").setIcon(android.R.drawable.stat_sys_warning).setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // A result code of 0 is RESULT_CANCELED, so nothing is added.
                if (resultCode == 0) {
                    break;
                } else {
                    if (hasSdcard()) {
                        if (photoFile != null) {
                            InputStream is = null;
                            try {
                                is = new FileInputStream(photoFile.getAbsolutePath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                break;
                            }
                            TLog.log("before");
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inTempStorage = new byte[100 * 1024];
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            opts.inPurgeable = true;
                            // Decodes at a quarter of the width and height to save memory; a 4000
                            // by 3000 photo becomes 1000 by 750. The bitmap only confirms that the
                            // file decodes and is passed to BitmapUtils, while the grid stores the
                            // file path.
                            opts.inSampleSize = 4;
                            opts.inInputShareable = true;
                            Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bm == null) {
                                Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (bm.getHeight() < bm.getWidth()) {
                                Matrix m = new Matrix();
                                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                            }
                            BitmapUtils.compressImage(bm);
                            // Re-reads the list from the adapter before appending, so the field
                            // and the grid keep the same data.
                            repairPhotoDatas = gvRepairPhotoAdpter.getDatas();

                            AttachPic attach = new AttachPic();
                            attach.setAttachPath(photoFile.getAbsolutePath());
                            repairPhotoDatas.add(attach);
                            gvRepairPhotoAdpter.setDatas(repairPhotoDatas);
                            break;
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case PHOTO_REQUEST_GALLERY:
                // data is null when the picker is cancelled, and then nothing is added.
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    repairPhotoDatas = gvRepairPhotoAdpter.getDatas();

                    for(String path : images){
                        AttachPic attach = new AttachPic();
                        attach.setAttachPath(path);
                        repairPhotoDatas.add(attach);
                    }
                    gvRepairPhotoAdpter.setDatas(repairPhotoDatas);
                }
                break;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as available, so a read-only mount is treated as no card.
     */
    public boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled capture leaves photoFile at zero bytes. onResume runs after
        // onActivityResult, so the empty file is removed here.
        if (photoFile != null && photoFile.length() == 0) {
            photoFile.delete();
        }

        // On API levels above 22 the camera permission is requested with code 1 on every resume
        // until it is granted.
        if (TDevice.getOSVersion()>22&&ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (TDevice.getOSVersion()>22){
            doNext(requestCode,grantResults);
        }

    }

    /**
     * For code 1, a denial shows a toast and closes the screen. An empty result array, as from an
     * interrupted request, is ignored.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight) || (oldBottom == 0) || bottom == 0 || (bottom-oldBottom )<= keyHeight) {
        }else{
        }
    }

    /**
     * Sends the reform through the presenter. The answer arrives in getRepairInfoSuccess.
     */
    private void postDatasToService(RepairReqInfo entity){
        getPresenter().postRepairInfo(entity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.btnPass:
                mReformType = "40";
                // Offline mode writes the pass into the cached record instead of calling the
                // server.
                if (StringUtils.equals(networkstate, "repair_networkstate_off")) {
                    offlineOperateRecheckDatas("1");
                }else{
                    String content = "是否审核通过？";
                    NoMsgDialog dialog = new NoMsgDialog(RepairDetailActivity.this,content,"", AppContext.mResource.getString(R.string.makesure),AppContext.mResource.getString(R.string.cancel),new OnMyPositiveListener() {
                        @Override
                        public void onClick() {
                            RepairReqInfo entity = new RepairReqInfo();
                            entity.setId(mId);
                            entity.setReformCheckSuggestion(etRecheckRemark.getText().toString());
                            // A check result of "1" marks the recheck as passed. The reply comes
                            // to getRecheckInfoSuccess.
                            entity.setReformCheckResult("1");
                            initLoading("提交中...");
                            getPresenter().postRecheckInfo(entity);

                    }}, new OnMyNegativeListener() {
                        @Override
                        public void onClick() {
                            super.onClick();
                        }
                    }
                    );
                    dialog.show();
                }
                break;
            case R.id.ll_time:
                // The popup is built once on first use and reused. The picked date and time are
                // joined with a space into the deadline text.
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(RepairDetailActivity.this, parentView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            mTvTime.setText(selectDate + " " +selectTime);
                            mTimePopupwindow.dismiss();
                        }
                    },"","");
                }
                mTimePopupwindow.show();
                break;
            case R.id.btnSave:
                mReformType = "38";
                if (StringUtils.equals(networkstate, "repair_networkstate_off")) {
                    offlineOperateRepairDatas(mReformType);
                }else{
                    List<String> imgs = new ArrayList<>();
                    imgs = waitUploadImgs();
                    // There are three cases. With no photos at all, the reform is sent with an
                    // empty list. With only server photos, their paths are sent without the
                    // static-server prefix. With any local photo, all local ones are uploaded
                    // first, and setUploadImagesSuccess finishes the request.
                    if(imgs.size() <= 0 && repairPhotoDatas.size() <= 0){
                        List<String> noimgs = new ArrayList<>();
                        toReform(noimgs);
                    }else if(repairPhotoDatas.size() > 0 && imgs.size() == 0){
                        List<String> tempImgs = new ArrayList<>();
                        for(int i = 0 ; i < repairPhotoDatas.size();i++){
                            tempImgs.add(repairPhotoDatas.get(i).getAttachPath().replace("http://203.0.113.10:100/static/",""));
                        }
                        toReform(tempImgs);
                    }else{
                        initLoading("提交中...");
                        getPresenter().UploadImages(imgs);
                    }
                }
                break;
            case R.id.btnSumbit:
                // Same flow as save, but with status "39".
                mReformType = "39";
                if (StringUtils.equals(networkstate, "repair_networkstate_off")) {
                    offlineOperateRepairDatas(mReformType);
                }else{
                    List<String> imgss = new ArrayList<>();
                    imgss = waitUploadImgs();
                    if(imgss.size() <= 0 && repairPhotoDatas.size() <= 0){
                        List<String> noimgs = new ArrayList<>();
                        toReform(noimgs);
                    }else if(repairPhotoDatas.size() > 0 && imgss.size() == 0){
                        List<String> tempImgs = new ArrayList<>();
                        for(int i = 0 ; i < repairPhotoDatas.size();i++){
                            tempImgs.add(repairPhotoDatas.get(i).getAttachPath().replace("http://203.0.113.10:100/static/",""));
                        }
                        toReform(tempImgs);
                    }else{
                        initLoading("提交中...");
                        getPresenter().UploadImages(imgss);
                    }
                }
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnSure:
                // A re-issue needs a deadline picked from the time popup. It is sent with status
                // "42", and the reply comes to getRefreshReformSuccess.
                if(mTvTime.getText().toString().length()>0){
                    mReformType = "42";
                    RepairReqInfo entity = new RepairReqInfo();
                    entity.setId(mId);
                    entity.setReformLastTime(mTvTime.getText().toString());
                    initLoading("提交中...");
                    getPresenter().postRerefreshReform(entity);

                }else{
                    AppContext.showToast("请先选择整改期限！");
                }
                break;
            case R.id.btnNo:
                if (StringUtils.equals(networkstate, "repair_networkstate_off")) {
                    // Offline mode writes a failed recheck ("0") into the cached record.
                    offlineOperateRecheckDatas("0");
                }else{
                    mDialog = new Dialog(RepairDetailActivity.this, R.style.select_dialog);
                    mDialog.setContentView(R.layout.dialog_repair_sure);

                    MyTextView tvNotice = (MyTextView) mDialog.findViewById(R.id.tvNotice);

                    TextView btnSure = (TextView) mDialog.findViewById(R.id.btnSure);
                    TextView btnCancle = (TextView) mDialog.findViewById(R.id.btnCancel);
                    // The confirmation text quotes the check content shown on the screen.
                    tvNotice.setText("确定”"+repairContent.getText()+"“整改单复查不通过？");

                    btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mReformType = "41";
                                RepairReqInfo entity = new RepairReqInfo();
                                entity.setId(mId);
                                entity.setReformCheckSuggestion(etRecheckRemark.getText().toString());
                                // A check result of "0" marks the recheck as failed. A success
                                // then leads to toReformUI.
                                entity.setReformCheckResult("0");
                                initLoading("提交中...");
                                getPresenter().postRecheckInfo(entity);

                        }
                    });
                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }
                break;
        }
    }
    /**
     * Saves a save or submit into the cached record instead of posting it. Only photos still
     * waiting for upload are stored, and they replace any earlier picture list in the cached JSON.
     */
    private void offlineOperateRepairDatas(String type) {
        List<String>  imgss = new ArrayList<>();
        List<AttachPic> attachPicList = new ArrayList<>();
        imgss = waitUploadImgs();
        if(imgss.size()>0){
            for(int i = 0;i< imgss.size();i++){
                AttachPic temp = new AttachPic();
                temp.setAttachPath(imgss.get(i));
                attachPicList.add(temp);
            }
        }
        try {
            // The cached row is looked up by problem id only, and the first match is updated.
            List<RepairLocalInfo> repairLocalInfos = SimpleDao.Factory.create(RepairLocalInfo.class).getDao()
                    .queryBuilder().where().eq("reformProblemId", mId).query();
            if(repairLocalInfos!=null&&repairLocalInfos.size()>0) {
                RepairEntity info = JsonUtils.json2bean(repairLocalInfos.get(0).getRepairLoacalInfo(), RepairEntity.class);

                // Type "38" is stored as offline type "1" and "39" as "2". datasFill reads these
                // back to lock the screen.
                if(type.equals("38")){
                    info.setOfflineType("1");
                }else if(type.equals("39")){
                    info.setOfflineType("2");
                }
                info.setReformExecuteRemark(etRepairRemark.getText().toString());
                info.setReformPicList(attachPicList);
                info.setOfflineOperate(true);
                info.setProjectId(repairLocalInfos.get(0).getProjectId());

                // The row is flagged as changed offline and its JSON is replaced before
                // insertOrUpdate writes it back.
                repairLocalInfos.get(0).setOfflineOperate("1");
                repairLocalInfos.get(0).setRepairLoacalInfo(JsonUtils.bean2Json(info));

                SimpleDao.Factory.create(RepairLocalInfo.class).insertOrUpdate(repairLocalInfos.get(0));
            }
            AppContext.showToast("操作成功！");
            sendOfflineBroadcast();
            finish();

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }
    /**
     * Saves a recheck offline. Type "0" (fail) becomes offline type "4" and "1" (pass) becomes
     * "3", and the raw type is kept as the check result.
     */
    private void offlineOperateRecheckDatas(String type) {
        try {
            List<RepairLocalInfo> repairLocalInfos = SimpleDao.Factory.create(RepairLocalInfo.class).getDao()
                    .queryBuilder().where().eq("reformProblemId", mId).query();
            if(repairLocalInfos!=null&&repairLocalInfos.size()>0) {
                RepairEntity info = JsonUtils.json2bean(repairLocalInfos.get(0).getRepairLoacalInfo(), RepairEntity.class);

                if(type.equals("0")){
                    info.setOfflineType("4");
                }else if(type.equals("1")){
                    info.setOfflineType("3");
                }
                info.setReformCheckSuggestion(etRecheckRemark.getText().toString());
                info.setCheckResult(type);
                info.setOfflineOperate(true);
                info.setProjectId(repairLocalInfos.get(0).getProjectId());

                repairLocalInfos.get(0).setOfflineOperate("1");
                repairLocalInfos.get(0).setRepairLoacalInfo(JsonUtils.bean2Json(info));

                SimpleDao.Factory.create(RepairLocalInfo.class).insertOrUpdate(repairLocalInfos.get(0));
            }
            AppContext.showToast("操作成功！");
            sendOfflineBroadcast();
            finish();

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells list screens to reload after an offline change. No tab index is sent, unlike
     * sendSuccessBroadcast.
     */
    private void sendOfflineBroadcast(){
        Intent intent = new Intent();
        intent.setAction("offline_refresh_list");
        sendBroadcast(intent);
    }

    // Local images (not yet on the server) still need uploading
    private List<String> waitUploadImgs(){
        // A path counts as local when it lacks the static-server prefix, so a file path picked
        // from the gallery or camera is included and a resolved server photo is not.
        List<String> upImgList = new ArrayList<>();
        List<String> showImgList = gvRepairPhotoAdpter.getAttachDatas();
        for(String img : showImgList){
            if(!img.contains("http://203.0.113.10:100/static/")){
                upImgList.add(img);
            }
        }
        return upImgList;
    }

    @Override
    public void showLoading(int strId,boolean cancelable) {

    }

    @Override
    public void showLoading(String content,boolean cancelable) {

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }
}
