/*
 * Binds a list of scoring items to rows that show the numbered standard text, the current
 * deduction, a remark field and a photo grid, with an optional footer view added as one extra last
 * row. In static mode every row is read-only: the add-photo button is hidden, the remark cannot be
 * typed into and the score area is disabled. A tap on the score area opens a ScoreDialog, and its
 * result is written back into the item list before the row is redrawn. Photo add, view and delete
 * taps and score changes go to the listener from setOnItemClickListener, which must be set before
 * any of these taps, while remark edits go straight into the item through a per-row TextWatcher.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.common.view.MyGridView;
import com.ellelor.csms.business.common.view.scoredialog.ScoreDialog;
import com.ellelor.csms.model.entity.patroldetail.AttachPic;
import com.ellelor.csms.model.entity.score.TableSmaItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TableItemAdapter extends RecyclerView.Adapter<TableItemAdapter.MyViewHolder> {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * LayoutInflater
     */
    private final LayoutInflater mInflater;

    /**
     * 数据源
     */
    private List<TableSmaItemEntity> mDatas;

    /**
     * Row the user last acted on. Each tap handler in a row sets it, and a score change redraws
     * that row; it stays -1 until the first tap.
     */
    private int selectposition = -1;
    /**
     * The two view type codes only need to differ from each other; getItemViewType and
     * onCreateViewHolder compare against them.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_FOOTER = 1002;

    /**
     * Fixed at construction, so the read-only settings applied in onBindViewHolder are the same
     * for every row and never need undoing on a recycled holder.
     */
    private final boolean isStatic;
    public TableItemAdapter(Context context, List<TableSmaItemEntity> datas, boolean isStatic) {
        this.mContext = context;
        this.mDatas = datas;
        this.isStatic = isStatic;
        mInflater = LayoutInflater.from(context);
    }

    //刷新页面列表
    public void setDatas(List<TableSmaItemEntity> tableDatas) {
        // Replaces the list reference instead of copying it, then redraws every row.
        this.mDatas = tableDatas;
        notifyDataSetChanged();
    }

    public List<TableSmaItemEntity> getDatas() {
        return this.mDatas;
    }

    public int getSelectposition() {
        return selectposition;
    }

    public void setSelectposition(int selectposition) {
        this.selectposition = selectposition;
    }
    //加载尾布局
    private View mFooterView;
    public View getFooterView() {
        return mFooterView;
    }
    public void setFooterView(View footerView) {
        //     手动设置尾布局的宽高
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the footer full width and wrap-content height, because it is added without a
        // parent and would otherwise have no layout params.
        footerView.setLayoutParams(params);

        // The footer is stored before the notify call so getItemCount already counts it. With 5
        // items the count becomes 6, and the insert is reported at index 5.
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }
    //记录其类型
    @Override
    public int getItemViewType(int position) {
        //没有尾布局时全部为普通条目
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        //有尾布局时最后一条为尾布局
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
    //设置总条数
    @Override
    public int getItemCount() {
        //此处如果mFooterView有值则说明有上拉加载，则将mDatas.size加1的条数返回
        //否则没有上拉加载则将mDatas.size()直接返回
        if (mFooterView != null) {
            // With a footer the count is the item count plus one, but a null list gives 0, so the
            // footer is not shown until data exists.
            return mDatas == null ? 0 : mDatas.size() + 1;
        } else {
            return mDatas != null ? mDatas.size() : 0;
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        //此处对其类型进行判断如果type等于FOOTER则将要加载的foot布局传入并实例化
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            // Every footer holder wraps the same single footer view instead of inflating a new
            // one.
            holder = new MyViewHolder(mFooterView);
        } else {
            //否则加载原来的item布局
            View view = mInflater.inflate(R.layout.item_table_item, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //同样此处对类型进行判断，如果为TYPE_NORMAL的类型就加载Item的数据，否则不加载数据，保留上拉加载的动画
        if (getItemViewType(position) == TYPE_NORMAL) {

            // Normal rows run from 0 to size-1 because the footer, when present, is always the
            // last index, so this lookup never reaches past the list.
            final TableSmaItemEntity itemEntity = mDatas.get(position);
            if (isStatic) {
                holder.tableItemBt.setVisibility(View.GONE);
                holder.tableItemEt.setFocusable(false);
                holder.tableItemEt.setFocusableInTouchMode(false);
                // Removing the key listener, together with turning focus off, stops typing while
                // the field can still show text.
                holder.tableItemEt.setKeyListener(null);
            }
            else {
                holder.tableItemBt.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(itemEntity.getDeductScoreStandard())) {
                // Row text is the 1-based index, the grading standard when present and the
                // deduction standard. Position 2 gives "3、" followed by both parts joined by a
                // comma.
                holder.tableItemText.setText((position + 1) + "、" + (StringUtils.isEmpty(itemEntity.getGradingStandard()) ? itemEntity.getDeductScoreStandard()
                        : itemEntity.getGradingStandard() + "," + itemEntity.getDeductScoreStandard()));
            } else {
                // Without a deduction standard only the grading standard follows the index, for
                // example "1、" plus the grading text at position 0.
                holder.tableItemText.setText((position + 1) + "、" + itemEntity.getGradingStandard());
            }
            if (isStatic) {
                //计分项点击区域
                holder.tableItemll.setEnabled(false);
                //计分项去后面图标
                holder.tableItemll.setBackground(null);
                holder.tableItemSelect.setCompoundDrawables(null,null,null, null);
            }
            // A null result shows the pending text in gray and hides the remark. A positive result
            // such as 2 reads "扣2分" in orange with the remark shown, and 0 reads "扣0分" in green
            // with the remark hidden.
            if (itemEntity.getCheckScoreResult() == null) {
                holder.tableItemSelect.setText("待扣分");
                holder.tableItemSelect.setTextColor(ContextCompat.getColor(mContext, R.color.txt_gray));
                holder.tableItemEt.setVisibility(View.GONE);
            } else {
                {
                    holder.tableItemSelect.setText("扣" + itemEntity.getCheckScoreResult() + "分");
                    if (itemEntity.getCheckScoreResult() > 0) {
                        holder.tableItemEt.setVisibility(View.VISIBLE);
                        if (!isStatic) {
                        }
                        holder.tableItemSelect.setTextColor(ContextCompat.getColor(mContext, R.color.common_orange_color));
                    } else {
                        holder.tableItemSelect.setTextColor(ContextCompat.getColor(mContext, R.color.item_green_text));
                        holder.tableItemEt.setVisibility(View.GONE);
                    }
                }
            }

            holder.tableItemll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String selectStr = holder.tableItemSelect.getText().toString();
                    // The dialog gets the item, the score text now on screen and the tapped
                    // layout.
                    ScoreDialog scoreDialog  = new ScoreDialog(mContext,itemEntity,selectStr,holder.tableItemll);
                    scoreDialog.show();
                    scoreDialog.setOnItemClickListener(new ScoreDialog.IOnClickLisenter() {
                        @Override
                        public void setOnClickLisenter( int deductScore) {
                            //记录当前位置
                            selectposition = position;

                            //修改计分结果
                            mDatas.get(position).setCheckScoreResult(deductScore);

                            // A zero deduction empties the remark field, the item's attachments
                            // and its stored remark. Clearing the field also triggers this row's
                            // watcher, which stores an empty remark.
                            if (deductScore == 0) {
                                //清空EditText的说明内容
                                holder.tableItemEt.setText("");
                                //清空原本照片
                                mDatas.get(position).getAttachList().clear();
                                mDatas.get(position).setCheckRemark("");
                            }
                            listener.scoreChangeClickLisenter(position, deductScore);
                            //刷新列表
                            notifyItemChanged(selectposition);
                        }
                    });
                }
            });
            // Each attachment is copied into a new AttachPic with only its id and path, so the
            // path rewriting below changes the copies and not the item's own list.
            List<AttachPic> repairPhotoDatas = new ArrayList<>();
            for (int i = 0; i < itemEntity.getAttachList().size(); i++) {
                AttachPic attachPic = new AttachPic();
                AttachPic attachEntity = itemEntity.getAttachList().get(i);
                attachPic.setId(attachEntity.getId());
                attachPic.setAttachPath(attachEntity.getAttachPath());
                repairPhotoDatas.add(attachPic);
            }
            for (int i = 0; i < repairPhotoDatas.size(); i++) {
                AttachPic attachPic = repairPhotoDatas.get(i);
                String attachPath = attachPic.getAttachPath();
                File file = new File(attachPath);
                if (!file.exists() && !attachPath.contains("http://")) {
                    attachPic.setAttachPath("http://203.0.113.1:100/static/"+attachPath);
                }
            }
            // The grid adapter gets the copied list and !isStatic as its second argument, so
            // read-only rows pass false.
            final GridViewScoreAdapter gvPhotoAdpter = new GridViewScoreAdapter(repairPhotoDatas, !isStatic,mContext);
            holder.tableItemGrid.setAdapter(gvPhotoAdpter);
            holder.tableItemGrid.setFocusable(false);
            gvPhotoAdpter.setOnClickListener(new GridViewScoreAdapter.OnClickListener() {
                @Override
                public void delSingleImg(int childPosition) {
                    //记录当前位置
                    selectposition = position;
                    // Passes the row position and the photo index within the grid, so the listener
                    // can find the attachment in the item list.
                    listener.deletePhotoClickLisenter(position, childPosition);
                }
            });
            holder.tableItemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long l) {
                    //记录当前位置
                    selectposition = position;
                    listener.showPhotoClickLisenter(position, childPosition);
                }
            });
            holder.tableItemBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //记录当前位置
                    selectposition = position;
                    listener.addPhotoClickLisenter(position);
                }
            });

            // The watcher from an earlier bind is stored in the tag. It must be removed before the
            // text is set below, or the setText for this item would fire the old watcher and write
            // this text onto the earlier row's item.
            if (holder.tableItemEt.getTag() instanceof TextWatcher) {
                holder.tableItemEt.removeTextChangedListener((TextWatcher) holder.tableItemEt.getTag());
            }
            String checkRemark = itemEntity.getCheckRemark();
            if (!StringUtils.isEmpty(checkRemark)) {
                holder.tableItemEt.setText(checkRemark);
                // Puts the cursor at the end of the restored remark.
                holder.tableItemEt.setSelection(holder.tableItemEt.getText().length());
            } else {
                // With no remark, a read-only row hides the field, while an editable row clears it
                // so text from a recycled row does not remain.
                if (isStatic) {
                    holder.tableItemEt.setHint("未填写");
                    holder.tableItemEt.setVisibility(View.GONE);
                }
                else {
                    holder.tableItemEt.setText("");
                }
            }
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both branches store the current text on the item at this row's position, so
                    // the item's remark always matches the field.
                    if (TextUtils.isEmpty(s.toString())) {
                        mDatas.get(position).setCheckRemark("");
                    } else {
                        mDatas.get(position).setCheckRemark(s.toString());
                    }
                }

            };
            holder.tableItemEt.addTextChangedListener(watcher);
            // Kept in the tag so the next bind of this holder can detach this watcher.
            holder.tableItemEt.setTag(watcher);
        } else if (getItemViewType(position) == TYPE_FOOTER) {
        }
    }

    private IOnClickLisenter listener;

    public void setOnItemClickListener(IOnClickLisenter l) {
        this.listener = l;
    }
    /**
     * Positions are row indexes in the item list. childPosition is the photo index in that row's
     * grid, and changeScore is the deduction picked in the dialog.
     */
    public interface IOnClickLisenter {
        void deletePhotoClickLisenter(int position, int childPosition);
        void showPhotoClickLisenter(int position, int childPosition);
        void addPhotoClickLisenter(int position);
        void scoreChangeClickLisenter(int position, int changeScore);
    }

    /**
     * A footer holder leaves every view field null, so it must never go through the normal binding
     * path.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //GridView
        MyGridView tableItemGrid;
        //标准
        TextView tableItemText;
        //计分项点击区域
        LinearLayout tableItemll;
        /**
         * 计分项
         */
        TextView tableItemSelect;
        /**
         * 添加图片
         */
        Button tableItemBt;
        /**
         * 输入违反事实
         */
        EditText tableItemEt;

        /**
         * 输入违反事实和按钮布局
         */
        LinearLayout tableItemContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            //尾布局不查找子控件
            if (itemView == mFooterView) {
                return;
            }
            tableItemll = (LinearLayout) itemView.findViewById(R.id.select_ll);
            tableItemText = (TextView) itemView.findViewById(R.id.standard_tv);

            tableItemGrid = (MyGridView) itemView.findViewById(R.id.gv_photo);
            tableItemSelect = (TextView) itemView.findViewById(R.id.select_tv);
            tableItemBt = (Button) itemView.findViewById(R.id.bt_add_photo);
            tableItemEt = (EditText) itemView.findViewById(R.id.et_problem);
            tableItemContent = (LinearLayout) itemView.findViewById(R.id.ll_deduct_score);
        }
    }
}
