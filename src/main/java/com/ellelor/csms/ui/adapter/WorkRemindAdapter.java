/*
 * Shows a list of WorkRemindInfo entries in a RecyclerView, one item_urgent_message row per entry,
 * filling six text views from the entry and turning taps on the row's ll_ikonw area into
 * onReadedClick calls that carry the row position. The adapter holds the caller's list by
 * reference: setDatas swaps it and redraws, and getItemCount reads its size, so the list must be
 * non-null whenever the RecyclerView asks for items. The listener may be set or replaced at any
 * time, and a tap made while it is null does nothing.
 */
package com.ellelor.csms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.model.entity.workremind.WorkRemindInfo;

import java.util.List;

public class WorkRemindAdapter extends RecyclerView.Adapter<WorkRemindAdapter.MyViewHolder> {

    private Context mContext;
    private List<WorkRemindInfo> mDatas;
    private OnClickListener mOnClickListener;

    public List<WorkRemindInfo> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the backing list and calls notifyDataSetChanged so every visible row is rebound. Edits
     * made directly to the list returned by getDatas are not picked up until something notifies
     * the adapter.
     */
    public void setDatas(List<WorkRemindInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public WorkRemindAdapter(Context context, List<WorkRemindInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_urgent_message, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final WorkRemindInfo workRemindInfo = mDatas.get(position);
        holder.tv_project_name.setText(workRemindInfo.getProjectNameTree());
        holder.tv_notice_type.setText(workRemindInfo.getAcceptanceTypeName());
        holder.tv_check_content.setText(workRemindInfo.getCheckContent());
        holder.tv_check_result.setText(workRemindInfo.getCheckResult());
        // The raw creation time is passed through the shared DateUtils instance's messageShowDate
        // before display, so the row never shows the unformatted value.
        holder.tv_check_time.setText(DateUtils.getInstance().messageShowDate(workRemindInfo.getCreateTime()));
        holder.tv_check_user.setText(workRemindInfo.getCreateUserName());
        // A new listener is attached on each bind and replaces the one left by the row's previous
        // item. It reads mOnClickListener only when tapped, so a listener set after binding still
        // receives the click.
        holder.ll_ikonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onReadedClick(position);
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_project_name;
        TextView tv_notice_type;
        TextView tv_check_content;
        TextView tv_check_result;
        TextView tv_check_time;
        TextView tv_check_user;
        LinearLayout ll_ikonw;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_project_name = itemView.findViewById(R.id.tv_project_name);
            tv_notice_type = itemView.findViewById(R.id.tv_notice_type);
            tv_check_content = itemView.findViewById(R.id.tv_check_content);
            tv_check_result = itemView.findViewById(R.id.tv_check_result);
            tv_check_time = itemView.findViewById(R.id.tv_check_time);
            tv_check_user = itemView.findViewById(R.id.tv_check_user);
            ll_ikonw = itemView.findViewById(R.id.ll_ikonw);
        }
    }

    public interface OnClickListener {
        void onReadedClick(int position);
    }
}
