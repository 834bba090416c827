/*
 * Binds RepairEntity records into sliding rows inflated from item_result, showing the project
 * tree, check content, problem code, finish time, reform status and reform count. The current user
 * id is read once in the constructor and compared with each record's perfect-user and operator
 * ids. A match on the perfect-user id shows the own-record icon. A match on the operator id,
 * together with status "41" and sliding enabled, shows the swipe menu. One open SlidingMenu is
 * held so a menu tap can close it before calling the listener, and content taps are forwarded
 * through SlidingMenu's callback.
 */
package com.ellelor.csms.business.widget.slidingListViewMenu;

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
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.repair.RepairEntity;

import java.util.List;

/**
 * 整改结果列表适配器
 */

public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.MyViewHolder> {

    private Context mContext;
    private List<RepairEntity> mDatas;
    private SlidingMenu mScrollingMenu;
    /**
     * The one menu held as open; it is set from outside through holdOpenMenu and cleared by
     * closeOpenMenu.
     */
    private SlidingMenu mOpenMenu;
    private OnItemClickListener listener;
    /**
     * Fetched once through getInstance and used only to format the reform check time.
     */
    private final CommonUtil common;
    private final boolean mIsSilding;
    /**
     * Read from SharedPreferencesManager under "user_id" at construction, so a later change of
     * user needs a new adapter.
     */
    private String mUserId;


    public ResultListAdapter(Context ctx, List<RepairEntity> list, boolean isSilding) {
        mContext = ctx;
        mDatas = list;
        mIsSilding = isSilding;
        common = CommonUtil.getInstance();
        mUserId = SharedPreferencesManager.getString("user_id");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_result, parent, false);
        // The theme's selectableItemBackground is resolved with resolveRefs true, so resourceId
        // names the drawable that gives the row its pressed feedback.
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(
                R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);

        MyViewHolder viewHolder = new MyViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final RepairEntity repairInfo = mDatas.get(position);
        //所属项目
        if(!StringUtils.isEmpty(repairInfo.getProjectNameTree())){
            holder.tvRegionTreeName.setVisibility(View.VISIBLE);
            holder.tvRegionTreeName.setText(repairInfo.getProjectNameTree());
        }else{
            holder.tvRegionTreeName.setVisibility(View.GONE);
        }
        holder.tvCheckContent.setText(repairInfo.getCheckContent());
        // The problem code is formatted into the repair_code string resource.
        String format = mContext.getResources().getString(R.string.repair_code, repairInfo.getProblemCode());
        holder.tvNumber.setText(format);

        if (StringUtils.equals(repairInfo.getPerfectUserId(), mUserId)) {
            holder.imageMySelf.setVisibility(View.VISIBLE);
        } else {
            holder.imageMySelf.setVisibility(View.GONE);
        }
        String checkTime = repairInfo.getRefromCheckTime();
        // The raw time goes through CommonUtil.getDayTime with "timeType5" before it fills the
        // finish-time string; an empty time hides the line.
        if (!StringUtils.isEmpty(checkTime)) {
            checkTime = common.getDayTime(checkTime, "timeType5");
            holder.tvFinish.setVisibility(View.VISIBLE);
            holder.tvFinish.setText(mContext.getResources().getString(R.string.repair_reform_finishtime, checkTime));
        } else {
            holder.tvFinish.setVisibility(View.GONE);
        }
        String status = repairInfo.getReformStatus();

        // The status background must be a GradientDrawable or this cast throws. mutate() gives
        // this view its own drawable state, so changing its stroke does not recolor other rows
        // that share the resource.
        GradientDrawable mGroupDrawable = (GradientDrawable) holder.tvStatus.getBackground().mutate();
        //整改状态  40：整改通过，41：整改未通过，42：已发整改单
        if (!StringUtils.isEmpty(status)) {
            if (StringUtils.equals(status, "40")) {
                holder.tvStatus.setText(R.string.repair_passed);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.common_blue_color));
                mGroupDrawable.setStroke(1, Color.parseColor("#1E8AE8"));
                holder.tvSendRepair.setVisibility(View.GONE);
            } else {
                // Any status other than "40" shows the send-repair line. "41" and "42" both read
                // as not passed in red and differ only in the send-repair text and color; any
                // other code leaves the text and colors as the previous bind set them.
                holder.tvSendRepair.setVisibility(View.VISIBLE);
                if (StringUtils.equals(status, "41")) {
                    holder.tvStatus.setText(R.string.repair_no_passed);
                    holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.item_slide_red));
                    mGroupDrawable.setStroke(1, Color.parseColor("#FF3A30"));
                    holder.tvSendRepair.setText(R.string.no_send_repair_form);
                    holder.tvSendRepair.setTextColor(ContextCompat.getColor(mContext, R.color.item_slide_red));
                } else if (StringUtils.equals(status, "42")) {
                    holder.tvStatus.setText(R.string.repair_no_passed);
                    holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.item_slide_red));
                    mGroupDrawable.setStroke(1, Color.parseColor("#FF3A30"));
                    holder.tvSendRepair.setText(R.string.sended_repair_form);
                    holder.tvSendRepair.setTextColor(ContextCompat.getColor(mContext, R.color.txt_gray_shallow));
                }
            }
        } else {
            // An empty status clears the label and hides the send-repair line, but the stroke
            // stays as it was last set.
            holder.tvStatus.setText("");
            holder.tvSendRepair.setVisibility(View.GONE);
        }
        // The count shows only from the second reform on: getReformTimes() of 3 passes "3" into
        // acceptance_times, while 1 or 0 hides the line.
        if (repairInfo.getReformTimes() > 1) {
            holder.tvTimes.setVisibility(View.VISIBLE);
            holder.tvTimes.setText(mContext.getResources().getString(R.string.acceptance_times, "" + repairInfo.getReformTimes()));
        } else {
            holder.tvTimes.setVisibility(View.GONE);
        }

        String operatUserId = repairInfo.getOperatUserId();
        if (mIsSilding) {
            // The menu opens only for status "41" when the operator id equals the current user id;
            // every other case takes the hidden-menu branch below.
            if (!StringUtils.isEmpty(status) && StringUtils.equals(status, "41") && !StringUtils.isEmpty(operatUserId) && StringUtils.equals(operatUserId, mUserId)) {
                holder.menu.setVisibility(View.VISIBLE);
                holder.menuText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeOpenMenu();
                        boolean top;
                        // top is true only if the label reads 通知验收人员; this adapter never sets
                        // menuText, so the flag depends on the text the layout provides.
                        if (holder.menuText.getText().toString().equals("通知验收人员")) {
                            top = true;
                        } else {
                            top = false;
                        }
                        if (listener != null) {
                            listener.onMenuClick(position, top);
                        }
                    }
                });
            } else {
                // The panel is hidden and the horizontal scrollbar turned off, just as when
                // sliding is disabled.
                holder.slidingMenu.setHorizontalScrollBarEnabled(false);
                holder.menu.setVisibility(View.GONE);
            }
        } else {
            holder.slidingMenu.setHorizontalScrollBarEnabled(false);
            holder.menu.setVisibility(View.GONE);
        }

        // Content taps arrive through SlidingMenu's callback and are passed on as setOnClick with
        // this bind's position.
        holder.slidingMenu.setCustomOnClickListener(new SlidingMenu.CustomOnClickListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.setOnClick(position);
                }
            }
        });
    }

    /**
     * 获取进入的Menu
     */
    SlidingMenu getScrollingMenu() {
        return mScrollingMenu;
    }

    /**
     * 设置当前的Menu
     */
    public void setScrollingMenu(SlidingMenu menu) {
        this.mScrollingMenu = menu;
    }

    /**
     * 持有唯一打开的menu
     */
    public void holdOpenMenu(SlidingMenu slidingMenu) {
        this.mOpenMenu = slidingMenu;
    }

    /**
     * 关闭当前展开的Menu
     */
    public void closeOpenMenu() {
        // The held menu is closed and forgotten only if it is still open.
        if (mOpenMenu != null && mOpenMenu.isOpen()) {
            mOpenMenu.closeMenu();
            mOpenMenu = null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Row views are cached once at inflation, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        SlidingMenu slidingMenu;
        TextView tvPatrolType, tvRegionTreeName, tvCheckContent, tvNumber, tvSendRepair, tvStatus, tvTimes, tvFinish, menuText;
        ImageView imageMySelf;
        LinearLayout menu;

        public MyViewHolder(View itemView) {
            super(itemView);
            slidingMenu = (SlidingMenu) itemView.findViewById(R.id.slidingMenu);
            tvPatrolType = (TextView) itemView.findViewById(R.id.tvPatrolType);
            tvRegionTreeName = (TextView) itemView.findViewById(R.id.tv_region_tree_name);
            tvCheckContent = (TextView) itemView.findViewById(R.id.tv_check_content);

            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvSendRepair = (TextView) itemView.findViewById(R.id.tv_send_repair_status);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_repair_status);
            imageMySelf = (ImageView) itemView.findViewById(R.id.img_myself);
            tvTimes = (TextView) itemView.findViewById(R.id.tv_times);
            tvFinish = (TextView) itemView.findViewById(R.id.tv_finish_date);
            menuText = (TextView) itemView.findViewById(R.id.menuText);
            menu = (LinearLayout) itemView.findViewById(R.id.menu);
        }
    }

    /**
     * Row tap callbacks: setOnClick for content taps, and onMenuClick with the position and the
     * top flag derived from the label.
     */
    public interface OnItemClickListener {
        void setOnClick(int position);

        void onMenuClick(int position, boolean top);
    }
}
