/*
 * Lists scoring tables. Each row shows the table name, a whole-number percentage score, the
 * acceptance user, and a completed or not-completed label. setDatas swaps in a new list and
 * refreshes every row. A tap on the ivJumping icon passes the holder and the bind-time position to
 * the IOnClickLisenter.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.score.TableLarItemEntity;

import java.util.List;

public class ScoreTableAdapter extends RecyclerView.Adapter<ScoreTableAdapter.MyViewHolder> {
    private List<TableLarItemEntity> mDatas;
    private final LayoutInflater mInflater;
    private Context mContext;

    /**
     * Replaces the list reference and calls notifyDataSetChanged so that every row rebinds. A null
     * list shows no rows.
     */
    public void setDatas(List<TableLarItemEntity> datas) {
        this.mDatas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the held list itself. Edits made through it show up only after the next notify or
     * rebind.
     */
    public List<TableLarItemEntity> getDatas() {
        return mDatas;
    }

    public ScoreTableAdapter(Context context, List<TableLarItemEntity> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_score_table, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TableLarItemEntity tableInfo = mDatas.get(position);
        holder.tvTableName.setText(tableInfo.getAcceptanceTableName());
        // Score is getScore × 100 / totalScore using integer division, which truncates. For
        // example, 7 of 9 gives 700 / 9 = 77. A null or zero total, or a null got score, yields 0,
        // so the division never runs on zero.
        int score = 0;
        if(tableInfo.getTotalScore() == null || tableInfo.getTotalScore() == 0){
            score = 0;
        }
        else {
            if(tableInfo.getGetScore() == null){
                score = 0;
            }
            else {
                score = tableInfo.getGetScore() * 100 / tableInfo.getTotalScore();
            }
        }
        // The number appears after a fixed label, with no percent sign.
        holder.tvScore.setText("分值："+score);
        holder.tvPerson.setText(tableInfo.getAcceptanceUserName());
        // Only an isComplete value equal to "0" shows the not-completed label in its highlight
        // colour. Any other value shows the completed label in grey.
        if(StringUtils.equals(tableInfo.getIsComplete() ,"0")){
            holder.tvComment.setText("未评完");
            holder.tvComment.setTextColor(ContextCompat.getColor(mContext,R.color.txt_no_assessment));
        }
        else{
            holder.tvComment.setText("已评完");
            holder.tvComment.setTextColor(ContextCompat.getColor(mContext,R.color.txt_gray_shallow));
        }
        // setOnItemClickListener must be called before a tap, because the listener is invoked
        // directly. The holder and the bind-time position are passed along.
        holder.ivJumping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnClickLisenter(holder,position);
            }
        });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvTableName;//评分表名称
        TextView tvScore;//分值
        ImageView ivJumping;
        TextView tvPerson;//验收人员
        TextView tvComment;//未评完

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTableName = (TextView) itemView.findViewById(R.id.tv_table_name);
            tvScore = (TextView) itemView.findViewById(R.id.tv_item_score);
            ivJumping = (ImageView) itemView.findViewById(R.id.iv_jumping);
            tvPerson = (TextView) itemView.findViewById(R.id.tv_score_person);
            tvComment = (TextView) itemView.findViewById(R.id.tv_table_comment);
        }
    }


    /**
     * Receives taps on the ivJumping icon.
     */
    private IOnClickLisenter listener;
    // 提供set方法，便于调用
    public void setOnItemClickListener(IOnClickLisenter listener) {
        this.listener = listener;
    }

    // 设置监听回调的接口
    public interface IOnClickLisenter {
        void setOnClickLisenter(MyViewHolder holder,int position);
    }
}
