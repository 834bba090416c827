/*
 * Shows a list of UnitesignEntity records whose row layout depends on the type given at
 * construction. Type 1 shows the check date or an undetermined marker plus an optional remark,
 * type 3 shows a status badge worked out from the batch status and the remaining person count, and
 * other types hide these extras. Every type shows the region tree name, region name, batch number
 * text and procedure name. Row taps go to the listener from setOnItemClickListener together with
 * the row view, position and type, so that listener must be set before a row is tapped.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.unitesign.UnitesignEntity;

import java.util.List;

public class UnitesignAdapter extends RecyclerView.Adapter<UnitesignAdapter.MyViewHolder> {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Shared CommonUtil instance, used to split the check time into the day and date strings.
     */
    private final CommonUtil mCommon;
    /**
     * 数据源
     */
    private List<UnitesignEntity> mDatas;

    /**
     * Picks which optional views a row shows. Only 1 and 3 have special handling, and it is also
     * passed back to the listener on taps.
     */
    private int mType;

    public UnitesignAdapter(Context context, List<UnitesignEntity> datas, int type) {
        this.mContext = context;
        this.mDatas = datas;
        mType = type;
        mCommon = CommonUtil.getInstance();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.unitesign_item,parent,false);
        //设置背景波纹效果
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a resource id so each row gets the
        // standard touch feedback background.
        mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        UnitesignEntity unitesign = mDatas.get(position);
        if (mType == 1) {
            holder.rlTime.setVisibility(View.VISIBLE);

            String safetyCheckTime = unitesign.getSafetyCheckTime();
            String remark = unitesign.getRemark();
            // A check time shows the day and date views and hides the undetermined marker, and a
            // missing time does the reverse. Each view's visibility is set in both branches
            // because holders are recycled between rows.
            if (!StringUtils.isEmpty(safetyCheckTime)) {
                holder.tvUndetermined.setVisibility(View.GONE);
                holder.tvDayTime.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDayTime.setText(mCommon.getDayTime(safetyCheckTime,"dayTime"));
                holder.tvDate.setText(mCommon.getDayTime(safetyCheckTime,"date"));
            }
            else {
                holder.tvDayTime.setVisibility(View.GONE);
                holder.tvDate.setVisibility(View.GONE);
                holder.tvUndetermined.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(remark)) {
                holder.tvMark.setVisibility(View.VISIBLE);
                // The remark is placed into the sign_remark format string rather than shown as
                // bare text.
                holder.tvMark.setText(mContext.getResources().getString(R.string.sign_remark,remark));
            }
            else {
                holder.tvMark.setVisibility(View.GONE);
            }
        }
        else
        {
            // Non-type-1 rows hide the date block, the undetermined marker and the remark, so a
            // holder reused from a type 1 row shows none of them.
            holder.rlTime.setVisibility(View.GONE);
            holder.tvUndetermined.setVisibility(View.GONE);
            holder.tvMark.setVisibility(View.GONE);
        }
        holder.tvRegionTreeName.setText(unitesign.getRegionNameTree());
        holder.tvRegionName.setText(unitesign.getRegionName());
        // The batch number is turned into a string to fill the acceptance_times format argument.
        holder.tvTimes.setText(mContext.getResources().getString(R.string.acceptance_times,unitesign.getBatchNo() + ""));
        holder.tvProcedureName.setText(unitesign.getProcedureName());
        if (mType == 3) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            String batchStatus = unitesign.getBatchStatusId();
            if (!StringUtils.isEmpty(batchStatus)) {
                // Status "29" with a person count above 0 shows "联签中" in blue. With a count of 0
                // it shows "已完成" in orange, the same look as status "30". For example "29" with
                // count 0 gives the finished badge.
                if (StringUtils.equals(batchStatus, "29")) {
                    int countPersons = unitesign.getCountPersons();
                    if (countPersons > 0) {
                        holder.tvStatus.setText("联签中");
                        holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.unitesign_status_blue_color));
                        holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_unitesigning_status));
                    }
                    else {
                        holder.tvStatus.setText("已完成");
                        holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.unitesign_status_orange_color));
                        holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_unitesiged_status));
                    }
                }
                else if (StringUtils.equals(batchStatus, "30")) {
                    holder.tvStatus.setText("已完成");
                    holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.unitesign_status_orange_color));
                    holder.tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_unitesiged_status));
                }
                else {
                    // Any other status, or an empty one, keeps the badge visible but with blank
                    // text.
                    holder.tvStatus.setText("");
                }
            }
            else {
                holder.tvStatus.setText("");
            }
        }
        else {
            holder.tvStatus.setVisibility(View.GONE);
        }
        // The click listener is set again on every bind so the captured position matches the row
        // now shown.
        setOnClickListener(holder, position);
    }

    private void setOnClickListener(final MyViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called with no null check, so it must be set before any row is
                // tapped.
                listener.setOnClick(holder.itemView, position,mType);
            }
        });
    }

    private OnItemClickListener listener;

    //设置条目点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    //定义接口
    public interface OnItemClickListener {
        /**
         * Receives the tapped row view, its position in the list and the adapter's type.
         */
        void setOnClick(View view, int position,int type);
    }

    /**
     * 内部类
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * 日
         */
        TextView tvDayTime;
        /**
         * 月
         */
        TextView tvDate;
        /**
         * 施工区域
         */
        TextView tvRegionName;
        /**
         * 施工区域树名称
         */
        TextView tvRegionTreeName;
        /**
         * 次数
         */
        TextView tvTimes;
        /**
         * 检查工序
         */
        TextView tvProcedureName;
        /**
         * 备注
         */
        TextView tvMark;
        /**
         *状态
         */
        TextView tvStatus;
        /**
         * 日期
         */
        RelativeLayout rlTime;
        /**
         * 时间待定
         */
        TextView tvUndetermined;


        public MyViewHolder(View itemView) {
            super(itemView);

            //加载日期
            tvDayTime = (TextView) itemView.findViewById(R.id.tv_daytime);
            //加载月份
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            //加载施工区域
            tvRegionName = (TextView) itemView.findViewById(R.id.tv_check_date);
            //加载区域树名称
            tvRegionTreeName = (TextView) itemView.findViewById(R.id.tv_region_tree_name);
            //加载检查次数
            tvTimes = (TextView) itemView.findViewById(R.id.tv_check_time);
            //加载检查工序
            tvProcedureName = (TextView) itemView.findViewById(R.id.tv_check_name);
            //加载备注
            tvMark = (TextView) itemView.findViewById(R.id.tv_mark);
            //加载状态
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            //加载日期
            rlTime = (RelativeLayout) itemView.findViewById(R.id.rl_time);
            //加载状态待定
            tvUndetermined = (TextView) itemView.findViewById(R.id.tv_undetermined);

        }
    }
}
