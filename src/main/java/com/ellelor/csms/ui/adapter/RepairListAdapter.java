/*
 * Binds RepairEntity items into the repair list rows and passes row taps to a caller-supplied
 * listener. mType chooses the mode: "2" shows the reform deadline, colored by whether it has
 * passed, and "3" shows the execution time. The status label is picked from the offline type, the
 * reform status and whether the current user id matches ids on the entity. That user id is read
 * once from SharedPreferences under "user_id" when the adapter is built.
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
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.CommonUtil;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.repair.RepairEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RepairListAdapter extends RecyclerView.Adapter<RepairListAdapter.MyViewHolder> {

    // 成员变量
    private List<RepairEntity> mDatas;
    private Context mContext;
    /**
     * Fixed at construction, so a change of logged-in user is only seen by a new adapter.
     */
    private String mUserId;
    private final String mType;
    private final CommonUtil common;




    public interface OnItemClickListener {
        void setOnClick(View view, int position);
    }

    /**
     * The click handler calls this without a null check, so setOnItemClickListener must be called
     * before any row can be tapped.
     */
    private OnItemClickListener listener;

    /**
     * 描述：构造函数
     */
    public RepairListAdapter(Context context, List<RepairEntity> datas, String type) {
        mContext = context;
        mDatas = datas;
        mType= type;
        common= CommonUtil.getInstance();
        mUserId= SharedPreferencesManager.getString("user_id");
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
    /**
     * 描述：创建ViewHolder并返回，onCreateViewHolder()，内部创建ViewHolder对象
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_repair, parent, false);
            // 获取样式属性
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground so each row gets the standard touch
            // feedback.
            mContext.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
    }

    /**
     * 描述：数据绑定，这里主要的就是position的传递
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
            RepairEntity repairInfo = mDatas.get(position);
            // The region path line is hidden entirely when empty instead of showing a blank line.
            if(!StringUtils.isEmpty(repairInfo.getProjectNameTree())){
                (holder).tvRegionTreeName.setVisibility(View.VISIBLE);
                (holder).tvRegionTreeName.setText(repairInfo.getProjectNameTree());
            }else{
                (holder).tvRegionTreeName.setVisibility(View.GONE);
            }
            (holder).tvCheckContent.setText(repairInfo.getCheckContent());
            (holder).tvNumber.setText(mContext.getResources().getString(R.string.repair_code, repairInfo.getProblemCode()));
            (holder).tvDate.setVisibility(View.GONE);
            if(StringUtils.equals(mType,"2")){
                //整改期限
                if(!StringUtils.isEmpty(repairInfo.getReformLastTime())){
                    (holder).tvDate.setVisibility(View.VISIBLE);
                    Date nowDate = new Date();
                    Date checkTimeDate = new Date();
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // Formatting now and parsing it back drops the milliseconds, so the
                        // comparison is per second. With a deadline of 10:00:00 and the clock at
                        // 10:00:00.500, both are 10:00:00, which is not past, so the text is grey.
                        // The deadline must match "yyyy-MM-dd HH:mm:ss"; otherwise the parse
                        // throws and the color is left as it was.
                        nowDate = f.parse(f.format(new Date()));
                        checkTimeDate = f.parse(repairInfo.getReformLastTime());

                        //转换成long类型做比较
                        if (nowDate.getTime() > checkTimeDate.getTime()) {
                            //已过期使用红色
                            (holder).tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.common_red_color));
                        } else if (nowDate.getTime() <= checkTimeDate.getTime()) {
                            //未过期使用灰色
                            (holder).tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.txt_gray_shallow));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The displayed text comes from CommonUtil.getDayTime, independent of whether
                    // the parse above worked.
                    String checkLastTime = common.getDayTime(repairInfo.getReformLastTime(),"timeType5");
                    (holder).tvDate.setText(mContext.getResources().getString(R.string.repair_reform_lasttime, checkLastTime));
                }
            }else if(StringUtils.equals(mType,"3")){
                //检查日期
                if(!StringUtils.isEmpty(repairInfo.getReformExecuteTime())){
                    (holder).tvDate.setVisibility(View.VISIBLE);
                    String checkTime = common.getDayTime(repairInfo.getReformExecuteTime(),"timeType5");
                    (holder).tvDate.setText(mContext.getResources().getString(R.string.repair_reform_checktime, checkTime));
                }
            }
            // The self marker is shown when this user's id equals the entity's perfect user id.
            if(StringUtils.equals(repairInfo.getPerfectUserId(), mUserId)){
                (holder).imageMySelf.setVisibility(View.VISIBLE);
            }else{
                (holder).imageMySelf.setVisibility(View.GONE);
            }
            String reformStatus = repairInfo.getReformStatus();
            // mutate() gives this view its own drawable state, so setting the stroke color here
            // does not change other rows that share the same background drawable. The background
            // must be a GradientDrawable for the cast.
            GradientDrawable mGroupDrawable = (GradientDrawable) (holder).tvStatus.getBackground().mutate();
            // An empty status leaves the status label blank.
            if(!StringUtils.isEmpty(reformStatus)){
                if(StringUtils.equals(mType,"2")){
                    // In mode "2", offline types "1" and "2" take precedence over the reform
                    // status.
                    if(repairInfo.getOfflineType()!=null&&repairInfo.getOfflineType().equals("1")){
                        (holder).tvStatus.setText(R.string.save_no_upload);
                        (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.common_paple_color));
                        mGroupDrawable.setStroke(1, Color.parseColor("#7383D2"));
                    }else if(repairInfo.getOfflineType()!=null&&repairInfo.getOfflineType().equals("2")){
                        (holder).tvStatus.setText(R.string.submit_no_upload);
                        (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.tab_info_point));
                        mGroupDrawable.setStroke(1, Color.parseColor("#FC4044"));
                    }else{
                        // When the current user is the reform user, only statuses "37" and "38"
                        // set the label. Any other status leaves the text and stroke from the
                        // holder's previous binding.
                        if(StringUtils.equals(repairInfo.getReformUserId(), mUserId)){
                            if(StringUtils.equals(reformStatus,"37")){
                                (holder).tvStatus.setText(R.string.repair_ready_status);
                                (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.common_orange_color));
                                mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
                            }else if(StringUtils.equals(reformStatus,"38")){
                                (holder).tvStatus.setText(R.string.repair_status_save);
                                (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.common_blue_color));
                                mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
                            }
                        }
                        else{
                            (holder).tvStatus.setText(R.string.repair_repairing_status);
                            (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.common_blue_color));
                            mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
                        }
                    }

                }else if(StringUtils.equals(mType,"3")){
                    // In mode "3", offline types "3" and "4" and the ready-review label are shown
                    // only to the operating user. Everyone else sees the reviewing label. A status
                    // with any mode other than "2" or "3" leaves the label unchanged.
                    if(StringUtils.equals(repairInfo.getOperatUserId(), mUserId)){
                        if(repairInfo.getOfflineType()!=null&&repairInfo.getOfflineType().equals("3")){
                            (holder).tvStatus.setText(R.string.pass_no_upload);
                            (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.common_blue_color));
                            mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
                        }else if(repairInfo.getOfflineType()!=null&&repairInfo.getOfflineType().equals("4")){
                            (holder).tvStatus.setText(R.string.no_pass_no_upload);
                            (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.tab_info_point));
                            mGroupDrawable.setStroke(1, Color.parseColor("#FC4044"));
                        }else{
                            (holder).tvStatus.setText(R.string.repair_ready_review_status);
                            (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.common_orange_color));
                            mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));

                        }


                    }
                    else{
                        (holder).tvStatus.setText(R.string.repair_reviewing_status);
                        (holder).tvStatus.setTextColor( ContextCompat.getColor(mContext, R.color.common_orange_color));
                        mGroupDrawable.setStroke(1, Color.parseColor("#FD9426"));
                    }
                }
            }else{
                (holder).tvStatus.setText("");
            }

            // The count is shown only above 1: a value of 2 is shown as "2", while 0 or 1 hides
            // the line.
            if (repairInfo.getReformTimes()>1)
            {
                holder.tvTimes.setVisibility(View.VISIBLE);
                holder.tvTimes.setText(mContext.getResources().getString(R.string.acceptance_times, ""+repairInfo.getReformTimes()));
            }else
               holder.tvTimes.setVisibility(View.GONE);
            // The click handler is replaced on every bind so it carries this bind's position.
            setOnClickListener(holder, position);
    }

    /**
     * 描述：绑定监听
     */
    private void setOnClickListener(final MyViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the row view and the position captured when the row was bound.
                listener.setOnClick(holder.itemView, position);
            }
        });
    }

    /**
     * 描述：设置监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views once per holder so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPatrolType;
        TextView tvRegionTreeName;
        TextView tvCheckContent;
        TextView tvNumber;
        TextView tvDate;
        TextView tvStatus;
        ImageView imageMySelf;
        TextView tvTimes;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvPatrolType = itemView.findViewById(R.id.tvPatrolType);
            tvRegionTreeName = itemView.findViewById(R.id.tv_region_tree_name);
            tvCheckContent = itemView.findViewById(R.id.tv_check_content);
            tvNumber =itemView.findViewById(R.id.tv_number);
            tvDate= itemView.findViewById(R.id.tv_check_date);
            tvStatus =itemView.findViewById(R.id.tv_repair_status);
            imageMySelf=itemView.findViewById(R.id.img_myself);
            tvTimes=itemView.findViewById(R.id.tv_times);
        }
    }
}
