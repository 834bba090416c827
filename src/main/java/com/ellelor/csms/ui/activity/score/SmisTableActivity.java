package com.ellelor.csms.ui.activity.score;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.google.gson.Gson;
import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.BitmapUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.utils.TDevice;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.common.view.AutoLinearLayoutManager;
import com.ellelor.csms.business.common.view.RecyclerViewDivider;
import com.ellelor.csms.business.common.view.dialog.MyDialog;
import com.ellelor.csms.business.common.view.dialog.NoMsgDialog;
import com.ellelor.csms.business.common.view.dialog.OnMyNegativeListener;
import com.ellelor.csms.business.common.view.dialog.OnMyPositiveListener;
import com.ellelor.csms.business.config.AppConfig;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.score.TableLarItemEntity;
import com.ellelor.csms.model.entity.score.TableMidItemEntity;
import com.ellelor.csms.model.entity.score.TableSmaItemEntity;
import com.ellelor.csms.model.entity.score.request.ScoreRequestEntity;
import com.ellelor.csms.model.entity.score.request.TableItemRequestEntity;
import com.ellelor.csms.model.entity.score.request.TableRequestEntity;
import com.ellelor.csms.ui.activity.PictureZoomActivity;
import com.ellelor.csms.ui.adapter.TableItemAdapter;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.helper.HttpInvoker;
import com.ellelor.http.okhttp.helper.ServerResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements HttpCallback so that both asynchronous photo uploads and score submissions started
 * here report back through onHttpFinish, which tells them apart by the request URL they were sent
 * to.
 */
public class SmisTableActivity extends BaseActivity implements HttpCallback{

    /**
     * Outer section blocks: the first for key items, the second for common items, the third for
     * other items. Each is made visible by refreshParentView only when its list is non-empty.
     */
    private LinearLayout mLinearTableOne,mLinearTableTwo,mLinearTableThree;
    /**
     * Inner holders that receive the inflated rows; a row is found again with findViewById(index +
     * 100) on the holder of its own section.
     */
    private LinearLayout mItemOne,mItemTwo,mItemThree;
    /**
     * The table being scored, read as a Serializable extra. Its section lists, per-section scores,
     * table totals and completion flag are changed in place, and the same object is either
     * returned by intentFinish or turned into the request by submitTableInfo.
     */
    private TableLarItemEntity mTableInfo;
    /**
     * Table-level total, deduction and score texts, written only by checkResult.
     */
    private TextView mTvTotalScore;
    private TextView mTvDeductScore;
    private TextView mTvGetScore;
    /**
     * Section one score line; section three has no such line, so its figures show only through the
     * table-level texts.
     */
    private TextView mTvTotalScoreOne;
    private TextView mTvDeductScoreOne;
    private TextView mTvGetScoreOne;
    private TextView mTvTotalScoreTwo;
    private TextView mTvDeductScoreTwo;
    private TextView mTvGetScoreTwo;
    /**
     * Select-all boxes per section; the first is forced checked and disabled in initStaticPage, so
     * only the second and third react to clicks.
     */
    private CheckBox mCbEnsureAll;
    private CheckBox mCbCommonAll;
    private CheckBox mCbOtherAll;
    /**
     * One-click qualified buttons; each opens a confirmation dialog before btnQualified runs for
     * its section.
     */
    private Button mBtnEnsure;
    private Button mBtnCommon;
    private Button mBtnOther;
    /**
     * Read from the Intent. When false, row checkboxes and select-all rows are hidden, the adapter
     * is built read-only, and back leaves without the exit prompt.
     */
    private boolean isEdit;
    /**
     * Section (1, 2 or 3) of the last row or button the user touched. scoreChange, checkAllScore,
     * cbAllStatus, deletePhotoDialog, onActivityResult and onHttpFinish all read it; its initial
     * value 0 matches no section. refreshView has a parameter of the same name that shadows this
     * field.
     */
    private int viewType;
    private RelativeLayout mRelativeFinish;
    /**
     * Compared with "1" in initPageState and submitTableInfo; when it is "1" and the screen is
     * online, attachments prefer their onlineImg value.
     */
    private String isUpdate;
    /**
     * True when isOffline is set, or when isUpdate is "1" while online. It makes submitTableInfo
     * upload local photo files on a worker thread before submitting.
     */
    private boolean isOfflineOperate;
    /**
     * When true, picked photos are kept as local paths instead of uploaded right away, and the
     * finish button hands the table back to the caller instead of posting it.
     */
    private boolean isOffline;
    /**
     * Kept as a field so the click listeners created in showdialog can dismiss the dialog they
     * belong to.
     */
    private Dialog dialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAREMA = 17;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 18;// 从相册中选择
    /**
     * Row index, within the section in viewType, of the last row touched; the row view is found
     * with the id selectPosition + 100.
     */
    private int selectPosition = -1;
    /**
     * Acceptance record id placed on the submitted request.
     */
    private String mId;
    /**
     * Chooses the update endpoint ("1") over the add endpoint ("0") for an online submission.
     */
    private boolean isChangeScore;
    /**
     * Paths of the files in the current upload batch that exist on disk; its size is the number of
     * responses onHttpFinish waits for.
     */
    List<String> images = new ArrayList<>();
    /**
     * Responses received so far in the current upload batch, counting failures as well as
     * successes.
     */
    int uploadImgs = 0;
    /**
     * Server paths from successful uploads, collected until the whole batch has answered, then
     * appended to the selected sub-item and cleared.
     */
    List<AttachPic> attachPicList = new ArrayList<>();
    /**
     * Target file for the camera capture, set in camera() and read back when the camera returns.
     */
    private File photoFile;

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Runs on every resume, so the camera permission is asked again each time the screen comes
     * back while it is still missing; the answer arrives in onRequestPermissionsResult with
     * request code 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Only request code 1 is handled. A denial shows a toast and closes the screen; an empty grant
     * array, as returned for an interrupted request, is ignored and the screen stays open.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void setBack() {
        // In edit mode the back button asks before leaving, otherwise it finishes at once. Any
        // exception while binding is swallowed. initPageState binds the same listener again, so
        // both paths behave alike.
        try {
            mBackLayout = (RelativeLayout) findViewById(R.id.rl_back);
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_smis_table);
    }

    /**
     * The steps at the end must run in this order: page state and static layout first, then
     * sorting the items into sections, then refreshView, which needs the sorted lists and every
     * score view looked up above.
     */
    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        mTableInfo = (TableLarItemEntity) getIntent().getSerializableExtra("tableInfo");
        // The table extra may be absent or unnamed; the title then falls back to a fixed text.
        if (mTableInfo != null && !StringUtils.isEmpty(mTableInfo.getAcceptanceTableName())) {
            String acceptanceTableName = mTableInfo.getAcceptanceTableName();
            tvTitle.setText(acceptanceTableName);
        } else {
            tvTitle.setText("安全管理检查评分表");
        }
        // The launching Intent must carry an extras bundle, since these reads go straight through
        // getExtras(). Missing boolean keys read as false and missing string keys as null.
        mId = getIntent().getExtras().getString("mId");
        isChangeScore = getIntent().getExtras().getBoolean("isChangeScore");
        isEdit = getIntent().getExtras().getBoolean("isEdit");
        isUpdate = getIntent().getExtras().getString("isUpdate");
        isOffline = getIntent().getExtras().getBoolean("isOffline");
        TextView tvFinish = (TextView) findViewById(R.id.tv_titlebar_right);
        mRelativeFinish = (RelativeLayout) findViewById(R.id.rl_my_download);
        //是否是可编辑状态
        if (isEdit) {
            tvFinish.setText("完成");
            mRelativeFinish.setClickable(true);
        } else {
            tvFinish.setText("");
            mRelativeFinish.setEnabled(false);
        }
        mTvTotalScore = (TextView) findViewById(R.id.tv_table_total_score);
        mTvDeductScore = (TextView) findViewById(R.id.tv_table_deduct_score);
        mTvGetScore = (TextView) findViewById(R.id.tv_table_get_score);

        mLinearTableOne = (LinearLayout) findViewById(R.id.table_ll_one);
        mLinearTableTwo = (LinearLayout) findViewById(R.id.table_ll_two);
        mLinearTableThree = (LinearLayout) findViewById(R.id.table_ll_three);

        mItemOne = (LinearLayout) findViewById(R.id.ll_item_one);
        mItemTwo = (LinearLayout) findViewById(R.id.ll_item_two);
        mItemThree = (LinearLayout) findViewById(R.id.ll_item_three);

        mCbEnsureAll = (CheckBox) findViewById(R.id.cb_select_all_one);
        mCbCommonAll = (CheckBox) findViewById(R.id.cb_select_all_two);
        mCbOtherAll = (CheckBox) findViewById(R.id.cb_select_all_three);

        mBtnEnsure = (Button) findViewById(R.id.btn_key_qualified_one);
        mBtnCommon = (Button) findViewById(R.id.btn_key_qualified_two);
        mBtnOther = (Button) findViewById(R.id.btn_key_qualified_three);

        mTvTotalScoreOne = (TextView) findViewById(R.id.smis_total_score_one);
        mTvDeductScoreOne = (TextView) findViewById(R.id.smis_deduct_score_one);
        mTvGetScoreOne = (TextView) findViewById(R.id.smis_get_score_one);

        mTvTotalScoreTwo = (TextView) findViewById(R.id.smis_total_score_two);
        mTvDeductScoreTwo = (TextView) findViewById(R.id.smis_deduct_score_two);
        mTvGetScoreTwo = (TextView) findViewById(R.id.smis_get_score_two);

        initPageState();
        initStaticPage();
        initDatas();
        refreshParentView();
    }


    /**
     * 初始化界面状态
     */
    private void initPageState() {
        //是否是离线操作
        if ((isUpdate != null && StringUtils.equals(isUpdate, "1") && !isOffline) || isOffline) {
            // The condition reduces to isOffline or isUpdate equal to "1". Example: isOffline
            // false with isUpdate "1" gives true; isOffline true gives true whatever isUpdate
            // holds; isOffline false with isUpdate null gives false.
            isOfflineOperate = true;
        } else {
            isOfflineOperate = false;
        }
        mBackLayout = (RelativeLayout) findViewById(R.id.rl_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 初始化静态界面
     */
    private void initStaticPage() {
        // In read-only mode the select-all rows and their dividers are removed, and one shared
        // LayoutParams object with a 20 pixel top margin is applied to all three row holders.
        if (!isEdit) {//不是可编辑状态，检查不显示上部按钮
            findViewById(R.id.all_check_ll_one).setVisibility(View.GONE);
            findViewById(R.id.all_check_ll_two).setVisibility(View.GONE);
            findViewById(R.id.all_check_ll_three).setVisibility(View.GONE);
            findViewById(R.id.view_one).setVisibility(View.GONE);
            findViewById(R.id.view_two).setVisibility(View.GONE);
            findViewById(R.id.view_three).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 20;
            mItemOne.setLayoutParams(params);
            mItemTwo.setLayoutParams(params);
            mItemThree.setLayoutParams(params);
        }
        //重点检查项全选按钮默认选中并不可点
        mCbEnsureAll.setChecked(true);
        // The first section's select-all stays checked and cannot be toggled; refreshView also
        // forces every row checkbox of that section checked and disabled.
        mCbEnsureAll.setClickable(false);
        mCbEnsureAll.setEnabled(false);
    }

    /**
     * 初始化数据，从原table数据中筛选
     */
    private void initDatas() {
        // Sorting runs only when all three section lists are empty, so a table whose section lists
        // are already filled keeps them unchanged instead of receiving the same items twice. The
        // section list getters must return non-null lists.
        if (mTableInfo != null && mTableInfo.getItemTypeList() != null) {
            if (mTableInfo.getItemEnsureList().size() == 0 && mTableInfo.getItemCommonList().size() == 0 && mTableInfo.getItemOtherList().size() == 0) {
                List<TableMidItemEntity> tableItems = mTableInfo.getItemTypeList();
                for (int i = 0; i < tableItems.size(); i++) {
                    // "1" puts the item into the key section, "2" into common, "0" into other. Any
                    // other value, null included, puts it in no section: the item is not drawn,
                    // and since setComplete rebuilds itemTypeList from the sections, it is also
                    // dropped from itemTypeList when finishing.
                    String isDominant = tableItems.get(i).getIsDominant();
                    if (StringUtils.equals(isDominant, "1")) {
                        mTableInfo.getItemEnsureList().add(tableItems.get(i));
                    } else if (StringUtils.equals(isDominant, "2")) {
                        mTableInfo.getItemCommonList().add(tableItems.get(i));
                    } else if (StringUtils.equals(isDominant, "0")) {
                        mTableInfo.getItemOtherList().add(tableItems.get(i));
                    }
                }
            }
        }
    }

    /**
     * 加载入口
     */
    private void refreshParentView() {
        // The third section is drawn only when the first two are empty; otherwise only sections
        // one and two are drawn. Example: two key items, no common items and three other items
        // show section one only, and the other items are not drawn.
        if (mTableInfo != null) {
            //当前检查表为普通检查表
            if (mTableInfo.getItemEnsureList().size() == 0 && mTableInfo.getItemCommonList().size() == 0) {
                if (mTableInfo.getItemOtherList().size() != 0) {
                    mLinearTableThree.setVisibility(View.VISIBLE);
                    refreshView(mTableInfo.getItemOtherList(), 3);
                }
            } else {
                if (mTableInfo.getItemEnsureList().size() != 0) {
                    mLinearTableOne.setVisibility(View.VISIBLE);
                    refreshView(mTableInfo.getItemEnsureList(), 1);
                }
                if (mTableInfo.getItemCommonList().size() != 0) {
                    mLinearTableTwo.setVisibility(View.VISIBLE);
                    refreshView(mTableInfo.getItemCommonList(), 2);
                }
            }
        }
    }

    /**
     * 为viewType对应的LinearLayout填充视图
     *
     * @param tableItemList
     * @param viewType
     */
    private void refreshView(List<TableMidItemEntity> tableItemList, int viewType) {
        // Section sums over selected rows only; unselected rows add neither total nor deduction.
        int larTotalScore = 0;
        int larDeductScore = 0;
        //直接加载条目
        for (int i = 0; i < tableItemList.size(); i++) {
            //大项直接添加布局
            View view = LayoutInflater.from(this).inflate(R.layout.layout_table_item, null);
            // Row ids are only unique within one section holder, so every later lookup goes
            // through the holder of the matching section.
            view.setId(i + 100);
            View line = view.findViewById(R.id.view_line);
            // Only the first row keeps its top separator line.
            if (i != 0) {
                line.setVisibility(View.GONE);
            }
            final TextView tvContent = (TextView) view.findViewById(R.id.tv_table_content);
            final CheckBox cbContent = (CheckBox) view.findViewById(R.id.cb_select_content);
            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            recyclerView.setNestedScrollingEnabled(false);
            //设置name
            tvContent.setText(tableItemList.get(i).getName());
            //设置内部子项的数据加载
            final TableMidItemEntity tableEntity = tableItemList.get(i);
            int totalScore = tableEntity.getTotalScore();
            //当前项是否选中
            if (StringUtils.equals(tableEntity.getIsSelected(), "1")) {
                larTotalScore += totalScore;
                cbContent.setChecked(true);
                tvContent.setTextColor(ContextCompat.getColor(SmisTableActivity.this, R.color.txt_black));
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                cbContent.setChecked(false);
                tvContent.setTextColor(ContextCompat.getColor(SmisTableActivity.this, R.color.txt_gray_shallow));
                recyclerView.setVisibility(View.GONE);
            }
            // In read-only mode the checkbox is hidden, but its checked state is still set,
            // because the score methods read that state.
            if (!isEdit) {
                cbContent.setVisibility(View.GONE);
                cbContent.setClickable(false);
            }
            // Section one rows are forced checked even when isSelected is not "1". The scores
            // above followed isSelected, but the first checkAllScore for section one recounts from
            // the checkboxes and writes "1" back into every row.
            if (viewType == 1) {
                cbContent.setChecked(true);
                cbContent.setClickable(false);
                cbContent.setEnabled(false);
            }
            List<TableSmaItemEntity> itemList = tableEntity.getItemList();
            // Copied into a final local so the listeners below can record which row they belong
            // to.
            final int finalI = i;
            int midDeduct = 0;
            int midGet = 0;
            //根据条目加载下面的布局
            if (tableEntity != null && itemList.size() != 0) {
                // Only selected rows sum their sub-item deductions; a null result, meaning not yet
                // scored, adds nothing.
                for (int j = 0; j < itemList.size(); j++) {
                    Integer checkScoreResult = itemList.get(j).getCheckScoreResult();
                    if (StringUtils.equals(tableEntity.getIsSelected(), "1")) {
                        if (checkScoreResult != null) {
                            midDeduct += checkScoreResult;
                        }
                    }
                }
                larDeductScore += midDeduct;
                AutoLinearLayoutManager layoutManager = new AutoLinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.txt_gray_divider)));
                // The third argument puts the adapter in read-only mode when the screen is not
                // editable.
                final TableItemAdapter adapter = new TableItemAdapter(this, itemList, !isEdit);
                //设置RecyclerView视图尾部内容
                View inflate = LayoutInflater.from(this).inflate(R.layout.layout_score_footer, null);
                adapter.setFooterView(inflate);
                recyclerView.setAdapter(adapter);

                TextView tvTotalScore = (TextView) inflate.findViewById(R.id.tv_table_total_score);
                TextView tvDeductScore = (TextView) inflate.findViewById(R.id.tv_table_deduct_score);
                TextView tvGetScore = (TextView) inflate.findViewById(R.id.tv_table_get_score);
                tableEntity.setTotalScore(totalScore);
                tableEntity.setDeductScore(midDeduct);
                // The row score is total minus deduction, floored at 0. Example: total 10 with
                // deductions 3 and 4 gives 3; total 10 with deduction 12 gives 0.
                midGet = totalScore - midDeduct;
                if (totalScore - midDeduct > 0) {
                    tableEntity.setGetScore(midGet);
                } else {
                    tableEntity.setGetScore(0);
                }
                tvTotalScore.setText("总分" + totalScore);
                tvDeductScore.setText("扣分" + midDeduct);
                tvGetScore.setText("得分" + tableEntity.getGetScore());
                //条目点击监听
                adapter.setOnItemClickListener(new TableItemAdapter.IOnClickLisenter() {
                    @Override
                    public void addPhotoClickLisenter(int position) {
                        SmisTableActivity.this.viewType = viewType;
                        SmisTableActivity.this.selectPosition = finalI;
                        showdialog();
                    }

                    @Override
                    public void showPhotoClickLisenter(int position, int childPosition) {
                        SmisTableActivity.this.viewType = viewType;
                        SmisTableActivity.this.selectPosition = finalI;
                        List<AttachPic> picDatas = adapter.getDatas().get(position).getAttachList();
                        List<String> strPath = new ArrayList<String>();
                        for (AttachPic path : picDatas) {
                            if (!StringUtils.isEmpty(path.getAttachPath())) {
                                strPath.add(path.getAttachPath());
                            }
                        }
                        if (strPath != null && strPath.size() > 0) {//查看大图
                            PictureZoomActivity.actionStartFile(SmisTableActivity.this, strPath, childPosition);
                        }
                    }

                    @Override
                    public void deletePhotoClickLisenter(int position, int childPosition) {
                        SmisTableActivity.this.viewType = viewType;
                        SmisTableActivity.this.selectPosition = finalI;
                        deletePhotoDialog(position, childPosition);
                    }

                    @Override
                    public void scoreChangeClickLisenter(int position, int deductScore) {
                        SmisTableActivity.this.viewType = viewType;
                        SmisTableActivity.this.selectPosition = finalI;
                        scoreChange(position, deductScore);
                    }
                });
            }
            //左侧复选框选中监听
            cbContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmisTableActivity.this.viewType = viewType;
                    SmisTableActivity.this.selectPosition = finalI;
                    if (((CheckBox) v).isChecked()) {
                        tvContent.setTextColor(ContextCompat.getColor(SmisTableActivity.this, R.color.txt_black));
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvContent.setTextColor(ContextCompat.getColor(SmisTableActivity.this, R.color.txt_gray_shallow));
                        recyclerView.setVisibility(View.GONE);
                    }
                    checkAllScore();
                    cbAllStatus(((CheckBox) v).isChecked());
                }
            });
            //添加视图
            if (viewType == 1) {
                mItemOne.addView(view);
            } else if (viewType == 2) {
                mItemTwo.addView(view);
            } else if (viewType == 3) {
                mItemThree.addView(view);
            }
        }

        // Section results are the sums of selected rows, with the score floored at 0. Example:
        // selected rows with totals 10 and 20 and deductions 3 and 25 give total 30, deduction 28,
        // score 2.
        if (viewType == 1) {
            mTableInfo.setTotalScoreOne(larTotalScore);
            mTableInfo.setDeductScoreOne(larDeductScore);
            if (larTotalScore - larDeductScore > 0) {
                mTableInfo.setGetScoreOne(larTotalScore - larDeductScore);
            } else {
                mTableInfo.setGetScoreOne(0);
            }
            mTvTotalScoreOne.setText("总分：" + larTotalScore);
            mTvDeductScoreOne.setText("扣分：" + larDeductScore);
            mTvGetScoreOne.setText("得分：" + mTableInfo.getGetScoreOne());

            // The select-all box is checked only when no row in the section has isSelected "0".
            if (isCbAll(tableItemList)) {
                mCbEnsureAll.setChecked(true);
            } else {
                mCbEnsureAll.setChecked(false);
            }

        } else if (viewType == 2) {
            mTableInfo.setTotalScoreTwo(larTotalScore);
            mTableInfo.setDeductScoreTwo(larDeductScore);
            if (larTotalScore - larDeductScore > 0) {
                mTableInfo.setGetScoreTwo(larTotalScore - larDeductScore);
            } else {
                mTableInfo.setGetScoreTwo(0);
            }
            mTvTotalScoreTwo.setText("总分：" + larTotalScore);
            mTvDeductScoreTwo.setText("扣分：" + larDeductScore);
            mTvGetScoreTwo.setText("得分：" + mTableInfo.getGetScoreTwo());

            if (isCbAll(tableItemList)) {
                mCbCommonAll.setChecked(true);
            } else {
                mCbCommonAll.setChecked(false);
            }
        } else if (viewType == 3) {
            mTableInfo.setTotalScoreThree(larTotalScore);
            mTableInfo.setDeductScoreThree(larDeductScore);
            if (larTotalScore - larDeductScore > 0) {
                mTableInfo.setGetScoreThree(larTotalScore - larDeductScore);
            } else {
                mTableInfo.setGetScoreThree(0);
            }
            if (isCbAll(tableItemList)) {
                mCbOtherAll.setChecked(true);
            } else {
                mCbOtherAll.setChecked(false);
            }
        }
        // Called after each section is built; for sections one and two it recomputes the table
        // totals from both stored section totals, so after both calls the table reflects both
        // sections.
        checkResult(viewType);
    }

    /**
     * Uses the viewType field set by the row listener. Unchecking a row always clears the
     * select-all box; checking it sets the box only if isCbAll finds no row left with isSelected
     * "0". For section three those flags are written by checkResult, which checkAllScore calls
     * last.
     */
    private void cbAllStatus(boolean checked) {
        if (viewType == 1) {
            if (checked) {
                List<TableMidItemEntity> itemEnsureList = mTableInfo.getItemEnsureList();
                boolean cbAll = isCbAll(itemEnsureList);
                if (cbAll) {
                    mCbEnsureAll.setChecked(true);
                } else {
                    mCbEnsureAll.setChecked(false);
                }
            } else {
                mCbEnsureAll.setChecked(false);
            }
        } else if (viewType == 2) {
            if (checked) {
                List<TableMidItemEntity> itemCommonList = mTableInfo.getItemCommonList();
                boolean cbAll = isCbAll(itemCommonList);
                if (cbAll) {
                    mCbCommonAll.setChecked(true);
                } else {
                    mCbCommonAll.setChecked(false);
                }
            } else {
                mCbCommonAll.setChecked(false);
            }
        } else if (viewType == 3) {
            if (checked) {
                List<TableMidItemEntity> itemOtherList = mTableInfo.getItemOtherList();
                boolean cbAll = isCbAll(itemOtherList);
                if (cbAll) {
                    mCbOtherAll.setChecked(true);
                } else {
                    mCbOtherAll.setChecked(false);
                }
            } else {
                mCbOtherAll.setChecked(false);
            }
        }
    }

    /**
     * Returns false only on an explicit "0"; null or any other value counts as selected, and an
     * empty list returns true.
     */
    private boolean isCbAll(List<TableMidItemEntity> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            if (StringUtils.equals(itemList.get(i).getIsSelected(), "0")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Records a sub-item's deduction, resums the whole row from all its sub-items and refreshes
     * the row footer, then the section and table totals. Example: sub-item results 2, null and 3
     * on a row with total 10 give deduction 5 and score 5.
     */
    private void scoreChange(int position, int itemDeductScore) {
        View view = null;
        TableMidItemEntity tableEntity = null;
        if (viewType == 1) {
            // The row index comes from selectPosition and the section from viewType, both set by
            // the row's callback just before this call.
            view = mItemOne.findViewById(selectPosition + 100);
            tableEntity = mTableInfo.getItemEnsureList().get(selectPosition);
        } else if (viewType == 2) {
            view = mItemTwo.findViewById(selectPosition + 100);
            tableEntity = mTableInfo.getItemCommonList().get(selectPosition);
        } else if (viewType == 3) {
            view = mItemThree.findViewById(selectPosition + 100);
            tableEntity = mTableInfo.getItemOtherList().get(selectPosition);
        }
        List<TableSmaItemEntity> itemList = tableEntity.getItemList();
        //当前次级检查项检查结果扣分
        itemList.get(position).setCheckScoreResult(itemDeductScore);
        //检查结果为合格时清除照片
        if (itemDeductScore == 0 && itemList.get(position).getAttachList().size() > 0) {
            itemList.get(position).getAttachList().clear();
        }
        //当前中级检查项子项次级检查项扣分之和
        int xDeductScore = 0;
        //计算当前中级检查项扣分之和
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).getCheckScoreResult() != null) {
                    xDeductScore += itemList.get(i).getCheckScoreResult();
                }
            }
        }
        tableEntity.setDeductScore(xDeductScore);
        // Floored at 0, so a deduction larger than the row total gives a score of 0.
        int xGetScore = tableEntity.getTotalScore() - xDeductScore;
        if (xGetScore <= 0) {
            tableEntity.setGetScore(0);
        } else {
            tableEntity.setGetScore(xGetScore);
        }
        //刷新中级检查项滑动列表
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        TableItemAdapter adapter = (TableItemAdapter) recyclerView.getAdapter();
        View footerView = adapter.getFooterView();
        TextView tvTotalScore = (TextView) footerView.findViewById(R.id.tv_table_total_score);
        TextView tvDeductScore = (TextView) footerView.findViewById(R.id.tv_table_deduct_score);
        TextView tvGetScore = (TextView) footerView.findViewById(R.id.tv_table_get_score);
        tvTotalScore.setText("总分" + tableEntity.getTotalScore());
        tvDeductScore.setText("扣分" + xDeductScore);
        tvGetScore.setText("得分" + tableEntity.getGetScore());
        //刷新大项总分总成绩
        checkAllScore();
    }

    /**
     * Recounts sections one and two from the row checkboxes, using each row's stored total and
     * deduction, and writes isSelected "1" or "0" back from the checkbox state. Section three has
     * no branch here; checkResult does that work for it and is always called at the end.
     */
    private void checkAllScore() {
        if (viewType == 1) {
            List<TableMidItemEntity> itemEnsureList = mTableInfo.getItemEnsureList();
            int ensureTotal = 0;
            int ensureDeduct = 0;
            for (int i = 0; i < itemEnsureList.size(); i++) {
                View view = mItemOne.findViewById(i + 100);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (checkBox.isChecked()) {
                    ensureTotal += itemEnsureList.get(i).getTotalScore();
                    ensureDeduct += itemEnsureList.get(i).getDeductScore();
                    itemEnsureList.get(i).setIsSelected("1");
                } else {
                    itemEnsureList.get(i).setIsSelected("0");
                }
            }
            mTableInfo.setDeductScoreOne(ensureDeduct);
            mTableInfo.setTotalScoreOne(ensureTotal);
            // Floored at 0. Example: total 40 with deduction 45 gives section score 0.
            int getScoreOne = ensureTotal - ensureDeduct;
            if (getScoreOne <= 0) {
                mTableInfo.setGetScoreOne(0);
            } else {
                mTableInfo.setGetScoreOne(getScoreOne);
            }
            mTvTotalScoreOne.setText("总分：" + ensureTotal);
            mTvDeductScoreOne.setText("扣分：" + ensureDeduct);
            mTvGetScoreOne.setText("得分：" + mTableInfo.getGetScoreOne());
        } else if (viewType == 2) {
            List<TableMidItemEntity> itemCommonList = mTableInfo.getItemCommonList();
            int commonTotal = 0;
            int commonDeduct = 0;
            for (int i = 0; i < itemCommonList.size(); i++) {
                View view = mItemTwo.findViewById(i + 100);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (checkBox.isChecked()) {
                    commonTotal += itemCommonList.get(i).getTotalScore();
                    commonDeduct += itemCommonList.get(i).getDeductScore();
                    itemCommonList.get(i).setIsSelected("1");
                } else {
                    itemCommonList.get(i).setIsSelected("0");
                }
            }
            mTableInfo.setTotalScoreTwo(commonTotal);
            mTableInfo.setDeductScoreTwo(commonDeduct);
            int getScoreTwo = commonTotal - commonDeduct;
            if (getScoreTwo <= 0) {
                mTableInfo.setGetScoreTwo(0);
            } else {
                mTableInfo.setGetScoreTwo(getScoreTwo);
            }
            mTvTotalScoreTwo.setText("总分：" + commonTotal);
            mTvDeductScoreTwo.setText("扣分：" + commonDeduct);
            mTvGetScoreTwo.setText("得分：" + mTableInfo.getGetScoreTwo());
        }
        checkResult(viewType);
    }

    /**
     * For sections one and two the table total and deduction are the sums of both sections, with
     * null section values read as 0. Two rules then set the deduction equal to the total, giving a
     * table score of 0: a checked key row whose score is 0, or a section-one total below 40.
     * Example: totals 35 and 50 with deductions 5 and 10 give 85 and 15, but 35 is below 40, so
     * the deduction becomes 85 and the score 0.
     */
    private void checkResult(int viewType) {
        if (viewType == 1 || viewType == 2) {
            int totalScoreOne = 0;
            int totalScoreTwo = 0;
            int deductScoreOne = 0;
            int deductScoreTwo = 0;
            if (mTableInfo.getTotalScoreOne() == null) {
                totalScoreOne = 0;
            } else {
                totalScoreOne = mTableInfo.getTotalScoreOne();
            }
            if (mTableInfo.getTotalScoreTwo() == null) {
                totalScoreTwo = 0;
            } else {
                totalScoreTwo = mTableInfo.getTotalScoreTwo();
            }
            if (mTableInfo.getDeductScoreOne() == null) {
                deductScoreOne = 0;
            } else {
                deductScoreOne = mTableInfo.getDeductScoreOne();
            }
            if (mTableInfo.getDeductScoreTwo() == null) {
                deductScoreTwo = 0;
            } else {
                deductScoreTwo = mTableInfo.getDeductScoreTwo();
            }
            int totalScore = totalScoreOne + totalScoreTwo;
            int deductScore = deductScoreOne + deductScoreTwo;
            List<TableMidItemEntity> itemEnsureList = mTableInfo.getItemEnsureList();
            // Any checked key row with score 0 zeroes the whole table. Example: totals 60 and 40,
            // deduction 10, and one key row fully deducted give total 100, deduction 100, score 0.
            for (int i = 0; i < itemEnsureList.size(); i++) {
                View view = mItemOne.findViewById(i + 100);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (checkBox.isChecked()) {
                    int getScore = itemEnsureList.get(i).getGetScore();
                    if (getScore == 0) {
                        deductScore = totalScore;
                    }
                }
            }
            // This rule applies only when a section-one total has been stored; a table without key
            // items that never stored one skips it.
            if (mTableInfo.getTotalScoreOne() != null && mTableInfo.getTotalScoreOne() < 40) {
                deductScore = totalScore;
            }
            // Unlike the section scores, this difference is stored as computed, with no floor.
            int getScore = totalScore - deductScore;
            mTableInfo.setTotalScore(totalScore);
            mTableInfo.setDeductScore(deductScore);
            mTableInfo.setGetScore(getScore);
            mTvTotalScore.setText(totalScore + "");
            mTvDeductScore.setText(deductScore + "");
            mTvGetScore.setText(getScore + "");
        } else if (viewType == 3) {
            List<TableMidItemEntity> itemOtherList = mTableInfo.getItemOtherList();
            int otherTotal = 0;
            int otherDeduct = 0;
            for (int i = 0; i < itemOtherList.size(); i++) {
                View view = mItemThree.findViewById(i + 100);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (checkBox.isChecked()) {
                    otherTotal += itemOtherList.get(i).getTotalScore();
                    otherDeduct += itemOtherList.get(i).getDeductScore();
                    itemOtherList.get(i).setIsSelected("1");
                } else {
                    itemOtherList.get(i).setIsSelected("0");
                }
            }
            mTableInfo.setDeductScoreThree(otherDeduct);
            mTableInfo.setTotalScoreThree(otherTotal);
            int getScoreOne = otherTotal - otherDeduct;
            if (getScoreOne <= 0) {
                mTableInfo.setGetScoreThree(0);
            } else {
                mTableInfo.setGetScoreThree(getScoreOne);
            }
            mTableInfo.setTotalScore(otherTotal);
            mTableInfo.setDeductScore(otherDeduct);
            mTableInfo.setGetScore(mTableInfo.getGetScoreThree());
            mTvTotalScore.setText(otherTotal+"");
            mTvDeductScore.setText(otherDeduct+"");
            mTvGetScore.setText(mTableInfo.getGetScoreThree()+"");
        }
    }

    /**
     * Each select-all click sets viewType before checkBoxAll, because the checkAllScore call at
     * its end reads the field to pick the section.
     */
    @Override
    public void setListener() {
        mCbEnsureAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewType = 1;
                if (((CheckBox) v).isChecked()) {
                    checkBoxAll(1, true);
                } else {
                    checkBoxAll(1, false);
                }
            }
        });
        mCbCommonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewType = 2;
                if (((CheckBox) v).isChecked()) {
                    checkBoxAll(2, true);
                } else {
                    checkBoxAll(2, false);
                }
            }
        });
        mCbOtherAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewType = 3;
                if (((CheckBox) v).isChecked()) {
                    checkBoxAll(3, true);
                } else {
                    checkBoxAll(3, false);
                }
            }
        });
        // Each button asks for confirmation first; the work happens in showSureDialog's positive
        // callback.
        mBtnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSureDialog(1);
            }
        });
        mBtnCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSureDialog(2);
            }
        });
        mBtnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSureDialog(3);
            }
        });
        // setComplete must run first: it rebuilds itemTypeList and the completion flag, which both
        // intentFinish and submitTableInfo use. Offline tables go back to the caller unsent.
        mRelativeFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setComplete();
                if (isOffline) {
                    intentFinish();
                } else {
                    submitTableInfo();
                }

            }
        });
    }

    /**
     * On confirm, viewType is set to the chosen section so the checkAllScore call at the end of
     * btnQualified recounts that same section.
     */
    private void showSureDialog(final int btn) {
        NoMsgDialog noMsgDialog = new NoMsgDialog(this, "确定一键合格？", "温馨提示", "确定", "取消",
                new OnMyPositiveListener() {
                    @Override
                    public void onClick() {
                        viewType = btn;
                        btnQualified(btn);
                    }
                },
                new OnMyNegativeListener() {
                    @Override
                    public void onClick() {
                        super.onClick();
                    }
                });
        noMsgDialog.show();
    }

    /**
     * Returns the edited table under the same "tableInfo" key it was read from, with result code
     * 2.
     */
    private void intentFinish() {
        Intent intent = new Intent();
        intent.putExtra("tableInfo", mTableInfo);
        setResult(2, intent);
        finish();
    }


    /**
     * Builds a request holding one table entry whose item list flattens every sub-item of every
     * mid item in itemTypeList order. Each sub-item carries its mid item's isSelected flag. Score
     * fields are sent as strings and left unset when null. The acceptance status is always "0".
     */
    private void submitTableInfo() {

        final ScoreRequestEntity requestEntity = new ScoreRequestEntity();
        requestEntity.setId(mId);
        requestEntity.setAcceptanceStatus("0");
        List<TableRequestEntity> userTableList = new ArrayList<>();
        TableRequestEntity tableEntity = new TableRequestEntity();
        final TableLarItemEntity larItemEntity = mTableInfo;
        List<TableMidItemEntity> itemTypeList = larItemEntity.getItemTypeList();
        List<TableItemRequestEntity> itemRequestAllList = new ArrayList<>();
        for (int j = 0; j < itemTypeList.size(); j++) {
            List<TableSmaItemEntity> itemList = itemTypeList.get(j).getItemList();
            List<TableItemRequestEntity> itemRequestList = new ArrayList<>();
            for (int k = 0; k < itemList.size(); k++) {
                TableSmaItemEntity smaItemEntity = itemList.get(k);
                TableItemRequestEntity itemRequestEntity = new TableItemRequestEntity();
                itemRequestEntity.setId(smaItemEntity.getId());
                String checkedId = smaItemEntity.getCheckId();
                itemRequestEntity.setCheckId(checkedId);
                // A null result sends neither result nor attachments. A result of 0 sends the
                // result only. A positive deduction also sends the photos and the remark.
                if (smaItemEntity.getCheckScoreResult() != null) {
                    itemRequestEntity.setCheckScoreResult(smaItemEntity.getCheckScoreResult() + "");
                    if (smaItemEntity.getCheckScoreResult() > 0) {
                        List<String> attachList = new ArrayList<>();
                        for (int l = 0; l < smaItemEntity.getAttachList().size(); l++) {
                            // In update mode while online, a photo that already has an onlineImg
                            // value is sent by that value; otherwise its local attachPath is sent.
                            if ((isUpdate != null && StringUtils.equals(isUpdate, "1") && !isOffline)) {
                                String onlineImg = smaItemEntity.getAttachList().get(l).getOnlineImg();
                                if (!StringUtils.isEmpty(onlineImg)) {
                                    attachList.add(onlineImg);
                                } else {
                                    attachList.add(smaItemEntity.getAttachList().get(l).getAttachPath());
                                }
                            } else {
                                attachList.add(smaItemEntity.getAttachList().get(l).getAttachPath());
                            }
                        }
                        itemRequestEntity.setAttachList(attachList);
                        itemRequestEntity.setCheckRemark(smaItemEntity.getCheckRemark());
                    }
                }
                itemRequestEntity.setIsSelected(itemTypeList.get(j).getIsSelected());
                itemRequestList.add(itemRequestEntity);
            }
            itemRequestAllList.addAll(itemRequestList);
        }
        tableEntity.setId(larItemEntity.getId());
        tableEntity.setItemList(itemRequestAllList);
        tableEntity.setIsComplete(larItemEntity.getIsComplete());
        if (larItemEntity.getTotalScore() != null) {
            tableEntity.setTotalScore(larItemEntity.getTotalScore() + "");
        }
        if (larItemEntity.getDeductScore() != null) {
            tableEntity.setDeductScore(larItemEntity.getDeductScore() + "");
        }
        if (larItemEntity.getGetScore() != null) {
            tableEntity.setGetScore(larItemEntity.getGetScore() + "");
        }

        if (larItemEntity.getTotalScoreOne() != null) {
            tableEntity.setDominantTotalScore(larItemEntity.getTotalScoreOne() + "");
        }
        if (larItemEntity.getDeductScoreOne() != null) {
            tableEntity.setDominantDeductScore(larItemEntity.getDeductScoreOne() + "");
        }
        if (larItemEntity.getGetScoreOne() != null) {
            tableEntity.setDominantGetScore(larItemEntity.getGetScoreOne() + "");
        }

        if (larItemEntity.getTotalScoreTwo() != null) {
            tableEntity.setGeneralTotalScore(larItemEntity.getTotalScoreTwo() + "");
        }
        if (larItemEntity.getDeductScoreTwo() != null) {
            tableEntity.setGeneralDeductScore(larItemEntity.getDeductScoreTwo() + "");
        }
        if (larItemEntity.getGetScoreTwo() != null) {
            tableEntity.setGeneralGetScore(larItemEntity.getGetScoreTwo() + "");
        }

        if (larItemEntity.getTotalScoreThree() != null) {
            tableEntity.setOtherTotalScore(larItemEntity.getTotalScoreThree() + "");
        }
        if (larItemEntity.getDeductScoreThree() != null) {
            tableEntity.setOtherDeductScore(larItemEntity.getDeductScoreThree() + "");
        }
        if (larItemEntity.getGetScoreThree() != null) {
            tableEntity.setOtherGetScore(larItemEntity.getGetScoreThree() + "");
        }
        userTableList.add(tableEntity);
        requestEntity.setUserTableList(userTableList);
        // This JSON is used only on the online path; the offline-operate path serializes again
        // after its uploads have replaced local paths.
        String request = new Gson().toJson(requestEntity);

        // Local photos must be uploaded before the table can be sent, so the work moves to a plain
        // worker thread that uses synchronous requests; upScoreInfo always submits with "0", the
        // add endpoint.
        if (isOfflineOperate) {
            initLoading("");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upScoreInfo(requestEntity);
                }
            }).start();
        } else {
            initLoading("");
            // "1" selects the update endpoint and "0" the add endpoint; the answer comes back
            // through onHttpFinish.
            if (isChangeScore) {
                submitScoreTable("1", request);//1编辑
            } else {
                submitScoreTable("0", request);//0新增
            }
        }
    }

    /**
     * Runs on a worker thread. Each attachment string naming an existing file is uploaded
     * synchronously and replaced by the server's path; strings that name no file are kept as they
     * are, and empty strings are dropped. The first failed upload shows a toast on the UI thread
     * and ends the method without submitting.
     */
    public void upScoreInfo(ScoreRequestEntity reqInfo) {
        if (reqInfo.getUserTableList() != null) {
            for (TableRequestEntity tableRequestEntity : reqInfo.getUserTableList()) {
                if (tableRequestEntity.getItemList() != null) {
                    for (TableItemRequestEntity tableItemRequestEntity : tableRequestEntity.getItemList()) {
                        List<String> attachList = tableItemRequestEntity.getAttachList();
                        if (attachList != null && attachList.size() != 0) {
                            List<String> upAttachList = new ArrayList<>();
                            for (String attach : attachList) {
                                if (!StringUtils.isEmpty(attach)) {
                                    File file = new File(attach);
                                    if (file.exists()) {
                                        Map<String, File> params = new HashMap<>();
                                        // Files over 300 KiB by integer division are compressed
                                        // before upload. Example: 307,200 bytes gives 300 and is
                                        // sent as is, while 308,224 bytes gives 301 and is
                                        // compressed first.
                                        if (file.exists() && file.length() / 1024 > 300) {
                                            BitmapUtils.compressUpImage(file.getAbsolutePath());
                                        }
                                        params.put("file", file);
                                        ServerResponse serverResponse = HttpInvoker
                                                .createBuilder("http://203.0.113.10:100/safety/client/img/upload")
                                                .setFileParams(params).setMethodType("FILEUP").setClz(String.class)
                                                .build().sendSyncHttpRequest();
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
                                        // A zero status carries the server path of the uploaded
                                        // file as a String result.
                                        String img = (String) serverResponse.getResult();
                                        upAttachList.add(img);
                                    } else {
                                        upAttachList.add(attach);
                                    }
                                }
                                // The list is assigned again after each attachment, so once the
                                // loop ends the item holds the complete replacement list.
                                tableItemRequestEntity.setAttachList(upAttachList);
                            }
                        }
                    }
                }
            }
        }
        String request = new Gson().toJson(reqInfo);
        submitScoreTable("0", request);//0新增
    }

    /**
     * The whole JSON goes under the single form field "params"; "1" picks the update endpoint and
     * any other value the add endpoint.
     */
    private void submitScoreTable(String isChange, String request) {
        Map<String, String> params = new HashMap<>();
        params.put("params", request);
        String requestUrl = "";
        if (StringUtils.equals(isChange, "1")) {
            requestUrl = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/updateAcceptanceScoreRecord";
        } else {
            requestUrl = "http://203.0.113.10:100/safety/client/safetyAcceptanceScore/addAcceptanceScoreRecord";
        }
        HttpInvoker.createBuilder(requestUrl).setParams(params)
                .setMethodType("POST").setClz(String.class)
                .build().sendAsyncHttpRequest(this);
    }

    /**
     * Rebuilds itemTypeList from the section lists in the order key, common, other, which is the
     * order submitTableInfo sends. The table is complete ("1") only when every sub-item of every
     * checked row has a result; unchecked rows are ignored. Example: one checked row with results
     * 0 and null gives "0".
     */
    private void setComplete() {
        boolean isComplete = true;
        mTableInfo.getItemTypeList().clear();
        if (mTableInfo.getItemEnsureList().size() != 0) {//将重点检查项放入实体
            mTableInfo.getItemTypeList().addAll(mTableInfo.getItemEnsureList());
            for (int i = 0; i < mTableInfo.getItemEnsureList().size(); i++) {
                View view = mItemOne.findViewById(i + 100);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (checkBox.isChecked()) {
                    TableMidItemEntity tableEntity = mTableInfo.getItemEnsureList().get(i);
                    for (int j = 0; j < tableEntity.getItemList().size(); j++) {
                        TableSmaItemEntity tableItemEntity = tableEntity.getItemList().get(j);
                        if (tableItemEntity.getCheckScoreResult() == null) {
                            isComplete = false;//只要有一个未选择就是未完成
                        }
                    }
                }
            }
        }
        if (mTableInfo.getItemCommonList().size() != 0) {//将一般检查项放入实体
            mTableInfo.getItemTypeList().addAll(mTableInfo.getItemCommonList());
            for (int i = 0; i < mTableInfo.getItemCommonList().size(); i++) {
                View view = mItemTwo.findViewById(i + 100);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (checkBox.isChecked()) {
                    TableMidItemEntity tableEntity = mTableInfo.getItemCommonList().get(i);
                    for (int j = 0; j < tableEntity.getItemList().size(); j++) {
                        TableSmaItemEntity tableItemEntity = tableEntity.getItemList().get(j);
                        if (tableItemEntity.getCheckScoreResult() == null) {
                            isComplete = false;//只要有一个未选择就是未完成
                        }
                    }
                }
            }
        }
        if (mTableInfo.getItemOtherList().size() != 0) {//将其他检查项放入实体
            mTableInfo.getItemTypeList().addAll(mTableInfo.getItemOtherList());
            for (int i = 0; i < mTableInfo.getItemOtherList().size(); i++) {
                View view = mItemThree.findViewById(i + 100);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_content);
                if (checkBox.isChecked()) {
                    TableMidItemEntity tableEntity = mTableInfo.getItemOtherList().get(i);
                    for (int j = 0; j < tableEntity.getItemList().size(); j++) {
                        TableSmaItemEntity tableItemEntity = tableEntity.getItemList().get(j);
                        if (tableItemEntity.getCheckScoreResult() == null) {
                            isComplete = false;//只要有一个未选择就是未完成
                        }
                    }
                }
            }
        }
        if (isComplete) {
            mTableInfo.setIsComplete("1");
        } else {
            mTableInfo.setIsComplete("0");
        }
    }

    /**
     * Marks every sub-item of every row in the section as qualified, checked or not: result 0,
     * photos cleared, and a check id created where none exists. Each row's deduction becomes 0,
     * its score equals its total, and its footer is rewritten before the section and table are
     * recounted.
     */
    private void btnQualified(int btn) {
        List<TableMidItemEntity> tableList = null;
        if (btn == 1) {
            tableList = mTableInfo.getItemEnsureList();
        } else if (btn == 2) {
            tableList = mTableInfo.getItemCommonList();
        } else if (btn == 3) {
            tableList = mTableInfo.getItemOtherList();
        }
        for (int i = 0; i < tableList.size(); i++) {
            View view = null;
            if (btn == 1) {
                view = mItemOne.findViewById(i + 100);
            } else if (btn == 2) {
                view = mItemTwo.findViewById(i + 100);
            } else if (btn == 3) {
                view = mItemThree.findViewById(i + 100);
            }
            List<TableSmaItemEntity> itemList = tableList.get(i).getItemList();
            if (itemList != null) {
                for (int j = 0; j < itemList.size(); j++) {
                    itemList.get(j).setCheckScoreResult(0);
                    itemList.get(j).getAttachList().clear();
                    String checkedId = itemList.get(j).getCheckId();
                    if (StringUtils.isEmpty(checkedId)) {
                        // A random UUID without its four hyphens, 32 hex characters, so sub-items
                        // scored this way still carry a check id in the request.
                        String checkId = UUID.randomUUID().toString().replace("-", "");
                        itemList.get(j).setCheckId(checkId);
                    }
                }
            }
            //设置RecyclerView视图数据
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            TableItemAdapter adapter = (TableItemAdapter) recyclerView.getAdapter();
            // The adapter gets the same list it already showed, so it redraws with the new results
            // and empty photo lists.
            adapter.setDatas(itemList);
            //刷新当前项得分等
            tableList.get(i).setDeductScore(0);
            tableList.get(i).setGetScore(tableList.get(i).getTotalScore());
            View footerView = adapter.getFooterView();
            TextView tvTotalScore = (TextView) footerView.findViewById(R.id.tv_table_total_score);
            TextView tvDeductScore = (TextView) footerView.findViewById(R.id.tv_table_deduct_score);
            TextView tvGetScore = (TextView) footerView.findViewById(R.id.tv_table_get_score);
            tvTotalScore.setText("总分" + tableList.get(i).getTotalScore());
            tvDeductScore.setText("扣分0");
            tvGetScore.setText("得分" + tableList.get(i).getTotalScore());
        }
        //刷新
        checkAllScore();
    }

    /**
     * Sets every row of the section to the given state and shows or hides its sub-item list. The
     * isSelected flags are written afterwards by checkAllScore, or by checkResult for section
     * three. The key section cannot reach this because its select-all box is disabled.
     */
    private void checkBoxAll(int checkbox, boolean isChecked) {
        List<TableMidItemEntity> tableList = null;
        if (checkbox == 1) {
            tableList = mTableInfo.getItemEnsureList();
        } else if (checkbox == 2) {
            tableList = mTableInfo.getItemCommonList();
        } else if (checkbox == 3) {
            tableList = mTableInfo.getItemOtherList();
        }
        for (int i = 0; i < tableList.size(); i++) {
            View view = null;
            if (checkbox == 1) {
                view = mItemOne.findViewById(i + 100);
            } else if (checkbox == 2) {
                view = mItemTwo.findViewById(i + 100);
            } else if (checkbox == 3) {
                view = mItemThree.findViewById(i + 100);
            }
            TextView tvContent = (TextView) view.findViewById(R.id.tv_table_content);
            CheckBox checkBoxSelect = (CheckBox) view.findViewById(R.id.cb_select_content);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            if (isChecked) {
                tvContent.setTextColor(ContextCompat.getColor(SmisTableActivity.this, R.color.txt_black));
                checkBoxSelect.setChecked(true);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                tvContent.setTextColor(ContextCompat.getColor(SmisTableActivity.this, R.color.txt_gray_shallow));
                checkBoxSelect.setChecked(false);
                recyclerView.setVisibility(View.GONE);
            }
        }
        //刷新
        checkAllScore();
    }

    /**
     * On confirm, removes attachment childPosition from sub-item position in the row given by
     * viewType and selectPosition and redraws it; scores are not touched.
     */
    private void deletePhotoDialog( final int position, final int childPosition) {
        NoMsgDialog dialog = new NoMsgDialog(this, "确定删除该图片？", "",
                AppContext.mResource.getString(R.string.makesure),
                AppContext.mResource.getString(R.string.cancel), new OnMyPositiveListener() {
            @Override
            public void onClick() {
                RecyclerView recyclerView = null;
                if (viewType == 1) {
                    recyclerView = (RecyclerView) mItemOne.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
                } else if (viewType == 2) {
                    recyclerView = (RecyclerView) mItemTwo.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
                } else if (viewType == 3) {
                    recyclerView = (RecyclerView) mItemThree.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
                }
                TableItemAdapter tableAdapter = (TableItemAdapter) recyclerView.getAdapter();
                tableAdapter.getDatas().get(position).getAttachList().remove(childPosition);
                tableAdapter.notifyDataSetChanged();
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
     * The row comes from viewType and selectPosition, both set by the add-photo callback before
     * the picture dialog opened, and the sub-item within that row comes from the adapter's
     * getSelectposition().
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RecyclerView recyclerView = null;
        if (viewType == 1) {
            recyclerView = (RecyclerView) mItemOne.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
        } else if (viewType == 2) {
            recyclerView = (RecyclerView) mItemTwo.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
        } else if (viewType == 3) {
            recyclerView = (RecyclerView) mItemThree.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
        }
        // A screen recreated while the camera or the album was open no longer knows the section.
        if (recyclerView == null) {
            return;
        }
        TableItemAdapter tableAdapter = (TableItemAdapter) recyclerView.getAdapter();
        int selectposition = tableAdapter.getSelectposition();
        switch (requestCode) {
            // 拍照返回
            case PHOTO_REQUEST_CAREMA:
                // Activity.RESULT_CANCELED is 0, so any other result code is taken as a finished
                // capture.
                if (resultCode != 0) {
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
                            // Decoding at sample size 4 in 16-bit RGB_565 keeps memory low.
                            // Example: a 4000 x 3000 photo decodes to 1000 x 750, one sixteenth of
                            // the pixels.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inTempStorage = new byte[100 * 1024];
                            opts.inPreferredConfig = Bitmap.Config.RGB_565; // 设置16位模式
                            opts.inPurgeable = true;
                            opts.inSampleSize = 4;
                            opts.inInputShareable = true;

                            Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
                            if (bm.getHeight() < bm.getWidth()) {
                                Matrix m = new Matrix();
                                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                            }
                            BitmapUtils.compressImage(bm);
                            // A local list, not the field; uploadImages copies its existing files
                            // into the field for the batch.
                            List<String> images = new ArrayList<>();
                            images.add(photoFile.getAbsolutePath());
                            // Online, the photo is uploaded and attached when the batch finishes;
                            // offline, its local path is attached at once.
                            if (!isOffline) {//上传
                                uploadImages(images);
                            } else {
                                List<AttachPic> piclist = tableAdapter.getDatas().get(selectposition).getAttachList();
                                for (String path : images) {
                                    AttachPic apic = new AttachPic();
                                    apic.setAttachPath(path);
                                    piclist.add(apic);
                                }
                                tableAdapter.getDatas().get(selectposition).setAttachList(piclist);
                                tableAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // The gallery returns its chosen paths under "select_result"; a null intent, as on
            // cancel, does nothing.
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (!isOffline) {//上传
                        uploadImages(images);
                    } else {
                        List<AttachPic> piclist = tableAdapter.getDatas().get(selectposition).getAttachList();
                        for (String path : images) {
                            AttachPic apic = new AttachPic();
                            apic.setAttachPath(path);
                            piclist.add(apic);
                        }
                        tableAdapter.getDatas().get(selectposition).setAttachList(piclist);
                        tableAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Starts a new batch: counters and lists are reset, only paths of existing files are kept,
     * files over 300 KiB are compressed, and each file is sent as a separate asynchronous upload.
     * The loading indicator stays until onHttpFinish has counted a response for every file.
     */
    private void uploadImages(List<String> piclist) {
        initLoading("");
        uploadImgs = 0;
        images.clear();
        for (int i = 0; i < piclist.size(); i++) {
            String attachPath = piclist.get(i);
            File file = new File(attachPath);
            if (file.exists()) {
                images.add(attachPath);
            }
        }
        for (String img : images) {
            File file = new File(img);
            if (file.length() / 1024 > 300) {
                BitmapUtils.compressUpImage(file.getAbsolutePath());
            }
            Map<String, File> params = new HashMap<>();
            params.put("file", file);
            HttpInvoker.createBuilder("http://203.0.113.10:100/safety/client/img/upload")
                    .setFileParams(params).setMethodType("FILEUP").setClz(String.class)
                    .build().sendAsyncHttpRequest(SmisTableActivity.this);
        }

    }

    /**
     * Upload responses are told apart from submission responses by the URL they were sent to.
     */
    @Override
    public void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl) {
        if (requestUrl.contains("http://203.0.113.10:100/safety/client/img/upload")) {
            // Failures are counted too, so the batch always completes once every request has
            // answered. Example: three files with one failure give one toast and two new
            // attachments after the third response.
            uploadImgs++;
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                String imgPath = (String) serverResponse.getResult();
                AttachPic apic = new AttachPic();
                apic.setAttachPath(imgPath);
                attachPicList.add(apic);
            } else {
                AppContext.showToast("上传失败！");
            }
            // Completion is detected by count, not order, since asynchronous responses can arrive
            // in any order; the row and sub-item are looked up only now, from the fields and the
            // adapter's selected position.
            if (uploadImgs == images.size()) {//全部上传完成后处理结果
                hideLoading();
                RecyclerView recyclerView = null;
                if (viewType == 1) {
                    recyclerView = (RecyclerView) mItemOne.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
                } else if (viewType == 2) {
                    recyclerView = (RecyclerView) mItemTwo.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
                } else if (viewType == 3) {
                    recyclerView = (RecyclerView) mItemThree.findViewById(selectPosition + 100).findViewById(R.id.recyclerview);
                }
                TableItemAdapter tableAdapter = (TableItemAdapter) recyclerView.getAdapter();
                int selectposition = tableAdapter.getSelectposition();
                List<AttachPic> piclist = tableAdapter.getDatas().get(selectposition).getAttachList();
                if (piclist != null) {
                    piclist.addAll(attachPicList);
                }
                tableAdapter.getDatas().get(selectposition).setAttachList(piclist);
                tableAdapter.notifyDataSetChanged();
                uploadImgs = 0;
                images.clear();
                attachPicList.clear();
            }
        } else if (requestUrl.contains("client/safetyAcceptanceScore/addAcceptanceScoreRecord")
                || requestUrl.contains("client/safetyAcceptanceScore/updateAcceptanceScoreRecord")) {
            // Status 0 means the record was stored, and the table is returned to the caller; a
            // network error shows a fixed hint, and any other status shows the server's message.
            hideLoading();
            if (StringUtils.equals(serverResponse.getStatus() + "", "0")) {
                AppContext.showToast("提交成功！");
                intentFinish();
            } else if (serverResponse.getStatus() == ServerResponse.STATUS_NETWORK_ERROR) {
                AppContext.showToast(R.string.please_check_network);
            } else {
                AppContext.showToast(serverResponse.getMessage());
            }
        }
    }

    /**
     * Opens a full-width picker anchored to the bottom of the screen; camera leads to camera(),
     * gallery opens the image selector with PHOTO_REQUEST_GALLERY, cancel only closes it.
     */
    public void showdialog() {
        View localView = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) localView.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) localView.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) localView.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this, R.style.custom_dialog);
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
                ImageSelectorUtils.openPhoto(SmisTableActivity.this, PHOTO_REQUEST_GALLERY);
            }
        });
    }


    /**
     * 拍照获取图片
     */
    private void camera() {
        // The photo is saved as the current time in milliseconds plus ".jpg" under
        // AppConfig.PICTURE_PATH, and the directory is created first if missing.
        if (hasSdcard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //保存图片的地址
            File file = new File(AppConfig.PICTURE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            String PICTURE_NAME = String.valueOf(System.currentTimeMillis());
            photoFile = new File(file, PICTURE_NAME + ".jpg");
            //android 7.0以下直接使用文件Uri，7.0及以上通过ContentResolver生成Uri
            if (TDevice.getOSVersion() < Build.VERSION_CODES.N) {
                Uri outPutFileUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutFileUri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }
        } else {
            // Shown when external storage is not mounted; no capture is started.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请检查SD卡是否可用")
                    .setIcon(android.R.drawable.stat_sys_warning)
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

    /**
     * The positive button closes the screen and drops unsaved edits; the negative button only
     * closes the dialog.
     */
    private void showExitDialog() {
        MyDialog updateDialog = new MyDialog(this,
                AppContext.mResource.getString(R.string.nice_notify),
                AppContext.mResource.getString(R.string.nice_notify_exitmsg),
                AppContext.mResource.getString(R.string.cancel_input),
                AppContext.mResource.getString(R.string.continue_input),
                new OnMyPositiveListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                },
                new OnMyNegativeListener() {
                    @Override
                    public void onClick() {
                        super.onClick();
                    }
                });
        updateDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. In edit mode it opens the exit dialog; otherwise the default
        // handling runs, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit) {
                showExitDialog();
            } else {
                super.onKeyDown(keyCode, event);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean hasLoading() {
        // Returns true for the base class; the loading indicator is shown by initLoading and
        // hidden by hideLoading around uploads and submissions.
        return true;
    }

    /**
     * Storage counts as usable only in the MEDIA_MOUNTED state; read-only or removed storage
     * returns false.
     */
    public boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
