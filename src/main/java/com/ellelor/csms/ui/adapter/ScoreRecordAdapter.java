/*
 * Binds score and acceptance items to rows from score_record_slide_item. Each row shows a type
 * badge styled by CommonUtil.setPPsType, an optional remark and project name, the title, the
 * formatted check start time, and a status badge chosen by the acceptance status id. The adapter
 * holds the caller's list reference directly. Taps on the row's content layout are forwarded to
 * onContentClick of the listener registered through setOnClickListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.DateUtils;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.SelectEntity;
import com.ellelor.csms.model.entity.score.ScoreItemEntity;

import java.util.List;

public class ScoreRecordAdapter extends RecyclerView.Adapter<ScoreRecordAdapter.MyViewHolder> {
    private Context mContext;
    private List<ScoreItemEntity> mDatas;
    private DateUtils mDateInstance = DateUtils.getInstance();
    private String mUserId;
    /**
     * Shared CommonUtil instance, used to style the type badge.
     */
    private CommonUtil mCommon;

    public ScoreRecordAdapter(Context context, List<ScoreItemEntity> datas, boolean isSilding) {
        mContext = context;
        mDatas = datas;
        mUserId = SharedPreferencesManager.getString("user_id");
        this.mCommon = CommonUtil.getInstance();

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because size() is called on it
        // directly.
        return mDatas.size();
    }

    @Override
    public ScoreRecordAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.score_record_slide_item, parent, false);
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //控件设置
        ScoreItemEntity entity = mDatas.get(position);
        // Both icons are hidden on every bind. This adapter never shows them.
        holder.ivByMyself.setVisibility(View.GONE);
        holder.ivNoPass.setVisibility(View.GONE);

        // A fresh SelectEntity carries the acceptance type name and colour into setPPsType, which
        // then styles tvType.
        SelectEntity selectEntity = new SelectEntity();

        selectEntity.setName(entity.getAcceptanceTypeName());
        selectEntity.setBackgroundColor(entity.getAcceptanceTypeColor());
        mCommon.setPPsType(selectEntity, holder.tvType);

        // An empty remark clears and hides the view. Otherwise the remark is formatted through
        // sign_remark.
        if (StringUtils.isEmpty(entity.getRemark())) {
            holder.tvRemark.setText("");
            holder.tvRemark.setVisibility(View.GONE);
        } else {
            holder.tvRemark.setText(mContext.getResources().getString(R.string.sign_remark, entity.getRemark()));
            holder.tvRemark.setVisibility(View.VISIBLE);
        }
        // getProjectNameTree must not be null. An empty string hides the project line.
        if (entity.getProjectNameTree().length() > 0) {
            holder.tvProject.setText(entity.getProjectNameTree());
            holder.tvProject.setVisibility(View.VISIBLE);
        } else {
            holder.tvProject.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(entity.getAcceptanceTitle());

        // Uses the static DateUtils.getFormatDate on the check start time.
        holder.tvDate.setText(DateUtils.getFormatDate(entity.getCheckBeginTime()));

        // mutate() keeps the stroke colour set below local to this row's badge. The background
        // must be a GradientDrawable.
        GradientDrawable mGroupDrawable = (GradientDrawable) holder.tvStatus.getBackground().mutate();
        // getAcceptanceStatusId must be non-null. Codes other than 43 to 46 clear and hide the
        // badge. Labels are literal strings, not resources.
        if (entity.getAcceptanceStatusId().equals("43")){
            holder.tvStatus.setText("待评分");
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_green_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#56CD8E"));
        } else if (entity.getAcceptanceStatusId().equals("44")){
            holder.tvStatus.setText("已暂存");
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_orange_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
        } else if (entity.getAcceptanceStatusId().equals("45")){
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("联签中");
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_blue_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
        } else if (entity.getAcceptanceStatusId().equals("46")){
            holder.tvStatus.setText("已签章");
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.record_orange_color));
            mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
        } else {
            holder.tvStatus.setText("");
            holder.tvStatus.setVisibility(View.GONE);
        }

        // The listener is looked up at tap time. The position passed on is the one captured at
        // bind time.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onContentClick(position);
                }
            }
        });
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds positive results to
     * the nearest pixel. For example, 50dp at density 2.75 gives 137.5 + 0.5 = 138.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        TextView tvProject, tvDate, tvTitle, tvRemark;
        ImageView ivByMyself;
        LinearLayout content;
        ImageView ivNoPass;
        TextView tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tvPatrolType);
            tvProject = (TextView) itemView.findViewById(R.id.tvPatrolProject);
            tvTitle = (TextView) itemView.findViewById(R.id.tvPatrolTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvPatrolDate);
            tvRemark = (TextView) itemView.findViewById(R.id.tvPatrolRemark);
            ivByMyself = (ImageView) itemView.findViewById(R.id.ivByMyself);
            content = (LinearLayout) itemView.findViewById(R.id.content);
            ivNoPass = (ImageView) itemView.findViewById(R.id.ivNoPass);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            ivNoPass = (ImageView) itemView.findViewById(R.id.ivNoPass);

        }
    }

    /**
     * Callback set for row actions. This class calls onContentClick when the content layout is
     * tapped.
     */
    public interface OnClickListener {
        /**
         * 菜单点击事件
         *
         * @param position  选中标签的位置
         */
        void onMenuModClick(int position, boolean direction);

        void onMenuDelClick(int position, boolean direction);

        void onContentClick(int position);
    }

    /**
     * Null until setOnClickListener is called, and content taps are ignored while it is null.
     */
    private OnClickListener mOnClickListener;
    private OnClickListener mDelClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnDelClickListener(OnClickListener onClickListener) {
        mDelClickListener = onClickListener;
    }

}
