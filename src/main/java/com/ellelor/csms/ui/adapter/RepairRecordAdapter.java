/*
 * Binds a list of repair records to RecyclerView rows inflated from item_repair_record. Each row
 * shows the project tree name, the check content, the problem code, the reform deadline, a status
 * badge whose text and colours follow the reform status code, and a reform count. The adapter
 * holds the caller's list reference directly, so any later edits to that list are seen on the next
 * bind. Because holders are recycled, every bind resets the views it may hide. Row taps reach the
 * OnItemClickListener registered through setOnItemClickListener.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.repair.RepairEntity;

import java.util.List;

public class RepairRecordAdapter extends RecyclerView.Adapter<RepairRecordAdapter.MyViewHolder> {
    /**
     * Shared CommonUtil instance, used here only to format the reform deadline.
     */
    private final CommonUtil common;
    private List<RepairEntity> mDatas;
    private Context mContext;
    /**
     * Read once from the "user_id" preference when the adapter is built, so a later change to that
     * stored value is not seen by this instance.
     */
    private String mUserId;

    public RepairRecordAdapter(Context context, List<RepairEntity> datas) {
        mContext = context;
        mDatas = datas;
        common = CommonUtil.getInstance();
        mUserId = SharedPreferencesManager.getString("user_id");
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never calls onBindViewHolder for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RepairRecordAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_repair_record, parent, false);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, typedValue.resourceId holds the theme's
        // selectableItemBackground drawable, so every row gets the theme's touch feedback as its
        // background.
        mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position comes from RecyclerView and must lie within mDatas as it stood at the last
        // notify.
        RepairEntity repairInfo = mDatas.get(position);
        if (!StringUtils.isEmpty(repairInfo.getProjectNameTree())) {
            holder.tvRegionTreeName.setVisibility(View.VISIBLE);
            holder.tvRegionTreeName.setText(repairInfo.getProjectNameTree());
        } else {
            holder.tvRegionTreeName.setVisibility(View.GONE);
        }
        holder.tvCheckContent.setText(repairInfo.getCheckContent());
        // repair_code is a format string that takes the problem code as its single argument.
        holder.tvNumber.setText(mContext.getResources().getString(R.string.repair_code, repairInfo.getProblemCode()));

        // This adapter never shows imageMySelf.
        holder.imageMySelf.setVisibility(View.GONE);
        //整改完成时间
        if (!StringUtils.isEmpty(repairInfo.getReformLastTime())) {
            holder.tvFinish.setVisibility(View.VISIBLE);
            // getDayTime converts the raw reform time using the format key "timeType5", and the
            // result is inserted into repair_reform_lasttime.
            String checkLastTime = common.getDayTime(repairInfo.getReformLastTime(), "timeType5");
            holder.tvFinish.setText(mContext.getResources().getString(R.string.repair_reform_lasttime, checkLastTime));
        } else {
            holder.tvFinish.setVisibility(View.GONE);
        }
        String reformStatus = repairInfo.getReformStatus();

        // mutate() gives this view its own drawable state, so setStroke below does not recolour
        // other rows that share the same background. The cast requires the status background to be
        // a GradientDrawable.
        GradientDrawable mGroupDrawable = (GradientDrawable) holder.tvStatus.getBackground().mutate();
        // Status codes are compared as strings. A null, empty or unlisted code leaves the status
        // label blank and the send-repair view hidden.
        holder.tvStatus.setText("");
        holder.tvSendRepair.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(reformStatus)) {
            if (StringUtils.equals(reformStatus, "37")) {
                holder.tvStatus.setText(R.string.repair_repairing_status);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_blue_color));
                // The stroke is 1 pixel wide. Codes 37 and 39 use blue, 38 and 40 use orange, 41
                // uses red and 42 uses green.
                mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
            } else if (StringUtils.equals(reformStatus, "38")) {
                holder.tvStatus.setText(R.string.repair_status_save);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_orange_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
            } else if (StringUtils.equals(reformStatus, "39")) {
                holder.tvStatus.setText(R.string.repair_reviewing_status);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_blue_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
            } else if (StringUtils.equals(reformStatus, "40")) {
                holder.tvStatus.setText(R.string.repair_passed);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_orange_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
                // The send-repair view is hidden for every code except 41 and 42, which show it.
                holder.tvSendRepair.setVisibility(View.GONE);
            } else if (StringUtils.equals(reformStatus, "41")) {
                // Codes 41 and 42 show the same badge text. They differ only in colours and in
                // which send-repair label is shown.
                holder.tvSendRepair.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(R.string.repair_no_passed);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_red_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#FC4044"));
                holder.tvSendRepair.setText(R.string.no_send_repair_form);
                holder.tvSendRepair.setTextColor(ContextCompat.getColor(mContext, R.color.item_slide_red));
            } else if (StringUtils.equals(reformStatus, "42")) {
                holder.tvSendRepair.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(R.string.repair_no_passed);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_green_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#56CD8E"));
                holder.tvSendRepair.setText(R.string.sended_repair_form);
                holder.tvSendRepair.setTextColor(ContextCompat.getColor(mContext, R.color.txt_gray_shallow));
            }
        }
        //整改次数大于1次，进行显示
        if(repairInfo.getReformTimes()>1){
            holder.tvTimes.setVisibility(View.VISIBLE);
            // The count is turned into a String by concatenation before formatting, so a count of
            // 3 is passed as "3" into acceptance_times.
            holder.tvTimes.setText(mContext.getResources().getString(R.string.acceptance_times,repairInfo.getReformTimes()+""));
        }else {
            holder.tvTimes.setVisibility(View.GONE);
        }

        // The listener is read when the tap happens, so one set after binding still gets clicks.
        // The position reported is the one captured at bind time.
        holder.relativeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setOnClick(position);
                }
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated row, so that binds do not repeat
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeItem;//Item根布局
        TextView tvRegionTreeName;
        TextView tvPatrolType;//巡检方式
        TextView tvCheckContent;
        TextView tvNumber;//隐患编号
        TextView tvSendRepair;//整改通知单状态
        TextView tvStatus;
        ImageView imageMySelf;
        TextView tvTimes;//整改次数
        TextView tvFinish;//整改完毕的时间

        public MyViewHolder(View itemView) {
            super(itemView);
            relativeItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tvPatrolType = (TextView) itemView.findViewById(R.id.tvPatrolType);
            tvRegionTreeName = (TextView) itemView.findViewById(R.id.tv_region_tree_name);
            tvCheckContent = (TextView) itemView.findViewById(R.id.tv_check_content);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvSendRepair = (TextView) itemView.findViewById(R.id.tv_send_repair_status);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_repair_status);
            imageMySelf = (ImageView) itemView.findViewById(R.id.img_myself);
            tvTimes = (TextView)itemView.findViewById(R.id.tv_times);
            tvFinish = (TextView) itemView.findViewById(R.id.tv_finish_date);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    // 提供set方法，便于调用
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 设置监听回调的接口
    public interface OnItemClickListener {
        /**
         * Receives the bind-time position of the row whose root layout was tapped.
         */
        void setOnClick(int position);

        /**
         * 菜单点击事件
         *
         * @param position  选中标签的位置
         */
        void onMenuClick(int position, boolean direction);
    }
}
