/*
 * Lists WorkRemindInfo notices whose title and content fields depend on the notice type given at
 * construction. Each row also shows the creation time through DateUtils and a red dot for unread
 * entries. Row taps are passed with the holder and position to an optional listener.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;

import java.util.List;

public class UrgentNoticeAdapter extends RecyclerView.Adapter<UrgentNoticeAdapter.MyViewHolder> {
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
    private List<WorkRemindInfo> mDatas;

    /**
     * 消息类型
     */
    private int noticeType;

    public UrgentNoticeAdapter(Context context, List<WorkRemindInfo> datas, int type) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
        this.noticeType = type;
    }

    public List<WorkRemindInfo> getmDatas() {
        // Returns the live list reference that the adapter reads from.
        return mDatas;
    }

    //刷新页面列表
    public void setmDatas(List<WorkRemindInfo> taskList) {
        // Replaces the list reference and redraws every row.
        this.mDatas = taskList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_urgent_notice, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final WorkRemindInfo workRemindInfo = mDatas.get(position);

            // Type 0 uses the project tree name and check result, type 3 the title and content,
            // and type 4 the project tree name and content. Any other type sets neither view here.
            if (noticeType==0){
                holder.tvTitle.setText(workRemindInfo.getProjectNameTree());
                holder.tvContent.setText(workRemindInfo.getCheckResult());
            }else if (noticeType==3){
                holder.tvTitle.setText(workRemindInfo.getTitle());
                holder.tvContent.setText(workRemindInfo.getContent());
            }
            if (noticeType==4){
                holder.tvTitle.setText(workRemindInfo.getProjectNameTree());
                holder.tvContent.setText(workRemindInfo.getContent());
            }
            holder.tvTime.setText(DateUtils.getInstance().messageShowDate(workRemindInfo.getCreateTime()));
            // An empty read status or "0" counts as unread and shows the red dot; any other value
            // hides it. Both cases are set because holders are recycled.
            if (StringUtils.isEmpty(workRemindInfo.getReadStatus()) || workRemindInfo.getReadStatus().equals("0")){
                holder.red_point.setVisibility(View.VISIBLE);
            }else {
                holder.red_point.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until a listener is set.
                    if (listener != null) {
                        listener.setOnClickLisenter(holder,position);
                    }
                }
            });
    }



    private IOnClickLisenter listener;

    public void setOnItemClickListener(IOnClickLisenter l) {
        this.listener = l;
    }

    public interface IOnClickLisenter {
        /**
         * Gets the tapped holder and its position in the current list.
         */
        void setOnClickLisenter( MyViewHolder holder,int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * 标题
         */
        TextView tvTitle;
        /**
         * 时间
         */
        TextView tvTime;
        /**
         * 内容
         */
        TextView tvContent;
        /**
         * 已读未读消息
         */
        TextView red_point;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_notice_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_notice_content);
            red_point = (TextView) itemView.findViewById(R.id.red_point);
        }
    }
}
