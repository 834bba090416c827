/*
 * Drives the screen for one safety-acceptance batch. It reads the batch id and mode from the
 * launching intent, asks the presenter to load the batch, and fills the project details, mandatory
 * items, other items, joint-sign persons and photos as the presenter calls the set… view methods
 * back. One layout serves pending acceptance, acceptance records and joint signing; initViewByType
 * and setAcceptanceInfo hide buttons and lock inputs according to acceptType and the batch status
 * code (27 pending acceptance, 28 in acceptance, 29 awaiting joint signing, 30 joint signed).
 * Saving (28) or submitting for joint signing (29) runs through submitAcceptanceImg, which builds
 * acceptanceReqInfo from the widgets. When offline it stores that request as JSON in the local
 * database; when online it uploads any new photos and then submits through the presenter. Camera,
 * gallery, person and contractor pickers report back through onActivityResult, keyed by the
 * request-code constants.
 */
package com.ellelor.csms.ui.activity.acceptance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.constant.ResultStatus;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.recyclerviewPlugin.CustomLinearLayoutManager;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IAcceptanceDetailContract;
import com.ellelor.csms.model.entity.acceptance.AcceptanceAttach;
import com.ellelor.csms.model.entity.acceptance.AcceptanceItemInfo;
import com.ellelor.csms.model.entity.acceptance.ContractingInfo;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.acceptance.ProjectTeamInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyAcceptFormInfo;
import com.ellelor.csms.model.entity.acceptance.SafetyOtherItemInfo;
import com.ellelor.csms.model.entity.acceptance.SelectedSignInfo;
import com.ellelor.csms.model.entity.acceptance.request.AcceptanceReqInfo;
import com.ellelor.csms.model.entity.acceptance.request.SafetyAcceptanceItem;
import com.ellelor.csms.model.entity.acceptance.request.SafetyOtherItem;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceListInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.presenter.impl.AcceptanceDetailImpl;
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.activity.myinfo.SetupActivity;
import com.ellelor.csms.ui.adapter.AcceptanceOtherAdapter;
import com.ellelor.csms.ui.adapter.AcceptanceSignInfoAdapter;
import com.ellelor.csms.ui.adapter.AcceptanceSingleAdapter;
import com.ellelor.csms.ui.adapter.GridViewAddAttachAdpter;
import com.ellelor.csms.ui.adapter.GridViewSignPersonAdpter;
import com.ellelor.csms.ui.base.BaseApplication;
import com.ellelor.csms.ui.base.BasePresenterActivity;
import com.ellelor.http.okhttp.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the contract's view callbacks and handles the calendar icon through onClick; most
 * other widgets get anonymous listeners in setListener and initView.
 */
public class AcceptanceInfoActivity extends BasePresenterActivity<IAcceptanceDetailContract.Presenter, IAcceptanceDetailContract.View> implements IAcceptanceDetailContract.View,View.OnClickListener {


    /**
     * Built on the first calendar tap with the selectedDate and selectedTime values current at
     * that moment; later taps only show the same popup again.
     */
    private TimePopupwindow mTimePopupwindow;
    private GridView gw;
    /**
     * The three lists share the same non-scrolling vertical layout style, so each one lays out all
     * of its rows instead of scrolling inside itself.
     */
    private RecyclerView acceptListview;//必须旁站项
    private RecyclerView acceptOtherListview;//其他项
    private RecyclerView signListview;//签字人员列表
    private CheckBox cbSelectAll;
    private LinearLayout ll_select_all;
    private ToggleButton total_checkresult;
    private Button bt_save;
    private Button bt_sign;
    private Button bt_finish;
    private Button bt_nosign;
    private Button bt_signpass;
    private RelativeLayout signlist;
    private RelativeLayout signheadlist;
    private LinearLayout all_check_ll;
    private LinearLayout llProjInfo;
    private LinearLayout llDominantItem;
    private LinearLayout llotherInfo;
    private LinearLayout llConstructionTeam;
    private LinearLayout llGeneralContract;
    private LinearLayout llSpecialContract;
    private TextView tvConstructionTeam;//所属施工队
    private TextView tvGeneralContracting;//所属总包
    private TextView tvSpecialContracting;//所属专包
    private TextView acceptanceTime;//验收时间
    private ImageView iconConstructionTeam,iconGeneralContracting,iconSpecialContracting;

    /**
     * Header texts filled by setAcceptanceInfo; a text is left as the layout had it when the
     * loaded value is empty.
     */
    private TextView tvRegionName, tvProcedureName, tvApplyTime, tvApplyerName, tvCheckuser;

    /**
     * Arrow icons for the three collapsible sections; they are hidden in read-only mode, where the
     * section headers are also disabled.
     */
    private ImageView ivProjinfoOpenorclose,ivDominantItemOpenorclose,ivOtherItemOpenorclose;
    private Button allPassKey;

    private LinearLayout llProjInfoSel;
    private LinearLayout llDominantItemSel;

    private AcceptanceSingleAdapter acceptanceSingleAdapter;
    private AcceptanceOtherAdapter acceptanceOtherAdapter;
    private List<SafetyOtherItemInfo> acceptanceOtherData;
    private AcceptanceSignInfoAdapter acceptanceSignInfoAdapter;
    private GridViewAddAttachAdpter gridViewAddImgesAdpter;
    private GridViewSignPersonAdpter gridViewSignPersonAdpter;

    private TextView tvTime, tvDate;
    private ImageView calendar;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so all seven
     * codes from 0x11 to 0x17 must stay distinct.
     */
    private final static int HEAD_PERSON= 0x16;
    private static final int SET_SIGNIMG = 0x17;
    private GridView headgw;
    private String pickDate, pickTime;
    /**
     * Screen mode from the intent: 1 pending acceptance, 2 acceptance record, 3 joint signing. It
     * is 0 when absent, which matches no branch in initViewByType and gives the default title in
     * setAcceptanceInfo.
     */
    private int acceptType;
    /**
     * Read only for acceptType 3. Value 2 shows the sign button group, and values 1 and 2 both
     * hide the joint-sign person list.
     */
    private int signType;
    /**
     * Copied from the loaded form. It is compared with "offline" (keep the old persons) and with
     * "line" (prefix image paths with the server URL), and it is passed on to every picker screen.
     */
    private String isOfflineDetail;
    /**
     * Only the six-argument actionStart supplies it. When it is above 0 on a record with status
     * 29, the finish button is disabled.
     */
    private int pcount;
    /**
     * Set in initView from the stored network state. It chooses the local-database save over the
     * upload path, and it decides whether display names and the full sign list go into the
     * request.
     */
    private boolean isOffline;

    /**
     * mBatchStatusId is assigned from the intent only inside isNeedAddPhoto. It is null when the
     * launch used an overload that does not put it, so the status checks only ever compare it
     * against literals.
     */
    private String mBatchId, mProjectPeriodId,mBatchStatusId = "";//记录传进来的值
    /**
     * Taken from the loaded form and passed to the construction-team picker.
     */
    private String mProcedureId ;

    private static final int PHOTO_REQUEST_CAREMA = 0X11;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 0X12;// 从相册中选择
    private static final int CONSTRUCTION_TEAM = 0X13;// 所属施工队
    private static final int GENERAL_CONTRACTING = 0X14;// 所属总包
    private static final int SPECIAL_CONTRACTING = 0X15;// 所属专包
    /**
     * Kept in a field so that the camera, gallery and cancel listeners can dismiss the bottom
     * sheet they belong to.
     */
    private Dialog dialog;

    /**
     * The three ids behind the contractor and team texts. They are loaded from the form, replaced
     * by picker results, and copied into the request by buildAcceptInfo. The user id and post id
     * come from the stored preferences.
     */
    private String mUserId,mPostId,mGeneralContractingId = "",mSpecialContractingId = "",mConstructionTeamId = "";//保存本地所需的字段
    /**
     * Both halves are split from the loaded check time or set by timeFinish, and they seed the
     * time popup with its starting selection.
     */
    private String selectedDate = "";//选中的日期
    private String selectedTime = "";//选中的时间
    /**
     * A single request object reused for every save and submit. initWebData creates it with the
     * batch id. setAcceptanceInfo and the HEAD_PERSON result add the time and remark,
     * buildAcceptInfo adds the widget values, setSignPersons adds the persons and setUpImgList
     * adds the photos.
     */
    private AcceptanceReqInfo acceptanceReqInfo;

    /**
     * Photo attachments that back the grid adapter; photo results replace this list with the
     * adapter's current list before appending to it.
     */
    private List<AcceptanceAttach> datas;
    /**
     * The editable joint-sign persons; cleared and rebuilt from each HEAD_PERSON result.
     */
    private List<SelectedSignInfo> persondatas;//联签人员
    private ArrayList<ProjectTeamInfo> mConstructionTeamList;
    private ArrayList<ContractingInfo> mContractingList;
    /**
     * Set only when the loaded form's isOfflineDetail is "offline"; handed to the sign grid's
     * setInitDatas along with the loaded persons.
     */
    private List<SelectedSignInfo> oldPersons;
    private Button mBtnDate;

    /**
     * "0" after the decline button and "1" after the sign button; submitSucces sends the
     * jump_currentIndex broadcast only when one of the two was set.
     */
    private String isSign;

    private String safetyCheckTime = "";

    /**
     * Passed to the person-change screen and read back from it, then copied into the request so
     * the remark travels with the submit.
     */
    private String remark = "";

    /**
     * While false, leaving an editable record (type 2, status 27 or 28) asks for confirmation;
     * each tap on a picker row sets it back to false.
     */
    private boolean isDataSaved;//数据是否已保存

    /**
     * Root view inflated in setView; the time popup uses it as its anchor.
     */
    private View parentView;

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Launch used for acceptance records. It is the only starter that passes pcount, the batch
     * status and the project period, and it marks isAcceptance "true" for the presenter's load
     * call.
     */
    public static void actionStart(Context context, String batchId, int pcount, int acceptType, String batchStatusId,String projectPeriodId){
        Intent intent = new Intent(context, AcceptanceInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("batchId", batchId);
        mBundle.putInt("pcount", pcount);
        mBundle.putInt("acceptType", acceptType);
        mBundle.putString("mBatchStatusId", batchStatusId);
        mBundle.putString("projectPeriodId",projectPeriodId);
        mBundle.putString("isAcceptance", "true");
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
    /**
     * Launch with only the batch id and mode. Status, period and pcount are absent, so
     * mBatchStatusId and mProjectPeriodId end up null and pcount ends up 0.
     */
    public static void actionStart(Context context,String batchId,int acceptType){
        Intent intent = new Intent(context,AcceptanceInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("batchId",batchId);
        bundle.putInt("acceptType",acceptType);
        bundle.putString("isAcceptance", "false");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Same as the two-argument form, plus signType, which initViewByType reads for acceptType 3.
     */
    public static void actionStart(Context context,String batchId,int acceptType,int signType){
        Intent intent = new Intent(context,AcceptanceInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("batchId",batchId);
        bundle.putInt("acceptType",acceptType);
        bundle.putInt("signType",signType);
        bundle.putString("isAcceptance", "false");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    /**
     * Supplies the presenter implementation whose load, upload, submit and sign calls this screen
     * makes.
     */
    @Override
    protected IAcceptanceDetailContract.Presenter createPresenter() {
        return new AcceptanceDetailImpl();
    }

    @Override
    protected void onPresenterCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setView() {
        // The inflated root is kept in parentView instead of passing the layout id, because the
        // time popup needs it as an anchor.
        parentView = getLayoutInflater().inflate(R.layout.activity_unacceptance_accept, null);
        setContentView(parentView);
    }

    /**
     * Reads the launch extras, seeds the request with the batch id, adjusts the widgets for the
     * mode, and then asks the presenter to load the batch. The request must exist before the
     * presenter's callbacks arrive, because setAcceptanceInfo writes the time and remark into it.
     */
    @Override
    protected void initWebData(){
        mProjectPeriodId = getIntent().getStringExtra("projectPeriodId");
        mBatchId = getIntent().getStringExtra("batchId");
        String isAcceptance = getIntent().getStringExtra("isAcceptance");
        acceptType = getIntent().getIntExtra("acceptType",0);
        pcount = getIntent().getIntExtra("pcount",0);
        //初始化请求信息
        acceptanceReqInfo = new AcceptanceReqInfo();
        acceptanceReqInfo.setId(mBatchId);

        // The type 2 branches read mBatchStatusId, which only isNeedAddPhoto loads. initViewByType
        // also dereferences calendar, acceptanceTime and bt_finish, so the views from initView
        // must already be found.
        initViewByType(acceptType);//（1：待验收，2验收记录，3联签）
        getPresenter().getAcceptanceInfo(mBatchId,mProjectPeriodId,isAcceptance);
    }

    @Override
    protected boolean hasLoading() {
        return true;
    }

    /**
     * Wires the section toggles, the one-key pass, the select-all controls, the three picker rows
     * and the save, sign, finish, decline and sign-pass buttons.
     */
    @Override
    public void setListener() {
        // Marks every selected mandatory item as meeting the requirement by setting both its
        // result and its conclusion to "符合要求"; unselected items keep their values. It uses the
        // adapter that setAcceptItemListView creates.
        allPassKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AcceptanceItemInfo> datas = acceptanceSingleAdapter.getDatas();
                for (AcceptanceItemInfo info : datas) {
                    if (1 == info.getIsSelected()) {
                        info.setCheckedResult("符合要求");
                        info.setCheckedConclusion("符合要求");
                    }
                }
                acceptanceSingleAdapter.setDatas(datas);
                acceptanceSingleAdapter.notifyDataSetChanged();
            }
        });
        // Collapses or expands the project-info block and swaps the arrow icon to match; the
        // mandatory and other-item sections below follow the same pattern.
        llProjInfoSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llProjInfo.getVisibility() == View.GONE) {
                    llProjInfo.setVisibility(View.VISIBLE);
                    ivProjinfoOpenorclose.setImageResource(R.drawable.ys_list_icon_undold);
                } else {
                    llProjInfo.setVisibility(View.GONE);
                    ivProjinfoOpenorclose.setImageResource(R.drawable.ys_list_icon_narrowed);
                }
            }
        });
        llDominantItemSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llDominantItem.getVisibility() == View.GONE) {
                    llDominantItem.setVisibility(View.VISIBLE);
                    ivDominantItemOpenorclose.setImageResource(R.drawable.ys_list_icon_undold);
                } else {
                    llDominantItem.setVisibility(View.GONE);
                    ivDominantItemOpenorclose.setImageResource(R.drawable.ys_list_icon_narrowed);
                }
            }
        });
        llotherInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptOtherListview.getVisibility() == View.GONE) {
                    acceptOtherListview.setVisibility(View.VISIBLE);
                    ivOtherItemOpenorclose.setImageResource(R.drawable.ys_list_icon_undold);
                } else {
                    acceptOtherListview.setVisibility(View.GONE);
                    ivOtherItemOpenorclose.setImageResource(R.drawable.ys_list_icon_narrowed);
                }


            }
        });
        // Opens the team picker with the current text, period, procedure, detail flag and batch
        // id; the chosen name comes back under CONSTRUCTION_TEAM.
        llConstructionTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDataSaved = false;
                Intent intent = new Intent(AcceptanceInfoActivity.this, ConstructionTeamSelectActivity.class);
                intent.putExtra("current", tvConstructionTeam.getText().toString());
                intent.putExtra("projectPeriodId",mProjectPeriodId);
                intent.putExtra("procedureId",mProcedureId);
                intent.putExtra("isOfflineDetail", isOfflineDetail);
                intent.putExtra("id",mBatchId);
                startActivityForResult(intent, CONSTRUCTION_TEAM);
            }
        });
        // The general and special contracting rows both open ContractingSelectActivity; only the
        // title and the request code tell the two apart.
        llGeneralContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDataSaved = false;
                Intent intent = new Intent(AcceptanceInfoActivity.this, ContractingSelectActivity.class);
                intent.putExtra("current", tvGeneralContracting.getText().toString());
                intent.putExtra("projectPeriodId",mProjectPeriodId);
                intent.putExtra("id",mBatchId);
                intent.putExtra("isOfflineDetail", isOfflineDetail);
                intent.putExtra("title", AppContext.mResource.getString(R.string.selectgeneralcontract));
                startActivityForResult(intent, GENERAL_CONTRACTING);
            }
        });
        llSpecialContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDataSaved = false;
                Intent intent = new Intent(AcceptanceInfoActivity.this, ContractingSelectActivity.class);
                intent.putExtra("current",tvSpecialContracting.getText().toString());
                intent.putExtra("projectPeriodId",mProjectPeriodId);
                intent.putExtra("isOfflineDetail", isOfflineDetail);
                intent.putExtra("id",mBatchId);
                intent.putExtra("title",AppContext.mResource.getString(R.string.selectspecialcontract));
                startActivityForResult(intent,SPECIAL_CONTRACTING);
            }
        });
        // The checkbox has already toggled itself when this runs, so its new state is copied into
        // every mandatory item's isSelected flag as 1 or 0.
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AcceptanceItemInfo> datas = acceptanceSingleAdapter.getDatas();
                if (cbSelectAll.isChecked()){
                    //全选状态
                    for (AcceptanceItemInfo info:datas) {
                        info.setIsSelected(1);
                    }
                }else {
                    //全不选状态
                    for (AcceptanceItemInfo info:datas) {
                        info.setIsSelected(0);
                    }
                }
                //更新adapter
                acceptanceSingleAdapter.setDatas(datas);
                acceptanceSingleAdapter.notifyDataSetChanged();
            }
        });
        // A tap on the row rather than on the box does not toggle the checkbox, so this listener
        // flips it by hand first and then applies the same all-or-nothing selection.
        ll_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AcceptanceItemInfo> datas = acceptanceSingleAdapter.getDatas();
                //切换全选框状态
                if (cbSelectAll.isChecked()){
                    cbSelectAll.setChecked(false);
                }else {
                    cbSelectAll.setChecked(true);
                }

                if (cbSelectAll.isChecked()){
                    //全选状态
                    for (AcceptanceItemInfo info:datas) {
                        info.setIsSelected(1);
                    }
                }else {
                    //全不选状态
                    for (AcceptanceItemInfo info:datas) {
                        info.setIsSelected(0);
                    }
                }
                //更新adapter
                acceptanceSingleAdapter.setDatas(datas);
                acceptanceSingleAdapter.notifyDataSetChanged();
            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save keeps the batch in acceptance (28). Sign submits it for joint signing (29),
                // which also requires photos and at least one joint-sign person.
                submitAcceptanceImg("28");
            }
        });
        bt_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAcceptanceImg("29");
            }
        });
        bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLoading("正在提交");
                // Marks the batch complete through the presenter; the loading overlay stays until
                // the presenter reports back.
                getPresenter().updateComplete(mBatchId);
            }
        });
        bt_nosign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSign must be set before the dialog, because submitSucces reads it later to
                // choose the second broadcast.
                isSign = "0";
                showsignDialog("0");
            }
        });
        bt_signpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //本地签字照没有上传显示弹框提示本地没有签字照片
                String signPicImg = SharedPreferencesManager.getString("sign_IMG");
                if (StringUtils.isEmpty(signPicImg)) {
                    showSetsignImgDialog();
                } else {
                    // Signing is offered only once a signature image is stored under sign_IMG. The
                    // check runs again on every tap, so coming back from the setup screen needs no
                    // extra handling.
                    isSign = "1";
                    showsignDialog("1");
                }
            }
        });
    }

    /**
     * Runs on every return to the screen, including after the camera. A zero-byte photoFile is
     * deleted, and while TDevice reports an OS version above 22 the camera permission is requested
     * with code 1 until it is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The capture target is empty when the camera wrote nothing into it; deleting it keeps
        // empty files out of the picture folder.
        if (photoFile != null){
            if (photoFile.length() == 0){
                photoFile.delete();
            }
        }
        if (TDevice.getOSVersion() > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * Permission results are only acted on under the same OS-version condition used when asking
     * for them in onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (TDevice.getOSVersion() > 22) {
            doNext(requestCode, grantResults);
        }
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            // Refusing the permission closes the screen; an interrupted request (no results) is
            // asked again at the next resume.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {   // 没有拍照权限
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Finds every view, decides offline mode, and builds the photo, other-item and sign-person
     * adapters. The mandatory-item and sign-list adapters are created later, when the presenter
     * delivers their data.
     */
    @Override
    protected void initView() {
        setTitle(AppContext.mResource.getString(R.string.unacceptance_accept_title));

        mPostId = SharedPreferencesManager.getString("postid");
        mUserId = SharedPreferencesManager.getString("user_id");
        //获取当前网络
        String networkstate = SharedPreferencesManager.getString(ResultStatus.ACCEPT_NETWORKSTATE);
        // Offline only when a stored value exists and differs from "accept_networkstate_on". A
        // missing value counts as online: null gives false, and any other stored string gives
        // true.
        if (networkstate != null && !StringUtils.equals(networkstate, "accept_networkstate_on")) {
            //离线
            isOffline = true;
        } else {
            isOffline = false;
        }
        //初始化View
        llConstructionTeam = findViewById(R.id.ll_construction_team);
        llGeneralContract = findViewById(R.id.ll_general_contract);
        llSpecialContract = findViewById(R.id.ll_special_contract);
        tvConstructionTeam = findViewById(R.id.tv_construction_team);
        tvGeneralContracting = findViewById(R.id.tv_general_contracting);
        tvSpecialContracting = findViewById(R.id.tv_special_contracting);
        acceptanceTime = findViewById(R.id.acceptance_time);
        iconConstructionTeam = findViewById(R.id.icon_construction_team);
        iconGeneralContracting = findViewById(R.id.icon_general_contracting);
        iconSpecialContracting = findViewById(R.id.icon_special_contracting);

        tvRegionName = findViewById(R.id.tv_regionname);
        tvProcedureName = findViewById(R.id.tv_check_name);
        tvApplyTime = findViewById(R.id.tv_apply_time);
        tvApplyerName = findViewById(R.id.tv_applyer);
        tvCheckuser = findViewById(R.id.tv_checkuser);

        ivProjinfoOpenorclose = findViewById(R.id.iv_projinfo_openorclose);
        ivDominantItemOpenorclose = findViewById(R.id.iv_dominant_item_openorclose);
        ivOtherItemOpenorclose = findViewById(R.id.iv_otherinfo_openorclose);
        llProjInfo = findViewById(R.id.ll_proj_info);
        llProjInfoSel = findViewById(R.id.ll_projinfo_sel);
        llDominantItem = findViewById(R.id.ll_dominant_item);
        llDominantItemSel = findViewById(R.id.ll_dominant_item_sel);
        all_check_ll = findViewById(R.id.all_check_ll);
        llotherInfo = findViewById(R.id.ll_other_info);
        allPassKey = findViewById(R.id.btn_key_qualified);
        gw = findViewById(R.id.gv_photo);
        headgw = findViewById(R.id.gv_headimg);

        //单项记录
        acceptListview = findViewById(R.id.accept_listview);
        //扩展设置滚动禁用
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(BaseApplication.mContext);
        // setAcceptItemListView replaces this manager with its own non-scrolling one once items
        // arrive.
        linearLayoutManager.setScrollEnabled(false);
        acceptListview.setLayoutManager(linearLayoutManager);
        //其他项
        acceptOtherListview = findViewById(R.id.accept_otehrlistview);
        cbSelectAll = findViewById(R.id.cb_select_all);
        ll_select_all = findViewById(R.id.ll_select_all);
        total_checkresult = findViewById(R.id.total_checkresult);
        bt_save = findViewById(R.id.bt_save);
        bt_sign = findViewById(R.id.bt_sign);
        bt_finish = findViewById(R.id.bt_finish);
        bt_nosign = findViewById(R.id.bt_nosign);
        bt_signpass = findViewById(R.id.bt_signpass);

        //签字人员列表
        signheadlist =  findViewById(R.id.rl_signheadlist);
        signlist =  findViewById(R.id.rl_signlist);
        signListview = (RecyclerView) findViewById(R.id.re_signlist);

        datas = new ArrayList<>();
        // isNeedAddPhoto decides whether the grid ends with an add cell, and as a side effect it
        // loads acceptType and mBatchStatusId from the intent.
        gridViewAddImgesAdpter = new GridViewAddAttachAdpter(datas, isNeedAddPhoto(),this);
        gw.setAdapter(gridViewAddImgesAdpter);
        gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 最后一格用于添加图片
                if (isNeedAddPhoto() && position == gridViewAddImgesAdpter.getCount() - 1) {
                    showdialog();
                } else {
                    // Any other cell opens the zoom viewer over all attachment paths, starting at
                    // the tapped position.
                    PictureZoomActivity.actionStartFile(AcceptanceInfoActivity.this,gridViewAddImgesAdpter.getAttachDatas(), position);
                }
            }
        });
        //其他项
        acceptanceOtherAdapter = new AcceptanceOtherAdapter(this, acceptanceOtherData,mBatchStatusId);
        // Vertical scrolling is turned off so the RecyclerView never scrolls on its own and shows
        // every row.
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        acceptOtherListview.setLayoutManager(layout);
        acceptOtherListview.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1, getResources()
                .getColor(R.color.txt_gray_divider)));
        // The other-item adapter starts without items; setAcceptOtherListView supplies them later
        // through setmDatas.
        acceptOtherListview.setAdapter(acceptanceOtherAdapter);
        //签字人员
        persondatas = new ArrayList<>();
        gridViewSignPersonAdpter = new GridViewSignPersonAdpter(persondatas,this);
        headgw.setAdapter(gridViewSignPersonAdpter);
        headgw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 最后一格用于修改联签人员
                if (position == gridViewSignPersonAdpter.getCount() - 1) {
                    Intent intent = new Intent(AcceptanceInfoActivity.this, ChangePersonListActivity.class);
                    intent.putExtra("id", mBatchId);
                    intent.putExtra("title", "sign");
                    intent.putExtra("projectPeriodId", mProjectPeriodId);
                    intent.putExtra("type", "info");
                    intent.putExtra("remark", remark);
                    intent.putExtra("isOfflineDetail", isOfflineDetail);
                    List<SelectedSignInfo> datas = gridViewSignPersonAdpter.getDatas();
                    // Each SelectedSignInfo is copied field by field into a PersonInfoEntity,
                    // because the picker takes a serializable personDatas list of that type and
                    // returns one in HEAD_PERSON.
                    List<PersonInfoEntity> plist = new ArrayList<>();
                    for (SelectedSignInfo info : datas) {
                        PersonInfoEntity personInfoEntity = new PersonInfoEntity();
                        personInfoEntity.setRid(info.getRid());
                        personInfoEntity.setId(info.getId());
                        personInfoEntity.setUserName(info.getUserName());
                        personInfoEntity.setImg(info.getImg());
                        personInfoEntity.setImgColur(info.getImgColur());
                        plist.add(personInfoEntity);
                    }
                    intent.putExtra("personDatas", (Serializable) plist);
                    startActivityForResult(intent, HEAD_PERSON);
                }
            }
        });
        calendar = findViewById(R.id.iv_calendar);
        calendar.setOnClickListener(this);

        // The sign button can only be used while the overall check result is on; setAcceptanceInfo
        // switches it on when the loaded result is "1".
        total_checkresult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    bt_sign.setEnabled(true);
                    bt_sign.setTextColor(Color.parseColor("#ffffff"));
                    bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_login));
                }else {
                    bt_sign.setEnabled(false);
                    bt_sign.setTextColor(Color.parseColor("#999999"));
                    bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_gray));
                }
            }
        });
    }


    /**
     * Hides the action button groups and the calendar according to the mode, and for type 2
     * according to the status code. For example, type 2 with status 29 hides the accept and sign
     * groups, keeps the finish group, and greys out finish when pcount > 0. Type 2 with 27 or 28
     * leaves everything visible and the calendar usable.
     */
    public  void initViewByType(int type){
        FrameLayout btn_accept_fl = (FrameLayout) findViewById(R.id.btn_accept_fl);
        FrameLayout btn_sign_fl = (FrameLayout) findViewById(R.id.btn_sign_fl);
        FrameLayout btn_acceptover_fl = (FrameLayout) findViewById(R.id.btn_acceptover_fl);
        // Whenever the calendar icon is hidden, the time text gets these wrap-content params with
        // a 20-pixel right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,20,0);
        if (type == 1){
            btn_accept_fl.setVisibility(View.GONE);
            btn_sign_fl.setVisibility(View.GONE);
            calendar.setClickable(false);
            calendar.setVisibility(View.GONE);
            acceptanceTime.setLayoutParams(params);
        }else if (type == 3){
            // signType is read only here, so it stays 0 in every other mode.
            signType = getIntent().getIntExtra("signType",0);
            calendar.setClickable(false);
            calendar.setVisibility(View.GONE);
            acceptanceTime.setLayoutParams(params);
            btn_accept_fl.setVisibility(View.GONE);
            LinearLayout ll_person_list = (LinearLayout) findViewById(R.id.ll_person_list);
            if (signType == 2){
                btn_sign_fl.setVisibility(View.VISIBLE);
                //隐藏联签人员
                ll_person_list.setVisibility(View.GONE);
            }else if (signType == 1){
                ll_person_list.setVisibility(View.GONE);
            }
        }else if (type == 2){
            if ("30".equals(mBatchStatusId)){
                //已联签
                btn_accept_fl.setVisibility(View.GONE);
                btn_sign_fl.setVisibility(View.GONE);
                btn_acceptover_fl.setVisibility(View.GONE);
                calendar.setClickable(false);
                calendar.setVisibility(View.GONE);
                acceptanceTime.setLayoutParams(params);
            }else if ("29".equals(mBatchStatusId)){
                //待联签
                btn_accept_fl.setVisibility(View.GONE);
                btn_sign_fl.setVisibility(View.GONE);
                calendar.setClickable(false);
                calendar.setVisibility(View.GONE);
                acceptanceTime.setLayoutParams(params);
                // With pending items counted (pcount > 0), the batch cannot be finished from this
                // screen.
                if (pcount > 0){
                    //禁用按钮
                    bt_finish.setEnabled(false);
                    bt_finish.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_gray));
                }
            }
        }

    }

    /**
     * Shows a bottom sheet with camera, gallery and cancel choices, stretched to the display
     * width; each of the two choices dismisses the sheet before starting its activity.
     */
    public void showdialog() {
        View localView = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) localView.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) localView.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) localView.findViewById(R.id.tv_cancel);

        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(localView);

        //设置显示Dialog的位置为底部显示
        android.view.Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        //设置弹出dialog的宽度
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
            //使用第三方选择照片
                dialog.dismiss();
                // The selected paths come back under PHOTO_REQUEST_GALLERY as a select_result
                // string list.
                ImageSelectorUtils.openPhoto(AcceptanceInfoActivity.this, PHOTO_REQUEST_GALLERY);
            }
        });
    }

    // For camera
    private void camera() {
        //判断是否挂载了SD卡
        if (hasSdcard()) {
            // Creates a .jpg named after the current millisecond time under AppConfig.PICTURE_PATH
            // and hands it to the camera app. photoFile remembers the file, because the camera
            // result is read from that file rather than from the returned intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(AppConfig.PICTURE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            String PICTURE_NAME = String.valueOf(System.currentTimeMillis());
            photoFile = new File(file, PICTURE_NAME + ".jpg");
            // When TDevice reports a version below 24, a file Uri is passed. Otherwise a
            // MediaStore row is inserted whose DATA column points at the same file, and its
            // content Uri is passed instead.
            if(TDevice.getOSVersion()<24) {
                Uri outPutFileUri = Uri.fromFile(photoFile);   // 传递路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.ImageColumns.DATA, photoFile.getAbsolutePath());
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
                //下面开始调用相机，并保存图片到创建的目录中
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent2, PHOTO_REQUEST_CAREMA);
            }
        } else {
            //弹出提示
            new AlertDialog.Builder(this).setTitle("提示").setMessage("请检查SD卡是否可用").setIcon(android.R.drawable.stat_sys_warning)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).show();
        }
    }

    // 判断SD卡是否可用
    public boolean hasSdcard() {
        // True only when external storage reports MEDIA_MOUNTED; the camera flow checks it both
        // before capture and again when reading the result.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Target file of the latest camera capture; onActivityResult reads it and onResume deletes it
     * when it is empty.
     */
    private File photoFile;

    /*拍照，相册的回调值回调接收*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code. Photo results append to the attachment grid, HEAD_PERSON
        // replaces the joint-sign persons, and the picker codes set a display name and look up its
        // id. Only the camera case checks for RESULT_CANCELED; the other cases act whenever data
        // is present.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA://照相
                if (resultCode != Activity.RESULT_CANCELED) {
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
                                // These options trade image quality for memory. inSampleSize 4
                                // scales each side down by 4, so a 4000×3000 photo decodes to
                                // 1000×750, and RGB_565 takes two bytes per pixel, about 1.5 MB at
                                // that size.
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
                                // A null bitmap means the file could not be decoded, and the photo
                                // is then not added to the grid.
                                if (bm == null) {
                                    Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                if (bm.getHeight() < bm.getWidth()) {
                                    Matrix m = new Matrix();
                                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                                }
                                // The attachment records photoFile's own path, so what is later
                                // saved or uploaded is the file the camera wrote, not the decoded
                                // bitmap.
                                BitmapUtils.compressImage(bm);
                                // Takes the adapter's current list first so that the new photo is
                                // added after the ones already shown.
                                datas = gridViewAddImgesAdpter.getDatas();
                                AcceptanceAttach attach = new AcceptanceAttach();
                                attach.setAttachPath(photoFile.getAbsolutePath());
                                datas.add(attach);
                                gridViewAddImgesAdpter.setDatas(datas);
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PHOTO_REQUEST_GALLERY: // 从相册中选择照片
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    datas = gridViewAddImgesAdpter.getDatas();
                    for (String path : images) {
                        AcceptanceAttach attach = new AcceptanceAttach();
                        attach.setAttachPath(path);
                        datas.add(attach);
                    }
                    gridViewAddImgesAdpter.setDatas(datas);
                }
                break;
            case HEAD_PERSON:
                if (data != null) {
                    // The picker returns the full edited list, so the current persons are cleared
                    // and rebuilt. An image path gets the server URL prefix only when it does not
                    // already contain it, which keeps paths that were prefixed on load from being
                    // prefixed twice.
                    List<PersonInfoEntity> datas = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                    remark = data.getStringExtra("remark");
                    acceptanceReqInfo.setRemark(remark);
                    persondatas.clear();
                    for (PersonInfoEntity entity : datas){
                        SelectedSignInfo info = new SelectedSignInfo();
                        if (!StringUtils.isEmpty(entity.getImg())) {
                            if (entity.getImg().contains("http://203.0.113.10:100/static/")){
                                info.setImg(entity.getImg());
                            }else
                            info.setImg("http://203.0.113.10:100/static/"+ entity.getImg());
                        }
                        info.setUserName(entity.getUserName());
                        info.setId(entity.getId());
                        info.setImgColur(entity.getImgColur());
                        info.setRid(entity.getRid());
                        persondatas.add(info);
                    }
                    gridViewSignPersonAdpter.setDatas(persondatas);
                }
                break;
            case CONSTRUCTION_TEAM:
                //选择施工队值的回调接收
                if (data != null){
                    String res = data.getStringExtra("res");
                    mConstructionTeamList = data.getParcelableArrayListExtra("list");
                    // The picker returns the chosen name together with the list it offered, and
                    // the id comes from the first entry whose name matches. The text changes even
                    // when no name matches, and in that case the earlier id stays.
                    if (mConstructionTeamList != null && !StringUtils.isEmpty(res)) {
                        for (int i = 0;i < mConstructionTeamList.size();i++){
                            if (StringUtils.equals(mConstructionTeamList.get(i).getTeamName(),res)){
                                mConstructionTeamId = mConstructionTeamList.get(i).getId();
                                break;
                            }
                        }
                        tvConstructionTeam.setText(res);
                    }
                }
                break;
            case GENERAL_CONTRACTING:
                //选择总包值的回调接收
                if (data != null){
                    String res = data.getStringExtra("res");
                    mContractingList = data.getParcelableArrayListExtra("list");
                    // Both contracting cases share mContractingList; each one keeps only the list
                    // from its own latest result.
                    if (mContractingList != null && !StringUtils.isEmpty(res)) {
                        for (int i = 0;i < mContractingList.size();i++){
                            if (StringUtils.equals(mContractingList.get(i).getCorporateName(),res)){
                                mGeneralContractingId = mContractingList.get(i).getId();
                                break;
                            }
                        }
                        tvGeneralContracting.setText(res);
                    }
                }
                break;
            case SPECIAL_CONTRACTING:
                //选择专包值的回调接收
                if (data != null){
                    String res = data.getStringExtra("res");
                    mContractingList = data.getParcelableArrayListExtra("list");
                    if (mContractingList != null && !StringUtils.isEmpty(res)) {
                        for (int i = 0;i < mContractingList.size();i++){
                            if (StringUtils.equals(mContractingList.get(i).getCorporateName(),res)){
                                mSpecialContractingId = mContractingList.get(i).getId();
                                break;
                            }
                        }
                        tvSpecialContracting.setText(res);
                    }
                }
                break;
            default:
                break;

        }
    }

    //左上角返回键设置
    @Override
    protected void setBack() {
        // Follows the same exit rule as the hardware back key in onKeyDown: an unsaved, editable
        // acceptance record (type 2, status 27 or 28) asks before closing, and anything else
        // closes directly. An exception while finding rl_back is swallowed.
        try {
            mBackLayout = findViewById(R.id.rl_back);
            mBackLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isDataSaved) {
                        if (acceptType == 2 && ("27".equals(mBatchStatusId) || "28".equals(mBatchStatusId))) {
                            showExitDialog();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
        }catch (Exception e){}
    }

    /*
    * 退出提示对话框*/
    private void showExitDialog() {
        // The positive listener closes the screen and drops unsaved input; the negative one only
        // runs the base handler, so the screen stays open.
        MyDialog updateDialog = new MyDialog(this, AppContext.mResource.getString(R.string.nice_notify), AppContext.mResource.getString(R.string.nice_notify_exitmsg), AppContext.mResource.getString(R.string.cancel_input), AppContext.mResource.getString(R.string.continue_input), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                AcceptanceInfoActivity.this.finish();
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
     * 是否签字确认弹框
     * @param result
     */
    private void showsignDialog(String result) {
        // A result of "0" picks the decline text and anything else picks the sign text. Confirming
        // shows the loading overlay and sends the batch id and result to addSignResult.
        String content = AppContext.mResource.getString(R.string.commit_sign_tips) ;
        if ("0".equals(result)){
            content = AppContext.mResource.getString(R.string.commit_nosign_tips);
        }
        NoMsgDialog dialog = new NoMsgDialog(this, content, "", AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                initLoading("正在提交");
                getPresenter().addSignResult(mBatchId,result);
            }
        }, new OnMyNegativeListener() {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
        dialog.show();
    }

    /**
     * 本地签字照没有上传,弹框提示
     */
    private void showSetsignImgDialog() {
        // Confirming opens SetupActivity with signForward set. The SET_SIGNIMG result reaches
        // onActivityResult's default case, and bt_signpass reads the stored signature again on its
        // next tap.
        NoMsgDialog dialog = new NoMsgDialog(this, "您还未上传签名照，请前往我的>设置>上传签名照，上传签名照片。", "", AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                //跳转到上传签字照界面
                Intent intent = new Intent(AcceptanceInfoActivity.this, SetupActivity.class);
                intent.putExtra("signForward",true);
                startActivityForResult(intent,SET_SIGNIMG);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back follows the same confirmation rule as the title-bar back set up in setBack.
            if (!isDataSaved) {
                if (acceptType == 2 && ("27".equals(mBatchStatusId) || "28".equals(mBatchStatusId))) {
                    showExitDialog();
                } else {
                    super.onKeyDown(keyCode, event);
                }
            } else {
                super.onKeyDown(keyCode, event);
            }
        }
        // Back is reported as handled and reaches the default handling only through the super
        // calls above; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * True only for acceptance records (type 2) whose status is neither 29 nor 30. For example,
     * type 2 with status 28 gives true, while type 2 with 29 or any type 3 gives false. Each call
     * also reloads acceptType and mBatchStatusId from the intent.
     */
    private boolean isNeedAddPhoto(){
        acceptType = getIntent().getIntExtra("acceptType",0);
        mBatchStatusId = getIntent().getStringExtra("mBatchStatusId");
        if (acceptType == 2 && (!"29".equals(mBatchStatusId) && !"30".equals(mBatchStatusId))){
            return true;
        }
        return false;
    }

    /**
     * 保存时上传所需要的其他信息，包括图片
     */
    public void upLoadAcceptanceImg(String batchStatusId) {
        // Core of save and submit. Photos still to be uploaded are collected, then buildAcceptInfo
        // fills the request, and a non-empty getEmptyInput message stops everything. Offline, the
        // request is stored as JSON in AcceptanceSaveInfo with the status and jump flags worked
        // out below. Online, local photos are uploaded first and setUpImgList finishes the submit.
        List<String> upImgList = new ArrayList<>();
        List<String> showImgList = gridViewAddImgesAdpter.getAttachDatas();
            for (String img : showImgList){
                // A path that contains the server URL prefix is already on the server; any other
                // path is a local file from the camera or the gallery.
                if (!img.contains("http://203.0.113.10:100/static/")){
                    upImgList.add(img);
                }
            }
        buildAcceptInfo();

        if (!StringUtils.isEmpty(acceptanceReqInfo.getEmptyInput())) {
            AppContext.showToast(acceptanceReqInfo.getEmptyInput());
        } else {
            if (isOffline) {
                //判断缓存中里否有图片
                if (upImgList.size() == 0 && "29".equals(batchStatusId)){
                    // An offline submit needs at least one photo, but photos already on the server
                    // are enough; only an empty grid blocks it.
                    if (gridViewAddImgesAdpter != null && gridViewAddImgesAdpter.getDatas().isEmpty()){
                        AppContext.showToast("验收图片不能为空");
                        return;
                    }
                }
                // For each attachment the saved-copy path is used when present, and the original
                // path otherwise.
                List<AcceptanceAttach> datas = gridViewAddImgesAdpter.getDatas();
                List<String> images = new ArrayList<>();
                for (int i = 0;i < datas.size();i++){
                    String saveAttachPath = datas.get(i).getSaveAttachPath();
                    String attachPath = datas.get(i).getAttachPath();
                    if (!StringUtils.isEmpty(saveAttachPath)){
                        images.add(saveAttachPath);
                    }else {
                        images.add(attachPath);
                    }
                }

                acceptanceReqInfo.setAttachPaths(images);
                acceptanceReqInfo.setAcceptAttach(datas);
                //联签人员
                if (setSignPersons()){
                    try {
                        //拿到当前批次已保存的AcceptanceSave数据
                        List<AcceptanceSaveInfo> infos = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().queryForEq("batchId", acceptanceReqInfo.getId());
                        // Reusing the stored row's id makes insertOrUpdate overwrite that row
                        // instead of adding a second one. The stored noAcceptance and jumpStatus
                        // are carried over, so a later save keeps the flags from earlier ones.
                        AcceptanceSaveInfo acceptInfo = new AcceptanceSaveInfo(mUserId,acceptanceReqInfo.getId(),mProjectPeriodId,"");
                        AcceptanceReqInfo acceptanceReqInfo2;
                        if (infos != null&&infos.size()!=0) {
                            //当前用户的已存值的ID，取出保存后重新在构建
                            acceptInfo.setId(infos.get(0).getId());
                            acceptanceReqInfo2 = new Gson().fromJson(infos.get(0).getAcceptInfo(), AcceptanceReqInfo.class);
                            acceptanceReqInfo.setNoAcceptance(acceptanceReqInfo2.getNoAcceptance());
                            acceptanceReqInfo.setJumpStatus(acceptanceReqInfo2.getJumpStatus());
                        }
                        //待验收 27
                        //验收中 28
                        //待联签 29
                        //已联签 30
                        if (StringUtils.equals("28",batchStatusId)){//保存
                            // A save from status 27 marks the record with noAcceptance 1 and
                            // jumpStatus 1; a save from 28 keeps the carried flags.
                            if (StringUtils.equals("27",mBatchStatusId)){//如果当前点击验收记录的状态是待验收
                                acceptanceReqInfo.setNoAcceptance("1");//待验收
                                acceptanceReqInfo.setJumpStatus("1");
                            }else if (StringUtils.equals("28",mBatchStatusId)){//如果当前点击验收记录的状态是验收中的
                            }
                            acceptanceReqInfo.setBatchStatusId("28");
                        }else {
                            // For example, a record opened at 27 and saved stores noAcceptance 1.
                            // Reopened at 28 and submitted, the carried noAcceptance 1 gives
                            // jumpStatus 3, while a record that was never saved from 27 gets
                            // jumpStatus 2.
                            if (StringUtils.equals("27",mBatchStatusId)){//如果当前点击验收记录的状态是待验收
                                acceptanceReqInfo.setNoAcceptance("1");//待验收——》待联签
                            }else if (StringUtils.equals("28",mBatchStatusId)){//如果当前点击验收记录的状态是验收中的 ——>待联签
                                String noAcceptance = acceptanceReqInfo.getNoAcceptance();
                                if (noAcceptance != null && StringUtils.equals("1",noAcceptance)){
                                    if (StringUtils.equals("1",noAcceptance)){
                                        acceptanceReqInfo.setJumpStatus("3");
                                    }
                                }else {
                                    acceptanceReqInfo.setJumpStatus("2");
                                }
                            }
                            acceptanceReqInfo.setBatchStatusId("29");
                        }

                        // The whole request, including attachments and persons, is kept as one
                        // JSON string per batch row.
                        acceptInfo.setAcceptInfo(JsonUtils.bean2Json(acceptanceReqInfo));
                        SimpleDao.Factory.create(AcceptanceSaveInfo.class).insertOrUpdate(acceptInfo);
                    } catch (SQLException e) {
                        // A database failure keeps the screen open so the user can retry.
                        e.printStackTrace();
                        AppContext.showToast("保存失败，请重试");
                        return;
                    }
                    // A save reports success with index 1 and a submit with index 2, both on the
                    // jump_currentItem broadcast, and then the screen closes.
                    if (StringUtils.equals("28",batchStatusId)) {
                        //保存成功
                        AppContext.showToast(R.string.offline_success_save);
                        sendOfflineAcceptanceBroadcast(1);
                    }else {
                        //验收成功
                        AppContext.showToast(R.string.offline_success_signed);
                        sendOfflineSignedBroadcast(2);
                    }
                    finish();

                }
            } else {
                // Upload first: the presenter's upload result is meant to come back through
                // setUpImgList with the server paths. The photo-required check below is skipped in
                // this branch because a local photo exists.
                if (upImgList.size() > 0) {
                    //先上传图片返回再保存
                    initLoading("正在提交");
                    getPresenter().upLoadAcceptImg(upImgList);
                    return;
                }
                if (StringUtils.equals("29",batchStatusId)){//如果是验收的状态，图片不能为空
                    if (gridViewAddImgesAdpter != null && gridViewAddImgesAdpter.getDatas().isEmpty()){
                        AppContext.showToast("验收图片不能为空");
                        return;
                    }
                }
                initLoading("正在提交");
                // With nothing to upload, the request is submitted directly with only the photos
                // already on the server.
                setUpImgList(null);
            }
        }
    }

    /**
     * 通知离线签字成功后的定位索引
     */
    private void sendOfflineSignedBroadcast(int currentIndex) {
        // Sends the same action and extra as sendOfflineAcceptanceBroadcast and
        // sendSuccessBroadcast; only the index passed in differs.
        Intent intent = new Intent();
        intent.setAction("jump_currentItem");
        intent.putExtra("currentIndex",currentIndex);
        sendBroadcast(intent);
    }
    /**
     * 通知离线验收成功后的定位索引
     */
    private void sendOfflineAcceptanceBroadcast(int currentIndex) {
        // Sent with index 1 after an offline save on the shared jump_currentItem action.
        Intent intent = new Intent();
        intent.setAction("jump_currentItem");
        intent.putExtra("currentIndex",currentIndex);
        sendBroadcast(intent);
    }

    /**
     * 点击验收按钮，按状态执行不同的请求方法:验收中，待联签
     * @param batchStatusId
     */
    public void submitAcceptanceImg(String batchStatusId) {
        // The status is set before building so that setSignPersons can tell whether persons are
        // required (29).
        acceptanceReqInfo.setBatchStatusId(batchStatusId);
        upLoadAcceptanceImg(batchStatusId);
    }

    /**
     *实现联网加载设置Photo图片集合
     * @param upImgList
     */
    @Override
    public void setUpImgList(List<String> upImgList) {
        //        上传成功后的图片
        List<AcceptanceAttach> attachList = new ArrayList<>();
        // Null means nothing was uploaded. Newly uploaded paths are combined with the photos
        // already on the server, which lose their URL prefix so that all are sent as bare server
        // paths. For example, an uploaded "a.jpg" plus a shown "<prefix>b.jpg" sends a.jpg and
        // b.jpg.
        if (upImgList != null){
            for (String img:upImgList) {
                AcceptanceAttach attach = new AcceptanceAttach();
                attach.setAttachPath(img);
                attachList.add(attach);
            }
        }
        //加入当前显示集合中已在服务器上的图片
        List<String> showImgList = gridViewAddImgesAdpter.getAttachDatas();
        for (String img :showImgList){
            AcceptanceAttach attach = new AcceptanceAttach();
            if (img.contains("http://203.0.113.10:100/static/")){
                attach.setAttachPath(img.replace("http://203.0.113.10:100/static/",""));
                attachList.add(attach);
            }
        }
        acceptanceReqInfo.setAcceptanceAttach(attachList);
        // The submit goes out only when the joint-sign check passes; otherwise setSignPersons has
        // already hidden the overlay and shown a message.
        if (setSignPersons()){
            getPresenter().submitAcceptanceInfo(acceptanceReqInfo);
        }
    }

    /**
     * 设置联签人员
     */
    private boolean setSignPersons() {
        // Returns false, after hiding the loading overlay and showing a toast, when the request
        // status is 29 and no joint-sign person is listed; it also returns false when the sign
        // adapter is missing. Otherwise it copies the adapter's added and removed persons, plus
        // the full list when offline, and returns true.
        boolean res = false;
        if (gridViewSignPersonAdpter != null){
            if (StringUtils.equals("29",acceptanceReqInfo.getBatchStatusId()) && gridViewSignPersonAdpter.getDatas().isEmpty()){
                hideLoading();
                AppContext.showToast("联签人员不能为空");
            }else {
                acceptanceReqInfo.setAddList(gridViewSignPersonAdpter.getAddList());
                acceptanceReqInfo.setDelList(gridViewSignPersonAdpter.getDelList());
                if (isOffline){
                    acceptanceReqInfo.setSelectedSignList(gridViewSignPersonAdpter.getDatas());
                }
                res = true;
            }
        }
        return res;
    }

    /**
     *构建提交的验收信息
     */
    private void buildAcceptInfo(){
        // Copies widget state into acceptanceReqInfo. In offline mode the three display names are
        // stored next to their ids.
        if (isOffline){
            acceptanceReqInfo.setSupervisorCompanyTxt(tvGeneralContracting.getText().toString());
            acceptanceReqInfo.setContractingProTxt(tvSpecialContracting.getText().toString());
            acceptanceReqInfo.setConstructionTeamTxt(tvConstructionTeam.getText().toString());
        }

        acceptanceReqInfo.setSupervisorCompanyId(mGeneralContractingId);
        acceptanceReqInfo.setContractingProId(mSpecialContractingId);
        acceptanceReqInfo.setConstructionTeamId(mConstructionTeamId);
        // The toggle becomes "1" when on and "0" when off.
        acceptanceReqInfo.setTotalCheckResult(total_checkresult.isChecked()?"1":"0");
        // 待定 is the placeholder that setAcceptanceInfo shows when no time was loaded; in that case
        // the request's check time is left untouched.
        if (!acceptanceTime.getText().toString().equals("待定")){
            acceptanceReqInfo.setSafetyCheckTime(acceptanceTime.getText().toString());
        }
        //其他项
        List<SafetyOtherItem> otherItemList = new ArrayList<>();
        if (acceptanceOtherAdapter != null&&acceptanceOtherAdapter.getDatas()!=null&&!acceptanceOtherAdapter.getDatas().isEmpty()){
            for (SafetyOtherItemInfo safetyOtherItemInfo:acceptanceOtherAdapter.getDatas()) {
                SafetyOtherItem otherItem = new SafetyOtherItem();
                otherItem.setItemId(safetyOtherItemInfo.getId());
                otherItem.setCheckedResult(safetyOtherItemInfo.getCheckedResult());
                otherItemList.add(otherItem);
                // Each other-item result is also remembered per project period, user, procedure
                // and grading standard, for example under key P1_U7_15_A; setAcceptOtherListView
                // reads it back to prefill empty items next time.
                SharedPreferencesManager.putString(mProjectPeriodId+"_"+mUserId+"_"+safetyOtherItemInfo.getProcedureId()+"_" + safetyOtherItemInfo.getGradingStandard(), safetyOtherItemInfo.getCheckedResult());
            }
        }
        acceptanceReqInfo.setSafetyOtherItem(otherItemList);//提交
        //单项
        List<SafetyAcceptanceItem> acceptanceItemList = new ArrayList<>();
        if (acceptanceSingleAdapter != null&&acceptanceSingleAdapter.getDatas()!=null&&!acceptanceSingleAdapter.getDatas().isEmpty()){
            for (AcceptanceItemInfo acceptanceItemInfo:acceptanceSingleAdapter.getDatas()) {
                SafetyAcceptanceItem acceptanceItem = new SafetyAcceptanceItem();
                acceptanceItem.setItemId(acceptanceItemInfo.getId());
                acceptanceItem.setCheckedResult(acceptanceItemInfo.getCheckedResult());
                acceptanceItem.setHasConclusion(acceptanceItemInfo.getHasConclusion());
                acceptanceItem.setHasResult(acceptanceItemInfo.getHasResult());
                // A conclusion is sent only for items whose hasConclusion is "1".
                if ("1".equals(acceptanceItemInfo.getHasConclusion())) {
                    acceptanceItem.setCheckedConclusion(acceptanceItemInfo.getCheckedConclusion());
                }
                acceptanceItem.setIsSelected(acceptanceItemInfo.getIsSelected());
                acceptanceItemList.add(acceptanceItem);
            }
        }
        acceptanceReqInfo.setSafetyAcceptanceItem(acceptanceItemList);//提交
    }

    /**
     * 删除本地批次数据
     */
    @Override
    public void submitSucces() {//网络数据返回
        // Called after a successful network submit. It removes this user's list and save rows for
        // the batch, and the batch's offline sign rows for any user, then closes the screen and
        // broadcasts. A database error is only logged, and the screen still closes.
        String batchId = acceptanceReqInfo.getId();
        DeleteBuilder<AcceptanceListInfo, Object> deleteBuilder1;
        DeleteBuilder<AcceptanceSaveInfo, Object> deleteBuilder2;
        DeleteBuilder<SafetyAcceptInfo, Object> offlineInfoDeleteBuilder;
        try {
            deleteBuilder1 = SimpleDao.Factory.create(AcceptanceListInfo.class).getDao().deleteBuilder();
            deleteBuilder1.where().eq("userId", mUserId).and().eq("batchId", batchId);
            deleteBuilder1.delete();

            deleteBuilder2 = SimpleDao.Factory.create(AcceptanceSaveInfo.class).getDao().deleteBuilder();
            deleteBuilder2.where().eq("userId", mUserId).and().eq("batchId", batchId);
            deleteBuilder2.delete();
            //删除离线存储的签字对象
            offlineInfoDeleteBuilder = SimpleDao.Factory.create(SafetyAcceptInfo.class).getDao().deleteBuilder();
            offlineInfoDeleteBuilder.where().eq("batchId", batchId);
            offlineInfoDeleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        hideLoading();
        finish();
        // Index 2 is sent after a joint-sign submit and 1 after a save. When a sign button set
        // isSign, a second broadcast follows on jump_currentIndex with 0 for decline or 2 for
        // sign.
        if (acceptanceReqInfo != null) {
            if (StringUtils.equals("29",acceptanceReqInfo.getBatchStatusId())){
                sendSuccessBroadcast(2);
            }else {
                sendSuccessBroadcast(1);
            }
        }
        if (StringUtils.equals(isSign,"0")){
            sendCurrentItemBroadcast(0);
        }else if (StringUtils.equals(isSign,"1")){
            sendCurrentItemBroadcast(2);
        }
    }

    /**
     * 发送验收提交成功广播
     * @param currentIndex
     */
    private void sendSuccessBroadcast(int currentIndex) {
        // Sends on the same jump_currentItem action as the offline helpers.
        Intent intent = new Intent();
        intent.setAction("jump_currentItem");
        intent.putExtra("currentIndex",currentIndex);
        sendBroadcast(intent);
    }

    /**
     * 项目验收签字提交完成后发送的广播
     * @param currentIndex
     */
    private void sendCurrentItemBroadcast(int currentIndex) {
        // Sends on jump_currentIndex, an action separate from the one the other broadcast helpers
        // use.
        Intent intent = new Intent();
        intent.setAction("jump_currentIndex");
        intent.putExtra("currentIndex",currentIndex);
        sendBroadcast(intent);
    }

    /**
     * Presenter callback with the loaded form. It fills the header texts, the check time (or 待定),
     * the remark, and the contractor names and ids. It then switches between editable mode (type 2
     * with a status other than 29 or 30) and read-only mode, where toggles, pickers, icons and the
     * overall result are disabled and the signed-person list replaces the editable head grid.
     */
    @Override
    public void setAcceptanceInfo(SafetyAcceptFormInfo safetyAcceptFormInfo) {
        //判断是否为离线详情
        isOfflineDetail = safetyAcceptFormInfo.getIsOfflineDetail();

        //保存本地状态新增联签人员用到
        if (StringUtils.equals(isOfflineDetail,"offline")){
            oldPersons = safetyAcceptFormInfo.getOldPersons();
        }

        //填充基本信息
        if (!StringUtils.isEmpty(safetyAcceptFormInfo.getRegionName())) {
            tvRegionName.setText(safetyAcceptFormInfo.getRegionName());
        }
        if (!StringUtils.isEmpty(safetyAcceptFormInfo.getProcedureName())) {
            tvProcedureName.setText(safetyAcceptFormInfo.getProcedureName());
        }
        if (!StringUtils.isEmpty(safetyAcceptFormInfo.getCreateTime())) {
            tvApplyTime.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", safetyAcceptFormInfo.getCreateTime()));
        }
        if (!StringUtils.isEmpty(safetyAcceptFormInfo.getCreateTeamUserName())) {
            tvApplyerName.setText(safetyAcceptFormInfo.getCreateTeamUserName());
        }
        if (!StringUtils.isEmpty(safetyAcceptFormInfo.getAcceptancePersonName())) {
            tvCheckuser.setText(safetyAcceptFormInfo.getAcceptancePersonName());
        }
        if (!StringUtils.isEmpty(safetyAcceptFormInfo.getSafetyCheckTime())) {
            safetyCheckTime = safetyAcceptFormInfo.getSafetyCheckTime();
            acceptanceReqInfo.setSafetyCheckTime(safetyCheckTime);
            acceptanceTime.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", safetyCheckTime));
            // The date and time halves of the loaded time seed the calendar popup.
            selectedTime = CommonUtil.getInstance().getDayTime(safetyCheckTime,"dayTime");
            selectedDate = CommonUtil.getInstance().getDayTime(safetyCheckTime,"timeType4");
        } else {
            acceptanceTime.setText("待定");
        }

        if (!StringUtils.isEmpty(safetyAcceptFormInfo.getRemark())){
                remark = safetyAcceptFormInfo.getRemark();
            acceptanceReqInfo.setRemark(remark);
        }
        // Unlike the header texts, the three contractor names are set even when they are empty.
        tvGeneralContracting.setText(safetyAcceptFormInfo.getSupervisorCompany());
        tvSpecialContracting.setText(safetyAcceptFormInfo.getContractingPro());
        tvConstructionTeam.setText(safetyAcceptFormInfo.getConstructionTeam());

        //保存选择的ID用来保存用
        mGeneralContractingId = safetyAcceptFormInfo.getSupervisorCompanyId();
        mSpecialContractingId = safetyAcceptFormInfo.getContractingProId();
        mConstructionTeamId = safetyAcceptFormInfo.getConstructionTeamId();

        //procedureId提供获取施工队使用
        mProcedureId = safetyAcceptFormInfo.getProcedureId();

        if (acceptType == 2 && !"30".equals(mBatchStatusId) && !"29".equals(mBatchStatusId)) {
            // The adapter is null until setAcceptItemListView has received items, hence the guard.
            if (acceptanceSingleAdapter != null){
                acceptanceSingleAdapter.isSelectedOpen(true);
            }
            signheadlist.setVisibility(View.VISIBLE);
            signlist.setVisibility(View.GONE);
        }else {
            // The title reflects the mode: the project-sign title for joint signing with signType
            // 2, the record title for other joint signing and for read-only records, and the
            // acceptance title otherwise.
            if (acceptType == 3 && signType == 2){
                setTitle(AppContext.mResource.getString(R.string.project_sign));
            }else if (acceptType == 3 && signType != 2) {
                setTitle(AppContext.mResource.getString(R.string.accept_record));
            }else if(acceptType == 2){
                setTitle(AppContext.mResource.getString(R.string.accept_record));
            }else {
                setTitle(AppContext.mResource.getString(R.string.unacceptance_accept_title));
            }
            ivProjinfoOpenorclose.setVisibility(View.GONE);//不显示小图标
            ivDominantItemOpenorclose.setVisibility(View.GONE);
            ivOtherItemOpenorclose.setVisibility(View.GONE);
            llProjInfoSel.setEnabled(false);//取消点击小图标
            llDominantItemSel.setEnabled(false);
            llotherInfo.setEnabled(false);
            iconConstructionTeam.setVisibility(View.GONE);
            iconGeneralContracting.setVisibility(View.GONE);
            iconSpecialContracting.setVisibility(View.GONE);
            all_check_ll.setVisibility(View.GONE);
            llConstructionTeam.setEnabled(false);
            llGeneralContract.setEnabled(false);
            llSpecialContract.setEnabled(false);
            total_checkresult.setEnabled(false);
            signheadlist.setVisibility(View.GONE);
            signlist.setVisibility(View.VISIBLE);
            if (acceptanceSingleAdapter != null){
                acceptanceSingleAdapter.isSelectedOpen(false);
            }
        }
        // A loaded result of "1" checks the toggle, whose listener enables bt_sign; otherwise
        // bt_sign is greyed out directly.
        if ("1".equals(safetyAcceptFormInfo.getTotalCheckResult())) {
            total_checkresult.setChecked(true);
        } else {
            bt_sign.setEnabled(false);
            bt_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_gray));
        }

    }

    /**
     * Creates the mandatory-item adapter only when items exist. With none, the whole mandatory
     * section is hidden and acceptanceSingleAdapter stays null.
     */
    @Override
    public void setAcceptItemListView(List<AcceptanceItemInfo> mDatas) {
        if (mDatas != null && mDatas.size() > 0) {
            acceptanceSingleAdapter = new AcceptanceSingleAdapter(this,mDatas);

            LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            acceptListview.setLayoutManager(layout);
            acceptListview.addItemDecoration(new RecyclerViewDivider(
                    this, LinearLayoutManager.HORIZONTAL, 1, getResources()
                    .getColor(R.color.txt_gray_divider)));
            acceptListview.setAdapter(acceptanceSingleAdapter);
        } else {
            llDominantItem.setVisibility(View.GONE);  //当没有任何必须旁站的时候，隐藏 必须旁站项
        }
    }

    /**
     * Hands the other items to the adapter, first prefilling results remembered by
     * buildAcceptInfo.
     */
    @Override
    public void setAcceptOtherListView(List<SafetyOtherItemInfo> mDatas) {
        if (mDatas != null && mDatas.size() > 0) {
            //未填写的其他项用本地保存的上次结果填充
            for (SafetyOtherItemInfo info : mDatas) {
                // Prefilling happens only in editable mode and only for items without a result.
                // For example, an item with procedure 15 and standard A in period P1 for user U7
                // reads key P1_U7_15_A.
                String result = SharedPreferencesManager.getString(mProjectPeriodId + "_" + mUserId+ "_"  + info.getProcedureId() + "_" + info.getGradingStandard());
                if (acceptType == 2 && !"30".equals(mBatchStatusId) && !"29".equals(mBatchStatusId) ) {
                    if (!StringUtils.isEmpty(result) && StringUtils.isEmpty(info.getCheckedResult())) {
                        info.setCheckedResult(result);
                    }
                }
            }
            acceptanceOtherAdapter.setmDatas(mDatas);

        }
    }

    /**
     * Online, persons from a detail marked "line" get the server URL prefix on their image path.
     * The editable head grid and the read-only sign list are then both filled from that same list.
     */
    @Override
    public void setAcceptsignGridView(List<SelectedSignInfo> mDatas) {
        if (mDatas != null && mDatas.size() > 0) {
            //加入头像地址前缀
            if (!isOffline){
                for (int i=0;i < mDatas.size();i++){
                    if (StringUtils.equals(isOfflineDetail,"line")){
                        if (mDatas.get(i).getImg() != null) {
                            mDatas.get(i).setImg("http://203.0.113.10:100/static/" + mDatas.get(i).getImg());
                        }
                    }
                }
            }
            gridViewSignPersonAdpter.setInitDatas(mDatas,oldPersons,isOfflineDetail);
            acceptanceSignInfoAdapter = new AcceptanceSignInfoAdapter(this, mDatas);
            LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            signListview.setLayoutManager(layout);
            signListview.addItemDecoration(new RecyclerViewDivider(
                    this, LinearLayoutManager.HORIZONTAL, 1, getResources()
                    .getColor(R.color.txt_gray_divider)));
            signListview.setAdapter(acceptanceSignInfoAdapter);

        } else {
            // With no persons the section is hidden, except in type 2, where the grid's last cell
            // is still needed to add persons.
            if (acceptType != 2){
               ((LinearLayout) findViewById(R.id.ll_person_list)).setVisibility(View.GONE);  //没有联签人员时隐藏人员列表
            }
        }
    }

    /**
     * Expects a non-null list. An empty list hides the photo section unless the mode is type 2,
     * which keeps the section for its add cell.
     */
    @Override
    public void setAcceptPhotoGridView(List<AcceptanceAttach> mDatas) {
        LinearLayout ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        if (mDatas.size() == 0&& acceptType != 2){
            ll_photo_list.setVisibility(View.GONE);  //没有图片时隐藏图片列表
        } else if(mDatas.size() > 0){
            for (AcceptanceAttach attach :mDatas){
                // Paths from an online "line" detail get the server URL prefix, so
                // upLoadAcceptanceImg later treats them as already uploaded.
                if (!isOffline && StringUtils.equals(isOfflineDetail,"line")){
                    attach.setAttachPath("http://203.0.113.10:100/static/" + attach.getAttachPath());
                }
            }
            if (mDatas != null && mDatas.size() > 0) {
                gridViewAddImgesAdpter.setDatas(mDatas);
            }
        }
    }

    /**
     * Both overloads do nothing; the loading overlay is shown through initLoading before requests
     * and removed through hideLoading.
     */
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

    /**
     * Only the calendar icon is routed here, because initView registers it; the popup is created
     * once and shown on every tap.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_calendar: {
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(this, parentView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate, String selectTime) {
                            timeFinish(selectDate, selectTime);
                        }
                    }, selectedDate, selectedTime);
                }
                mTimePopupwindow.show();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 选择完成
     *
     * @param selectDate
     * @param selectTime
     */
    private void timeFinish(String selectDate, String selectTime) {
        // Writes "date time" into the label, which buildAcceptInfo then sends as the check time
        // unless it equals 待定, and keeps both halves in the fields.
        acceptanceTime.setText(selectDate+" "+selectTime);
        mTimePopupwindow.dismiss();
        selectedDate = selectDate;
        selectedTime = selectTime;

    }


}
