/*
 * Shows a fixed list of message categories, one row per position. The position alone chooses the
 * row's title, its icon and which fields of that row's MessageEntity are read. Rows 0 to 4 cover
 * emergency, inspection copy, score copy, notice and warning. Each row shows a placeholder when
 * its content is empty, and otherwise the content, a formatted time and an unread-count badge.
 * Taps go to the single IOnClickLisenter set with setOnItemClickListener, and setmDatas replaces
 * the list and redraws.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.homepage.MessageEntity;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {
    private List<MessageEntity> mDatas;
    private Context mContext;
    private IOnClickLisenter listener;
    /**
     * Built once from the constructor's context and reused to inflate every row.
     */
    private final LayoutInflater mInflater;

    public MessageListAdapter(Context context, List<MessageEntity> datas) {
        this.mContext = context;
        this.mDatas=datas;
        mInflater = LayoutInflater.from(context);
    }

    public List<MessageEntity> getmDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference and redraws every row; the passed list becomes the one later
     * binds read.
     */
    public void setmDatas(List<MessageEntity> mDatas) {
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return mDatas==null ? 0 : mDatas.size();
    }

    @Override
    public MessageListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = mInflater.inflate(R.layout.item_message, parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each position reads its own entity but only the getters of its category, so the list is
        // expected to hold one entity per category, in this order.
        final MessageEntity messageEntity = mDatas.get(position);
        // Only positions 0 to 4 are filled in. A row at any other position keeps whatever its
        // recycled views last showed, apart from the click listener.
        switch (position){
            case 0:
                // Empty content counts as no message: the badge is hidden and cleared, the time is
                // blanked, and the placeholder 暂无消息 is shown.
                if (StringUtils.isEmpty(messageEntity.getEmergencyNotifyContent())){
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvNum.setText("");
                    holder.tvTime.setText("");
                    holder.tvContent.setText("暂无消息");
                }else{
                    // The badge shows the size string exactly as given, so "5" shows as 5, while
                    // an empty size or "0" hides it.
                    if (StringUtils.isEmpty(messageEntity.getEmergencyNotifySize())||messageEntity.getEmergencyNotifySize().equals("0")){
                        holder.tvNum.setVisibility(View.GONE);
                    }else {
                        holder.tvNum.setVisibility(View.VISIBLE);
                        holder.tvNum.setText(messageEntity.getEmergencyNotifySize());
                    }
                    // The raw notify time is passed through DateUtils.messageShowDate before
                    // display.
                    holder.tvTime.setText(DateUtils.getInstance().messageShowDate(messageEntity.getEmergencyNotifyTime()));
                    // Emergency content gets the 检查结果： prefix. The two copy rows use 检查标题：, and
                    // the notice and warning rows show their content without a prefix.
                    holder.tvContent.setText("检查结果："+messageEntity.getEmergencyNotifyContent());
                }
                holder.tvTitle.setText("紧急消息");
                holder.ivImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_emergency_icon));
                break;
            case 1:
                if (StringUtils.isEmpty(messageEntity.getCcopyNotifyContent())){
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvNum.setText("");
                    holder.tvTime.setText("");
                    holder.tvContent.setText("暂无消息");
                }else {
                    if (StringUtils.isEmpty(messageEntity.getCcopyNotifySize())||messageEntity.getCcopyNotifySize().equals("0")){
                        holder.tvNum.setVisibility(View.GONE);
                    }else {
                        holder.tvNum.setVisibility(View.VISIBLE);
                        holder.tvNum.setText(messageEntity.getCcopyNotifySize());
                    }
                    holder.tvTime.setText(DateUtils.getInstance().messageShowDate(messageEntity.getCcopyNotifyTime()));
                    holder.tvContent.setText("检查标题："+messageEntity.getCcopyNotifyContent());
                }
                holder.tvTitle.setText("巡检抄送");
                holder.ivImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_inspection_icon));
                break;
            case 2:
                // Unlike the other rows, the score row's empty branch does not clear the time. The
                // time is set after the if from getScoreNotifyTime, even when there is no content.
                if (StringUtils.isEmpty(messageEntity.getScoreNotifyContent())){
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvContent.setText("暂无消息");
                    holder.tvNum.setText("");
                }else{
                    if (StringUtils.isEmpty(messageEntity.getScoreNotifySize())||messageEntity.getScoreNotifySize().equals("0")){
                        holder.tvNum.setVisibility(View.GONE);
                    }else {
                        holder.tvNum.setVisibility(View.VISIBLE);
                        holder.tvNum.setText(messageEntity.getScoreNotifySize());
                    }
                    holder.tvContent.setText("检查标题："+messageEntity.getScoreNotifyContent());
                }
                holder.tvTime.setText(DateUtils.getInstance().messageShowDate(messageEntity.getScoreNotifyTime()));
                holder.tvTitle.setText("评分抄送");
                holder.ivImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_score_icon));
                break;
            case 3:
                // The notice row follows the emergency pattern: an empty content clears the badge
                // and time and shows the placeholder.
                if (StringUtils.isEmpty(messageEntity.getPublicNotifyContent())){
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvNum.setText("");
                    holder.tvTime.setText("");
                    holder.tvContent.setText("暂无消息");
                }else {
                    if (StringUtils.isEmpty(messageEntity.getPublicNotifySize())||messageEntity.getPublicNotifySize().equals("0")){
                        holder.tvNum.setVisibility(View.GONE);
                    }else {
                        holder.tvNum.setVisibility(View.VISIBLE);
                        holder.tvNum.setText(messageEntity.getPublicNotifySize());
                    }
                    holder.tvTime.setText(DateUtils.getInstance().messageShowDate(messageEntity.getPublicNotifyTime()));
                    holder.tvContent.setText(messageEntity.getPublicNotifyContent());
                }
                holder.tvTitle.setText("公告通知");
                holder.ivImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_notice_icon));
                break;
            case 4:
                // The warning row follows the same pattern, with its own getters, title and icon.
                if (StringUtils.isEmpty(messageEntity.getWarningNotifyContent())){
                    holder.tvNum.setVisibility(View.GONE);
                    holder.tvNum.setText("");
                    holder.tvTime.setText("");
                    holder.tvContent.setText("暂无消息");
                }else{
                    if (StringUtils.isEmpty(messageEntity.getWarningNotifySize())||messageEntity.getWarningNotifySize().equals("0")){
                        holder.tvNum.setVisibility(View.GONE);
                    }else {
                        holder.tvNum.setVisibility(View.VISIBLE);
                        holder.tvNum.setText(messageEntity.getWarningNotifySize());
                    }
                    holder.tvTime.setText(DateUtils.getInstance().messageShowDate(messageEntity.getWarningNotifyTime()));
                    holder.tvContent.setText(messageEntity.getWarningNotifyContent());
                }
                holder.tvTitle.setText("预警消息");
                holder.ivImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_warnng_icon));
                break;
        }
        // Rebound on every bind so a tap reports this row's holder and position.
        // setOnItemClickListener must be called before any tap, because the listener is called
        // without a null check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnClickLisenter(holder,position);
            }
        });
    }
    public void setOnItemClickListener(IOnClickLisenter listener){
        this.listener = listener;

    }
    /**
     * Holds the five views of a message row, each looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvNum;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivImg=(ImageView) itemView.findViewById(R.id.iv_message_img);
            tvNum= (TextView) itemView.findViewById(R.id.tv_number);
            tvTitle= (TextView) itemView.findViewById(R.id.tv_message_title);
            tvTime= (TextView) itemView.findViewById(R.id.tv_message_time);
            tvContent= (TextView) itemView.findViewById(R.id.tv_message_content);
        }
    }
    /**
     * Receives the tapped row's holder and the position captured when that row was bound.
     */
    public interface IOnClickLisenter{
        void setOnClickLisenter(MyViewHolder viewHolder, int pos);
    }
}
