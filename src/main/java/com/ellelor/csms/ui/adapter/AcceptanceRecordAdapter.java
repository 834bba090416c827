/*
 * Lists project stage records; each row shows a region path, region name, procedure name, batch
 * number and a status badge. The badge's text and outline colour depend on the batch status id and
 * the person count. onBindViewHolder fills a row from the entity at its position. Taps on the row
 * content go to an optional OnClickListener registered through setOnClickListener. The list given
 * to the constructor is used directly and must not be null, since getItemCount reads its size
 * without a check.
 */
package com.ellelor.csms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.acceptance.ProjectStageEntity;

import java.util.List;

public class AcceptanceRecordAdapter extends RecyclerView.Adapter<AcceptanceRecordAdapter.MyViewHolder> {
    private List<ProjectStageEntity> mDatas;
    private Context mContext;
    /**
     * Stays null until setOnClickListener is called, and content taps are ignored while it is
     * null.
     */
    private OnClickListener mOnClickListener;
    public AcceptanceRecordAdapter(Context context,List<ProjectStageEntity> datas){
        this.mContext=context;
        this.mDatas=datas;
    }
    /**
     * Callback for row events; onContentClick receives the adapter position of the tapped row.
     */
    public interface OnClickListener{
        void onMenuClick(int position,boolean checked);
        void onContentClick(int position);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.acceptance_record_item,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ProjectStageEntity projectStageEntity=mDatas.get(position);
        // Both icons are hidden on every bind, so no row shows them.
        holder.nopassImg.setVisibility(View.GONE);
        holder.myImg.setVisibility(View.GONE);
        GradientDrawable mGroupDrawable ;
        // mutate gives this badge its own drawable copy, so changing its stroke does not change
        // the badge background of other rows built from the same resource.
        mGroupDrawable = (GradientDrawable) holder.tvStatus.getBackground().mutate();
        // Status "27" splits on getCountPersons: a count above zero gives "已通知" with an orange
        // outline, and zero or less gives "未通知" with a blue outline.
        if("27".equals(projectStageEntity.getBatchStatusId())){
            if(projectStageEntity.getCountPersons()>0){
                holder.tvStatus.setText("已通知");
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_orange_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
            }else{
                holder.tvStatus.setText("未通知");
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_blue_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
            }

        }
        // Status "28" shows "已暂存" with an orange outline, whatever the person count is.
        if("28".equals(projectStageEntity.getBatchStatusId())){
            holder.tvStatus.setText("已暂存");
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_orange_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
        }
        // Status "29" forces the badge visible; a positive person count shows "联签中" in blue,
        // otherwise "已完成" in orange, so a count of 2 gives the blue badge and 0 the orange one.
        if("29".equals(projectStageEntity.getBatchStatusId())){
            holder.tvStatus.setText("");
            holder.tvStatus.setVisibility(View.VISIBLE);
            if(projectStageEntity.getCountPersons()>0){
                holder.tvStatus.setText("联签中");
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_blue_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
            }else{
                holder.tvStatus.setText("已完成");
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_orange_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
            }

        }
        holder.regionNameTree.setText(projectStageEntity.getRegionNameTree());
        holder.tvHousrNum.setText(projectStageEntity.getRegionName());
        // A batch number of 0 clears the times text. For example, 3 shows "第3次".
        if(projectStageEntity.getBatchNo() != 0){
            holder.tvTimes.setText("第"+projectStageEntity.getBatchNo()+"次");
        }else{
            holder.tvTimes.setText("");
        }
        holder.tvBrand.setText(projectStageEntity.getProcedureName());
        // The listener captures the position passed to this bind, so the callback reports the
        // index the row had when it was last bound.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener!=null){
                    mOnClickListener.onContentClick(position);
                }
            }
        });
    }


    /**
     * Passing null removes the callback.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        mOnClickListener=onClickListener;
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Holds the views of one acceptance_record_item row, looked up once when the holder is
     * created.
     */
    class MyViewHolder extends  RecyclerView.ViewHolder{
        LinearLayout content;
        TextView regionNameTree;
        TextView tvHousrNum;
        TextView tvStatus;
        TextView tvBrand;
        TextView tvTimes;
        ImageView nopassImg;
        ImageView myImg;
        public MyViewHolder(View itemView) {
            super(itemView);
            content=(LinearLayout)itemView.findViewById(R.id.content);
            regionNameTree=(TextView)itemView.findViewById(R.id.tv_company_project);
            tvHousrNum=(TextView)itemView.findViewById(R.id.tv_house_num);
            tvStatus=(TextView)itemView.findViewById(R.id.tv_status);
            tvBrand=(TextView)itemView.findViewById(R.id.tv_brand);
            tvTimes=(TextView)itemView.findViewById(R.id.tv_check_time);
            nopassImg=(ImageView)itemView.findViewById(R.id.img_nopass);
            myImg=(ImageView)itemView.findViewById(R.id.img_myself);
        }
    }

}
