/*
 * Screen for raising a rectification request: the user picks a project from a tree selector, fills
 * one or more content entries shown by RepairContentAdapter, attaches photos, chooses a team and
 * person, sets deadlines, and submits through the presenter. Selector dialogs call back into
 * finish and getNextSelectList, and selectorType decides whether they act on the project tree or
 * the team list. Presenter replies arrive asynchronously in setProjects, setTeamUserList,
 * setUploadImagesSuccess and setLanchRepairSuccess. Many callbacks act on the adapter's select
 * position, so that index is the shared cursor for photos, team, deadline and delete actions.
 * mGroupType decides whether per-entry or overall fields are required at submit.
 */
package com.ellelor.csms.ui.activity.repair;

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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TDevice;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.business.widget.selectdialog.SelectInfo;
import com.ellelor.csms.business.widget.selectdialog.SelectorDialog;
import com.ellelor.csms.business.widget.timepopuwindow.TimePopupwindow;
import com.ellelor.csms.contract.IRepairCreateContract;
import com.ellelor.csms.model.entity.Inspector.ProjectTreeMultiInfo;
import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.patrol.PatrolTeamEntity;
import com.ellelor.csms.model.entity.patrol.PatrolTeamUserEntity;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.repair.LanchProblemInfo;
import com.ellelor.csms.model.entity.repair.LanchRepairInfo;
import com.ellelor.csms.model.entity.repair.RepairEntity;
import com.ellelor.csms.presenter.impl.RepairCreatePresenterImpl;
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.activity.patrol.PsersonSingleSelsectActivity;
import com.ellelor.csms.ui.adapter.RepairContentAdapter;
import com.ellelor.csms.ui.base.BasePresenterActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起整改
 */

public class RepairCreatActivity extends BasePresenterActivity<IRepairCreateContract.RepairCreatePresenter, IRepairCreateContract.RepairCreateView>
        implements IRepairCreateContract.RepairCreateView, SelectorDialog.ICallback, View.OnClickListener {
    //加载容器
    private View activityView;
    //按钮 提交
    private Button btn_signpass;
    //发起整改子项内容
    private List<RepairEntity> contentdatas = new ArrayList<>();
    private RecyclerView rv_check_content;
    private RepairContentAdapter checkContentAdapter;
    private LinearLayout llGroup;
    private LinearLayout llProjectName;
    private TextView tvProjectName;
    private LinearLayout ll_addcheck_content;
    private LinearLayout ll_total_change_deadline, ll_total_change_require, ll_total_project_head;
    private EditText etTitle, remark, total_change_require;
    private TextView total_change_deadline, total_project_head;
    /**
     * Deepest id of the chosen project path. It must be non-empty before team selection, manager
     * picking or submit can proceed.
     */
    private String mProjectId;
    /**
     * mGroupType comes from shared preferences and is parsed as an int for the adapter, so it must
     * be numeric. "1" makes per-entry team, deadline and requirement mandatory, and "2" makes the
     * overall fields mandatory. managerUserId is set by the person picker result and reset by
     * clearPersonData.
     */
    private String mGroupType, managerUserId;
    /**
     * Only the acceptanceCategory extra is read back, in lanchRepairSomething. Launching this
     * screen any other way leaves getExtras() without that value.
     */
    public static void startRepairCreatActivity(Context context,String userType,String acceptanceCategory) {
        Intent intent = new Intent(context, RepairCreatActivity.class);
        intent.putExtra("userType", userType);
        intent.putExtra("acceptanceCategory",acceptanceCategory);
        context.startActivity(intent);
    }
    @Override
    protected IRepairCreateContract.RepairCreatePresenter createPresenter() {
        return new RepairCreatePresenterImpl();
    }

    @Override
    public void setView() {
        // The inflated root is kept in activityView because TimePopupwindow is anchored to it.
        activityView = getLayoutInflater().inflate(R.layout.activity_setupreform, null);
        setContentView(activityView);
    }

    @Override
    protected void initView() {
        // mGroupType is fed to Integer.parseInt a few lines below, so a non-numeric stored value
        // throws NumberFormatException here during setup.
        mUserId = SharedPreferencesManager.getString("user_id");
        mGroupType = SharedPreferencesManager.getString("userdepartype");//项目经理1， 分公司2，
        llGroup = (LinearLayout) findViewById(R.id.llGroup);
        llProjectName = (LinearLayout) findViewById(R.id.ll_project_name);
        tvProjectName = (TextView) findViewById(R.id.tv_project_name);
        etTitle = (EditText) findViewById(R.id.et_check_name);
        ll_addcheck_content = (LinearLayout) findViewById(R.id.ll_addcheck_content);
        ll_total_change_deadline = (LinearLayout) findViewById(R.id.ll_total_change_deadline);
        ll_total_change_require = (LinearLayout) findViewById(R.id.ll_total_change_require);
        ll_total_project_head = (LinearLayout) findViewById(R.id.ll_total_project_head);
        total_change_deadline = (TextView) findViewById(R.id.tv_total_change_deadline);
        total_project_head = (TextView) findViewById(R.id.tv_total_project_head);
        total_change_require = (EditText) findViewById(R.id.ed_total_change_require);
        fl_sign = (FrameLayout) findViewById(R.id.fl_sign);
        rv_check_content = (RecyclerView) findViewById(R.id.rv_setup_content);
        btn_signpass = (Button) findViewById(R.id.btn_signpass);
        btn_signpass.setOnClickListener(this);
        // The default entry is marked spread, and select position 0 points at it, so photo, team
        // and deadline actions work before the user adds anything.
        RepairEntity defalutEntity = new RepairEntity();
        defalutEntity.isSpread(true);
        contentdatas.add(defalutEntity);
        checkContentAdapter = new RepairContentAdapter(this, contentdatas, Integer.parseInt(mGroupType));
        checkContentAdapter.setSelectPosition(0);
        // Vertical scrolling is disabled on this manager, so the RecyclerView does not scroll its
        // own rows.
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // With reverse layout, the last list entry is shown first, so entries added by the add
        // button appear above older ones.
        layout.setStackFromEnd(true);
        rv_check_content.setLayoutManager(layout);
        layout.setReverseLayout(true);
        // Up to 50 off-screen item views are kept instead of being rebound.
        rv_check_content.setItemViewCacheSize(50);
        rv_check_content.setDrawingCacheEnabled(true);
        rv_check_content.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_check_content.addItemDecoration(new RecyclerViewDivider(
                this,
                LinearLayoutManager.HORIZONTAL,
                0,
                getResources().getColor(R.color.txt_gray_divider)));
        // The adapter is told when scrolling happens. Once scrolling stops, a full refresh rebinds
        // rows whose work was deferred while moving.
        rv_check_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkContentAdapter.setScrolling(false);
                    checkContentAdapter.notifyDataSetChanged();
                } else {
                    checkContentAdapter.setScrolling(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        rv_check_content.setAdapter(checkContentAdapter);
        checkContentAdapter.setOnClickListener(clickCheckContentAdapterListener());
        llProjectName.setOnClickListener(this);
        ll_total_change_deadline.setOnClickListener(this);
        ll_total_project_head.setOnClickListener(this);
        setTitle("发起整改");
        // Only group type "2" shows llGroup, the block with the overall manager, deadline and
        // requirement that lanchRepairSomething checks for that type.
        if (mGroupType.equals("2")) {
            llGroup.setVisibility(View.VISIBLE);
        }
        readProjectCache();
    }
    /**
     * Builds the adapter's row callbacks. Each one reads the adapter's select position or the
     * given position, then either opens a dialog or writes into the chosen RepairEntity.
     */
    private RepairContentAdapter.OnClickListener clickCheckContentAdapterListener() {
        return new RepairContentAdapter.OnClickListener() {
            @Override
            public void onAddPhotoClick(int position, int childposition, int flag) {
                // Flag 0 opens the camera or gallery chooser. Any other flag opens the zoom viewer
                // on that entry's pictures, starting at childposition.
                if (flag == 0) {
                    showdialog();
                } else {
                    List<AttachPic> picDatas = checkContentAdapter.getDatas().get(position).getProblemPicList();
                    List<String> strPath = new ArrayList<>();
                    for (AttachPic path : picDatas) {
                        // Stored attach paths are the server paths returned by upload, as set in
                        // setUploadImagesSuccess, so a fixed server base is prefixed to form full
                        // URLs for the viewer.
                        strPath.add("http://203.0.113.10:100/static/" + path.getAttachPath());
                    }
                    PictureZoomActivity.actionStartUrl(RepairCreatActivity.this, strPath, childposition);
                }
            }
            @Override
            public void onDelItemConentClick(int position) {
                // The confirm handler removes the entry at the adapter's current select position,
                // read when the user confirms.
                String content = "确定删除该整改内容？";
                NoMsgDialog dialog = new NoMsgDialog(RepairCreatActivity.this, content, "",
                        AppContext.mResource.getString(R.string.makesure), AppContext.mResource.getString(R.string.cancel),
                        new OnMyPositiveListener() {
                            @Override
                            public void onClick() {
                                int position = checkContentAdapter.getSelectPosition();
                                checkContentAdapter.notifyItemRemoved(position);
                                if (position != checkContentAdapter.getDatas().size()) {
                                    checkContentAdapter.notifyItemRangeChanged(position, checkContentAdapter.getDatas().size() - position);
                                }
                                checkContentAdapter.getDatas().remove(position);
                                checkContentAdapter.notifyDataSetChanged();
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
            public void onSelectChangeTeamClick() {
                if (!StringUtils.isEmpty(mProjectId)) {
                    selectorType = "REPAIR_TEAM";
                    selectorDialog = new SelectorDialog();
                    selectorDialog.setTitle("选择整改方");
                    selectorDialog.setCallBack(RepairCreatActivity.this);
                    selectorDialog.setSelectCount(mSelectCount);
                    selectorDialog.setmType("snl");
                    getPresenter().getTeamUserList(mProjectId);
                    selectorDialog.show(getSupportFragmentManager(), "tag");
                } else {
                    AppContext.showToast("请先选择项目！");
                }

            }
            @Override
            public void onSelectChangeDeadlineClick(int position) {
                // The popup is built only once, with whichever listener is registered first, and
                // both listeners read timeFlag when a date is picked. timeFlag is therefore the
                // only thing routing the result. Flag 2 stores "date time" unformatted on the
                // selected entry. Any other value except 3 writes the overall deadline, formatted
                // as yyyy-MM-dd HH:mm.
                timeFlag = 2;
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(RepairCreatActivity.this, activityView, new TimePopupwindow.DataBackListener() {
                        @Override
                        public void getData(String selectDate,String time) {
                            if (timeFlag == 3) {
                                mTimePopupwindow.dismiss();
                            } else if (timeFlag == 2) {
                                int selectPosition = checkContentAdapter.getSelectPosition();
                                checkContentAdapter.getDatas().get(selectPosition).setReformLastTime(selectDate + " " + time);
                                checkContentAdapter.notifyItemChanged(selectPosition);
                                mTimePopupwindow.dismiss();
                            } else {
                                total_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", selectDate + " " + time));
                                mTimePopupwindow.dismiss();
                            }
                        }
                    }, "", "");
                }
                mTimePopupwindow.show();
            }
        };
    }

    @Override
    public void setListener() {
        // The new entry is appended at the end and becomes the selected one, so later photo, team
        // and deadline callbacks target it.
        ll_addcheck_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepairEntity entity = new RepairEntity();
                checkContentAdapter.getDatas().add(entity);
                int position = checkContentAdapter.getSelectPosition();
                checkContentAdapter.notifyItemInserted(position);
                if (position != checkContentAdapter.getDatas().size()) {
                    checkContentAdapter.notifyItemRangeChanged(position, checkContentAdapter.getDatas().size() - position);
                }
                checkContentAdapter.setSelectPosition(checkContentAdapter.getDatas().size() - 1);
            }
        });
    }

    //上传图片弹出框
    public void showdialog() {
        // Shows a bottom sheet with camera, gallery and cancel choices. Camera goes through
        // camera(). Gallery opens the image selector library, whose result returns to
        // onActivityResult under PHOTO_REQUEST_GALLERY.
        View localView = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) localView.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) localView
                .findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) localView.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(localView);
        dialog.getWindow().setGravity(
                Gravity.BOTTOM);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        // Setting the window width to the display width makes the sheet span the full screen.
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
                ImageSelectorUtils.openPhoto(RepairCreatActivity.this, PHOTO_REQUEST_GALLERY);
            }
        });

    }


    //拍照
    private void camera() {
        // The photo file is named with the current millisecond time plus ".jpg" under
        // AppConfig.PICTURE_PATH. It is kept in photoFile so onActivityResult can read the same
        // file once the camera returns.
        if (hasSdcard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(AppConfig.PICTURE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // 文件名
            String PICTURE_NAME = String.valueOf(System.currentTimeMillis());
            photoFile = new File(file, PICTURE_NAME + ".jpg");
            if (TDevice.getOSVersion() < 24) {
                Uri outPutFileUri = Uri.fromFile(photoFile);
                //指定存放拍摄照片的位置的URI
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());//指定真实的路径
                Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }
        } else {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("请检查SD卡是否可用").setIcon(android.R.drawable.stat_sys_warning)
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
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

    /**
     * Returns true only for MEDIA_MOUNTED, so a read-only or removed card counts as unavailable.
     */
    public boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // Result code 0 is RESULT_CANCELED, so a cancelled capture changes nothing.
                if (resultCode == 0) {
                } else {
                    if (hasSdcard()) {
                        if (photoFile != null) {
                            InputStream is = null;
                            try {
                                is = new FileInputStream(photoFile.getAbsolutePath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // The bitmap is decoded only at reduced size. inSampleSize 4 divides
                            // each side by 4, so a 4000x3000 photo decodes as 1000x750, and
                            // RGB_565 uses 2 bytes per pixel, about 1.5 MB. A null result is
                            // treated as a failed capture.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inTempStorage = new byte[100 * 1024];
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
                            if (bm == null) {
                                Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if(bm.getHeight()<bm.getWidth()){
                                Matrix m = new Matrix();
                                bm= Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                            }
                            BitmapUtils.compressImage(bm);
                            // The target entry is remembered now because the upload result arrives
                            // later, after the select position may have changed.
                            int selectPosition = checkContentAdapter.getSelectPosition();
                            tempUploadImgPosition = selectPosition;
                            List<AttachPic> piclist = new ArrayList<>();
                            AttachPic apic = new AttachPic();
                            apic.setAttachPath(photoFile.getAbsolutePath());
                            apic.setType("REPAIR");
                            piclist.add(apic);
                            // The upload sends the captured file's path, not the decoded bitmap.
                            uploadSingleImg(piclist);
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
                    // The image selector returns the chosen local paths under "select_result".
                    // Each one becomes an AttachPic of type REPAIR, and all of them are sent in
                    // one upload call.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    int selectPosition = checkContentAdapter.getSelectPosition();
                    tempUploadImgPosition = selectPosition;
                    List<AttachPic> piclist = new ArrayList<>();
                    if (piclist == null) {
                        piclist = new ArrayList<>();
                    }
                    for (String path : images) {
                        AttachPic apic = new AttachPic();
                        apic.setAttachPath(path);
                        apic.setType("REPAIR");
                        piclist.add(apic);
                    }
                    uploadSingleImg(piclist);
                }
                break;
            // The person picker returns a serializable list. Only its first person is used, as the
            // overall responsible person's name and id.
            case RESULT_PROJECTMANGER_RECODE://项目经理返回
                if (data != null) {
                    List<PersonInfoEntity> personDatas = (List<PersonInfoEntity>) data.getSerializableExtra("personDatas");
                    if (personDatas != null && personDatas.size() > 0) {
                        total_project_head.setText(personDatas.get(0).getUserName());
                        managerUserId = personDatas.get(0).getId();
                    }
                }
                break;
            default:
                break;
        }
    }

    //图片已上传的数据
    private String tempUploadImgPath = "";
    /**
     * Index of the entry waiting for an upload result; it is read by setUploadImagesSuccess.
     */
    private int tempUploadImgPosition;

    /**
     * Only pictures with a non-null type are sent. Both callers set type REPAIR, so every path
     * they build is included. The loading overlay stays up until setUploadImagesSuccess hides it.
     */
    private void uploadSingleImg(List<AttachPic> imgList) {
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            if (imgList.get(i).getType() != null) {
                imgs.add(imgList.get(i).getAttachPath());
            }
        }
        initLoading("上传中...");
        getPresenter().UploadImages(imgs);
    }

    private void readProjectCache() {
        mInspectProjectNames.clear();
        mInspectProjectIds.clear();
        if (mInspectProjectNames.size() != 0 && mInspectProjectIds.size() != 0) {
            String location = "";
            for (int i = 0; i < mInspectProjectNames.size(); i++) {
                location += mInspectProjectNames.get(i) + " > ";
            }
            // The trailing " > " (3 characters) is cut off, so names ["Site", "Phase 1"] display
            // as "Site > Phase 1". The last id in the path becomes mProjectId.
            location = location.substring(0, location.length() - 3);
            tvProjectName.setText(location);
            mProjectId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
        }
    }

    /**
     * When the project changes, or no project was chosen before, the team and user ids and names
     * are blanked on every entry. This stops an entry from keeping a team picked under another
     * project.
     */
    private void clearNextSelector(String preType, String curType) {
        if (preType == null || !preType.equals(curType)) {
            TLog.log("clearTeam ---" + new Gson().toJson(checkContentAdapter.getDatas()));
            List<RepairEntity> repairEntityList = new ArrayList<>();
            repairEntityList = checkContentAdapter.getDatas();
            if (repairEntityList != null) {
                for (int i = 0; i < repairEntityList.size(); i++) {
                    RepairEntity entity = new RepairEntity();
                    checkContentAdapter.getDatas().get(i).setReformTeamId("");
                    checkContentAdapter.getDatas().get(i).setReformTeamName("");
                    checkContentAdapter.getDatas().get(i).setReformUserId("");
                    checkContentAdapter.getDatas().get(i).setReformUserName("");
                }
                checkContentAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Project id in force before the latest project selection; clearNextSelector compares it with
     * the new id.
     */
    private String mPreProjectId;//上一次的项目id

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
        if (selectorType.equals("REPAIR_PROJECT")) {
            // This must run before mInspectProjectIds is replaced, because it compares the new
            // deepest id with the previous project's id to decide whether to clear the responsible
            // person.
            clearPersonData(ids);
            if (mInspectProjectNames.size() != 0) {
                mInspectProjectNames.clear();
                mInspectProjectIds.clear();
            }
            mInspectProjectNames.addAll(names);
            mInspectProjectIds.addAll(ids);
            StringBuffer nameBuffer = new StringBuffer();
            for (String pname : mInspectProjectNames) {
                nameBuffer.append(pname);
            }
            String location = "";
            for (int i = 0; i < mInspectProjectNames.size(); i++) {
                location += mInspectProjectNames.get(i) + " > ";
            }
            if (mProjectId != null) {
                // Remembers the old project id (null on first selection) before mProjectId is
                // overwritten.
                mPreProjectId = mProjectId;
            } else {
                mPreProjectId = mProjectId;
            }
            // At least one name must be selected. With none, location is empty, the end index is
            // negative and substring throws.
            location = location.substring(0, location.length() - 3);
            String projectNames = nameBuffer.toString().substring(0, nameBuffer.toString().length() - 2);
            String s1 = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
            // The deepest level of the chosen path is the project. For example, ids ["p1", "p1-a"]
            // give mProjectId "p1-a".
            mProjectId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
            tvProjectName.setText(location);
            clearNextSelector(mPreProjectId,mProjectId);
        } else if (selectorType.equals("REPAIR_TEAM")) {
            if (mPatrolTeamNames.size() != 0) {
                mPatrolTeamNames.clear();
                mPatrolTeamIds.clear();
            }

            mPatrolTeamIds.addAll(ids);
            mPatrolTeamNames.addAll(names);

            String location = "";
            for (int i = 0; i < mPatrolTeamNames.size(); i++) {
                location += mPatrolTeamNames.get(i) + " > ";
            }
            location = location.substring(0, location.length() - 3);
            int selectPosition = checkContentAdapter.getSelectPosition();
            // A team selection is expected to have two levels: index 0 is the team and index 1 is
            // the user. Any other count leaves the selected entry untouched.
            if (mPatrolTeamIds.size() == 2) {
                checkContentAdapter.getDatas().get(selectPosition).setReformTeamId(mPatrolTeamIds.get(0));
                checkContentAdapter.getDatas().get(selectPosition).setReformUserId(mPatrolTeamIds.get(1));
                checkContentAdapter.getDatas().get(selectPosition).setReformTeamName(mPatrolTeamNames.get(0));
                checkContentAdapter.getDatas().get(selectPosition).setReformUserName(mPatrolTeamNames.get(1));
                checkContentAdapter.notifyItemChanged(selectPosition);
            }
        }
    }

    /**
     * Clears the responsible person when the new deepest id differs from the current project id,
     * or when either is null. The ids list must be non-empty, because get(size - 1) on an empty
     * list throws.
     */
    private void clearPersonData(List<String> ids) {
        String id = ids.get(ids.size() - 1);
        String projectId = null;
        if (mInspectProjectIds.size() > 0) {
            projectId = mInspectProjectIds.get(mInspectProjectIds.size() - 1);
        }
        if (id != null && projectId != null) {
            if (!StringUtils.equals(id, projectId)) {
                total_project_head.setText("");
                managerUserId = null;
            }
        } else {
            total_project_head.setText("");
            managerUserId = null;
        }
    }

    @Override
    public void finish(List selcectorNames, List selectorIds, List selectedNames, List selectedIds, String mode) {

    }

    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, String currentSelectName) {
        ArrayList<SelectInfo> selectInfoArrayList = null;
        if (mProjectTreeInfoList != null) {
            if (currentPostion == 0) {
                for (int i = 0; i < mProjectTreeInfoList.size(); i++) {
                    ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoList.get(i);
                    String itemName;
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
                        selectInfoArrayList = new ArrayList<>();
                        if (projectTreeMultiInfoArrayList != null) {
                            for (int j = 0; j < projectTreeMultiInfoArrayList.size(); j++) {
                                ProjectTreeMultiInfo projectTreeMultiInfo1 = projectTreeMultiInfoArrayList.get(j);
                                if (projectTreeMultiInfo1 != null) {
                                    SelectInfo selectInfo = new SelectInfo();
                                    // Children keep their name whenever it is not null, even when
                                    // it is empty. Only a null name falls back to the period name,
                                    // unlike the top-level lookup, which tests for empty.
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
                        // The first node whose display name matches wins, so a later node with the
                        // same name cannot be reached by this lookup.
                        break;
                    }
                }
            } else {
                if (mProjectTreeInfoMap != null && mProjectTreeInfoMap.get((currentPostion - 1) + "") != null) {
                    for (int i = 0; i < mProjectTreeInfoMap.get((currentPostion - 1) + "").size(); i++) {
                        ProjectTreeMultiInfo projectTreeMultiInfo = mProjectTreeInfoMap.get((currentPostion - 1) + "").get(i);
                        String itemName;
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
                            selectInfoArrayList = new ArrayList<>();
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
                            break;
                        }
                    }
                }
            }
        }

        return selectInfoArrayList;
    }

    /**
     * Reused list returned to the dialog for a team's users. It is refilled each time a team is
     * picked at level 0.
     */
    ArrayList<SelectInfo> mSelectPatrolTeamUserList = new ArrayList<>();


    @Override
    public ArrayList<SelectInfo> getNextSelectList(int currentPostion, int selectedPosition, String currentSelectName) {
        ArrayList<SelectInfo> nextSelectList = null;

        if (selectorType.equals("REPAIR_PROJECT")) {
            nextSelectList = getNextSelectList(currentPostion, currentSelectName);
        } else if (selectorType.equals("REPAIR_TEAM")) {
            if (currentPostion == 0) {
                mSelectPatrolTeamUserList.clear();
                if (mPatrolTeamUserList != null && mPatrolTeamUserList.size() != 0) {
                    mPatrolTeamUserList.clear();
                }
                if (mPatrolTeamList.get(selectedPosition).getList() != null) {
                    mPatrolTeamUserList.addAll(mPatrolTeamList.get(selectedPosition).getList());
                    for (int i = 0; i < mPatrolTeamUserList.size(); i++) {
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
     * Builds the top-level entries for the active selector. Any selectorType other than
     * REPAIR_PROJECT is treated as the team list, and null entries are skipped.
     */
    private ArrayList<SelectInfo> getInitSelecTreeList() {
        ArrayList<SelectInfo> selectInfoArrayList = new ArrayList<>();
        // At the top level, project entries use the name, or the period name when the name is
        // empty, as the level-0 lookup does. Team entries use the team name.
        if (selectorType.equals("REPAIR_PROJECT")) {

            for (int j = 0; j < mProjectTreeInfoList.size(); j++) {
                ProjectTreeMultiInfo ProjectTreeMultiInfo1 = mProjectTreeInfoList.get(j);
                if (ProjectTreeMultiInfo1 != null) {
                    SelectInfo selectInfo = new SelectInfo();
                    if (ProjectTreeMultiInfo1.getId() != null) {
                        selectInfo.setId(ProjectTreeMultiInfo1.getId());
                    }
                    if (!StringUtils.isEmpty(ProjectTreeMultiInfo1.getName())) {
                        selectInfo.setName(ProjectTreeMultiInfo1.getName());
                    } else if (ProjectTreeMultiInfo1.getPeriodName() != null) {
                        selectInfo.setName(ProjectTreeMultiInfo1.getPeriodName());
                    }
                    selectInfoArrayList.add(selectInfo);
                }
            }
        } else {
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
        }
        return selectInfoArrayList;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);// 重写后所需执行方法
    }

    /**
     * A denied camera permission shows a toast and closes the screen, so it cannot be used without
     * the camera. An empty grantResults, as when the request is interrupted, is ignored.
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

    //拍照上传
    private File photoFile;
    private Dialog dialog;
    private FrameLayout fl_sign;
    /**
     * The request codes must stay distinct because onActivityResult routes on them. The gallery
     * selector library reports back under the code passed to openPhoto.
     */
    private static final int PHOTO_REQUEST_GALLERY = 0x0012;
    private static final int PHOTO_REQUEST_CAREMA = 0x0011;
    private RelativeLayout rl_check_content;

    /**
     * 比较两个附件列表的路径是否一致
     *
     * @param lista
     * @param listb
     * @return
     */
    private boolean compareAttachList(List<AttachPic> lista, List<AttachPic> listb) {
        // Paths are collected and sorted before a pairwise comparison, so the order of pictures
        // does not matter but repeat counts do. For example, ["a", "a", "b"] against ["a", "b",
        // "b"] is false, and lists of different sizes are false at once.
        List<String> apics = new ArrayList<>();
        for (AttachPic pic : lista) {
            apics.add(pic.getAttachPath());
        }
        List<String> bpics = new ArrayList<>();
        for (AttachPic pic : listb) {
            bpics.add(pic.getAttachPath());
        }

        if (apics.size() == bpics.size()) {
            Collections.sort(apics);
            Collections.sort(bpics);

            for (int i = 0; i < apics.size(); i++) {
                if (!apics.get(i).equals(bpics.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    //------------------------------------选择项目开始------------------------------------------//
    private SelectorDialog selectorDialog;
    private String mUserId;
    /**
     * Passed to every selector dialog as its select count.
     */
    private int mSelectCount = 1;
    /**
     * Parallel name and id lists for the chosen project path, root first, so the last element is
     * the deepest level.
     */
    List<String> mInspectProjectNames = new ArrayList<>();
    List<String> mInspectProjectIds = new ArrayList<>();
    /**
     * Parallel lists from the last team selection: index 0 is the team and index 1 is the user.
     */
    List<String> mPatrolTeamNames = new ArrayList<>();
    List<String> mPatrolTeamIds = new ArrayList<>();

    /**
     * Once non-empty, the project chooser reuses this tree instead of asking the presenter again.
     */
    private List<ProjectTreeMultiInfo> mProjectTreeInfoList = new ArrayList<>();//缓存数据

    /**
     * Children found at each drill-down level, keyed by the level index as a string ("0", "1" and
     * so on). The map is created on first use.
     */
    Map<String, List<ProjectTreeMultiInfo>> mProjectTreeInfoMap;

    private List<PatrolTeamEntity> mPatrolTeamList = new ArrayList<>();//缓存数据
    private List<PatrolTeamUserEntity> mPatrolTeamUserList = new ArrayList<>();//缓存数据
    /**
     * Decides which branch the selector callbacks take; it is set before each dialog opens.
     */
    private String selectorType = "REPAIR_PROJECT";
    private List mSelectedName, mSelectedId;

    /**
     * Routes the shared time popup: 1 means the overall deadline and 2 means the selected entry's
     * deadline.
     */
    private int timeFlag;
    private TimePopupwindow mTimePopupwindow;
    private static final int RESULT_PROJECTMANGER_RECODE = 23;

    //----------------------------------选择项目结束----------------------------------------//
    @Override
    public void showLoading(int strId, boolean cancelable) {

    }

    @Override
    public void showLoading(String content, boolean cancelable) {

    }

    @Override
    public void setProjects(List<ProjectTreeMultiInfo> ProjectTreeList) {
        if (ProjectTreeList != null && ProjectTreeList.size() > 0) {
            mProjectTreeInfoList = ProjectTreeList;
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
            }
        } else {
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    @Override
    public void setProjectsError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "");
        }
    }

    @Override
    public void setProjectsInternetError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "failure_internet");
        }
    }

    @Override
    public void setTeamUserList(List<PatrolTeamEntity> teamList) {
        if (teamList != null && teamList.size() > 0) {
            mPatrolTeamList = teamList;
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
            }
        } else {
            if (selectorDialog != null) {
                selectorDialog.setInitSelecList(null, "");
            }
        }
    }

    @Override
    public void setPatrolTeamInternetError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "failure_internet");
        }
    }

    @Override
    public void setPatrolTeamError() {
        if (selectorDialog != null) {
            selectorDialog.setInitSelecList(null, "");
        }
    }

    @Override
    public void setLanchRepairSuccess(String code) {
        if (code.equals("0")) {
            AppContext.showToast("发起整改成功！");
            if (StringUtils.equals(mGroupType, "1")) {
                sendBroadcastItem(1);
            } else {
                sendBroadcastItem(0);
            }
            hideLoading();
            finish();
        } else {
            hideLoading();
            AppContext.showToast("发起整改失败！");
        }
    }

    /**
     * Sends an implicit broadcast with action "jump_reform_currentItem" and the tab index under
     * "currentIndex".
     */
    private void sendBroadcastItem(int index) {
        Intent intent = new Intent();
        intent.setAction("jump_reform_currentItem");
        intent.putExtra("currentIndex", index);
        sendBroadcast(intent);
    }
    @Override
    public void setUploadImagesSuccess(String imgPath) {
        if (imgPath.length() > 0) {
            hideLoading();
            AttachPic tempAttchEntity = new AttachPic();
            List<AttachPic> PicList;
            List<AttachPic> problemPicList = checkContentAdapter.getDatas().get(tempUploadImgPosition).getProblemPicList();
            if (problemPicList == null) {
                PicList = new ArrayList<>();
            } else {
                PicList = new ArrayList<>();
                for (int i = 0; i < problemPicList.size(); i++) {
                    if (problemPicList.get(i).getType() != null) {
                        AttachPic tempAttchEntity1 = new AttachPic();
                        tempAttchEntity1.setType("REPAIR");
                        tempAttchEntity1.setAttachPath(problemPicList.get(i).getAttachPath());
                        PicList.add(tempAttchEntity1);
                    }
                }
            }
            tempUploadImgPath = imgPath;
            tempAttchEntity.setType("REPAIR");
            tempAttchEntity.setAttachPath(tempUploadImgPath);

            PicList.add(tempAttchEntity);
            checkContentAdapter.getDatas().get(tempUploadImgPosition).setProblemPicList(PicList);
            checkContentAdapter.notifyDataSetChanged();
        } else {
            hideLoading();
            AppContext.showToast("上传失败！");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.ll_project_name:
                selectorType = "REPAIR_PROJECT";
                selectorDialog = new SelectorDialog();
                selectorDialog.setTitle("选择项目");
                selectorDialog.setCallBack(this);
                selectorDialog.setSingleSelectName(mInspectProjectNames);
                selectorDialog.setSingleSelectId(mInspectProjectIds);
                selectorDialog.setSelectCount(mSelectCount);
                selectorDialog.setmType("snl");
                if (mProjectTreeInfoList == null || mProjectTreeInfoList.size() == 0) {
                    getPresenter().getProjects();
                } else {
                    selectorDialog.setInitSelecList(getInitSelecTreeList(), "");
                }
                selectorDialog.show(getSupportFragmentManager(), "tag");
                break;
            case R.id.ll_total_change_deadline:

                // Flag 1 routes the picked date to the overall deadline field.
                timeFlag = 1;
                if (mTimePopupwindow == null) {
                    mTimePopupwindow = new TimePopupwindow(RepairCreatActivity.this, activityView, new TimePopupwindow.DataBackListener() {

                        @Override
                        public void getData(String selectDate, String time) {
                            if (timeFlag == 3) {
                                mTimePopupwindow.dismiss();
                            } else if (timeFlag == 2) {
                                int selectPosition = checkContentAdapter.getSelectPosition();
                                checkContentAdapter.getDatas().get(selectPosition).setReformLastTime(selectDate + " " + time);
                                checkContentAdapter.notifyItemChanged(selectPosition);
                                mTimePopupwindow.dismiss();
                            } else {
                                total_change_deadline.setText(DateUtils.getFormatDate("yyyy-MM-dd HH:mm", selectDate + " " + time));
                                mTimePopupwindow.dismiss();
                            }
                        }
                    }, "", "");
                }
                mTimePopupwindow.show();
                break;
            case R.id.ll_total_project_head:
                // Needs a project first. The picker receives the project id and the current
                // responsible person so it can show the existing choice.
                if (!StringUtils.isEmpty(mProjectId)) {
                    Intent intent = new Intent(this, PsersonSingleSelsectActivity.class);
                    intent.putExtra("projectPeriodId", mProjectId);
                    intent.putExtra("personId", managerUserId);
                    startActivityForResult(intent, RESULT_PROJECTMANGER_RECODE);
                } else {
                    AppContext.showToast("请先选择项目");
                }
                break;
            case R.id.btn_signpass:
                lanchRepairSomething();
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns without sending
     * anything. The order is: project, title, then each entry's content. For group type "1", each
     * entry's user, deadline and requirement follow. For group type "2", the overall person,
     * deadline and requirement are checked after the loop. Only then are the loading overlay and
     * the presenter call started.
     */
    private void lanchRepairSomething() {
        if (StringUtils.isEmpty(mProjectId)) {
            AppContext.showToast("请先选择项目！");
        } else if (StringUtils.isEmpty(etTitle.getText().toString())) {
            AppContext.showToast("请填写检查标题！");
        } else {
            LanchRepairInfo lanchEntity = new LanchRepairInfo();
            List<LanchProblemInfo> lanchProblemInfos = new ArrayList<>();
            List<String> imgPaths = new ArrayList<>();
            List<RepairEntity> lists = checkContentAdapter.getDatas();
            TLog.log("imgPath -->" + new Gson().toJson(lists));
            lanchEntity.setProjectId(mProjectId);
            // The group type is sent as acceptanceFrom, so the server learns which role raised the
            // request.
            lanchEntity.setAcceptanceFrom(mGroupType);
            lanchEntity.setAcceptanceTitle(etTitle.getText().toString());
            if (lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    LanchProblemInfo temp = new LanchProblemInfo();
                    if(StringUtils.isEmpty(lists.get(i).getCheckResult())){
                        AppContext.showToast("请填写整改内容！");
                        return;
                    }
                    temp.setCheckContent(lists.get(i).getCheckResult());
                    // For group type "1", team, user, requirement and deadline are carried per
                    // entry. For other types these fields stay unset on the problem items.
                    if (mGroupType.equals("1")) {
                        if (StringUtils.isEmpty(lists.get(i).getReformUserId())) {
                            AppContext.showToast("请选择整改方！");
                            return;
                        }
                        if (StringUtils.isEmpty(lists.get(i).getReformLastTime())) {
                            AppContext.showToast("请选择整改期限！");
                            return;
                        }
                        if (StringUtils.isEmpty(lists.get(i).getReformStandards())) {
                            AppContext.showToast("请选择整改要求！");
                            return;
                        }
                        temp.setReformTeamId(lists.get(i).getReformTeamId());
                        temp.setReformUserId(lists.get(i).getReformUserId());
                        temp.setReformStandards(lists.get(i).getReformStandards());
                        temp.setReformLastTime(lists.get(i).getReformLastTime());
                    }
                    // Entries without pictures leave the attach list unset, rather than sending an
                    // empty list.
                    if (lists.get(i).getProblemPicList() != null) {
                        List<String> imgs = new ArrayList<>();
                        for (int j = 0; j < lists.get(i).getProblemPicList().size(); j++) {
                            imgs.add(lists.get(i).getProblemPicList().get(j).getAttachPath());
                        }
                        temp.setAttachList(imgs);
                    }

                    lanchProblemInfos.add(temp);
                }
                lanchEntity.setProblemList(lanchProblemInfos);
                if (mGroupType.equals("2")) {
                    if (StringUtils.isEmpty(managerUserId)) {
                        AppContext.showToast("请选择总改方！");
                        return;
                    }
                    if (StringUtils.isEmpty(total_change_deadline.getText().toString())) {
                        AppContext.showToast("请选择整改期限！");
                        return;
                    }
                    if (StringUtils.isEmpty(total_change_require.getText().toString())) {
                        AppContext.showToast("请选择整改要求！");
                        return;
                    }
                    lanchEntity.setReformStandards(total_change_require.getText().toString());
                    lanchEntity.setReformLastTime(total_change_deadline.getText().toString());
                    lanchEntity.setReformUserId(managerUserId);
                }
                TLog.log("imgPath -->" + new Gson().toJson(lanchEntity));
                initLoading("提交中...");
                // Reads the category passed in by startRepairCreatActivity. This relies on the
                // launching intent having extras.
                String acceptanceCategory = getIntent().getExtras().getString("acceptanceCategory");
                TLog.log("acceptanceCategory ===="+acceptanceCategory);
                lanchEntity.setAcceptanceCategory(acceptanceCategory);
                getPresenter().lanchRepairSomething(lanchEntity);
            } else {
                AppContext.showToast("请添加整改内容！");
            }
        }


    }


    @Override
    protected boolean hasLoading() {
        return true;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }
}
