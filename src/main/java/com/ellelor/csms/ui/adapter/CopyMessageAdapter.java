package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;

import java.util.List;

/**
 * Binds work-remind messages to rows: a notice row shows a title line, while a result row shows
 * the acceptance title and the check date.
 */
public class CopyMessageAdapter extends RecyclerView.Adapter<CopyMessageAdapter.MyViewHolder> {

    private Context mContext;
    private List<WorkRemindInfo> mDatas;
    private final LayoutInflater mInflater;
    private IOnClickLisenter listener;

    public List<WorkRemindInfo> getmDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setmDatas(List<WorkRemindInfo> mDatas) {
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty, so the list may be set later through setmDatas.
        return mDatas == null ? 0 : mDatas.size();
    }


    public CopyMessageAdapter(Context context, List<WorkRemindInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public interface IOnClickLisenter {
        void setOnClickLisenter(MyViewHolder holder, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_copy_message, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Rows are recycled, so each branch below sets the visibility of all three variable views.
        // Otherwise a row would keep views left over from its previous type.
        WorkRemindInfo workRemindInfo = mDatas.get(position);
        SelectEntity selectEntity = new SelectEntity();
        selectEntity.setId(workRemindInfo.getAcceptanceTypeId());
        selectEntity.setBackgroundColor(workRemindInfo.getAcceptanceTypeColor());
        // The notify types "1" and "5" are notices. Any other value, including an empty one, is shown
        // as a result.
        if (workRemindInfo.getNotifyType().equals("1") || workRemindInfo.getNotifyType().equals("5")) {
            //通知
            selectEntity.setName(workRemindInfo.getAcceptanceTypeName() + "通知");
            CommonUtil.getInstance().setPPsType(selectEntity, holder.tvType);
            holder.tvContent.setText("检查标题：" + workRemindInfo.getAcceptanceTitle());
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.accept_type.setVisibility(View.GONE);
            holder.tv_check_date.setVisibility(View.GONE);
        } else {
            //结果
            selectEntity.setName(workRemindInfo.getAcceptanceTypeName() + "结果");
            CommonUtil.getInstance().setPPsType(selectEntity, holder.tvType);
            holder.accept_type.setText(workRemindInfo.getAcceptanceTitle());
            holder.tv_check_date.setText(DateUtils.getInstance().messageShowDate(workRemindInfo.getCheckBeginTime()));
            holder.tvContent.setVisibility(View.GONE);
            holder.accept_type.setVisibility(View.VISIBLE);
            holder.tv_check_date.setVisibility(View.VISIBLE);
        }
        // The red dot shows only when the read status is exactly "0". An empty or missing status
        // counts as read.
        if (!StringUtils.isEmpty(workRemindInfo.getReadStatus()) && workRemindInfo.getReadStatus().equals("0")) {
            holder.red_point.setVisibility(View.VISIBLE);
        } else {
            holder.red_point.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(workRemindInfo.getProjectNameTree());
        if (!StringUtils.isEmpty(workRemindInfo.getCreateTime())) {
            // Keeps the text before the first space, so a "date time" value shows only its date. A
            // value with no space is shown whole.
            String[] time = workRemindInfo.getCreateTime().split(" ");
            holder.tvTime.setText(time[0]);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    // The position is the one captured at bind time. It stays valid because the
                    // data changes only through setmDatas, which redraws all rows.
                    listener.setOnClickLisenter(holder, position);
                }
            }
        });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNum, tvTitle, tvContent, tvTime, tvType, tv_check_date, accept_type, red_point;
        ImageView ivImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tvPatrolType);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_copy_message_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_copy_message_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_copy_message_content);
            accept_type = (TextView) itemView.findViewById(R.id.accept_type);
            tv_check_date = (TextView) itemView.findViewById(R.id.tv_check_date);
            red_point = (TextView) itemView.findViewById(R.id.tv_copy_number);

        }
    }

    public void setOnItemClickListener(IOnClickLisenter listener) {
        this.listener = listener;
    }
}
