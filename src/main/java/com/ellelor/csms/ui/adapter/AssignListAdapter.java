/*
 * Binds AssignEntity records to clickable item_assign rows, showing a colored acceptance-type
 * badge, the project tree name, title, order code, formatted start time and a status badge. The
 * status text and border color depend on whether the entity's reform user matches the user_id
 * stored in SharedPreferences, which is read once when the adapter is built. Row taps are
 * forwarded with their bind-time position to an OnItemClickListener registered through
 * setOnItemClickListener.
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
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.repair.AssignEntity;

import java.util.List;

public class AssignListAdapter extends RecyclerView.Adapter<AssignListAdapter.MyViewHolder> {
    private Context mContext;
    private List<AssignEntity> mDatas;
    /**
     * Shared CommonUtil instance, used here for the type badge and the date formatting.
     */
    private final CommonUtil common;
    /**
     * Read once at construction, so a later change to the stored user_id is not seen by this
     * adapter.
     */
    private String mUserId;
    private OnItemClickListener listener;

    public AssignListAdapter(Context context, List<AssignEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.common = CommonUtil.getInstance();
        this.mUserId =  SharedPreferencesManager.getString("user_id");
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_assign, parent, false);
        //添加点击波浪
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground and uses it as the row background, giving
        // rows the standard touch feedback.
        mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AssignEntity assign = mDatas.get(position);

//      taskType
        SelectEntity entity = new SelectEntity();
        entity.setId(assign.getAcceptanceTypeId());
        entity.setName(assign.getAcceptanceTypeName());
        entity.setBackgroundColor(assign.getAcceptanceTypeColor());
        common.setPPsType(entity, holder.tvPatrolType);

//        regionTreeName
        if(!StringUtils.isEmpty(assign.getProjectNameTree())) {
            holder.tvRegionTreeName.setVisibility(View.VISIBLE);
            holder.tvRegionTreeName.setText(assign.getProjectNameTree());
        } else {
            holder.tvRegionTreeName.setVisibility(View.GONE);
        }

//        checkName
        holder.tvCheckName.setText(assign.getAcceptanceTitle());

        //        编号
        holder.tvNumber.setText(mContext.getResources().getString(R.string.repair_code,assign.getReformOrderCode()));

//        checkDate
        if(!StringUtils.isEmpty(assign.getCheckBeginTime())) {
            holder.tvDate.setVisibility(View.VISIBLE);
            String checkBeginTime;
            // The start time is reformatted by CommonUtil.getDayTime using the "timeType5" format
            // key before it goes into the string resource.
            checkBeginTime = common.getDayTime(assign.getCheckBeginTime(), "timeType5");
            holder.tvDate.setText(mContext.getResources().getString(R.string.repair_check_start_time, checkBeginTime));
        }else{
            holder.tvDate.setVisibility(View.GONE);
        }

//        status
        if(!StringUtils.isEmpty(assign.getPerfectStatus()) && !StringUtils.isEmpty(assign.getReformUserId())) {
            holder.tvStatus.setVisibility(View.VISIBLE);

            // The background must be a GradientDrawable; mutate() gives this view its own drawable
            // state, so the stroke color set below does not spread to other rows sharing the same
            // background resource.
            GradientDrawable mDrawable = (GradientDrawable) holder.tvStatus.getBackground().mutate();

            // For the current user, updateType "1" or "2" (not uploaded) takes precedence over
            // perfectStatus; for example, updateType "2" with perfectStatus "1" shows the red
            // submit-not-uploaded badge.
            if(StringUtils.equals(assign.getReformUserId(),mUserId)){
                if(StringUtils.equals(assign.getUpdateType(),"1")){
                    holder.tvStatus.setText(R.string.save_no_upload);
                    holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.common_paple_color));
                    mDrawable.setStroke(1,Color.parseColor("#7383D2"));

                }else if(StringUtils.equals(assign.getUpdateType(),"2")){
                    holder.tvStatus.setText(R.string.submit_no_upload);
                    holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.common_red_color));
                    mDrawable.setStroke(1,Color.parseColor("#FC4044"));

                }else if(StringUtils.equals(assign.getPerfectStatus(),"1")){
                        holder.tvStatus.setText(R.string.repair_status_assign);
                        holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.common_orange_color));
                        mDrawable.setStroke(1,Color.parseColor("#FD9426"));
                    }else if(StringUtils.equals(assign.getPerfectStatus(),"2")){
                        holder.tvStatus.setText(R.string.repair_status_save);
                        holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.common_blue_color));
                        mDrawable.setStroke(1,Color.parseColor("#1E8AE8"));
                    }
                }else{
                holder.tvStatus.setText(R.string.repair_status_assigning);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.common_orange_color));
                mDrawable.setStroke(1,Color.parseColor("#FD9426"));
            }

        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        setOnClickListener(holder, position);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPatrolType,tvRegionTreeName,tvCheckName,tvDate,tvStatus,tvNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvPatrolType = (TextView) itemView.findViewById(R.id.tvPatrolType);
            tvRegionTreeName = (TextView) itemView.findViewById(R.id.tv_region_tree_name);
            tvCheckName = (TextView) itemView.findViewById(R.id.tv_check_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_check_date);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);

        }

    }

    /**
     * Registers the click on every bind; setOnItemClickListener has to be called before a row is
     * tapped, since onClick calls the listener without a null check.
     */
    private void setOnClickListener(final MyViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnClick(holder.itemView,position);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public interface OnItemClickListener{
        void setOnClick(View view, int position);
    }
}
