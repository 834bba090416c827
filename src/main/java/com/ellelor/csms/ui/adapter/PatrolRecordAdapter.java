/*
 * Binds a list of patrol inspection records to RecyclerView rows. Each row shows a coloured type
 * tag, an optional remark, an optional project path, a title, a formatted start date and a status
 * badge chosen by status id. Holders are inflated once and refilled on every bind, so each bind
 * resets the views it touches. Row taps are forwarded with the bound position to the listener
 * given through setOnItemClickListener, which has to be set before any row is tapped.
 */
package com.ellelor.csms.ui.adapter;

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
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.patrol.PatrolItemEntity;

import java.util.List;

public class PatrolRecordAdapter extends RecyclerView.Adapter<PatrolRecordAdapter.MyViewHolder> {
    private Context mContext;
    private List<PatrolItemEntity> mDatas;
    /**
     * Shared date helper that turns each record's check start time into the row's date text.
     */
    private DateUtils mDateInstance=DateUtils.getInstance();
    private OnItemClickListener listener;
    private CommonUtil mCommon;
    private String mUserId;

    public PatrolRecordAdapter(Context context, List<PatrolItemEntity> datas) {
        this.mDatas = datas;
        mContext=context;
        // The current user id is read once from shared preferences when the adapter is built.
        mUserId= SharedPreferencesManager.getString("user_id");
        mCommon=CommonUtil.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.patrol_record_item,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        PatrolItemEntity entity=mDatas.get(position);
        // Both flag images are hidden on every bind, so a recycled holder never shows them from an
        // earlier row.
        holder.ivByMyself.setVisibility(View.GONE);
        holder.ivNoPass.setVisibility(View.GONE);
        // The type tag is styled by passing tvType to setPPsType together with a SelectEntity that
        // holds the record's type name and colour.
        SelectEntity selectEntity=new SelectEntity();
        selectEntity.setName(entity.getAcceptanceTypeName());
        selectEntity.setBackgroundColor(entity.getAcceptanceTypeColor());
        mCommon.setPPsType(selectEntity,holder.tvType);

        // The remark line is shown with a label prefix only when a remark exists. Otherwise it is
        // hidden, so a recycled row does not keep old text.
        if(!StringUtils.isEmpty(entity.getRemark())){
            holder.tvRemark.setText("备注:"+entity.getRemark());
            holder.tvRemark.setVisibility(View.VISIBLE);
        }else{
            holder.tvRemark.setVisibility(View.GONE);
        }
        // An empty project path hides the project line instead of leaving a blank gap.
        if(entity.getProjectNameTree().length()>0){
            holder.tvProject.setText(entity.getProjectNameTree());
            holder.tvProject.setVisibility(View.VISIBLE);

        }else{
            holder.tvProject.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(entity.getAcceptanceTitle());
        holder.tvDate.setText(mDateInstance.getFormatDate(entity.getCheckBeginTime()));
        // mutate() gives this badge background its own drawable state. Changing its stroke colour
        // then does not alter other views that share the same drawable resource.
        GradientDrawable mGroupDrawable = (GradientDrawable) holder.tvStatus.getBackground().mutate();
        // Status ids 33 to 36 each choose a label, a text colour and a 1px stroke of matching
        // colour for the badge. Ids 34 and 36 share the orange style.
        if(entity.getAcceptanceStatusId().equals("33")){
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("待检查");
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_green_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#56CD8E"));
        }else if(entity.getAcceptanceStatusId().equals("34")){
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("已暂存");
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_orange_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
        }else if(entity.getAcceptanceStatusId().equals("35")){
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("联签中");
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_blue_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
        }else if(entity.getAcceptanceStatusId().equals("36")){
            holder.tvStatus.setText("已签章");
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.record_orange_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
        }
        // The click handler is rebound on every bind, so it reports the position of the current
        // bind.
        setOnClickListener(holder,position);
    }
    /**
     * Converts dp to pixels by scaling with screen density and adding 0.5 before truncating, which
     * rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so
     * the result is 28.
     */
    public static int dp2px(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    public  void setOnClickListener(final MyViewHolder holder, final int position){
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured at bind time, not one looked up at
                // click time.
                listener.setOnClick(holder.itemView,position);
            }
        });
    }
    public void setOnItemClickListener(OnItemClickListener l){
        this.listener=l;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before its data arrives.
        return mDatas==null?0:mDatas.size();
    }
    /**
     * Looks up each row view once when the holder is created, so binding only assigns values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvStatus;
        TextView tvType;
        TextView tvProject;
        TextView tvTitle;
        TextView tvDate;
        TextView tvRemark;
        ImageView ivNoPass;
        ImageView ivByMyself;
        LinearLayout content,menu;
        public MyViewHolder(View itemView) {
            super(itemView);
            content=(LinearLayout) itemView.findViewById(R.id.content);
            menu=(LinearLayout) itemView.findViewById(R.id.menu);
            tvStatus=(TextView) itemView.findViewById(R.id.tvStatus);
            tvType=(TextView) itemView.findViewById(R.id.tvPatrolType);
            tvProject=(TextView) itemView.findViewById(R.id.tvPatrolProject);
            tvTitle=(TextView) itemView.findViewById(R.id.tvPatrolTitle);
            tvDate=(TextView) itemView.findViewById(R.id.tvPatrolDate);
            tvRemark=(TextView) itemView.findViewById(R.id.tvPatrolRemark);
            ivNoPass=(ImageView) itemView.findViewById(R.id.ivNoPass);
            ivByMyself=(ImageView) itemView.findViewById(R.id.ivByMyself);
        }
    }
    /**
     * Callback for row taps. It receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener{
        public void setOnClick(View view,int position);
    }
}
