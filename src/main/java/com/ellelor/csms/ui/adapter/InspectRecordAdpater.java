/*
 * Shows inspection batches in a RecyclerView in one of two forms, chosen by the type string given
 * at construction. "INSPECT_RECORD" gives record rows with an acceptance tag; any other value
 * gives waiting rows with a check time and a remark. Because type never changes,
 * onCreateViewHolder and onBindViewHolder always agree on the layout. Row taps are passed with
 * their position to the listener set through setOnItemClickListener.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.view.MyTextView;
import com.ellelor.csms.model.entity.Inspector.InspectBean;

import java.util.List;

public class InspectRecordAdpater extends RecyclerView.Adapter<InspectRecordAdpater.MyViewHolder> {

    private Context mContext;
    private List<InspectBean> mDatas;
    /**
     * Set once in the constructor; it picks both the inflated layout and the binding branch.
     */
    private String type;

    public InspectRecordAdpater(Context mContext, List<InspectBean> datas, String type) {
        this.mContext = mContext;
        this.mDatas = datas;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(type.equals("INSPECT_RECORD")){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_inspect_record, parent, false);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.item_wait_join, parent, false);
        }
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final InspectBean tempEntity = mDatas.get(position);
        // Each branch writes only to the views of its own layout; the holder's fields that belong
        // to the other layout are null.
        if(type.equals("INSPECT_RECORD")){
            if(tempEntity.getRegionNameTree() != null){
                holder.tvInspectProject.setText(tempEntity.getRegionNameTree());
                holder.tvInspectProject.setVisibility(View.VISIBLE);
            }else{
                holder.tvInspectProject.setVisibility(View.GONE);
            }
            holder.tvInspectPart.setText(tempEntity.getRegionName());
            holder.tvInspectName.setText(tempEntity.getProcedureName());
            // The batch number is wrapped in the counter wording, e.g. batch 3 shows as 第3次.
            holder.tvInspectNo.setText("第"+tempEntity.getBatchNo()+"次");
            // Expects createTime to start in a "YYYY-MM-DD" layout: characters 5–6 and 8–9 give
            // "MM/DD".
            holder.tvInspectDate.setText(tempEntity.getCreateTime().substring(5,7)+"/"+ tempEntity.getCreateTime().substring(8,10));
            // Status id "29" selects the orange style and its label; any other id gets the blue
            // style.
            if(tempEntity.getBatchStatusId().equals("29")){
                holder.tvInspectTag.setBackgroundResource(R.drawable.shape_stauts_orange_bg);
                holder.tvInspectTag.setText("已验收");
                holder.tvInspectTag.setTextColor(Color.parseColor("#FD9426"));
            }else{
                holder.tvInspectTag.setBackgroundResource(R.drawable.shape_stauts_blue_bg);
                holder.tvInspectTag.setText("未验收");
                holder.tvInspectTag.setTextColor(Color.parseColor("#1E8AE8"));
            }
        }else{
            if(tempEntity.getRegionNameTree() != null){
                holder.tvWaitProject.setVisibility(View.VISIBLE);
                holder.tvWaitProject.setText(tempEntity.getRegionNameTree());
            }else{
                holder.tvWaitProject.setVisibility(View.GONE);
            }
            holder.tvInspectTime.setText("第"+tempEntity.getBatchNo()+"次");
            holder.tvWaitPart.setText(tempEntity.getRegionName());
            holder.tvWaitName.setText(tempEntity.getProcedureName());
            // From a "YYYY-MM-DD HH:mm..." value, characters 11–15 give "HH:mm", and the month and
            // day are shown with 月 and 日. Without a check time, the time shows 待定 and the date is
            // blank.
            if(tempEntity.getSafetyCheckTime() != null) {
                holder.tvWaitTime.setText(tempEntity.getSafetyCheckTime().substring(11, 16));
                holder.tvWaitDate.setText(tempEntity.getSafetyCheckTime().substring(5,7)+"月"+tempEntity.getSafetyCheckTime().substring(8,10)+"日");
            }else{
                holder.tvWaitTime.setText("待定");
                holder.tvWaitDate.setText("");
            }
            // Hidden when the remark is null or empty; otherwise the remark is formatted into the
            // sign_remark string resource.
            if(tempEntity.getRemark() != null && tempEntity.getRemark().length() > 0){
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.tvMark.setText(mContext.getResources().getString(R.string.sign_remark,tempEntity.getRemark()));
            }else{
                holder.tvMark.setVisibility(View.GONE);
            }
        }
        setOnClickListener(holder, position);
    }

    /**
     * The position is captured when the row is bound, but listener is read at tap time, so a
     * listener set after binding still gets the tap. With no listener set, the tap does nothing.
     */
    private void setOnClickListener(final MyViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setOnClick(holder.itemView, position);
                }
            }
        });
    }

    /**
     * Looks up the views of both row layouts, and findViewById returns null for ids missing from
     * the inflated one. tvInspectProject and tvWaitProject both resolve R.id.tvProject.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvInspectPart, tvInspectNo, tvInspectName, tvInspectDate,tvInspectTag,tvInspectTime;

        TextView tvWaitTime,tvWaitDate,tvWaitPart,tvWaitName;

        TextView tvInspectProject,tvWaitProject;

        MyTextView tvMark;

        RelativeLayout rlContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvInspectPart = itemView.findViewById(R.id.tvInspectPart);
            tvInspectNo = itemView.findViewById(R.id.tvInspectNo);
            tvInspectName = itemView.findViewById(R.id.tvInspectName);
            tvInspectDate = itemView.findViewById(R.id.tvInspectDate);
            tvInspectProject = itemView.findViewById(R.id.tvProject);
            tvInspectTag = itemView.findViewById(R.id.tvTag);
            rlContent = itemView.findViewById(R.id.rl_content);
            tvInspectTime = itemView.findViewById(R.id.tv_check_time);

            tvWaitTime = itemView.findViewById(R.id.tvWaitTime);
            tvWaitDate = itemView.findViewById(R.id.tvWaitDate);
            tvWaitPart = itemView.findViewById(R.id.tvWaitPart);
            tvWaitName = itemView.findViewById(R.id.tvWaitName);
            tvWaitProject = itemView.findViewById(R.id.tvProject);
            tvMark = itemView.findViewById(R.id.tvMark);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    /**
     * Receives the tapped row view and the position the row had when it was bound.
     */
    public interface OnItemClickListener {
        void setOnClick(View view, int position);

    }
}
